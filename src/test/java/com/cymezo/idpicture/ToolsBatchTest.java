/*
 * Drives batch photos from choosing a spec through making, saving as one order and paying, plus
 * the template screen and the batch's effect on a single edited photo. Each test signs in a fresh
 * user in signIn, and connectWallet gives that user a wallet account when a flow needs one. Server
 * state is read back through ToolsTest.call, and untilAnswered lets a result handler finish its
 * server requests before the test checks what it started. BatchImage's output list is shared
 * between the making screen and the save screen, so some tests fill it directly to skip the making
 * step.
 */
package com.cymezo.idpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cymezo.idpicture.ui.activity.batchwork.BatchChooseActivity;
import com.cymezo.idpicture.ui.activity.batchwork.BatchMultiProcessActivity;
import com.cymezo.idpicture.ui.activity.batchwork.BatchSavePhotoActivity;
import com.cymezo.idpicture.ui.activity.order.OrderBatchDetailActivity;
import com.cymezo.idpicture.ui.activity.pay.PayBillActivity;
import com.cymezo.idpicture.ui.activity.spec.AITemplateActivity;
import com.cymezo.idpicture.ui.activity.spec.SpecDetailActivity;
import com.cymezo.idpicture.util.BatchImage;
import com.cymezo.idpicture.util.PhotoRenderer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Batch photos (choose a spec, make them, save them as one paid order) and the ID photo templates. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1600dp")
public class ToolsBatchTest extends AppTest {

    /** The photos these tests saved for the gallery are no one else's business. */
    @org.junit.After
    public void forgetScannedPhotos() {
        // Clears the scanned paths Robolectric recorded, so photos saved here do not show up in
        // another test's checks.
        org.robolectric.shadows.ShadowMediaScannerConnection.reset();
    }

    @Before
    public void signIn() throws Exception {
        // nanoTime makes the name differ on every run, so no test inherits another's orders, codes
        // or wallet.
        ToolsTest.signIn("tools-batch-test-" + System.nanoTime());
    }

    static void connectWallet() throws Exception {
        // Posts a QQ connection for a fixed uid, which gives the signed-in user the wallet account
        // that saving and templates need.
        ToolsTest.call("POST", "connection", "{\"type\":\"qq\",\"access_token\":\"t\",\"uid\":\"tools-wallet\"}");
    }

