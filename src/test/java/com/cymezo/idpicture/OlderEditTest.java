/*
 * Robolectric tests, with native graphics so bitmaps hold real pixels, that cut a synthetic
 * portrait through the album and edit steps borrowed from PhotoTest and then open the older edit
 * screens directly: the quality score, the background colour and eraser, beauty, the preview, and
 * the oldest sheet screen. A test moves on by taking the intent a screen started (nextStarted) and
 * building the next activity from it, and it checks what each step leaves in shared singletons
 * (PhotoRater, PhotoRenderer, App's backdrop, CacheUtils strings) or on the backend. Pixel colours
 * are compared with assertClose at a corner for the backdrop and at the face for skin, and orders
 * are read back over HTTP through PreviewPayTest helpers. The sheet tests collect the timestamped
 * JPEGs CreateImagesActivity writes with savedSince.
 */
package com.cymezo.idpicture;

import static com.cymezo.idpicture.EditTest.face;
import static com.cymezo.idpicture.EditTest.nextStarted;
import static com.cymezo.idpicture.EditTest.tap;
import static com.cymezo.idpicture.PhotoTest.SKIN;
import static com.cymezo.idpicture.PhotoTest.assertClose;
import static com.cymezo.idpicture.PhotoTest.galleryFile;
import static com.cymezo.idpicture.PhotoTest.latestDialog;
import static com.cymezo.idpicture.PhotoTest.pickFromAlbum;
import static com.cymezo.idpicture.PhotoTest.portrait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cymezo.idpicture.activity.CreateImagesActivity;
import com.cymezo.idpicture.activity.ShareToQZoneActivity;
import com.cymezo.idpicture.bean.photo.PhotoSpec;
import com.cymezo.idpicture.ui.activity.ConfirmOrderActivity;
import com.cymezo.idpicture.ui.activity.DeliverySelectActivity;
import com.cymezo.idpicture.ui.activity.PictureRateActivity;
import com.cymezo.idpicture.ui.activity.beauty.BeautifyActivity;
import com.cymezo.idpicture.ui.activity.edit_background.PictureEditBackgroundActivity;
import com.cymezo.idpicture.ui.activity.edit_beauty.PictureEditBeautifyActivity;
import com.cymezo.idpicture.ui.activity.preview.PreviewActivity;
import com.cymezo.idpicture.ui.activity.spec.SpecDetailActivity;
import com.cymezo.idpicture.util.BeautyParams;
import com.cymezo.idpicture.util.CacheUtils;
import com.cymezo.idpicture.util.PhotoRater;
import com.cymezo.idpicture.util.PhotoRenderer;
import com.cymezo.idpicture.view.maskEdit.MaskEditView;

