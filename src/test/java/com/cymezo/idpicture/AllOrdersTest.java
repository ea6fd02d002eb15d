/*
 * Drives the order screens against the backend replacement that AppTest starts. Helpers create a
 * fresh user and print orders over HTTP. Each test then builds an activity with Robolectric, uses
 * waitFor until the network answers reach the views, clicks, and checks the outcome by asking the
 * server again. Amounts are integer fen throughout, and the batch tests expect the two orders' sum
 * less 700 fen. The payment tests capture the bill Intent a list screen starts and hand it to
 * PayBillActivity, so a bill can only be paid after the list has started it.
 */
package com.cymezo.idpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cymezo.idpicture.bean.pickup_station.PickupStationSelection;
import com.cymezo.idpicture.ui.activity.MineActivity;
import com.cymezo.idpicture.ui.activity.PickUpStationActivity;
import com.cymezo.idpicture.ui.dialog.BalancePayDialog;
import com.cymezo.idpicture.ui.dialog.HowToSavePhotoDialog;
import com.cymezo.idpicture.ui.dialog.TimePickDialog;
import com.cymezo.idpicture.ui.activity.ScannerActivity;
import com.cymezo.idpicture.ui.activity.order.AllOrderListActivity;
import com.cymezo.idpicture.ui.activity.order.BatchPayActivity;
import com.cymezo.idpicture.ui.activity.order.CanPrintOrderActivity;
import com.cymezo.idpicture.ui.activity.pay.PayBillActivity;
import com.cymezo.idpicture.util.Prefs;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * All orders with their tabs (paying several together), and printing at a pickup station's
 * machine from its QR code.
 */
public class AllOrdersTest extends AppTest {

    /** A new user with a print order sent by post and one picked up, both unpaid. */
    private static int[] twoUnpaidPrintOrders() throws Exception {
        WalletTest.newUser();
        // Callers rely on this order: ids[0] is the shipping order and ids[1] the pickup one.
        // Their merge discounts of 5.00 and 2.00 make up the 700 fen the batch tests subtract.
        int shipping = printOrder("shipping", "440104");
        int pickup = printOrder("pickup", "440104");
        return new int[] {shipping, pickup};
    }