    @Test
    public void aBatchIsMadeToTheChosenSpecThenSavedAsOneOrderThatIsPaidAndOpensItsDetailOnce() throws Exception {
        ArrayList<String> photos = new ArrayList<>();
        // One portrait and one landscape source, so the batch has to fit both orientations to the
        // spec size.
        photos.add(ToolsTest.photoFile(context, "batch1", 300, 420).getAbsolutePath());
        photos.add(ToolsTest.photoFile(context, "batch2", 420, 300).getAbsolutePath());
        BatchChooseActivity choose = show(Robolectric.buildActivity(BatchChooseActivity.class,
                new Intent(context, BatchChooseActivity.class).putStringArrayListExtra("imgspath", photos)).setup().get());
        ListView specs = choose.findViewById(R.id.list);
        waitFor(() -> specs.getAdapter() != null && specs.getAdapter().getCount() > 0);
        assertTrue(specs.getAdapter().getItem(0).toString().startsWith("一寸"));
        // Choosing the first spec, 一寸, starts the batch screen with these photos.
        shadowOf(specs).performItemClick(0);
        Intent toBatch = ToolsHubTest.next(choose, BatchMultiProcessActivity.class);

        BatchMultiProcessActivity batch = Robolectric.buildActivity(BatchMultiProcessActivity.class, toBatch).setup().get();
        RecyclerView list = batch.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        // The batch screen starts the save screen by itself once every photo is done.
        waitFor(() -> shadowOf(batch).peekNextStartedActivity() != null);
        Intent toSave = ToolsHubTest.next(batch, BatchSavePhotoActivity.class);
        assertEquals(2, BatchImage.INSTANCE.outputImages().size());
        // Each row ends with the batch_done text, one per photo.
        assertTrue(texts(list).toString(), texts(list).stream().allMatch(t -> t.equals(context.getString(R.string.batch_done))));

        BatchSavePhotoActivity save = show(Robolectric.buildActivity(BatchSavePhotoActivity.class, toSave).setup().get());
        TextView price = save.findViewById(R.id.price);
        // The price is the per-photo price times the count.
        waitFor(() -> price.getText().toString().contains("19.80")); // 2 x 9.90
        // Without a wallet account the login page comes first.
        ToolsTest.click(save.findViewById(R.id.save));
        // With no wallet account, save shows the login dialog instead of creating an order.
        waitFor(() -> save.getMLoginDialogShowing());
        ToolsTest.click(save.findViewById(R.id.btnClose));
        // Closing the dialog leaves the flag false, so the next save is not blocked by it.
        assertFalse(save.getMLoginDialogShowing());

        connectWallet();
        ToolsTest.click(save.findViewById(R.id.save));
        waitFor(() -> shadowOf(save).peekNextStartedActivity() != null);
        Intent toPay = ToolsHubTest.next(save, PayBillActivity.class);
        // The pay screen's order_id is used to read the order back from the server.
        int orderId = toPay.getIntExtra("order_id", 0);
        JsonObject order = JsonParser.parseString(ToolsTest.call("GET", "orders/" + orderId, null)).getAsJsonObject().getAsJsonObject("order");
        assertEquals("batch", order.get("type").getAsString());
        assertEquals(2, order.get("quantity").getAsInt());
        // One batch order holds both photos: quantity 2 and two urls.
        assertEquals(2, order.getAsJsonObject("photo").getAsJsonArray("urls").size());
        // Each photo uploaded is an ID photo: the spec's size, on its first backdrop (white).
        for (com.google.gson.JsonElement url : order.getAsJsonObject("photo").getAsJsonArray("urls")) {
            java.awt.image.BufferedImage made = javax.imageio.ImageIO.read(new java.net.URL(url.getAsString()));
            assertEquals(295, made.getWidth());
            assertEquals(413, made.getHeight());
            // The corner pixel is opaque white, which shows the first backdrop was applied.
            assertEquals(0xFFFFFFFF, made.getRGB(0, 0));
        }

        // Paid (free with the code): the bill opens the batch order's detail with its dialogs, and
        // the save screen, told of the payment, opens none again.
        ToolsTest.call("POST", "coupons/apply", "{\"code\":\"FREE2026\",\"order_id\":" + orderId + "}");
        // The order was made free by the code, so the bill finishes by itself and starts the order
        // detail.
        PayBillActivity pay = Robolectric.buildActivity(PayBillActivity.class, toPay).setup().get();
        waitFor(pay::isFinishing);
        Intent detail = ToolsHubTest.next(pay, OrderBatchDetailActivity.class);
        assertEquals(orderId, detail.getIntExtra("order_id", 0));
        // The detail is asked to show its save dialogs through the "show dialog save" extra.
        assertTrue(detail.getBooleanExtra("show dialog save", false));
        // The save screen asks the server for the order's state.
        untilAnswered(() -> shadowOf(save).receiveResult(toPay, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent()));
        // untilAnswered has just delivered the bill's result to the save screen and let its server
        // check finish; after that the screen must not open the detail a second time.
        assertNull(shadowOf(save).getNextStartedActivity());
    }

    /** Runs the action, then what it started on the app's schedulers (requests and their answers) to the end. */
    static void untilAnswered(Runnable action) {
        // Counts tasks that were scheduled but have not yet finished running.
        AtomicInteger pending = new AtomicInteger();
        // Every task scheduled through RxJava is wrapped: the count rises when it is scheduled and
        // falls in finally after it runs, so a task that throws still brings the count down.
        RxJavaPlugins.setScheduleHandler(task -> {
            pending.incrementAndGet();
            return () -> {
                try {
                    task.run();
                } finally {
                    pending.decrementAndGet();
                }
            };
        });
        try {
            action.run();
            // Waits until the action and every task started from it have completed, including
            // tasks those tasks scheduled.
            waitFor(() -> pending.get() == 0);
        } finally {
            // The handler is cleared in finally so later tests schedule RxJava work unwrapped.
            RxJavaPlugins.setScheduleHandler(null);
        }
    }

