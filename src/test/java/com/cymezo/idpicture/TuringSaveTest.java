/*
 * Drives the refined-photo and save screens under Robolectric against the test server. Each test
 * checks what a screen shows and, through the server's own order records, what it charges. Before
 * each test a fresh token is made, a drawn portrait is cut out on the server with its key put into
 * ImageProcess, spec 1 becomes the app's current spec, and the photo is loaded into NewImages. The
 * screens read these shared singletons, not intent extras. Tests tap through a screen, catch the
 * activity it starts from its shadow, and fetch the created order by the "order_id" it passed on.
 * Orders hold prices in hundredths, so ¥19.90 on screen is 1990 in an order.
 */
package com.cymezo.idpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymezo.idpicture.bean.photo.PhotoSpec;
import com.cymezo.idpicture.config.AppConfig;
import com.cymezo.idpicture.ui.activity.discounts.DiscountMainActivity;
import com.cymezo.idpicture.ui.activity.order.OrderTuringDetailActivity;
import com.cymezo.idpicture.ui.activity.pay.PayBillActivity;
import com.cymezo.idpicture.ui.activity.preview.ChangeSavePhotoActivity;
import com.cymezo.idpicture.ui.activity.preview.SavePhotoActivity;
import com.cymezo.idpicture.ui.activity.preview.ScalePreviewActivity;
import com.cymezo.idpicture.ui.activity.preview.TuringComparePreviewActivity;
import com.cymezo.idpicture.util.BitmapHolder;
import com.cymezo.idpicture.util.ImageProcess;
import com.cymezo.idpicture.util.NewImages;
import com.cymezo.idpicture.util.Prefs;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Base64;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The refined ("turing") photo: compared with the plain one, zoomed, ordered and paid
 * (TuringComparePreviewActivity, ScalePreviewActivity), saved or printed on the save page
 * (SavePhotoActivity), a paid refined order saved and sent (OrderTuringDetailActivity), and a photo
 * saved with a colour choice (ChangeSavePhotoActivity).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class TuringSaveTest extends AppTest {

    /**
     * The sign-in of the current test, made fresh before each one so orders and invite codes never
     * carry over between tests.
     */
    private String token;
    /**
     * Spec 1 as the server returns it, also installed as the app's current spec.
     */
    private PhotoSpec spec;
    /**
     * The PNG bytes of the drawn portrait, kept so tests can decode the same photo again.
     */
    private byte[] photo;

    /**
     * What the edit screens leave behind when they open the compare page: a signed-in device, the
     * photo uploaded to the server (its key in ImageProcess) and in NewImages, the spec chosen.
     */
    @Before
    public void photoMadeForTheSpec() throws IOException {
        // A random install id makes the server issue a new user every time. The returned token is
        // stored in Prefs under "token".
        JsonObject install = new JsonObject();
        install.addProperty("install_id", UUID.randomUUID().toString());
        token = call("POST", "tokens", install.toString(), null).get("token").getAsString();
        Prefs.putString("token", token);

        photo = portrait();
        JsonObject cut = new JsonObject();
        // The cut needs the algorithm key, which is itself fetched with the token. The cut-out is
        // asked for at 295×413 pixels.
        cut.addProperty("algorithm_key", call("GET", "algorithm/key", null, token).get("key").getAsString());
        cut.addProperty("width_px", 295);
        cut.addProperty("height_px", 413);
        cut.addProperty("image", Base64.getEncoder().encodeToString(photo));
        // Only the server's key for the cut is kept; the compare and save screens refer to the
        // photo by that key.
        ImageProcess.INSTANCE.setImageKey(call("POST", "cut", cut.toString(), token).get("image_key").getAsString());

        spec = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                .fromJson(call("GET", "specs/1", null, null).get("spec"), PhotoSpec.class);
        App.Companion.getInstance().setCurrentSpec(spec);
        // NewImages is a singleton, so it is reset before the new photo goes in; otherwise a
        // refined key from an earlier test could remain.
        NewImages.INSTANCE.reset();
        NewImages.INSTANCE.setOriginBackAndCurrent(BitmapFactory.decodeByteArray(photo, 0, photo.length));
    }

    @Test
    public void theComparePageShowsBothPhotosWithTheirPricesAndRevealsTheRefinedOne() {
        TuringComparePreviewActivity page = show(open());
        // 一寸 costs 9.90; the refined photo 10.00 more, 20.00 more before the offer.
        assertEquals("¥9.90", text(page, R.id.baseprice));
        assertEquals("¥19.90", text(page, R.id.turingprice));
        assertEquals("¥29.90", text(page, R.id.turingreprice));
        assertNotNull(((ImageView) page.findViewById(R.id.baseImg)).getDrawable());

        // The refined cut-out came from the server: its key and mask are kept for the order.
        waitForRefined(page);
        // waitForRefined already waited for some key; the prefix checks that it names a cut-out on
        // the server.
        assertTrue(NewImages.INSTANCE.refinedKey().startsWith("cuts/"));
        assertNotNull(NewImages.INSTANCE.maskKey());
        // A blurred cover hides it until tapped.
        assertEquals(View.VISIBLE, page.findViewById(R.id.cover).getVisibility());
        // tap advances the clock a second before each click, so this first tap and the second one
        // below both count.
        tap(page.findViewById(R.id.ReTuring));
        assertEquals(View.GONE, page.findViewById(R.id.cover).getVisibility());
        Bitmap refined = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.turingImg)).getDrawable()).getBitmap();
        // The refined photo comes at the spec's pixel width.
        assertEquals(spec.getWidthPx(), refined.getWidth());
        // The refined cut-out comes without its backdrop: the chosen colour (white) shows.
        assertEquals(spec.getBackdrops().get(0).getStartColor(), refined.getPixel(0, 0));
        // RePromo stays invisible while the refined photo is only revealed and not yet chosen.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.RePromo).getVisibility());
        // A second tap chooses it.
        tap(page.findViewById(R.id.ReTuring));
        assertEquals(View.VISIBLE, page.findViewById(R.id.RePromo).getVisibility());
    }

    @Test
    public void orderingTheRefinedPhotoMakesItsOrderAndGoesToPayment() throws IOException {
        TuringComparePreviewActivity page = open();
        waitForRefined(page);
        // Two taps: the first removes the cover and the second chooses the refined photo, which is
        // what linSave then orders.
        tap(page.findViewById(R.id.ReTuring));
        tap(page.findViewById(R.id.ReTuring));

        tap(page.findViewById(R.id.linSave));
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(PayBillActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("FromTuring", pay.getStringExtra("from"));
        // The order is read back from the server by the id the page handed on, so price and photo
        // are checked as stored, not as displayed.
        JsonObject order = call("GET", "orders/" + pay.getIntExtra("order_id", 0), null, token).getAsJsonObject("order");
        // The refined price of the spec, of the refined cut-out on the chosen backdrop.
        assertEquals(1990, order.get("pay_money").getAsInt());
        assertTrue(order.getAsJsonObject("photo").get("url").getAsString().endsWith(NewImages.INSTANCE.refinedKey()));
        // With "backdrop id" 0, the order carries the spec's first backdrop colour.
        assertEquals(spec.getBackdrops().get(0).getStartColor(),
                order.getAsJsonObject("photo").getAsJsonArray("backdrops").get(0).getAsJsonObject().get("start_color").getAsInt());
    }

    @Test
    public void promotionCodesChosenForTheRefinedPhotoComeOffItsOrder() throws IOException {
        // A friend binds this user's invite code: the user earns a promotion code (3.00 off).
        JsonObject friend = new JsonObject();
        friend.addProperty("install_id", UUID.randomUUID().toString());
        String friendToken = call("POST", "tokens", friend.toString(), null).get("token").getAsString();
        // The friend's token binds the user's invite code, and afterwards the user's invite list
        // holds one earned code.
        call("POST", "invite/check?code=" + call("GET", "invite", null, token).get("invite_code").getAsString(), "", friendToken);
        JsonObject code = call("GET", "invite", null, token).getAsJsonArray("codes").get(0).getAsJsonObject();

        // The controller is kept, not just the activity, so the chooser's reply can later be
        // delivered with newIntent.
        org.robolectric.android.controller.ActivityController<TuringComparePreviewActivity> controller =
                Robolectric.buildActivity(TuringComparePreviewActivity.class,
                        new Intent(context, TuringComparePreviewActivity.class).putExtra("backdrop id", 0).putExtra("basecolor", 0)).setup();
        TuringComparePreviewActivity page = controller.get();
        // The page must have counted the code ("1张可用") and loaded its price before the discounts
        // screen is opened from it.
        waitFor(() -> "1张可用".equals(text(page, R.id.promoPrice)) && !text(page, R.id.turingprice).isEmpty());
        tap(page.findViewById(R.id.promoPrice));
        Intent discounts = shadowOf(page).getNextStartedActivity();
        assertEquals(DiscountMainActivity.class.getName(), discounts.getComponent().getClassName());
        // The discounts screen gets the refined price in hundredths, 1990.
        assertEquals(1990, discounts.getIntExtra("price", 0));

        // The code tapped on the discounts screen comes back to the page.
        DiscountMainActivity chooser = show(Robolectric.buildActivity(DiscountMainActivity.class, discounts).setup().get());
        waitFor(() -> withText(chooser.getWindow().getDecorView(), code.get("code").getAsString()) != null);
        View row = withText(chooser.getWindow().getDecorView(), code.get("code").getAsString());
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        row.performClick();
        // The chooser starts the compare page again with the chosen code, and newIntent hands that
        // intent to the same page instance.
        controller.newIntent(shadowOf(chooser).getNextStartedActivity());
        assertEquals("-¥3.00", text(page, R.id.promoPrice));
        waitForRefined(page);
        tap(page.findViewById(R.id.ReTuring));
        tap(page.findViewById(R.id.ReTuring));
        tap(page.findViewById(R.id.linSave));
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(PayBillActivity.class.getName(), pay.getComponent().getClassName());
        JsonObject order = call("GET", "orders/" + pay.getIntExtra("order_id", 0), null, token).getAsJsonObject("order");
        // The 3.00 code comes off the refined price: 1990 − 300 = 1690. The server then marks the
        // code used.
        assertEquals(1990 - 300, order.get("pay_money").getAsInt());
        assertEquals("used", call("GET", "invite", null, token).getAsJsonArray("codes").get(0).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void aRefinedCutTheServerRefusesLeavesThePlainPhotoChosen() {
        // A photo the server doesn't hold: the refined cut-out fails.
        ImageProcess.INSTANCE.setImageKey("u0/unknown.png");
        // With a key the server doesn't hold, the refined cut fails. The page shows its failure
        // toast, leaves the refined key unset and keeps the cover.
        TuringComparePreviewActivity page = open();
        waitFor(() -> "精修证件照制作失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(NewImages.INSTANCE.refinedKey());
        assertEquals(View.VISIBLE, page.findViewById(R.id.cover).getVisibility());
        // Saving goes on with the plain photo, on the save page.
        tap(page.findViewById(R.id.linSave));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SavePhotoActivity.class.getName(), next.getComponent().getClassName());
        // type 1 is what the page passes on when the plain photo is saved.
        assertEquals(1, next.getIntExtra("type", 0));
    }

    @Test
    public void zoomShowsThePhotoFullScreenAndATapBesideItCloses() {
        TuringComparePreviewActivity page = open();
        // baseExpand zooms the plain photo. The ScalePreviewActivity is built by hand from the
        // recorded intent.
        tap(page.findViewById(R.id.baseExpand));
        Intent zoom = shadowOf(page).getNextStartedActivity();
        assertEquals(ScalePreviewActivity.class.getName(), zoom.getComponent().getClassName());

        ScalePreviewActivity full = Robolectric.buildActivity(ScalePreviewActivity.class, zoom).setup().get();
        ImageView photoView = full.findViewById(R.id.photoview);
        // The plain photo on its backdrop, as the compare page shows it.
        Bitmap shown = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
        // The zoomed view must hold the same bitmap the compare page shows in baseImg.
        assertEquals(((BitmapDrawable) ((ImageView) page.findViewById(R.id.baseImg)).getDrawable()).getBitmap(), shown);
        // The photo is fitted in the middle of the tall screen: its top edge is outside it.
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same instant at (5, 5) make a tap in the screen's corner, beside
        // the photo, and that tap must close the preview.
        photoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        photoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(full.isFinishing());
    }

    @Test
    public void theSavePageOrdersThePlainPhotoAndSignsInOnlyWithTheAgreement() throws IOException {
        // type 1 with "backdrop id" 1 saves the plain photo on the spec's second backdrop.
        SavePhotoActivity save = show(Robolectric.buildActivity(SavePhotoActivity.class,
                new Intent(context, SavePhotoActivity.class).putExtra("type", 1).putExtra("backdrop id", 1)).setup().get());
        // The price comes from the server, so the page is polled until ¥9.90 appears.
        waitFor(() -> "¥9.90".equals(text(save, R.id.price)));
        assertEquals("一寸", text(save, R.id.specName));
        waitFor(() -> ((ImageView) save.findViewById(R.id.preview)).getDrawable() != null);

        // Signing in asks for the agreement first.
        save.findViewById(R.id.loginHint).performClick();
        save.findViewById(R.id.loginWechat).performClick();
        assertEquals("请同意服务条款", ShadowToast.getTextOfLatestToast());
        ((CheckBox) save.findViewById(R.id.agreement)).setChecked(true);
        // With the agreement ticked, the sign-in goes ahead, and the test expects the "已取消" toast.
        save.findViewById(R.id.loginWeibo).performClick();
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());

        save.findViewById(R.id.save).performClick();
        waitFor(() -> shadowOf(save).peekNextStartedActivity() != null);
        Intent pay = shadowOf(save).getNextStartedActivity();
        assertEquals(PayBillActivity.class.getName(), pay.getComponent().getClassName());
        JsonObject order = call("GET", "orders/" + pay.getIntExtra("order_id", 0), null, token).getAsJsonObject("order");
        // 990 is the ¥9.90 shown, and the photo url ends with the cut key made before the test.
        assertEquals(990, order.get("pay_money").getAsInt());
        assertTrue(order.getAsJsonObject("photo").get("url").getAsString().endsWith(ImageProcess.INSTANCE.getImageKey()));
        // The second backdrop of the spec (蓝).
        assertEquals(0xFF438EDB, order.getAsJsonObject("photo").getAsJsonArray("backdrops").get(0).getAsJsonObject().get("start_color").getAsInt());
    }

    @Test
    public void aPaidRefinedOrderIsSavedInHighDefinitionAndItsZipSentToWechat() throws IOException {
        // The order is paid with a free code on the server, so the screen sees it as paid with no
        // payment step.
        JsonObject paid = paidRefinedOrder();
        // Writing the saved photo needs storage permission. Granting it up front means no
        // permission request stands in the way of the save.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OrderTuringDetailActivity detail = Robolectric.buildActivity(OrderTuringDetailActivity.class,
                new Intent(context, OrderTuringDetailActivity.class).putExtra("order_id", paid.get("id").getAsInt())
                        .putExtra("show dialog", true).putExtra("show dialog save", true)).setup().get();
        String orderNo = paid.get("order_no").getAsString();
        // The order number appears only after the order loads, so the test waits for it before
        // show.
        waitFor(() -> orderNo.equals(text(detail, R.id.orderNumber)));
        show(detail);
        assertEquals("已支付", text(detail, R.id.status));
        assertEquals("一寸", text(detail, R.id.label));

        // Asked once which photo to keep: high definition.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("保存哪一种照片？"));
        ((androidx.appcompat.app.AlertDialog) ask).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        File saved = new File(new File(new File(AppConfig.SAVE_ALL_SIZE_PIC_PATH, orderNo), "高清"), orderNo + ".png");
        File zip = new File(detail.getFilesDir(), orderNo + "高清.zip");
        // Once saved, the order is marked so its cancel and feedback offers don't come back.
        waitFor(() -> Prefs.INSTANCE.getBoolean(paid.get("id").getAsInt() + "cancel", false));
        assertTrue(zip.length() > 0);
        assertTrue(saved.length() > 0);

        // Sending the zip targets the "com.tencent.mm" package with ACTION_SEND. The file goes as
        // a content Uri from the app's provider, not as a plain path.
        detail.findViewById(R.id.sendZipWechat).performClick();
        Intent send = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getComponent().getPackageName());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.cymezo.idpicture.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(orderNo + "高清.zip"));
    }

    @Test
    public void anUnpaidRefinedOrderSavesNothing() throws IOException {
        JsonObject unpaid = refinedOrder();
        OrderTuringDetailActivity detail = Robolectric.buildActivity(OrderTuringDetailActivity.class,
                new Intent(context, OrderTuringDetailActivity.class).putExtra("order_id", unpaid.get("id").getAsInt())).setup().get();
        // An unpaid order loads with status "待支付" and its action row hidden.
        waitFor(() -> "待支付".equals(text(detail, R.id.status)));
        assertEquals(View.GONE, detail.findViewById(R.id.actions).getVisibility());
        // Asking for the high-definition save only toasts, and no zip is written.
        detail.findViewById(R.id.saveHd).performClick();
        assertEquals("订单还未支付", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(detail.getFilesDir(), unpaid.get("order_no").getAsString() + "高清.zip").exists());
    }

    @Test
    public void theSaveWithChoicePageSellsEveryBasicColourAtItsPriceAndGoesToPayment() throws IOException {
        // What the background screens leave: the photo with its mask, and its key on the server.
        Bitmap photoBitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
        // The held photo gets a blank ALPHA_8 mask of the same size, the cache dir as its folder
        // and the server key of the cut.
        BitmapHolder.INSTANCE.set(photoBitmap, Bitmap.createBitmap(photoBitmap.getWidth(), photoBitmap.getHeight(), Bitmap.Config.ALPHA_8),
                context.getCacheDir().getPath(), ImageProcess.INSTANCE.getImageKey());
        // "changetype" 0 with "type" 1 and "backdrop id" 1 opens the page for the held photo on
        // the spec's second backdrop.
        ChangeSavePhotoActivity page = show(Robolectric.buildActivity(ChangeSavePhotoActivity.class,
                new Intent(context, ChangeSavePhotoActivity.class).putExtra("changetype", 0).putExtra("type", 1)
                        .putExtra("backdrop id", 1)).setup().get());
        assertEquals("保存电子照", text(page, R.id.activityTitle));
        assertEquals("3种基础色", text(page, R.id.txtBaseType));
        // The server's prices: a photo 9.90, every basic colour 1.90 more.
        waitFor(() -> "¥1.90".equals(text(page, R.id.txtBasePrice)));
        assertEquals("9.90", text(page, R.id.totalPrice));
        waitFor(() -> ((ImageView) page.findViewById(R.id.singlePreview)).getDrawable() != null);

        // Ticking the basic colours adds their 1.90 to the 9.90, giving 11.80.
        page.findViewById(R.id.imgBaseCheck).performClick();
        assertEquals("11.80", text(page, R.id.totalPrice));
        page.findViewById(R.id.pay).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(PayBillActivity.class.getName(), pay.getComponent().getClassName());
        JsonObject order = call("GET", "orders/" + pay.getIntExtra("order_id", 0), null, token).getAsJsonObject("order");
        // The order is for 1180 and carries all three basic colours as its backdrops.
        assertEquals(1180, order.get("pay_money").getAsInt());
        assertEquals(3, order.getAsJsonObject("photo").getAsJsonArray("backdrops").size());
    }

    @Test
    public void theSaveWithChoicePageShowsItsOwnPricesWhenTheServerHasNoPriceForTheSpec() throws IOException {
        // The spec as the app got it before the server withdrew it: its price is no longer to be had.
        JsonObject withdrawn = call("GET", "specs/1", null, null).getAsJsonObject("spec");
        // The server holds no spec with id 9999, so the price lookup fails while the page still
        // has a spec.
        withdrawn.addProperty("id", 9999);
        App.Companion.getInstance().setCurrentSpec(new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create().fromJson(withdrawn, PhotoSpec.class));
        Bitmap photoBitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
        BitmapHolder.INSTANCE.set(photoBitmap, Bitmap.createBitmap(photoBitmap.getWidth(), photoBitmap.getHeight(), Bitmap.Config.ALPHA_8),
                context.getCacheDir().getPath(), ImageProcess.INSTANCE.getImageKey());
        ChangeSavePhotoActivity page = show(Robolectric.buildActivity(ChangeSavePhotoActivity.class,
                new Intent(context, ChangeSavePhotoActivity.class).putExtra("changetype", 0).putExtra("type", 1)
                        .putExtra("backdrop id", 1)).setup().get());
        // The page's own price (3.88) stands in; no high-grade colours, so none is charged for.
        waitFor(() -> "3.88".equals(text(page, R.id.totalPrice)));
        // Beyond its own total, the page must show ¥1.90 for the basic colours and ¥0.00 for the
        // high-grade ones, and stay open.
        assertEquals("¥1.90", text(page, R.id.txtBasePrice));
        assertEquals("¥0.00", text(page, R.id.txtHighRePirce));
        assertFalse(page.isFinishing());
    }

    @Test
    public void aTemplatePhotoIsOrderedAtTheTemplatesPrice() throws IOException {
        // The template is uploaded under the same key the page is then opened with.
        upload("template/photo.png");
        ChangeSavePhotoActivity page = show(Robolectric.buildActivity(ChangeSavePhotoActivity.class,
                new Intent(context, ChangeSavePhotoActivity.class).putExtra("changetype", 2).putExtra("type", 1)
                        .putExtra("price", 500).putExtra("template", "template/photo.png")).setup().get());
        // A "price" of 500 in hundredths shows as 5.00, and the order is made at 500.
        assertEquals("5.00", text(page, R.id.totalPrice));
        page.findViewById(R.id.pay).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(PayBillActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(500, call("GET", "orders/" + pay.getIntExtra("order_id", 0), null, token).getAsJsonObject("order").get("pay_money").getAsInt());
    }

    @Test
    public void aTemplatePhotoWithNoPriceCostsTheSpecsPrice() throws IOException {
        // Without a "price" extra, the order is expected at 990, the price of spec 1.
        upload("template/no-price.png");
        ChangeSavePhotoActivity page = show(Robolectric.buildActivity(ChangeSavePhotoActivity.class,
                new Intent(context, ChangeSavePhotoActivity.class).putExtra("changetype", 2).putExtra("type", 1)
                        .putExtra("template", "template/no-price.png")).setup().get());
        page.findViewById(R.id.pay).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        JsonObject order = call("GET", "orders/" + shadowOf(page).getNextStartedActivity().getIntExtra("order_id", 0), null, token).getAsJsonObject("order");
        // Prints the page's total next to the order's price and amount to pay, for reading in the
        // test log.
        System.out.println("== A template photo with no price (the page shows " + text(page, R.id.totalPrice) + "): price "
                + order.get("price") + ", to pay " + order.get("pay_money"));
        assertEquals(990, order.get("pay_money").getAsInt());
    }

    @Test
    public void theSaveWithChoicePageClosesWithoutThePhotoAndSignsInFromItsCardRow() {
        // Clearing BitmapHolder leaves the page no photo. With "changetype" 0, the page closes at
        // once with a toast.
        BitmapHolder.INSTANCE.set(null, null, null, null);
        ChangeSavePhotoActivity gone = Robolectric.buildActivity(ChangeSavePhotoActivity.class,
                new Intent(context, ChangeSavePhotoActivity.class).putExtra("changetype", 0)).setup().get();
        assertTrue(gone.isFinishing());
        assertEquals("照片已失效，请重新制作", ShadowToast.getTextOfLatestToast());

        // A template photo ("changetype" 2) needs no held photo; not signed in, the card row asks how to sign in.
        ChangeSavePhotoActivity page = Robolectric.buildActivity(ChangeSavePhotoActivity.class,
                new Intent(context, ChangeSavePhotoActivity.class).putExtra("changetype", 2).putExtra("price", 500)).setup().get();
        // A template page with a price stays open and shows 5.00 without any held photo.
        assertFalse(page.isFinishing());
        assertEquals("5.00", text(page, R.id.totalPrice));
        // When not signed in, the card row opens a sign-in choice. Picking "微博登录" ends with the
        // "已取消" toast, as on the save page.
        page.findViewById(R.id.cardbuy).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(texts(choice.getWindow().getDecorView()).contains("微博登录"));
        withText(choice.getWindow().getDecorView(), "微博登录").performClick();
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    private TuringComparePreviewActivity open() {
        // "backdrop id" 0 and "basecolor" 0 pick the spec's first backdrop. setup runs the page
        // through resume, and show is left to the caller.
        TuringComparePreviewActivity page = Robolectric.buildActivity(TuringComparePreviewActivity.class,
                new Intent(context, TuringComparePreviewActivity.class).putExtra("backdrop id", 0).putExtra("basecolor", 0))
                .setup().get();
        // Its price comes first: the page orders at the price it has.
        waitFor(() -> !text(page, R.id.turingprice).isEmpty());
        return page;
    }

    /** A refined order as the compare page makes it: the server's refined cut-out of the photo. */
    private JsonObject refinedOrder() throws IOException {
        // Makes the compare page's two server calls directly: a smart cut of the set-up photo for
        // spec 1, then the turing order built from its result.
        JsonObject smart = new JsonObject();
        smart.addProperty("spec_id", 1);
        smart.addProperty("image_key", ImageProcess.INSTANCE.getImageKey());
        // The smart cut answers with a task id that is itself the path to fetch. Its result holds
        // the cut's image_key and mask_key.
        String task = call("POST", "cut/smart", smart.toString(), token).get("task_id").getAsString();
        JsonObject result = call("GET", task, null, token).getAsJsonObject("result");
        JsonObject quest = new JsonObject();
        com.google.gson.JsonArray images = new com.google.gson.JsonArray();
        images.add(result.get("image_key"));
        // processed_images is an array even for one image, and the mask is sent by its key.
        quest.add("processed_images", images);
        quest.addProperty("spec_id", 1);
        quest.addProperty("mask", result.get("mask_key").getAsString());
        return call("POST", "orders/turing", quest.toString(), token).getAsJsonObject("order");
    }

    /** A refined order paid in full with the catalogue's free code. */
    private JsonObject paidRefinedOrder() throws IOException {
        // Applying the free code to the order returns the order as the server has updated it.
        JsonObject order = refinedOrder();
        JsonObject coupon = new JsonObject();
        coupon.addProperty("code", "FREE2026");
        coupon.addProperty("order_id", order.get("id").getAsInt());
        return call("POST", "coupons/apply", coupon.toString(), token).getAsJsonObject("order");
    }

    /** A photo with content: a face-like oval on a gradient. */
    private static byte[] portrait() throws IOException {
        // The image is 600×800 RGB, drawn row by row: red rises from 80 to 179 and blue falls from
        // 200 to 101 as y goes 0 to 799 (y/8 reaches 99), while green stays 120.
        BufferedImage img = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        for (int y = 0; y < 800; y++) {
            g.setColor(new Color(80 + y / 8, 120, 200 - y / 8));
            g.drawLine(0, y, 599, y);
        }
        g.setColor(new Color(230, 190, 160));
        // A 240×320 skin-toned oval centred at (300, 320), with two 30×20 dark ovals at y 280
        // inside it, gives the server something face-like to cut out.
        g.fillOval(180, 160, 240, 320);
        g.setColor(Color.DARK_GRAY);
        g.fillOval(240, 280, 30, 20);
        g.fillOval(330, 280, 30, 20);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The image is encoded as PNG so it can be sent base64 to the server and decoded again
        // with BitmapFactory.
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Taps a view whose clicks are debounced (a tap within 500 ms of the last one is dropped). */
    /** The page's own refined photo is in (a late cut of an earlier page may set NewImages' key first). */
    private static void waitForRefined(TuringComparePreviewActivity page) {
        ImageView refined = page.findViewById(R.id.turingImg);
        ImageView base = page.findViewById(R.id.baseImg);
        // The key alone may have been set by another page's late cut, so the wait also needs
        // turingImg to hold a different bitmap from baseImg. The cast assumes turingImg holds a
        // BitmapDrawable.
        waitFor(() -> NewImages.INSTANCE.refinedKey() != null && base.getDrawable() != null
                && ((BitmapDrawable) refined.getDrawable()).getBitmap() != ((BitmapDrawable) base.getDrawable()).getBitmap());
    }

    private static void tap(View view) {
        // Advances the main looper's clock a full second before clicking, so a click right after
        // another isn't dropped by a time-based guard. It then idles so the work the click posted
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        // Throws ClassCastException if the view with that id isn't a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static JsonObject call(String method, String path, String body, String token) throws IOException {
        // fetch returns the reply body as a string. It must be a JSON object, or getAsJsonObject
        // throws.
        return JsonParser.parseString(fetch(method, path, body, token)).getAsJsonObject();
    }
}