    /** A print order as the app makes it: the photo put to an upload slot, then the order. */
    private static int printOrder(String delivery, String division) throws Exception {
        // The slot's answer supplies both the url the PNG is put to and the image_key the order
        // names, so the put has to happen before the order is posted.
        JsonObject slot = WalletTest.call("POST", "uploads", "{\"type\":\"printing\"}");
        // A 300 by 400 picture, a gradient with a face-coloured oval, so a real PNG rather than
        // empty bytes goes to the slot.
        BufferedImage photo = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = photo.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(200, 220, 240), 0, 400, new Color(120, 150, 200)));
        g.fillRect(0, 0, 300, 400);
        g.setColor(new Color(230, 190, 160));
        g.fillOval(95, 100, 110, 150);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(photo, "png", png);
        OrderTest.put(slot.get("url").getAsString(), png.toByteArray());
        // Spec 1, quantity 2 and fixed contact details. Only delivery and division_code vary per
        // caller, and the answer's order object carries the new id.
        JsonObject o = WalletTest.call("POST", "orders/printing", "{\"spec_id\":1,\"quantity\":2,\"delivery_method\":\""
                + delivery + "\",\"division_code\":\"" + division + "\",\"user_name\":\"Li\",\"user_phone\":\"13800000000\","
                + "\"user_address\":\"Road 1\",\"image_key\":\"" + slot.get("image_key").getAsString() + "\"}").getAsJsonObject("order");
        return o.get("id").getAsInt();
    }

    /**
     * Asks the server afresh on every call, so a waitFor condition built on it sees state changes
     * made by the app's own requests.
     */
    private static String state(int orderId) {
        return WalletTest.call("GET", "orders/" + orderId, null).getAsJsonObject("order").get("state").getAsString();
    }

    /**
     * pay_money is read as integer fen, the unit every sum in these tests uses.
     */
    private static int payMoney(int orderId) {
        return WalletTest.call("GET", "orders/" + orderId, null).getAsJsonObject("order").get("pay_money").getAsInt();
    }

    @Test
    public void unpaidTabPaysTwoOrdersAsOneBatchWithTheMergeDiscount() throws Exception {
        int[] ids = twoUnpaidPrintOrders();
        // The cost of the two orders paid separately; the batch must come to sum - 700.
        int sum = payMoney(ids[0]) + payMoney(ids[1]);
        AllOrderListActivity screen = Robolectric.buildActivity(AllOrderListActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        RecyclerView unpaid = root.findViewById(R.id.OrderList_lv_list);
        // The adapter is null until the first answer arrives, hence the null check. The pay and
        // cancel bar must also be visible before select-all is clicked.
        waitFor(() -> unpaid.getAdapter() != null && unpaid.getAdapter().getItemCount() == 2
                && root.findViewById(R.id.rl_pay_and_cancel_region).getVisibility() == View.VISIBLE);
        show(screen);

        // Both checked: what is left to pay is the sum less the merge discount (post 5.00, pickup 2.00).
        root.findViewById(R.id.select_all_checker).performClick();
        // Runs the posted work so the total is recomputed after the select-all click.
        shadowOf(Looper.getMainLooper()).idle();
        TextView total = root.findViewById(R.id.tv_total_price);
        // For example, orders of 2000 and 1500 fen give 3500 - 700 = 2800, shown as 28.00 in the
        // order_yuan format.
        assertEquals(screen.getString(R.string.order_yuan, String.format("%.2f", (sum - 700) / 100.0)), total.getText().toString());

        root.findViewById(R.id.btn_pay).performClick();
        // The bill starts only after the server answers the pay click. peek leaves the Intent in
        // place for getNextStartedActivity below.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent bill = shadowOf(screen).getNextStartedActivity();
        assertEquals(PayBillActivity.class.getName(), bill.getComponent().getClassName());
        // The bill carries the batch's own id, not either order's id. Its pay_money is the
        // discounted total.
        int batchId = bill.getIntExtra("order_id", -1);
        assertEquals(sum - 700, payMoney(batchId));

        // Paid from the purse on the bill page, the batch pays both orders.
        PreviewPayTest.creditPurse(sum);
        // The captured Intent is passed unchanged, so the bill screen opens the same batch.
        PayBillActivity pay = Robolectric.buildActivity(PayBillActivity.class, bill).setup().get();
        PreviewPayTest.payByBalance(pay);
        // Paying the batch alone moves both underlying orders to paid.
        assertEquals("paid", state(ids[0]));
        assertEquals("paid", state(ids[1]));
    }

    @Test
    public void scannedStationCodePrintsThePaidPickupOrdersThere() throws Exception {
        WalletTest.newUser();
        // Only here is both paid and in division 440104. elsewhere is paid but in another
        // division, and unpaid is never paid. The asserts at the end therefore show that both
        // conditions decide what gets printed.
        int here = printOrder("pickup", "440104");
        int elsewhere = printOrder("pickup", "110105");
        int unpaid = printOrder("pickup", "440103");
        // 100000 fen covers both purse payments.
        PreviewPayTest.creditPurse(100000);
        WalletTest.call("POST", "orders/" + here + "/pay", "{\"type\":\"purse\"}");
        WalletTest.call("POST", "orders/" + elsewhere + "/pay", "{\"type\":\"purse\"}");

        // The scanned code of station 42 (Guangzhou) opens its printable orders.
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).create().get();
        // The app's own scheme with a numeric last segment. handleResult turns it into an Intent
        // whose id extra is 42.
        scanner.handleResult(new Result("camcap://us.camcap/pickup_stations/42", null, null, BarcodeFormat.QR_CODE));
        Intent open = shadowOf(scanner).getNextStartedActivity();
        assertEquals(42, open.getIntExtra("id", -1));

        CanPrintOrderActivity screen = Robolectric.buildActivity(CanPrintOrderActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.OrderList_lv_list);
        // Exactly one printable order is expected: here.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        show(screen);
        screen.findViewById(R.id.select_all_checker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.print).performClick();
        // The print click completes the order on the server, while the other two keep the states
        // they had.
        waitFor(() -> "completed".equals(state(here)));
        assertEquals("paid", state(elsewhere));
        assertEquals("created", state(unpaid));
    }

    @Test
    public void olderWalletsMyOrdersOpensAllOrders() {
        // Clicking My orders must start the all-orders list.
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.MineActivity_bt_myOrder).performClick();
        assertEquals(AllOrderListActivity.class.getName(),
                shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickupTimeDialogHandsOnTheChosenSlot() {
        AllOrderListActivity host = Robolectric.buildActivity(AllOrderListActivity.class).setup().get();
        // Hours 9 to 12 inclusive give four slots: 9, 10, 11 and 12. Position 2 is therefore
        // 11:00, reported with the given day in month-day form.
        TimePickDialog dialog = new TimePickDialog(host, 9, 12, "2030-05-01");
        String[] chosen = new String[1];
        dialog.setTimeSelectedListener(time -> chosen[0] = time);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView slots = dialog.findViewById(R.id.list);
        assertEquals(4, slots.getAdapter().getItemCount());
        // Confirming before any slot is chosen must leave the dialog open.
        dialog.findViewById(R.id.TimePickDialog_confirm).performClick();
        assertTrue("no slot chosen: stays open", dialog.isShowing());
        // Lets the list lay out its rows; findViewHolderForAdapterPosition only finds rows that
        // are bound.
        shadowOf(Looper.getMainLooper()).idle();
        slots.findViewHolderForAdapterPosition(2).itemView.performClick();
        dialog.findViewById(R.id.TimePickDialog_confirm).performClick();
        assertEquals("05月01日 11:00", chosen[0]);
    }

    @Test
    public void balanceAndSaveDialogsAnswerTheirButtons() {
        AllOrderListActivity host = Robolectric.buildActivity(AllOrderListActivity.class).setup().get();
        // Index 0 records confirm, index 1 cancel, and index 2 the save dialog's pay click.
        boolean[] answered = new boolean[3];
        BalancePayDialog balance = new BalancePayDialog(host);
        balance.setListener(new BalancePayDialog.BalancePayCallback() {
            @Override public void onConfirm() { answered[0] = true; }
            @Override public void onCancel() { answered[1] = true; }
        });
        balance.setMessage("12.00");
        balance.show();
        balance.findViewById(R.id.btn_confirm).performClick();
        // Confirm must call onConfirm only and also dismiss the dialog.
        assertTrue(answered[0] && !answered[1] && !balance.isShowing());

        // Reopens the static click debounce left by the confirm click, so the next click is not
        // swallowed.
        shadowOf(Looper.getMainLooper()).idle();
        HowToSavePhotoDialog save = new HowToSavePhotoDialog(host);
        save.setPayClickListener(() -> answered[2] = true);
        save.show();
        // 990 fen must appear as 9.9 in the first method's button text.
        save.setPrice(990);
        assertEquals(host.getString(R.string.how_to_save_button1, "9.9"),
                ((TextView) save.findViewById(R.id.tv_how_to_save_method1_button)).getText().toString());
        save.findViewById(R.id.rl_how_to_save_method1).performClick();
        assertTrue(answered[2]);
    }

    /** Yuan as the price lines show them: 4260 fen is "42.6". */
    private static String yuan(int fen) {
        // 4260 becomes 42.60, then 42.6. For 1000 fen, stripping gives 1E+1, which toPlainString
        // prints as 10.
        return new BigDecimal(fen).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    @Test
    public void batchPayScreenPaysTheUnpaidOrdersAsOneWithTheMergeDiscount() throws Exception {
        int[] ids = twoUnpaidPrintOrders();
        int sum = payMoney(ids[0]) + payMoney(ids[1]);
        BatchPayActivity screen = Robolectric.buildActivity(BatchPayActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.list);
        TextView total = screen.findViewById(R.id.total);
        // The total here is formatted with yuan(), not the %.2f form the all-orders screen uses.
        waitFor(() -> list.getAdapter().getItemCount() >= 2
                && total.getText().toString().equals(screen.getString(R.string.order_yuan, yuan(sum - 700))));
        show(screen);
        // The discount line shows the 700 fen as 7.
        assertEquals(screen.getString(R.string.discount_yuan, yuan(700)),
                ((TextView) screen.findViewById(R.id.discount)).getText().toString());

        screen.findViewById(R.id.pay).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent bill = shadowOf(screen).getNextStartedActivity();
        assertEquals(PayBillActivity.class.getName(), bill.getComponent().getClassName());
        // As on the all-orders screen, the bill's id is a batch priced at the discounted sum.
        assertEquals(sum - 700, payMoney(bill.getIntExtra("order_id", -1)));
        PreviewPayTest.creditPurse(sum);
        PreviewPayTest.payByBalance(Robolectric.buildActivity(PayBillActivity.class, bill).setup().get());
        assertEquals("paid", state(ids[0]));
        assertEquals("paid", state(ids[1]));
    }

    @Test
    public void batchPayOfASingleOrderPaysThatOrderOnItsBill() throws Exception {
        WalletTest.newUser();
        int id = printOrder("shipping", "440104");
        BatchPayActivity screen = Robolectric.buildActivity(BatchPayActivity.class).setup().get();
        // Pay is enabled once the screen has loaded the user's unpaid order.
        waitFor(() -> screen.findViewById(R.id.pay).isEnabled());
        screen.findViewById(R.id.pay).performClick();
        Intent bill = shadowOf(screen).getNextStartedActivity();
        // With a single order the bill opens that order's own id, and no batch is made.
        assertEquals(id, bill.getIntExtra("order_id", -1));
        // Exactly the order's price is credited, no more.
        PreviewPayTest.creditPurse(payMoney(id));
        PreviewPayTest.payByBalance(Robolectric.buildActivity(PayBillActivity.class, bill).setup().get());
        assertEquals("paid", state(id));
    }

    @Test
    public void pickupStationChoiceAnswersTheStationOfTheChosenCity() {
        PickUpStationActivity screen = Robolectric.buildActivity(PickUpStationActivity.class).setup().get();
        Spinner province = screen.findViewById(R.id.PickUpStation_province_spinner);
        Spinner city = screen.findViewById(R.id.PickUpStation_city_spinner);
        RecyclerView list = screen.findViewById(R.id.PickUpStation_rv_list);
        // The provinces with stations, in pinyin order; the first one's first city is shown.
        waitFor(() -> province.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(2, province.getAdapter().getCount());
        assertEquals("北京市", province.getSelectedItem());
        assertEquals("朝阳照相馆", texts(list).get(0));

        // Choosing the second province loads its first city, 广州市, which has two stations.
        province.setSelection(1);
        waitFor(() -> "广州市".equals(city.getSelectedItem()) && list.getAdapter().getItemCount() == 2);
        show(screen);
        // Picks the second station of that city.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A result code of 2 and a finishing screen hand the choice back. The chosen station is
        // then read from the shared PICKUP_INSTANCE.
        assertEquals(2, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        PickupStationSelection chosen = PickupStationSelection.PICKUP_INSTANCE;
        assertEquals("广州市", chosen.getCity());
        int id = chosen.getSelectedId();
        // The test does not fix which station is listed second, so it accepts either id. It then
        // checks that the clicked row's name matches the id that came back.
        assertTrue(id == 42 || id == 43);
        assertEquals(texts(list.findViewHolderForAdapterPosition(1).itemView).get(0), id == 42 ? "越秀照相馆" : "荔湾冲印店");
    }

    @Test
    public void scanOfAnotherCodeOpensNothing() {
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).create().get();
        // A different scheme and host must be rejected.
        scanner.handleResult(new Result("https://example.com/pickup_stations/42", null, null, BarcodeFormat.QR_CODE));
        // A non-numeric station segment is also rejected, so neither scan starts an activity.
        scanner.handleResult(new Result("camcap://us.camcap/pickup_stations/x42", null, null, BarcodeFormat.QR_CODE));
        assertEquals(null, shadowOf(scanner).getNextStartedActivity());
    }
}