    @Test
    public void anUnpaidBatchOrderStillOpensItsDetail() throws Exception {
        // The output list is filled directly and the current spec set, so the save screen starts
        // without the making step.
        BatchImage.INSTANCE.outputImages().clear();
        BatchImage.INSTANCE.outputImages().add(ToolsTest.photoFile(context, "made", 295, 413).getAbsolutePath());
        App.Companion.getInstance().setCurrentSpec(ToolsVisaTest.spec("一寸"));
        connectWallet();
        BatchSavePhotoActivity save = Robolectric.buildActivity(BatchSavePhotoActivity.class).setup().get();
        ToolsTest.click(save.findViewById(R.id.save));
        waitFor(() -> shadowOf(save).peekNextStartedActivity() != null);
        Intent toPay = ToolsHubTest.next(save, PayBillActivity.class);
        // A canceled payment result still makes the save screen open the order detail for that
        // order.
        shadowOf(save).receiveResult(toPay, Activity.RESULT_CANCELED, null);
        waitFor(() -> shadowOf(save).peekNextStartedActivity() != null);
        assertEquals(toPay.getIntExtra("order_id", -1), ToolsHubTest.next(save, OrderBatchDetailActivity.class).getIntExtra("order_id", 0));

        // The bill, left and its cancel confirmed, opens the detail; the save screen opens none again.
        PayBillActivity bill = Robolectric.buildActivity(PayBillActivity.class, toPay).setup().get();
        // One photo of 一寸 costs 9.90.
        waitFor(() -> "9.90".equals(((TextView) bill.findViewById(R.id.price)).getText().toString()));
        bill.onBackPressed();
        // Leaving the bill asks for confirmation, and "确认取消" confirms the cancel.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认取消").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toPay.getIntExtra("order_id", -1), ToolsHubTest.next(bill, OrderBatchDetailActivity.class).getIntExtra("order_id", 0));
        untilAnswered(() -> shadowOf(save).receiveResult(toPay, shadowOf(bill).getResultCode(), shadowOf(bill).getResultIntent()));
        // Once the bill's result is handled, the save screen opens nothing more, so the detail
        // appears only once.
        assertNull(shadowOf(save).getNextStartedActivity());
    }

    /** A batch of two on the purse: too little is refused and kept, then with enough (test money) it is paid. */
    @Test
    public void aBatchOfTwoIsPaidFromThePurse() throws Exception {
        BatchImage.INSTANCE.outputImages().clear();
        BatchImage.INSTANCE.outputImages().add(ToolsTest.photoFile(context, "purse1", 295, 413).getAbsolutePath());
        BatchImage.INSTANCE.outputImages().add(ToolsTest.photoFile(context, "purse2", 295, 413).getAbsolutePath());
        App.Companion.getInstance().setCurrentSpec(ToolsVisaTest.spec("一寸"));
        // A 1000 credit is 10.00 in cents, short of the 19.80 for two photos.
        PreviewPayTest.creditPurse(1000);
        BatchSavePhotoActivity save = Robolectric.buildActivity(BatchSavePhotoActivity.class).setup().get();
        ToolsTest.click(save.findViewById(R.id.save));
        waitFor(() -> shadowOf(save).peekNextStartedActivity() != null);
        Intent toPay = ToolsHubTest.next(save, PayBillActivity.class);

        PayBillActivity low = Robolectric.buildActivity(PayBillActivity.class, toPay).setup().get();
        waitFor(() -> low.findViewById(R.id.balanceView).getVisibility() == View.VISIBLE);
        low.findViewById(R.id.balanceView).performClick();
        List<String> refused = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(refused.toString(), refused.contains("拍照金余额不足"));
        // The refused payment leaves the purse untouched at 1000.
        assertEquals(1000, balance());

        // A second 1000 brings the purse to 2000, enough for 1980.
        PreviewPayTest.creditPurse(1000);
        PayBillActivity enough = Robolectric.buildActivity(PayBillActivity.class, toPay).setup().get();
        PreviewPayTest.payByBalance(enough);
        JsonObject order = JsonParser.parseString(ToolsTest.call("GET", "orders/" + toPay.getIntExtra("order_id", 0), null)).getAsJsonObject().getAsJsonObject("order");
        System.out.println("== Batch of two (19.80), purse 10.00: " + refused + "; with 20.00: " + order.get("state") + ", balance " + balance());
        assertEquals("paid", order.get("state").getAsString());
        // 2000 minus 1980 leaves 20 in the purse.
        assertEquals(20, balance());
    }

    private static int balance() throws Exception {
        // Reads the purse balance in cents from the connection endpoint.
        return JsonParser.parseString(ToolsTest.call("GET", "connection", null)).getAsJsonObject().getAsJsonObject("purse").get("balance").getAsInt();
    }

