/*
 * Robolectric tests drive the older order screens against the server that the json helper calls.
 * Each test signs in under a name no other test here uses, creates orders through the server's
 * JSON API, and opens screens from the intents the app itself starts. It then checks the texts
 * shown, the intents started next, and the order state the server reports afterwards. myOrders
 * reaches the order list by tapping the personal page. rows waits until both the reflected orders
 * field and the laid-out rows reach a count. tapOrder finds an order's adapter position by id
 * before clicking inside its row.
 */
package com.cymezo.idpicture;

import static com.cymezo.idpicture.OrderTest.idle;
import static com.cymezo.idpicture.OrderTest.listed;
import static com.cymezo.idpicture.OrderTest.printOrder;
import static com.cymezo.idpicture.OrderTest.storageOrder;
import static com.cymezo.idpicture.PreviewPayTest.cutPhoto;
import static com.cymezo.idpicture.PreviewPayTest.json;
import static com.cymezo.idpicture.PreviewPayTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cymezo.idpicture.activity.PersonalActivity;
import com.cymezo.idpicture.bean.order.Order;
import com.cymezo.idpicture.bean.photo.PhotoSpec;
import com.cymezo.idpicture.ui.activity.order.BatchPayActivity;
import com.cymezo.idpicture.ui.activity.order.MyPhotoListActivity;
import com.cymezo.idpicture.ui.activity.order.OrderInfoActivity;
import com.cymezo.idpicture.ui.activity.order.OrderInfoPickupActivity;
import com.cymezo.idpicture.ui.activity.order.OrderListActivity;
import com.cymezo.idpicture.ui.activity.order.StorageOrderDetailActivity;
import com.cymezo.idpicture.ui.activity.pay.PayBillActivity;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The older order screens, from the personal page's "my orders" and the stored-photo list. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h2000dp")
public class OlderOrdersTest extends AppTest {

    @Before
    public void butterKnifeTakesClicks() throws Exception {
        // Calls PreviewPayTest's own @Before method on a throwaway instance, because JUnit runs
        // only this class's hooks; its setup then holds for these tests too.
        new PreviewPayTest().butterKnifeTakesClicks();
    }

