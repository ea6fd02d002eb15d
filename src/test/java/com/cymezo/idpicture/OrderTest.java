/*
 * Robolectric tests walk the newer order screens from the home screen. They cover the stored-photo
 * list and detail, the print path from preview through delivery, address and confirm to the bill,
 * and the print order list with its pickup detail. The static helpers, shared with
 * OlderOrdersTest, create orders straight through the server's JSON API. storageOrder and
 * printOrder post bodies shaped like the app's, listed reads a list screen's orders field by
 * reflection, and idle drains the main looper. Each test signs in, cuts a photo with cutPhoto and
 * creates the orders it needs before building the screen, so they exist at the first load.
 */
package com.cymezo.idpicture;

import static com.cymezo.idpicture.PreviewPayTest.creditPurse;
import static com.cymezo.idpicture.PreviewPayTest.cutPhoto;
import static com.cymezo.idpicture.PreviewPayTest.json;
import static com.cymezo.idpicture.PreviewPayTest.picturesOnExternalStorage;
import static com.cymezo.idpicture.PreviewPayTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cymezo.idpicture.bean.order.Order;
import com.cymezo.idpicture.bean.order.StorageOrder;
import com.cymezo.idpicture.bean.photo.PhotoSpec;
import com.cymezo.idpicture.config.AppConfig;
import com.cymezo.idpicture.ui.activity.ConfirmOrderActivity;
import com.cymezo.idpicture.ui.activity.DeliverySelectActivity;
import com.cymezo.idpicture.ui.activity.inputaddress.InputAddressActivity;
import com.cymezo.idpicture.ui.activity.main.NewMainActivity;
import com.cymezo.idpicture.ui.activity.order.PrintingOrderDetailActivity;
import com.cymezo.idpicture.ui.activity.order.PrintingOrderListActivity;
import com.cymezo.idpicture.ui.activity.order.PrintingPickupOrderDetailActivity;
import com.cymezo.idpicture.ui.activity.order.StorageOrderDetailActivity;
import com.cymezo.idpicture.ui.activity.order.StorageOrderListActivity;
import com.cymezo.idpicture.ui.activity.pay.PayBillActivity;
import com.cymezo.idpicture.ui.activity.preview.PreviewActivity;
import com.cymezo.idpicture.util.ImageProcess;
import com.cymezo.idpicture.util.Prefs;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** Stored-photo orders and print orders, from the home screen's buttons. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderTest extends AppTest {

    /** A storage order of the cut photo, posted with the body PreviewActivity builds. */
    static int storageOrder(PhotoSpec spec) throws Exception {
        // Orders the photo on the spec's second backdrop only; get(1) needs a spec with at least
        // two backdrops.
        StorageOrder order = new StorageOrder(spec.getId(), Collections.singletonList(spec.getBackdrops().get(1)), null, false);
        // The URL is built from the key the ImageProcess singleton holds; every caller in these
        // tests runs cutPhoto before this.
        order.setImageUrl("oss." + ImageProcess.INSTANCE.getImageKey());
        // Underscore naming turns the bean's camel-case fields into keys such as image_url, as the
        // server's body expects.
        String body = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create().toJson(order);
        // Only the new order's id is answered, read from the order object in the reply.
        return json("POST", "orders/storage", body).getAsJsonObject("order").get("id").getAsInt();
    }

    static void put(String url, byte[] bytes) throws Exception {
        // Sends the bytes as a PUT body; try-with-resources closes the stream before
        // getResponseCode reads the reply, and any status but 200 fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(bytes);
        }
        assertEquals(200, c.getResponseCode());
    }

    /** A print order as ConfirmOrderActivity makes it: the photo and mask put to an upload slot, then the order. */
    static JsonObject printOrder(PhotoSpec spec, String delivery) throws Exception {
        // The slot reply holds the URL to put the files to and the image key the order then refers
        // to.
        JsonObject slot = json("POST", "uploads", "{\"type\":\"printing\"}");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the bytes.
        PreviewPayTest.portrait().compress(Bitmap.CompressFormat.PNG, 100, png);
        put(slot.get("url").getAsString(), png.toByteArray());
        // The mask is put at the slot URL with -mask appended, using the same bytes as the photo.
        put(slot.get("url").getAsString() + "-mask", png.toByteArray());
        // Shipping adds a division code and contact fields; any other delivery value sends a null
        // division and coordinates instead.
        String contact = delivery.equals("shipping")
                ? ",\"division_code\":\"110105\",\"user_name\":\"张三\",\"user_phone\":\"13800000001\",\"user_address\":\"建国路1号\""
                : ",\"division_code\":null,\"latitude\":22.5,\"longitude\":114.0";
        // Answers the reply's whole order object so callers can read its id, order_no and other
        // fields.
        return json("POST", "orders/printing", "{\"spec_id\":" + spec.getId() + ",\"quantity\":1,\"urgent\":false,"
                + "\"delivery_method\":\"" + delivery + "\",\"image_key\":\"" + slot.get("image_key").getAsString() + "\"" + contact + "}")
                .getAsJsonObject("order");
    }

    @SuppressWarnings("unchecked")
    static List<Order> listed(Object listScreen) throws Exception {
        // The field is looked up on the screen's direct superclass only, so listed works only for
        // screens one level below the class declaring orders.
        java.lang.reflect.Field orders = listScreen.getClass().getSuperclass().getDeclaredField("orders");
        // setAccessible allows reading a non-public field; the unchecked cast assumes it holds
        // Orders, and the field's own list object is returned.
        orders.setAccessible(true);
        return (List<Order>) orders.get(listScreen);
    }

    static void idle() {
        // Runs every task queued on the paused main looper, so posted UI work finishes before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void butterKnifeTakesClicks() throws Exception {
        new PreviewPayTest().butterKnifeTakesClicks();
    }

    @Test
    @Config(qualifiers = "w400dp-h5000dp")
    public void theStoredOrderListLoadsEveryPageOnceAndShowsThePhotos() throws Exception {
        signIn("order-list");
        PhotoSpec spec = cutPhoto("一寸");
        // Twelve orders; the checks below fail if any is listed twice, which duplicate or repeated
        // page loads would cause.
        for (int i = 0; i < 12; i++) storageOrder(spec);

        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.my_photo).performClick();
        Intent toList = shadowOf(main).getNextStartedActivity();
        StorageOrderListActivity list = Robolectric.buildActivity(StorageOrderListActivity.class, toList).setup().get();
        RecyclerView rows = list.findViewById(R.id.list);
        waitFor(() -> {
            rows.measure(0, 0);
            // A 20000 pixel tall layout box lets all twelve rows become children.
            rows.layout(0, 0, 400, 20000);
            return rows.getAdapter().getItemCount() == 12;
        });
        // The sleep and idle give any second, duplicate load time to arrive before counting.
        Thread.sleep(500);
        idle();
        List<Order> orders = listed(list);
        // Distinct order numbers catch an order appended twice: with 12 rows and 6 orders each
        // shown twice, numbers would hold 6 and fail.
        Set<String> numbers = new HashSet<>();
        for (Order o : orders) numbers.add(o.getOrderNo());
        assertEquals(orders.toString(), 12, orders.size());
        assertEquals(12, numbers.size());
        assertEquals(12, rows.getAdapter().getItemCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each laid-out row's image view must have a controller, meaning an image request was
            // set on it.
            com.facebook.drawee.view.SimpleDraweeView photo = rows.getChildAt(i).findViewById(R.id.image);
            assertNotNull("row " + i + " has its photo", photo.getController());
        }
    }

    @Test
    public void aStoredOrderSavesToTheGallerySendsToAComputerCancelsAndPays() throws Exception {
        signIn("order-detail");
        PhotoSpec spec = cutPhoto("一寸");
        creditPurse(990);
        int paidId = storageOrder(spec);
        // The first order is paid from the purse through the API, leaving the second one unpaid.
        json("POST", "orders/" + paidId + "/pay", "{\"type\":\"purse\"}");
        int openId = storageOrder(spec);
        // Storage permissions and a pictures directory are needed for the gallery save below.
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        picturesOnExternalStorage();

        // A paid order, opened from the list.
        StorageOrderDetailActivity paid = Robolectric.buildActivity(StorageOrderDetailActivity.class,
                new Intent(context, StorageOrderDetailActivity.class).putExtra("order_id", paidId)).setup().get();
        // The detail loads by order_id; the load view turning GONE marks the load done, and any
        // loading dialog must be closed by then too.
        waitFor(() -> paid.findViewById(R.id.loadView).getVisibility() == View.GONE);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue("the loading closes", loading == null || !loading.isShowing());
        show(paid);
        String orderNo = json("GET", "orders/" + paidId, null).getAsJsonObject("order").get("order_no").getAsString();

        paid.findViewById(R.id.left).performClick();
        // The expected file sits in a folder named by the order number under the app's picture
        // directory, named orderNo_0_1.jpg.
        File saved = new File(new File(AppConfig.APP_PICTURE_DIR, orderNo), orderNo + "_0_1.jpg");
        // Waits until the latest dialog is showing and contains the photo-saved text.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(context.getString(R.string.photo_saved)));
        Bitmap photo = BitmapFactory.decodeFile(saved.getPath());
        // The saved photo is 295 by 413 pixels, the same size the print test checks for the
        // uploaded photo.
        assertEquals(295, photo.getWidth());
        assertEquals(413, photo.getHeight());
        // The saved file is also passed to the media scanner, so the gallery can find it.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        // Every other dialog shown, loading ones included, must be closed by now.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue("only the saved dialog is left showing", d == ShadowDialog.getLatestDialog() || !d.isShowing());
        }
        ShadowDialog.getLatestDialog().dismiss();

        paid.findViewById(R.id.right).performClick();
        // On a paid order the right button shares to a computer; the chooser comes later, so its
        // start is awaited.
        waitFor(() -> shadowOf(paid).peekNextStartedActivity() != null);
        Intent toComputer = shadowOf(paid).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, toComputer.getAction());
        // The shared stream is a zip named by the order number.
        assertTrue(toComputer.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(orderNo + ".zip"));

        // An unpaid order: cancel asks, then the server cancels it; pay opens the bill.
        StorageOrderDetailActivity open = Robolectric.buildActivity(StorageOrderDetailActivity.class,
                new Intent(context, StorageOrderDetailActivity.class).putExtra("order_id", openId)).setup().get();
        waitFor(() -> open.findViewById(R.id.loadView).getVisibility() == View.GONE);
        // On an unpaid order the right button pays and the left one cancels.
        open.findViewById(R.id.right).performClick();
        Intent toPay = shadowOf(open).getNextStartedActivity();
        assertEquals(PayBillActivity.class.getName(), toPay.getComponent().getClassName());
        assertEquals(openId, toPay.getIntExtra("order_id", 0));
        open.findViewById(R.id.left).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle lets the cancel request start before the status is polled.
        idle();
        waitFor(() -> texts(open.findViewById(R.id.orderStatus)).get(0).equals(context.getString(R.string.order_status_cancelled)));
        assertEquals("cancelled", json("GET", "orders/" + openId, null).getAsJsonObject("order").get("state").getAsString());
    }

    @Test
    public void aPrintOrderGoesFromTheAddressThroughConfirmToPaymentAtTheServersPrice() throws Exception {
        signIn("order-print");
        PhotoSpec spec = cutPhoto("一寸");
        // Empties the saved contact, so delivery starts without a name, but keeps division code
        // 110105 for the address screen to choose again.
        Prefs.putString("name", "");
        Prefs.putString("number", "");
        Prefs.putString("complete_address", "");
        Prefs.putString("address", "");
        Prefs.putString("city_code", "");
        Prefs.putString("code", "110105");
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                new Intent(context, PreviewActivity.class).putExtra("backdrop id", 2)).setup().get();
        // Waits until the preview shows a price before printing.
        waitFor(() -> !texts(preview.findViewById(R.id.price)).get(0).isEmpty());
        preview.findViewById(R.id.printNow).performClick();
        Intent toDelivery = shadowOf(preview).getNextStartedActivity();
        assertEquals(DeliverySelectActivity.class.getName(), toDelivery.getComponent().getClassName());
        DeliverySelectActivity delivery = Robolectric.buildActivity(DeliverySelectActivity.class, toDelivery).setup().get();

        // Without a name the order goes no further.
        delivery.findViewById(R.id.Delivery_btn_sure).performClick();
        assertEquals(context.getString(R.string.confirm_order_input_over_tips_1), ShadowToast.getTextOfLatestToast());
        // No activity is started when the name is missing.
        assertEquals(null, shadowOf(delivery).peekNextStartedActivity());

        type(delivery, R.id.Delivery_tv_express_name, "张三");
        type(delivery, R.id.Delivery_tv_express_phone, "13800000001");
        idle();
        delivery.findViewById(R.id.Delivery_tv_express_address).performClick();
        Intent toAddress = shadowOf(delivery).getNextStartedActivity();
        InputAddressActivity address = Robolectric.buildActivity(InputAddressActivity.class, toAddress).setup().get();
        idle();
        ((EditText) address.findViewById(R.id.Input_Address_et_street)).setText("建国路1号");
        // The saved division (110105) is chosen again down to the county, then saving is allowed.
        waitFor(() -> shadowOf(address).getOptionsMenu().findItem(R.id.next).isEnabled());
        shadowOf(address).clickMenuItem(R.id.next);
        // Robolectric does not pass results between activities built separately, so the address
        // screen's result is handed to delivery by hand.
        shadowOf(delivery).receiveResult(toAddress, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        assertTrue(texts(delivery.findViewById(R.id.Delivery_tv_express_address)).get(0).endsWith("建国路1号"));

        idle();
        delivery.findViewById(R.id.Delivery_btn_sure).performClick();
        waitFor(() -> shadowOf(delivery).peekNextStartedActivity() != null);
        Intent toConfirm = shadowOf(delivery).getNextStartedActivity();
        ConfirmOrderActivity confirm = show(Robolectric.buildActivity(ConfirmOrderActivity.class, toConfirm).setup().get());
        // One tap on increase takes quantity from 1 to 2; the urgent check makes the server's
        // urgent price the unit price.
        confirm.findViewById(R.id.ConfirmOrder_btn_package_increase).performClick();
        idle();
        confirm.findViewById(R.id.urgent_check).performClick();
        idle();
        JsonObject price = json("GET", "prices/printing?spec_id=" + spec.getId() + "&division_code=110105", null);
        // Expected total is quantity times urgent price; for example an urgent price of 1500 gives
        // 3000, shown through formatPrice.
        int shown = 2 * price.get("urgent_price").getAsInt();
        waitFor(() -> texts(confirm.findViewById(R.id.ConfirmOrder_tv_total_price)).get(0)
                .equals(context.getString(R.string.order_yuan, com.cymezo.idpicture.util.DateFormatter.formatPrice(shown))));

        idle();
        confirm.findViewById(R.id.ConfirmOrder_btn_confirm_order).performClick();
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent toPay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayBillActivity.class.getName(), toPay.getComponent().getClassName());
        // The bill is opened with from set to result.
        assertEquals("result", toPay.getStringExtra("from"));
        JsonObject order = json("GET", "orders/" + toPay.getIntExtra("order_id", 0), null).getAsJsonObject("order");
        // Prints the server's order to the test log.
        System.out.println("== print order: " + order);
        // The server's stored price must equal the shown total, so screen and server agree.
        assertEquals(shown, order.get("pay_money").getAsInt());
        assertEquals(2, order.get("quantity").getAsInt());
        assertEquals("张三", order.get("user_name").getAsString());
        assertEquals("110105", order.get("division_code").getAsString());
        // The print photo is the cut-out the preview kept, uploaded with its mask.
        byte[] printed = PreviewPayTest.download(order.getAsJsonObject("photo").get("back_url").getAsString());
        Bitmap printedPhoto = BitmapFactory.decodeByteArray(printed, 0, printed.length);
        assertEquals(295, printedPhoto.getWidth());
        byte[] mask = PreviewPayTest.download(order.getAsJsonObject("photo").get("cover_url").getAsString());
        assertEquals(413, BitmapFactory.decodeByteArray(mask, 0, mask.length).getHeight());
        // ... on the backdrop chosen on the edit screen (the third, red).
        assertEquals(spec.getBackdrops().get(2).getStartColor(),
                order.getAsJsonObject("photo").getAsJsonArray("backdrops").get(0).getAsJsonObject().get("start_color").getAsInt());
    }

    /** Types into the field's input dialog and confirms it. */
    static void type(DeliverySelectActivity delivery, int field, String text) {
        idle(); // ButterKnife takes one click per frame
        // Each field opens an input dialog; its text is set, then confirmed.
        delivery.findViewById(field).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_edit)).setText(text);
        input.findViewById(R.id.input_confirm).performClick();
        idle();
        // A field that did not take the text fails here.
        assertEquals(text, ((TextView) delivery.findViewById(field)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void thePrintOrderListOpensTheRightDetailAndThePickupScreenDialsTheStation() throws Exception {
        signIn("order-printlist");
        PhotoSpec spec = cutPhoto("一寸");
        JsonObject shipped = printOrder(spec, "shipping");
        // One shipping and one pickup order, so the list must show both delivery labels.
        JsonObject pickup = printOrder(spec, "pickup");

        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.my_order).performClick();
        PrintingOrderListActivity list = show(Robolectric.buildActivity(PrintingOrderListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get());
        RecyclerView rows = list.findViewById(R.id.list);
        waitFor(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 400, 4000);
            return listedCount(list) == 2 && rows.getChildCount() >= 2;
        });
        List<String> shown = texts(rows);
        assertTrue(shown.toString(), shown.contains(context.getString(R.string.delivery_express))
                && shown.contains(context.getString(R.string.delivery_pickup)));

        List<Class<?>> opened = new ArrayList<>();
        Intent pickupIntent = null;
        // Rows need not follow creation order, so each row's own order decides which detail screen
        // is expected.
        for (int i = 0; i < 2; i++) {
            Order order = listed(list).get(i);
            rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.Order_ll_layout).performClick();
            Intent detail = shadowOf(list).getNextStartedActivity();
            boolean isPickup = order.getId() == pickup.get("id").getAsInt();
            assertEquals(isPickup ? PrintingPickupOrderDetailActivity.class.getName() : PrintingOrderDetailActivity.class.getName(),
                    detail.getComponent().getClassName());
            // The pickup intent is kept for opening the station screen after the loop.
            if (isPickup) pickupIntent = detail;
            else assertEquals(shipped.get("id").getAsInt(), order.getId());
        }

        PrintingPickupOrderDetailActivity station = show(Robolectric.buildActivity(PrintingPickupOrderDetailActivity.class, pickupIntent).setup().get());
        // Waits until the station's name from the server is shown.
        waitFor(() -> texts(station.getWindow().getDecorView()).contains("福田冲印店"));
        station.findViewById(R.id.dial).performClick();
        // Dial first shows a dialog listing the station's number; tapping that number opens the
        // dialer with it.
        Dialog dial = ShadowDialog.getLatestDialog();
        idle();
        List<String> numbers = texts(dial.getWindow().getDecorView());
        assertTrue(numbers.toString(), numbers.contains(context.getString(R.string.dial_pickup_station, "075583000002")));
        dial.findViewById(R.id.pickup_station_phone).performClick();
        Intent dialIntent = shadowOf(station).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dialIntent.getAction());
        assertEquals("tel:075583000002", dialIntent.getData().toString());
    }

    static int listedCount(Object list) {
        // Wraps listed so its checked exceptions become AssertionError and it can run inside a
        // waitFor lambda.
        try {
            return listed(list).size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