    @Test
    public void aBatchWithoutAPhotoPathLeavesAtOnce() {
        ArrayList<String> none = new ArrayList<>();
        // An empty photo list with an empty path gives the screen nothing to make.
        BatchMultiProcessActivity batch = Robolectric.buildActivity(BatchMultiProcessActivity.class,
                new Intent(context, BatchMultiProcessActivity.class).putStringArrayListExtra("imgspath", none).putExtra("path", "")).setup().get();
        assertTrue(batch.isFinishing());
        // It finishes during setup without moving on to the save screen.
        assertNull(shadowOf(batch).getNextStartedActivity());
    }

    @Test
    public void aTemplateNeedsTheWalletAndItsLoginsWaitForTheTerms() throws Exception {
        AITemplateActivity templates = show(Robolectric.buildActivity(AITemplateActivity.class).setup().get());
        ListView list = templates.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        shadowOf(list).performItemClick(0);
        View login = templates.findViewById(R.id.loginLayout);
        // Without a wallet, picking a template shows the login layout instead of opening the spec.
        waitFor(() -> login.getVisibility() == View.VISIBLE);

        templates.findViewById(R.id.btnQq).performClick();
        // A login without the agreement ticked shows the terms toast and keeps the layout open.
        assertEquals("请同意服务条款", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, login.getVisibility());
        ((CheckBox) templates.findViewById(R.id.agreement)).setChecked(true);
        templates.findViewById(R.id.btnWeibo).performClick();
        // With the agreement ticked, a login attempt hides the layout, and a failed sign-in starts
        // nothing.
        assertEquals(View.GONE, login.getVisibility());
        assertEquals("已取消", ShadowToast.getTextOfLatestToast()); // the sign-in stand-ins never pass
        assertNull(shadowOf(templates).getNextStartedActivity());

        connectWallet();
        shadowOf(list).performItemClick(0);
        // Once the wallet is connected, picking the same template opens the spec detail directly.
        waitFor(() -> shadowOf(templates).peekNextStartedActivity() != null);
        List<String> shown = new ArrayList<>();
        // The spec is passed as the "SPEC" parcelable, the same key the spec detail tests use.
        shown.add(ToolsHubTest.next(templates, SpecDetailActivity.class).<com.cymezo.idpicture.bean.photo.PhotoSpec>getParcelableExtra("SPEC").getName());
        assertEquals("一寸", shown.get(0));
    }

    @Test
    public void aBatchAfterAWhitenedSinglePhotoHasPlainFacesAndLeavesThatPhotoAsItWas() throws Exception {
        EditTest.editScreen("一寸"); // a single photo, whitened by the default levels
        // Keeps the single photo's bitmap so it can be checked for identity afterwards.
        Bitmap single = PhotoRenderer.INSTANCE.getOriginBack();
        ArrayList<String> photos = new ArrayList<>();
        photos.add(PhotoTest.galleryFile(PhotoTest.portrait(600, 800), ExifInterface.ORIENTATION_NORMAL).getAbsolutePath());
        BatchMultiProcessActivity batch = Robolectric.buildActivity(BatchMultiProcessActivity.class, new Intent(context, BatchMultiProcessActivity.class)
                .putStringArrayListExtra("imgspath", photos).putExtra("path", context.getCacheDir().getAbsolutePath())).setup().get();
        // The save screen starting shows the batch has finished its one photo.
        waitFor(() -> shadowOf(batch).peekNextStartedActivity() != null);
        Bitmap made = BitmapFactory.decodeFile(BatchImage.INSTANCE.outputImages().get(0));
        System.out.println(String.format("== batch photo %dx%d: top #%08X face #%08X; single photo's face #%08X", made.getWidth(),
                made.getHeight(), made.getPixel(made.getWidth() / 2, 3), EditTest.face(made), EditTest.face(PhotoRenderer.INSTANCE.getOriginBack())));
        assertEquals(295, made.getWidth());
        assertEquals(413, made.getHeight());
        // The top middle pixel is near white, the backdrop.
        PhotoTest.assertClose(0xFFFFFFFF, made.getPixel(made.getWidth() / 2, 3));
        // The face's blue channel is within 6 of the source skin tone, so the batch did not reuse
        // the single photo's whitening.
        assertTrue(Math.abs(Color.blue(EditTest.face(made)) - Color.blue(PhotoTest.SKIN)) < 6); // not whitened
        // The single photo's bitmap is still the same object, so the batch did not replace it.
        assertSame(single, PhotoRenderer.INSTANCE.getOriginBack());
    }
}
