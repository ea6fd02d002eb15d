/*
 * Drives the app's preview, save and payment screens under Robolectric against the test server,
 * and checks both what the screens show and what the server records. Static helpers talk to the
 * server over HTTP the way the app does. signIn stores a token in Prefs that http sends on every
 * later call, so it must run before any other server helper in a test. cutPhoto fills the
 * ImageProcess and PhotoRenderer singletons and the current spec that PreviewActivity reads, so it
 * must come before openPreview and saveOrder. creditPurse writes a user's balance straight into
 * the server object by reflection, which the balance path of payByBalance then spends.
 */
package com.cymezo.idpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.util.Base64;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.cymezo.idpicture.bean.order.Order;
import com.cymezo.idpicture.bean.photo.PhotoSpec;
import com.cymezo.idpicture.config.AppConfig;
import com.cymezo.idpicture.config.AppDirs;
import com.cymezo.idpicture.ui.activity.main.NewMainActivity;
import com.cymezo.idpicture.ui.activity.order.OrderBatchDetailActivity;
import com.cymezo.idpicture.ui.activity.order.OrderDetailActivity;
import com.cymezo.idpicture.ui.activity.order.StorageOrderListActivity;
import com.cymezo.idpicture.ui.activity.ShowImageActivity;
import com.cymezo.idpicture.ui.activity.pay.PayBillActivity;
import com.cymezo.idpicture.ui.activity.preview.PreviewActivity;
import com.cymezo.idpicture.util.ImageProcess;
import com.cymezo.idpicture.util.PhotoRenderer;
import com.cymezo.idpicture.util.Prefs;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/**
 * The preview and its print sheet, saving the photo as a storage order, paying it,
 * and the screens payment leads to.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewPayTest extends AppTest {

    /**
     * ButterKnife takes one click per frame through a static flag that its handler sets again; a
     * frame left pending by an earlier test (Robolectric drops it) would leave clicks off.
     */
    @Before
    public void butterKnifeTakesClicks() throws Exception {
        // The field is static, so setBoolean takes null for the instance. Forcing it true at the
        // start of each test means no click depends on a frame posted by the test before.
        java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    // ---- what a test sends to the server as the app would, and reads back

    static String http(String method, String url, String json) throws Exception {
        // Each call opens a fresh connection. The Authorization header is added only when a token
        // is stored, so the registration in signIn goes out without one.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (!Prefs.getString("token").isEmpty()) c.setRequestProperty("Authorization", "Token " + Prefs.getString("token"));
        // Only calls with a body switch to output mode and declare JSON; GET calls pass null and
        // send nothing.
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // From status 400 up the error stream is read instead, so a refusal comes back as its JSON
        // body rather than as an IOException, and callers read it like any other answer.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Paths are relative to the server base, for example "orders/12" becomes base + "orders/12". A
     * reply that is not a JSON object throws here.
     */
    static JsonObject json(String method, String path, String body) throws Exception {
        return JsonParser.parseString(http(method, base + path, body)).getAsJsonObject();
    }

    /**
     * Reads the whole body of a file URL the server handed out, such as an image_url or a photo
     * url.
     */
    static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Takes the first spec the name search returns, so an empty list throws at get(0). Snake-case
     * naming lets keys such as width_px fill PhotoSpec's camel-case fields.
     */
    static PhotoSpec spec(String name) throws Exception {
        JsonObject found = json("GET", "specs?name=" + URLEncoder.encode(name, "UTF-8"), null);
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                .fromJson(found.getAsJsonArray("list").get(0), PhotoSpec.class);
    }

    /** This install's user: registered once, as the guide does, with its token kept in Prefs. */
    static void signIn(String installId) throws Exception {
        // Clearing the token first makes http send no Authorization header, so the install id is
        // registered on its own rather than under the previous test's user.
        Prefs.putString("token", "");
        Prefs.putString("token", json("POST", "tokens", "{\"install_id\":\"" + installId + "\"}").get("token").getAsString());
    }

    /** A portrait with real content: a graded backdrop, shoulders and a face with eyes. */
    static Bitmap portrait() {
        // The canvas is 600 by 800. Later checks read pixel (300, 320), which lies inside the face
        // oval (x 190 to 410, y 200 to 500) and between the two eyes centred at x 255 and 345, so
        // it always reads face colour.
        Bitmap photo = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new LinearGradient(0, 0, 0, 800, Color.rgb(200, 220, 240), Color.rgb(120, 150, 200), Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, 600, 800, paint);
        paint.setShader(null);
        paint.setColor(Color.rgb(40, 40, 60));
        // The shoulder oval runs down to y 900, past the 800-pixel bottom, so it is cut off at the
        // lower edge.
        canvas.drawOval(80, 560, 520, 900, paint);
        paint.setColor(Color.rgb(230, 190, 160));
        canvas.drawOval(190, 200, 410, 500, paint);
        paint.setColor(Color.rgb(30, 30, 30));
        canvas.drawCircle(255, 320, 14, paint);
        canvas.drawCircle(345, 320, 14, paint);
        return photo;
    }

    /**
     * Sets what the cut leaves behind for the spec: the photo sent (PhotoRenderer.cutout), the
     * server's key for it and the algorithm key (ImageProcess), the cut-out it answered
     * (PhotoRenderer.originBack) and the current spec.
     */
    static PhotoSpec cutPhoto(String specName) throws Exception {
        PhotoSpec spec = spec(specName);
        // The reset comes before any key is set, so nothing left from an earlier cut survives into
        // this one.
        ImageProcess.INSTANCE.reset(); // as the cut starts
        Bitmap photo = portrait();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // A fresh algorithm key is fetched for every cut and sent with it. It is then stored in
        // ImageProcess, so the app's later calls carry the same key the cut was made with.
        String key = json("GET", "algorithm/key", null).get("key").getAsString();
        // NO_WRAP keeps the Base64 text on one line; line breaks would break the hand-built JSON
        // string. Width and height are the spec's pixel size.
        JsonObject cut = json("POST", "cut", "{\"algorithm_key\":\"" + key + "\",\"width_px\":" + spec.getWidthPx()
                + ",\"height_px\":" + spec.getHeightPx() + ",\"image\":\""
                + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"}");
        byte[] cutPng = download(cut.get("image_url").getAsString());
        ImageProcess.INSTANCE.setAlgorithmKey(key);
        ImageProcess.INSTANCE.setImageKey(cut.get("key").getAsString());
        // cutout keeps the uncut portrait, and originBack keeps the server's cut-out decoded from
        // its PNG; the save test compares the upload against cutout.
        PhotoRenderer.INSTANCE.setCutout(photo);
        PhotoRenderer.INSTANCE.setOriginBack(BitmapFactory.decodeByteArray(cutPng, 0, cutPng.length));
        // The spec is set last, once every image and key that the preview reads is in place.
        App.Companion.getInstance().setCurrentSpec(spec);
        return spec;
    }

    /** The preview as the edit screen opens it, once it has rendered and written its sheet. */
    PreviewActivity openPreview() {
        // Extras as the edit screen sends them: backdrop 1, base colour 0, no cloth key, an empty
        // beauty map and custom 0.
        HashMap<String, Integer> beauty = new HashMap<>();
        Intent fromEdit = new Intent(context, PreviewActivity.class)
                .putExtra("backdrop id", 1).putExtra("basecolor", 0).putExtra("cloth key", (String) null)
                .putExtra("beauty map", beauty).putExtra("custom", 0);
        // Deleting the sheet first means a non-zero length can only come from this preview writing
        // it, not from an earlier test.
        File sheet = new File(context.getFilesDir(), "CACHE/PAPER_PREVIEW");
        sheet.delete();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, fromEdit).setup().get();
        // Three things must all hold: the sheet is written, the price text is filled, and the
        // loading dialog has been shown and dismissed. Before any dialog appears, getLatestDialog
        // is null and the loop keeps waiting.
        waitFor(() -> {
            Dialog loading = ShadowDialog.getLatestDialog();
            return sheet.length() > 0 && !texts(preview.findViewById(R.id.price)).get(0).isEmpty()
                    && loading != null && !loading.isShowing();
        });
        return show(preview);
    }

    /** Saves the previewed photo as the user does; answers the intent that opens payment. */
    Intent saveOrder() {
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PreviewActivity preview = openPreview();
        preview.findViewById(R.id.save).performClick();
        // peekNextStartedActivity leaves the intent queued. getNextStartedActivity then takes it
        // off, so a later call in the test does not see it again.
        waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        return shadowOf(preview).getNextStartedActivity();
    }

    /** Connects an account to this install and puts money in its purse, as test code only. */
    static void creditPurse(long amount) throws Exception {
        // Links an account whose uid is this install's token, so the purse belongs to the same
        // user that saveOrder later bills.
        json("POST", "connection", "{\"type\":\"wechat\",\"access_token\":\"t\",\"uid\":\"" + Prefs.getString("token") + "\"}");
        // usersByToken maps tokens to user objects. The user for the stored token gets amount
        // added to its balance, which counts in hundredths: creditPurse(990) covers exactly one
        // 9.90 bill.
        java.lang.reflect.Field users = server.getClass().getDeclaredField("usersByToken");
        users.setAccessible(true);
        Object user = ((java.util.Map<?, ?>) users.get(server)).get(Prefs.getString("token"));
        java.lang.reflect.Field balance = user.getClass().getDeclaredField("balance");
        balance.setAccessible(true);
        // The read, add and write run while holding the server's monitor, so they do not
        // interleave with code synchronized on the same object.
        synchronized (server) {
            balance.setLong(user, balance.getLong(user) + amount);
        }
    }

    /** Pays the open bill from the purse: the balance choice, the pay button, the confirmation. */
    static void payByBalance(PayBillActivity pay) {
        // The pay button is pressed only once the balance option is visible. The pay button opens
        // an AlertDialog, and its positive button confirms. Payment is done when the screen
        // finishes.
        waitFor(() -> pay.findViewById(R.id.balanceView).getVisibility() == View.VISIBLE);
        pay.findViewById(R.id.pay).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(pay::isFinishing);
    }

    /**
     * Storage as on a phone: the app's picture folder (fixed once per process, AppConfig) inside
     * external storage, which Robolectric keeps apart, and FileProvider reading its roots again.
     */
    static void picturesOnExternalStorage() throws Exception {
        // The folder two levels above APP_PICTURE_DIR becomes the external storage root, so the
        // picture folder lies inside what Robolectric reports as external storage.
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConfig.APP_PICTURE_DIR).getParentFile().getParentFile().toPath());
        // FileProvider caches its path roots per authority. Clearing that static map makes the
        // next URI request read the roots against the new external directory.
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * The spec named 一寸 is priced 9.9 on the preview, formatted through the pay_yuan string.
     */
    @Test
    public void thePreviewShowsThePhotoWithItsPriceAndTheSheetOpensInTheViewer() throws Exception {
        signIn("preview-sheet");
        PhotoSpec spec = cutPhoto("一寸");
        PreviewActivity preview = openPreview();
        assertEquals(context.getString(R.string.pay_yuan, "9.9"), texts(preview.findViewById(R.id.price)).get(0));

        // Tapping the sheet starts ShowImageActivity with the sheet's file path as image_path.
        preview.findViewById(R.id.Preview_iv_show_paper).performClick();
        Intent toViewer = shadowOf(preview).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), toViewer.getComponent().getClassName());
        String path = toViewer.getStringExtra("image_path");
        Bitmap sheet = BitmapFactory.decodeFile(path);
        assertNotNull("the sheet file " + path, sheet);
        // The sheet is the paper's exact size, so slot coordinates can be used as pixel positions.
        assertEquals(spec.getPaper().getWidth(), sheet.getWidth());
        assertEquals(spec.getPaper().getHeight(), sheet.getHeight());
        // The photo is laid out in every slot of the sheet, the paper shows between them.
        Bitmap cut = PhotoRenderer.INSTANCE.getPaperResult(); // the photo rendered at the spec's size
        // The centre pixel of the rendered photo is the reference. Each slot's x and y plus half
        // the photo's size is the centre of that copy on the sheet, so every copy must show the
        // same colour there.
        int face = cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2);
        for (com.cymezo.idpicture.bean.photo.PhotoPaperSlot slot : spec.getPaper().getSlots()) {
            assertEquals(face, sheet.getPixel((int) slot.getX() + cut.getWidth() / 2, (int) slot.getY() + cut.getHeight() / 2));
        }
        // The corner at (2, 2) lies outside every slot, so the paper shows through and must differ
        // from the face.
        assertTrue(sheet.getPixel(2, 2) != face);
        // The viewer is built with the real intent to show it opens the sheet without failing.
        Robolectric.buildActivity(ShowImageActivity.class, toViewer).setup();
    }

    @Test
    public void savingMakesAStorageOrderWithTheUploadedPhotoAndGoesToPayment() throws Exception {
        signIn("preview-save");
        PhotoSpec spec = cutPhoto("一寸");
        // cutPhoto has set the current spec, so the order made here is for 一寸.
        Intent toPay = saveOrder();
        assertEquals(PayBillActivity.class.getName(), toPay.getComponent().getClassName());
        // The "from" extra names the photo list as where payment returns to.
        assertEquals("to_photo_list", toPay.getStringExtra("from"));

        // The order id comes from the pay intent. It defaults to 0 if the extra is missing, and
        // then the lookup cannot find the order.
        JsonObject order = json("GET", "orders/" + toPay.getIntExtra("order_id", 0), null).getAsJsonObject("order");
        System.out.println("== order: " + order);
        // "created" means saved but not yet paid.
        assertEquals("created", order.get("state").getAsString());
        assertEquals((int) spec.getId(), order.getAsJsonObject("photo").getAsJsonObject("spec").get("id").getAsInt());
        assertEquals("蓝", order.getAsJsonObject("photo").get("color_name").getAsString());
        // The photo the app uploaded is kept by the server, byte for byte the PNG of the photo.
        byte[] uploaded = download(order.getAsJsonObject("photo").get("url").getAsString());
        Bitmap kept = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // The uploaded photo is stored under the server's /storage/ path.
        assertTrue(order.getAsJsonObject("photo").get("url").getAsString().contains("/storage/"));
        // Width 600 and the colour at (300, 320) match the uncut portrait kept in cutout, not the
        // server's cut-out.
        assertEquals(600, kept.getWidth());
        assertEquals(PhotoRenderer.INSTANCE.getCutout().getPixel(300, 320), kept.getPixel(300, 320));
    }

    @Test
    public void payingByBalanceReturnsToTheMainScreenWhichOpensThePhotoListWithTheOrder() throws Exception {
        signIn("pay-balance");
        cutPhoto("一寸");
        // 2000 credited against a 990 bill should leave 1010, as checked below.
        creditPurse(2000);
        Intent toPay = saveOrder();
        int orderId = toPay.getIntExtra("order_id", 0);

        PayBillActivity pay = show(Robolectric.buildActivity(PayBillActivity.class, toPay).setup().get());
        // The pay screen writes the price with two decimals, 9.90, where the preview wrote 9.9.
        waitFor(() -> texts(pay.findViewById(R.id.price)).get(0).equals("9.90"));
        payByBalance(pay);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // pay_result 1 in the result intent marks a successful payment.
        assertEquals(1, shadowOf(pay).getResultIntent().getIntExtra("pay_result", 0));
        JsonObject order = json("GET", "orders/" + orderId, null).getAsJsonObject("order");
        assertEquals("paid", order.get("state").getAsString());
        assertEquals(2000 - 990, json("GET", "connection", null).getAsJsonObject("purse").get("balance").getAsInt());

        // With "from" set to the photo list, the pay screen starts the main screen.
        Intent toMain = shadowOf(pay).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), toMain.getComponent().getClassName());
        // The main screen is built first and then handed the intent through newIntent, as a
        // running main screen receives it. It answers by starting the order list with the order as
        // a parcelable and "from" set to true.
        ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class).setup();
        main.newIntent(toMain);
        Intent toList = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(StorageOrderListActivity.class.getName(), toList.getComponent().getClassName());
        assertEquals(orderId, ((Order) toList.getParcelableExtra("ORDER")).getId());
        assertTrue(toList.getBooleanExtra("from", false));
    }

    @Test
    public void afterPayingTheOrderDetailSavesThePhotosToTheGalleryAndSendsThemToAComputer() throws Exception {
        signIn("pay-detail");
        cutPhoto("一寸");
        // 990 is exactly the bill, so the balance covers it and nothing is left.
        creditPurse(990);
        int orderId = saveOrder().getIntExtra("order_id", 0);
        // Paying from an order screen (PayLauncher with the order's kind, no "from").
        Intent toPay = new Intent(context, PayBillActivity.class).putExtra("order_from", 1)
                .putExtra("order_id", orderId).putExtra("order_kind", 1);
        PayBillActivity pay = Robolectric.buildActivity(PayBillActivity.class, toPay).setup().get();
        payByBalance(pay);
        Intent toDetail = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), toDetail.getComponent().getClassName());

        // Storage permissions and the external picture folder are set before the detail opens,
        // because it starts saving as soon as the photo is in.
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        picturesOnExternalStorage();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, toDetail).setup().get();
        // "show dialog save": once the photo is in, the definition is asked, then the warning.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        show(detail);
        AlertDialog definition = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 picks the definition. The next dialog warns, and its positive button saves
        // anyway.
        shadowOf(definition.getListView()).performItemClick(0);
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(warning.getWindow().getDecorView()).contains("仍然保存"));
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String orderNo = json("GET", "orders/" + orderId, null).getAsJsonObject("order").get("order_no").getAsString();
        // Photos go to photoDir/orderNo/高清, and a zip named orderNo + 高清.zip is written beside
        // that folder.
        File dir = new File(new File(AppDirs.INSTANCE.getPhotoDir(), orderNo), "高清");
        File zip = new File(AppDirs.INSTANCE.getPhotoDir(), orderNo + "高清.zip");
        // All must hold: exactly one photo in the folder, at least one media scan, and a written
        // zip.
        waitFor(() -> dir.listFiles() != null && dir.listFiles().length == 1 && ShadowMediaScannerConnection.getSavedPaths().size() > 0
                && zip.length() > 0);
        File saved = dir.listFiles()[0];
        Bitmap photo = BitmapFactory.decodeFile(saved.getPath());
        // The saved one-inch photo is 295 pixels wide.
        assertEquals(295, photo.getWidth());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));

        // Send to a computer: by e-mail to the address typed in.
        detail.findViewById(R.id.orderDetailSend).performClick();
        // The send dialog's email field and positive button send by mail. Success shows a toast
        // and closes the dialog.
        AlertDialog send = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.save_dialog_email)).setText("me@example.com");
        send.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "邮件已发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(send.isShowing());
        // ... or as files handed to another app.
        detail.findViewById(R.id.orderDetailSend).performClick();
        send = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button shares files instead. The chooser wraps an ACTION_SEND_MULTIPLE
        // intent whose single stream is the one saved photo.
        send.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals(1, sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void theBatchOrderScreenSavesAfterAskingAndSendsThePhotosToWeChat() throws Exception {
        signIn("pay-batch");
        cutPhoto("一寸");
        creditPurse(990);
        int orderId = saveOrder().getIntExtra("order_id", 0);
        // The order is paid on the server directly, so the batch screen opens on a paid order. Its
        // save button is enabled once the order has loaded.
        json("POST", "orders/" + orderId + "/pay", "{\"type\":\"purse\"}");
        String orderNo = json("GET", "orders/" + orderId, null).getAsJsonObject("order").get("order_no").getAsString();
        picturesOnExternalStorage();
        OrderBatchDetailActivity batch = Robolectric.buildActivity(OrderBatchDetailActivity.class,
                new Intent(context, OrderBatchDetailActivity.class).putExtra("order_id", orderId)).setup().get();
        waitFor(() -> batch.findViewById(R.id.orderDetailSave).isEnabled());

        // Sending before anything is saved says so.
        batch.findViewById(R.id.orderDetailSend).performClick();
        // List item 1 is the definition whose files land under a 标准 folder, as the zip name and
        // the shared path below show. With nothing saved yet, sending only shows the
        // batch_no_saved_photos toast.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        waitFor(() -> context.getString(R.string.batch_no_saved_photos).equals(ShadowToast.getTextOfLatestToast()));

        batch.findViewById(R.id.orderDetailSave).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        Dialog ask = ShadowDialog.getLatestDialog();
        // Saving asks first with batch_save_message. The positive button writes orderNo + 标准.zip
        // into the app's files folder and closes the dialog.
        assertTrue(texts(ask.getWindow().getDecorView()).contains(context.getString(R.string.batch_save_message)));
        ((AlertDialog) ask).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File zip = new File(context.getFilesDir(), orderNo + "标准.zip");
        waitFor(() -> zip.length() > 0);
        assertFalse(ask.isShowing());

        batch.findViewById(R.id.orderDetailSend).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发送图片").performClick();
        // Idling the main looper runs the start that the button posted, so the intent is queued
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent toWeChat = shadowOf(batch).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        Uri photo = (Uri) toWeChat.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        // The first shared file is orderNo_0.jpg inside orderNo/标准, the folder the save wrote.
        assertTrue(photo.toString(), photo.getPath().endsWith("/" + orderNo + "/标准/" + orderNo + "_0.jpg"));
    }

    @Test
    public void aBadDiscountCodeIsRefusedAndAGoodOneLowersTheBill() throws Exception {
        signIn("pay-code");
        cutPhoto("一寸");
        PayBillActivity pay = Robolectric.buildActivity(PayBillActivity.class, saveOrder()).setup().get();
        waitFor(() -> texts(pay.findViewById(R.id.price)).get(0).equals("9.90"));
        // The bad code goes first, so the refusal is checked against the full price before the
        // good code changes it.
        for (String code : new String[] {"NOPE", "SAVE300"}) {
            pay.findViewById(R.id.Linper).performClick();
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.input_edit)).setText(code);
            input.findViewById(R.id.input_confirm).performClick();
            if (code.equals("NOPE")) {
                // A refused code shows the server's "no such code" in a toast and leaves 9.90 in
                // place.
                waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("no such code"));
                assertEquals("9.90", texts(pay.findViewById(R.id.price)).get(0));
            }
        }
        // The good code takes off 3.00: 9.90 - 3.00 = 6.90, and the discount line shows the amount
        // taken off.
        waitFor(() -> texts(pay.findViewById(R.id.price)).get(0).equals("6.90"));
        assertEquals("已优惠¥3.00", texts(pay.findViewById(R.id.preferential)).get(0));
    }
}