import com.cymezo.idpicture.util.Prefs;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older edit chain, opened as Android would open it after the camera and cut path: the photo's
 * quality score, the background colour and mask, beauty, then the preview; and the newer beauty
 * screen of that generation.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class OlderEditTest extends AppTest {

    /**
     * The 一寸 spec, looked up again before each test; its backdrop list gives the colours the
     * assertions expect.
     */
    private PhotoSpec spec;

    @Before
    public void aPhotoIsCut() throws Exception {
        // Registering first gives the later spec lookup and order calls a user.
        PhotoTest.register();
        spec = PhotoTest.spec("一寸");
        // The levels of the newer beauty screen are kept from photo to photo: none to start.
        BeautyParams.single().reset();
    }

    /**
     * Cuts a 600×800 portrait picked from the album with normal orientation, then waits until
     * PhotoRenderer holds the originBack bitmap before any later screen opens.
     */
    private void cutPortrait() throws Exception {
        SpecDetailActivity detail = PhotoTest.detail(spec);
        pickFromAlbum(detail, galleryFile(portrait(600, 800), ExifInterface.ORIENTATION_NORMAL));
        PhotoTest.editScreen(detail);
        waitFor(() -> PhotoRenderer.INSTANCE.getOriginBack() != null);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The background screen with the swatch at index tapped. */
    private PictureEditBackgroundActivity backgroundWith(int index) {
        PictureEditBackgroundActivity screen = Robolectric.buildActivity(PictureEditBackgroundActivity.class).setup().get();
        // The swatch is tapped only once the mask exists and is no longer dirty.
        waitFor(() -> !PhotoRater.INSTANCE.isMaskDirty() && PhotoRater.INSTANCE.getMaskData() != null);
        RecyclerView colours = screen.findViewById(R.id.PEB_rv_colors);
        tap(colours, index);
        return screen;
    }

    @Test
    public void aPhotoIsRatedItemByItemAndAGoodOneGoesOnToTheBackground() throws Exception {
        cutPortrait();
        PictureRateActivity rate = Robolectric.buildActivity(PictureRateActivity.class).setup().get();
        // Two seconds of looper time let the scoring finish before the score texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        show(rate);
        System.out.println("== scores: head " + text(rate, R.id.Picture_Rate_tv_head_num) + ", light "
                + text(rate, R.id.Picture_Rate_tv_sunam_num) + ", even " + text(rate, R.id.Picture_Rate_tv_sunuf_num)
                + ", clothes " + text(rate, R.id.Picture_Rate_tv_clothes_num));
        assertEquals("100", text(rate, R.id.Picture_Rate_tv_head_num));
        assertEquals("100", text(rate, R.id.Picture_Rate_tv_clothes_num));
        // Light only has to reach LOW_THRESHOLD and evenness to exceed 90, while head and clothes
        // must be exactly 100.
        assertTrue(Integer.parseInt(text(rate, R.id.Picture_Rate_tv_sunam_num)) >= PictureRateActivity.LOW_THRESHOLD);
        assertTrue(Integer.parseInt(text(rate, R.id.Picture_Rate_tv_sunuf_num)) > 90);
        assertEquals("", text(rate, R.id.Picture_Rate_tv_rate_tips));
        // A good score moves straight on to the background screen and closes the score screen.
        nextStarted(rate, PictureEditBackgroundActivity.class);
        assertTrue(rate.isFinishing());
    }

    @Test
    public void aTooDarkPhotoGetsTheLightTipAndStaysOnTheScore() throws Exception {
        Bitmap dark = portrait(600, 800);
        // Black at alpha 0xC0 (192 of 255, about 75%) over the whole portrait leaves roughly a
        // quarter of each channel's brightness.
        new Canvas(dark).drawColor(0xC0000000);
        SpecDetailActivity detail = PhotoTest.detail(spec);
        pickFromAlbum(detail, galleryFile(dark, ExifInterface.ORIENTATION_NORMAL));
        // The album pick itself already warns that the light is too low; the dark photo is never
        // cut here.
        waitFor(() -> latestDialog().contains("光线不充足"));

        PictureRateActivity rate = Robolectric.buildActivity(PictureRateActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String tips = text(rate, R.id.Picture_Rate_tv_rate_tips);
        System.out.println("== dark photo: light " + text(rate, R.id.Picture_Rate_tv_sunam_num) + ", tips " + tips);
        assertTrue(Integer.parseInt(text(rate, R.id.Picture_Rate_tv_sunam_num)) < PictureRateActivity.LOW_THRESHOLD);
        assertEquals("“光线亮度”不理想，建议重新拍摄", tips);
        // With a low score nothing is started, so the user stays on the score screen.
        assertNull(shadowOf(rate).getNextStartedActivity());
        assertFalse(rate.isFinishing());
    }

    @Test
    public void theBackgroundColourTappedAndTheErasedPartAreWhatBeautyGoesOnWith() throws Exception {
        cutPortrait();
        // Index 1 of the spec's backdrops is the blue that the swatch tap at index 1 is expected
        // to select.
        int blue = spec.getBackdrops().get(1).getStartColor();
        PictureEditBackgroundActivity screen = backgroundWith(1);
        RecyclerView colours = screen.findViewById(R.id.PEB_rv_colors);
        // The colour list shows one item more than the spec has backdrops.
        assertEquals(spec.getBackdrops().size() + 1, colours.getAdapter().getItemCount());

        // The eraser across the face takes the person out there.
        screen.findViewById(R.id.PEB_blb_back_erase_background).performClick();
        // Idling after each click lets the erase mode, then the eraser tool, take effect before
        // drawing.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.PEB_ib_eraser).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaskEditView painter = screen.findViewById(R.id.PEB_painter);
        painter.draw(new Canvas(Bitmap.createBitmap(painter.getWidth(), painter.getHeight(), Bitmap.Config.ARGB_8888)));
        Bitmap photo = PhotoRater.INSTANCE.getOriginalBitmap();
        // Maps photo coordinates onto the painter as a fit-centre image: for a 400×500 painter and
        // the 600×800 photo, scale is min(0.667, 0.625) = 0.625, so the photo is drawn 375×500
        // with left 12.5 and top 0.
        float scale = Math.min((float) painter.getWidth() / photo.getWidth(), (float) painter.getHeight() / photo.getHeight());
        float left = (painter.getWidth() - photo.getWidth() * scale) / 2, top = (painter.getHeight() - photo.getHeight() * scale) / 2;
        // The stroke runs along the row at 45% of the photo's height.
        float y = top + photo.getHeight() * 0.45f * scale;
        long t = SystemClock.uptimeMillis();
        painter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left + photo.getWidth() * 0.35f * scale, y, 0));
        // Eleven moves step x from 35% to 65% of the photo width in 3% steps, matching the up
        // event's x.
        for (int i = 0; i <= 10; i++) {
            painter.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, left + photo.getWidth() * (0.35f + 0.03f * i) * scale, y, 0));
        }
        painter.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, left + photo.getWidth() * 0.65f * scale, y, 0));
        // An enabled undo button shows the stroke was recorded.
        assertTrue(screen.findViewById(R.id.PEB_ib_revoke).isEnabled());

        shadowOf(screen).clickMenuItem(R.id.next);
        nextStarted(screen, PictureEditBeautifyActivity.class);
        Bitmap backdrop = PhotoRater.INSTANCE.getMask();
        // The centre of the 45% row lies under the stroke, while the 40% row lies above it,
        // outside the erased part.
        int stroke = backdrop.getPixel(photo.getWidth() / 2, photo.getHeight() * 45 / 100);
        int above = backdrop.getPixel(photo.getWidth() / 2, photo.getHeight() * 40 / 100);
        System.out.println(String.format("== backdrop laid over the photo: corner #%08X, stroke #%08X, above it #%08X",
                backdrop.getPixel(3, 3), stroke, above));
        assertEquals(blue, App.getInstance().getBackdrop().getStartColor());
        assertClose(blue, backdrop.getPixel(3, 3));
        assertClose(blue, stroke);
        // Where nothing was erased the backdrop layer is fully transparent, so the person shows
        // through; under the stroke it is the blue.
        assertEquals(0, Color.alpha(above));
    }

    @Test
    public void whiteningOnTheOlderBeautyScreenGoesToThePreviewAndTheStoredPhotoAndTheOrdersKeepTheBlueChosen() throws Exception {
        cutPortrait();
        int blue = spec.getBackdrops().get(1).getStartColor();
        PictureEditBackgroundActivity background = backgroundWith(1);
        shadowOf(background).clickMenuItem(R.id.next);
        PictureEditBeautifyActivity beauty = Robolectric.buildActivity(PictureEditBeautifyActivity.class,
                nextStarted(background, PictureEditBeautifyActivity.class)).setup().get();
        ImageView picture = beauty.findViewById(R.id.PEB_iv_Picture);
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        int before = face(((BitmapDrawable) picture.getDrawable()).getBitmap());

        beauty.findViewById(R.id.PEB_rb_whitening).performClick();
        SeekBar slider = beauty.findViewById(R.id.PEB_sb_bar);
        // setProgress does not call onStopTrackingTouch, so the listener's stop callback is called
        // by hand to apply the level.
        slider.setProgress(100);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        // Whitening is detected as a rise of more than 8 in the face's blue channel.
        waitFor(() -> Color.blue(face(((BitmapDrawable) picture.getDrawable()).getBitmap())) > Color.blue(before) + 8);
        int after = face(((BitmapDrawable) picture.getDrawable()).getBitmap());

        shadowOf(beauty).clickMenuItem(R.id.next);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, nextStarted(beauty, PreviewActivity.class)).setup().get();
        ImageView single = preview.findViewById(R.id.Preview_biv_preview);
        waitFor(() -> single.getDrawable() instanceof BitmapDrawable);
        Bitmap previewed = ((BitmapDrawable) single.getDrawable()).getBitmap();
        // The cached orgString64 and coverString64 strings are decoded into bitmaps to check what
        // the print order will use.
        Bitmap org = CacheUtils.toBitmap(CacheUtils.readString(context, "orgString64"));
        Bitmap cover = CacheUtils.toBitmap(CacheUtils.readString(context, "coverString64"));
        System.out.println(String.format("== face #%08X, whitened #%08X; preview top #%08X face #%08X; print order photos %dx%d, %dx%d, backdrop #%08X",
                before, after, previewed.getPixel(previewed.getWidth() / 2, 3), face(previewed), org.getWidth(), org.getHeight(),
                cover.getWidth(), cover.getHeight(), App.getInstance().getBackdrop().getStartColor()));
        assertClose(SKIN, before);
        assertClose(blue, previewed.getPixel(previewed.getWidth() / 2, 3));
        assertTrue(Color.blue(face(previewed)) > Color.blue(SKIN) + 8);
        // The org bitmap keeps the original width, the unwhitened skin and the grey corner, so
        // whitening and the backdrop live only in the preview and cover images.
        assertEquals(PhotoRater.INSTANCE.getOriginalBitmap().getWidth(), org.getWidth());
        assertClose(SKIN, face(org));
        assertClose(0xFF7F7F7F, org.getPixel(2, 2));
        assertEquals(blue, App.getInstance().getBackdrop().getStartColor());

        // The stored order's photo is whitened as the preview is; saving and printing keep the blue
        // chosen on the background screen.
        assertClose(face(previewed), storedFace(preview));
        // storedFace only peeked, so the intent it saw is still queued here and gives the
        // stored-photo order.
        assertEquals(blue, orderBackdrop(shadowOf(preview).getNextStartedActivity()));
        OrderTest.idle();
        // The saved address is filled in so the delivery screen has something to confirm.
        Prefs.putString("name", "张三");
        Prefs.putString("number", "13800000001");
        Prefs.putString("complete_address", "北京市朝阳区建国路1号");
        Prefs.putString("address", "建国路1号");
        Prefs.putString("city_code", "110105");
        preview.findViewById(R.id.printNow).performClick();
        DeliverySelectActivity delivery = Robolectric.buildActivity(DeliverySelectActivity.class, nextStarted(preview, DeliverySelectActivity.class)).setup().get();
        OrderTest.idle();
        delivery.findViewById(R.id.Delivery_btn_sure).performClick();
        waitFor(() -> shadowOf(delivery).peekNextStartedActivity() != null);
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, shadowOf(delivery).getNextStartedActivity()).setup().get();
        OrderTest.idle();
        confirm.findViewById(R.id.ConfirmOrder_btn_confirm_order).performClick();
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        // The print order opened from the confirm screen must carry the same blue as the stored
        // order.
        assertEquals(blue, orderBackdrop(shadowOf(confirm).getNextStartedActivity()));
    }

    /** Saves the previewed photo as the user does; the face on the stored-photo order's photo. */
    private int storedFace(PreviewActivity preview) throws Exception {
        // The location permission is granted before saving so the save can proceed.
        shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        preview.findViewById(R.id.save).performClick();
        // Peeking leaves the started intent queued for the caller to take.
        waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        // order_id defaults to 0 when the extra is missing, which then fetches orders/0.
        JsonObject order = PreviewPayTest.json("GET", "orders/" + shadowOf(preview).peekNextStartedActivity().getIntExtra("order_id", 0), null).getAsJsonObject("order");
        byte[] png = PreviewPayTest.download(order.getAsJsonObject("photo").get("file_url").getAsString());
        int stored = face(BitmapFactory.decodeByteArray(png, 0, png.length));
        System.out.println(String.format("== stored-photo order's photo: face #%08X", stored));
        return stored;
    }

    /** The backdrop colour of the order that the payment intent opens. */
    private static int orderBackdrop(Intent toPay) throws Exception {
        JsonObject order = PreviewPayTest.json("GET", "orders/" + toPay.getIntExtra("order_id", 0), null).getAsJsonObject("order");
        System.out.println("== order " + order.get("order_type") + ": backdrops " + order.getAsJsonObject("photo").get("backdrops"));
        // Reads the start_color of the first entry in the order photo's backdrops array.
        return order.getAsJsonObject("photo").getAsJsonArray("backdrops").get(0).getAsJsonObject().get("start_color").getAsInt();
    }

    @Test
    public void theNewerBeautyScreenWhitensThePhotoForThePreviewAndTheStoredPhotoOnTheSpecsFirstBackdrop() throws Exception {
        cutPortrait();
        BeautifyActivity beauty = Robolectric.buildActivity(BeautifyActivity.class).setup().get();
        ImageView picture = beauty.findViewById(R.id.PEB_iv_Picture);
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        // Only skin and whitening are offered.
        assertEquals(android.view.View.GONE, beauty.findViewById(R.id.PEB_rb_lefteye).getVisibility());

        beauty.findViewById(R.id.PEB_rb_whitening).performClick();
        SeekBar slider = beauty.findViewById(R.id.PEB_sb_bar);
        slider.setProgress(100);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        waitFor(() -> Color.blue(face(((BitmapDrawable) picture.getDrawable()).getBitmap())) > Color.blue(SKIN) + 8);

        shadowOf(beauty).clickMenuItem(R.id.next);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, nextStarted(beauty, PreviewActivity.class)).setup().get();
        ImageView single = preview.findViewById(R.id.Preview_biv_preview);
        waitFor(() -> single.getDrawable() instanceof BitmapDrawable);
        Bitmap previewed = ((BitmapDrawable) single.getDrawable()).getBitmap();
        System.out.println(String.format("== newer beauty: preview top #%08X face #%08X", previewed.getPixel(previewed.getWidth() / 2, 3), face(previewed)));
        // No background screen ran in this test, so the preview's top edge must show the spec's
        // first backdrop.
        assertClose(spec.getBackdrops().get(0).getStartColor(), previewed.getPixel(previewed.getWidth() / 2, 3));
        assertTrue(Color.blue(face(previewed)) > Color.blue(SKIN) + 8);
        // A cover string longer than 100 characters shows an encoded bitmap was stored, not an
        // empty or stub value.
        assertTrue(CacheUtils.readString(context, "coverString64").length() > 100);
        assertClose(face(previewed), storedFace(preview));
    }

    /** What the oldest photo screen saved at or after since (its files end in _<time>.jpg), by name. */
    private static Map<String, Bitmap> savedSince(long since) {
        Map<String, Bitmap> out = new TreeMap<>();
        // listFiles gives null when the directory is missing, which is treated as no files.
        File[] files = new File(com.cymezo.idpicture.global.AppConfig.saveDir).listFiles();
        for (File f : files == null ? new File[0] : files) {
            String name = f.getName();
            int cut = name.lastIndexOf('_');
            // The stamp is the text between the last underscore and the four-character .jpg; a
            // name with no underscore, one that starts with it, or another extension gets an empty
            // stamp and is skipped.
            String stamp = cut > 0 && name.endsWith(".jpg") ? name.substring(cut + 1, name.length() - 4) : "";
            if (stamp.matches("\\d+") && Long.parseLong(stamp) >= since) {
                out.put(name.substring(0, cut), BitmapFactory.decodeFile(f.getPath()));
            }
        }
        return out;
    }

    private CreateImagesActivity savedSheet() {
        CreateImagesActivity screen = Robolectric.buildActivity(CreateImagesActivity.class).setup().get();
        // The time is taken after setup and before the click, so only files from this save are
        // counted.
        long since = System.currentTimeMillis();
        screen.findViewById(R.id.Create_Images_btn_save_album).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("照片已保存到"));
        // The province's photo, the seven print sizes and the ten previews.
        assertEquals(18, savedSince(since).size());
        return screen;
    }

    @Test
    public void theOldestPhotoScreenSavesEachSizeInItsColoursAndSendsThemToPrint() throws Exception {
        cutPortrait();
        // This since is taken before savedSheet, so the map below holds the same files savedSheet
        // counted.
        long since = System.currentTimeMillis();
        CreateImagesActivity screen = savedSheet();
        show(screen);
        Map<String, Bitmap> saved = savedSince(since);
        for (Map.Entry<String, Bitmap> e : saved.entrySet()) {
            System.out.println(String.format("== saved %s: %dx%d, corner #%08X", e.getKey(), e.getValue().getWidth(),
                    e.getValue().getHeight(), e.getValue().getPixel(2, 2)));
        }
        // The preview label starts on 小一寸（蓝底） and the left arrow steps back to 一寸（红底）.
        assertEquals("小一寸（蓝底）", text(screen, R.id.Create_Images_tv_preview));
        screen.findViewById(R.id.Create_Images_arrow_left).performClick();
        assertEquals("一寸（红底）", text(screen, R.id.Create_Images_tv_preview));
        Bitmap white = saved.get("130×160(白)");
        assertEquals(130, white.getWidth());
        assertEquals(160, white.getHeight());
        assertClose(0xFFFFFFFF, white.getPixel(2, 2));
        assertEquals(400, saved.get("400×600(红)").getWidth());
        assertClose(0xFFD9001B, saved.get("400×600(红)").getPixel(2, 2));
        // The first province (国考) asks for 130×160 on blue.
        assertEquals(130, saved.get("国考(蓝)").getWidth());
        // The province photo's corner must match the blue 130×160 photo's corner, not a fixed
        // colour.
        assertClose(saved.get("130×160(蓝)").getPixel(2, 2), saved.get("国考(蓝)").getPixel(2, 2));

        // The photo has its one face: it goes to the print service at once.
        screen.findViewById(R.id.Create_Images_btn_print_now).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Jobs are looked up by the stored token; the last job in the list is the one this tap
        // sent.
        List<JsonObject> jobs = server.tutuJobs(Prefs.INSTANCE.getString("token", ""));
        JsonObject job = jobs.get(jobs.size() - 1);
        System.out.println("== print service job: " + job);
        // The seven photos match the seven print sizes saved.
        assertEquals(7, job.getAsJsonArray("photos").size());
        // Each job photo is a file name served under files/ on the test server.
        Bitmap first = BitmapFactory.decodeStream(new URL(base + "files/" + job.getAsJsonArray("photos").get(0).getAsString()).openStream());
        assertEquals(130, first.getWidth());
        assertEquals(160, first.getHeight());
    }

    @Test
    public void sendingToTheComputerHandsTheChosenProvinceAndSizeToQZone() throws Exception {
        cutPortrait();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // A package with this name is added to the shadow package manager before the sheet is
        // saved.
        shadowOf(context.getPackageManager()).installPackage(qq);
        CreateImagesActivity screen = savedSheet();

        screen.findViewById(R.id.Create_Images_btn_sendToPC).performClick();
        Dialog window = ShadowDialog.getLatestDialog();
        ListView list = window.findViewById(R.id.Create_Images_pop_lv);
        Spinner provinces = window.findViewById(R.id.PhotoStandard_sp_region);
        // Province 1 is selected and the window's text is then expected to show 90×120, under
        // 10KB, on white.
        provinces.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== send window: " + texts(window.getWindow().getDecorView()));
        assertTrue(texts(window.getWindow().getDecorView()).contains("像素：90×120\n大小：10KB以下\n背景色：白色"));
        // The province's photo (the list's header), 一寸 and the ID card size.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        list.getAdapter().getView(1, null, list).performClick();
        list.getAdapter().getView(4, null, list).performClick();
        window.findViewById(R.id.Create_Images_pop_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent sent = nextStarted(screen, ShareToQZoneActivity.class);
        ArrayList<String> payload = sent.getStringArrayListExtra("payload");
        System.out.println("== to QZone: " + payload);
        // Five paths: the province photo first, then the four size and colour photos in the order
        // the table below lists.
        assertEquals(5, payload.size());
        Bitmap province = BitmapFactory.decodeFile(payload.get(0));
        assertTrue(payload.get(0).contains("北京(白)"));
        assertEquals(90, province.getWidth());
        assertClose(0xFFFFFFFF, province.getPixel(2, 2));
        // 一寸 on red, blue and white, then 身份证 on white, as the previews show them.
        int[][] sizeAndColour = {{295, 413, 0xFFD9001B}, {295, 413, 0xFF438EDB}, {295, 413, 0xFFFFFFFF}, {358, 441, 0xFFFFFFFF}};
        for (int i = 0; i < 4; i++) {
            Bitmap photo = BitmapFactory.decodeFile(payload.get(i + 1));
            System.out.println(String.format("== sent %s: %dx%d, corner #%08X", payload.get(i + 1), photo.getWidth(), photo.getHeight(), photo.getPixel(2, 2)));
            assertEquals(sizeAndColour[i][0], photo.getWidth());
            assertEquals(sizeAndColour[i][1], photo.getHeight());
            assertClose(sizeAndColour[i][2], photo.getPixel(2, 2));
        }
        // The sheet screen closes once it has handed the photos on.
        assertTrue(screen.isFinishing());

        // QQ is not here to publish: the user hears that nothing was sent.
        ShareToQZoneActivity share = Robolectric.buildActivity(ShareToQZoneActivity.class, sent).setup().get();
        // The share screen reports that nothing was sent and closes itself.
        assertEquals("已取消发送", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }

    @Test
    public void sendingToTheComputerBeforeSavingSaysTheSaveFailedAndSendsNothing() throws Exception {
        cutPortrait();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(context.getPackageManager()).installPackage(qq);
        // The sheet is opened without the save-to-album tap, so no saved files exist for this
        // send.
        CreateImagesActivity screen = Robolectric.buildActivity(CreateImagesActivity.class).setup().get();

        screen.findViewById(R.id.Create_Images_btn_sendToPC).performClick();
        Dialog window = ShadowDialog.getLatestDialog();
        ListView list = window.findViewById(R.id.Create_Images_pop_lv);
        list.getAdapter().getView(1, null, list).performClick();
        window.findViewById(R.id.Create_Images_pop_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The failed-save toast, no started activity and a screen still open together show nothing
        // was sent.
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