    /** The personal page's "my orders", as the user taps it. */
    OrderListActivity myOrders() {
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist before the tap.
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        personal.findViewById(R.id.PersonalActivity_ll_MyOrder).performClick();
        // Robolectric only records the started intent; the list is built from that same intent so
        // whatever extras the personal page put there reach it.
        Intent toList = shadowOf(personal).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), toList.getComponent().getClassName());
        return show(Robolectric.buildActivity(OrderListActivity.class, toList).setup().get());
    }

    /** The list's rows, once it shows the given number of orders. */
    static RecyclerView rows(Activity list, int count) {
        RecyclerView rows = list.findViewById(R.id.list);
        // Each poll measures and lays out the RecyclerView into a 400 by 4000 pixel box; without a
        // layout pass it creates no child views and getChildCount stays 0.
        waitFor(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 400, 4000);
            try {
                // Both counts are needed: the orders can arrive before the adapter's rows are
                // bound and laid out. A list with more laid-out children than count still passes,
                // but a list with more orders than count does not.
                return listed(list).size() == count && rows.getChildCount() >= count;
            } catch (Exception e) {
                // listed throws checked exceptions that a waitFor lambda cannot, so they are
                // rethrown unchecked and fail the test.
                throw new AssertionError(e);
            }
        });
        return rows;
    }

    /** Taps the order's row; answers the intent it starts. */
    static Intent tapOrder(Activity list, int count, int orderId, int rowId) throws Exception {
        // Waiting through rows first ensures the positions below have laid-out view holders;
        // findViewHolderForAdapterPosition gives null for a position that is not laid out.
        RecyclerView rows = rows(list, count);
        List<Order> orders = listed(list);
        // Matches on order id rather than on index, since the server decides the order of the
        // list; with one order whose id matches, i is 0 and row 0 is tapped.
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).getId() == orderId) {
                // rowId picks which clickable view inside the row gets the click, since a row can
                // hold several.
                rows.findViewHolderForAdapterPosition(i).itemView.findViewById(rowId).performClick();
                return shadowOf(list).getNextStartedActivity();
            }
        }
        // An id missing from the list fails with the listed orders in the message.
        throw new AssertionError("order " + orderId + " not listed: " + orders);
    }

    static String text(Activity screen, int id) {
        // The cast fails with ClassCastException if id names a view that is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void myOrdersListsThePrintOrdersAndOpensOnesInfoWhereItIsCancelled() throws Exception {
        signIn("older-orders-info");
        PhotoSpec spec = cutPhoto("一寸");
        // A shipping print order carries the contact fields printOrder adds for shipping, which
        // the info screen shows below.
        JsonObject shipped = printOrder(spec, "shipping");
        int id = shipped.get("id").getAsInt();

        OrderListActivity list = myOrders();
        // count is 1 because this user has only the order just made.
        Intent toInfo = tapOrder(list, 1, id, R.id.Order_ll_layout);
        assertEquals(OrderInfoActivity.class.getName(), toInfo.getComponent().getClassName());
        // The menu's batch payment.
        shadowOf(list).clickMenuItem(R.id.next);
        // The menu item with id next starts the batch pay screen, read from the list's recorded
        // intents.
        assertEquals(BatchPayActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // Built from the row's intent, so the info screen gets exactly what the list passed for
        // this order.
        OrderInfoActivity info = show(Robolectric.buildActivity(OrderInfoActivity.class, toInfo).setup().get());
        assertEquals(shipped.get("order_no").getAsString(), text(info, R.id.OrderInfo_tv_order_number));
        assertEquals("张三", text(info, R.id.OrderInfo_tv_user_name));
        assertEquals("建国路1号", text(info, R.id.OrderInfo_tv_user_address));
        // For this shipped order the cancel button is visible and the preview button is gone.
        assertEquals(View.VISIBLE, info.findViewById(R.id.cancel).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.toPreview).getVisibility());

        // Cancel asks first; confirming the dialog's positive button sends the cancel, whose
        // answer arrives asynchronously, hence the polling on the status text.
        info.findViewById(R.id.cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(info, R.id.OrderInfo_tv_orderStatus).equals(context.getString(R.string.order_status_cancelled)));
        // Once cancelled, the bottom bar is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.bottom).getVisibility());
        // The server's own state confirms the cancel reached it, not only the screen.
        assertEquals("cancelled", json("GET", "orders/" + id, null).getAsJsonObject("order").get("state").getAsString());
    }

    @Test
    public void aPickupOrderOpensItsStationInfoAndPaysThroughTheBill() throws Exception {
        signIn("older-orders-pickup");
        PhotoSpec spec = cutPhoto("一寸");
        // A pickup order is posted with coordinates and a null division instead of contact fields.
        int id = printOrder(spec, "pickup").get("id").getAsInt();

        OrderListActivity list = myOrders();
        Intent toInfo = tapOrder(list, 1, id, R.id.Order_ll_layout);
        // The list sends a pickup order to the pickup info screen rather than to
        // OrderInfoActivity.
        assertEquals(OrderInfoPickupActivity.class.getName(), toInfo.getComponent().getClassName());
        OrderInfoPickupActivity info = show(Robolectric.buildActivity(OrderInfoPickupActivity.class, toInfo).setup().get());
        assertEquals("福田冲印店", text(info, R.id.tv_pickup_station_name));

        info.findViewById(R.id.pay).performClick();
        Intent toPay = shadowOf(info).getNextStartedActivity();
        assertEquals(PayBillActivity.class.getName(), toPay.getComponent().getClassName());
        // getIntExtra defaults to 0, so a missing order_id fails instead of matching.
        assertEquals(id, toPay.getIntExtra("order_id", 0));
    }

    @Test
    public void aPickupOrderWithoutItsStationDialsTheServiceNumber() throws Exception {
        signIn("older-orders-no-station");
        JsonObject made = printOrder(cutPhoto("一寸"), "pickup");
        // Sets pickup_station to JSON null before parsing, so the screen gets an order without a
        // station.
        made.add("pickup_station", JsonNull.INSTANCE);
        // Underscore naming maps keys such as order_no onto the bean's camel-case fields.
        Order order = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                .fromJson(made, Order.class);
        // The Order goes straight into the ORDER extra, skipping the list.
        OrderInfoPickupActivity info = show(Robolectric.buildActivity(OrderInfoPickupActivity.class,
                new Intent(context, OrderInfoPickupActivity.class).putExtra("ORDER", order)).setup().get());

        info.findViewById(R.id.dial).performClick();
        Intent dial = shadowOf(info).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in; it places no call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0000-00000000", dial.getData().toString());
    }

    @Test
    public void myPhotosListsTheStoredPhotosAndPaysOrOpensOne() throws Exception {
        signIn("older-orders-photos");
        PhotoSpec spec = cutPhoto("一寸");
        int kept = storageOrder(spec);
        int cancelled = storageOrder(spec);
        // Two storage orders, one cancelled through the API, so the photo list must show one row
        // and that row must be the kept order.
        json("POST", "orders/" + cancelled + "/cancel", null);

        MyPhotoListActivity photos = show(Robolectric.buildActivity(MyPhotoListActivity.class).setup().get());
        RecyclerView rows = rows(photos, 1);
        assertEquals(kept, listed(photos).get(0).getId());
        // Both the spec's name and the kept order's number must be among the texts the rows show.
        List<String> shown = texts(rows);
        assertTrue(shown.toString(), shown.contains(spec.getName())
                && shown.contains(json("GET", "orders/" + kept, null).getAsJsonObject("order").get("order_no").getAsString()));

        rows.getChildAt(0).findViewById(R.id.btn_my_photo_pay).performClick();
        Intent toPay = shadowOf(photos).getNextStartedActivity();
        assertEquals(PayBillActivity.class.getName(), toPay.getComponent().getClassName());
        assertEquals(kept, toPay.getIntExtra("order_id", 0));
        // Both extras are read with default 0, so a missing one fails.
        assertEquals(1, toPay.getIntExtra("order_kind", 0));

        // Draining the main looper between taps lets the second click register after the first.
        idle();
        rows.getChildAt(0).findViewById(R.id.ll_my_photo_item).performClick();
        Intent toDetail = shadowOf(photos).getNextStartedActivity();
        assertEquals(StorageOrderDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        // The detail intent carries the Order itself rather than only its id.
        assertEquals(kept, ((Order) toDetail.getParcelableExtra("ORDER")).getId());

        // The hint above the list opens all orders, which then leads back, not to the home screen.
        idle();
        photos.findViewById(R.id.hintTitle).performClick();
        Intent toOrders = shadowOf(photos).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), toOrders.getComponent().getClassName());
        // Read with default false, so a missing from extra fails.
        assertTrue(toOrders.getBooleanExtra("from", false));
    }

    @Test
    public void aStoredPhotoIsCancelledFromItsRow() throws Exception {
        signIn("older-orders-cancel");
        PhotoSpec spec = cutPhoto("一寸");
        int id = storageOrder(spec);

        MyPhotoListActivity photos = Robolectric.buildActivity(MyPhotoListActivity.class).setup().get();
        RecyclerView rows = rows(photos, 1);
        // The row's cancel asks first; after confirming, the reflected orders list is polled until
        // empty, since the cancelled order drops out of it.
        rows.getChildAt(0).findViewById(R.id.btn_my_photo_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> {
            try {
                return listed(photos).isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The server's state confirms the cancel rather than only the emptied list.
        assertEquals("cancelled", json("GET", "orders/" + id, null).getAsJsonObject("order").get("state").getAsString());
    }
}
