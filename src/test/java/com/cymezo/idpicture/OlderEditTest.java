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

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cymezo.idpicture.bean.photo.PhotoSpec;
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

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The older edit chain, opened as Android would open it after the camera and cut path: the photo's
 * quality score, the background colour and mask, beauty, then the preview; and the newer beauty
 * screen of that generation.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class OlderEditTest extends AppTest {

    private PhotoSpec spec;

    @Before
    public void aPhotoIsCut() throws Exception {
        PhotoTest.register();
        spec = PhotoTest.spec("一寸");
        // The levels of the newer beauty screen are kept from photo to photo: none to start.
        BeautyParams.single().reset();
    }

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
        waitFor(() -> !PhotoRater.INSTANCE.isMaskDirty() && PhotoRater.INSTANCE.getMaskData() != null);
        RecyclerView colours = screen.findViewById(R.id.PEB_rv_colors);
        tap(colours, index);
        return screen;
    }

    @Test
    public void aPhotoIsRatedItemByItemAndAGoodOneGoesOnToTheBackground() throws Exception {
        cutPortrait();
        PictureRateActivity rate = Robolectric.buildActivity(PictureRateActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        show(rate);
        System.out.println("== scores: head " + text(rate, R.id.Picture_Rate_tv_head_num) + ", light "
                + text(rate, R.id.Picture_Rate_tv_sunam_num) + ", even " + text(rate, R.id.Picture_Rate_tv_sunuf_num)
                + ", clothes " + text(rate, R.id.Picture_Rate_tv_clothes_num));
        assertEquals("100", text(rate, R.id.Picture_Rate_tv_head_num));
        assertEquals("100", text(rate, R.id.Picture_Rate_tv_clothes_num));
        assertTrue(Integer.parseInt(text(rate, R.id.Picture_Rate_tv_sunam_num)) >= PictureRateActivity.LOW_THRESHOLD);
        assertTrue(Integer.parseInt(text(rate, R.id.Picture_Rate_tv_sunuf_num)) > 90);
        assertEquals("", text(rate, R.id.Picture_Rate_tv_rate_tips));
        nextStarted(rate, PictureEditBackgroundActivity.class);
        assertTrue(rate.isFinishing());
    }

    @Test
    public void aTooDarkPhotoGetsTheLightTipAndStaysOnTheScore() throws Exception {
        Bitmap dark = portrait(600, 800);
        new Canvas(dark).drawColor(0xC0000000);
        SpecDetailActivity detail = PhotoTest.detail(spec);
        pickFromAlbum(detail, galleryFile(dark, ExifInterface.ORIENTATION_NORMAL));
        waitFor(() -> latestDialog().contains("光线不充足"));

        PictureRateActivity rate = Robolectric.buildActivity(PictureRateActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String tips = text(rate, R.id.Picture_Rate_tv_rate_tips);
        System.out.println("== dark photo: light " + text(rate, R.id.Picture_Rate_tv_sunam_num) + ", tips " + tips);
        assertTrue(Integer.parseInt(text(rate, R.id.Picture_Rate_tv_sunam_num)) < PictureRateActivity.LOW_THRESHOLD);
        assertEquals("“光线亮度”不理想，建议重新拍摄", tips);
        assertNull(shadowOf(rate).getNextStartedActivity());
        assertFalse(rate.isFinishing());
    }

    @Test
    public void theBackgroundColourTappedAndTheErasedPartAreWhatBeautyGoesOnWith() throws Exception {
        cutPortrait();
        int blue = spec.getBackdrops().get(1).getStartColor();
        PictureEditBackgroundActivity screen = backgroundWith(1);
        RecyclerView colours = screen.findViewById(R.id.PEB_rv_colors);
        assertEquals(spec.getBackdrops().size() + 1, colours.getAdapter().getItemCount());

        // The eraser across the face takes the person out there.
        screen.findViewById(R.id.PEB_blb_back_erase_background).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.PEB_ib_eraser).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaskEditView painter = screen.findViewById(R.id.PEB_painter);
        painter.draw(new Canvas(Bitmap.createBitmap(painter.getWidth(), painter.getHeight(), Bitmap.Config.ARGB_8888)));
        Bitmap photo = PhotoRater.INSTANCE.getOriginalBitmap();
        float scale = Math.min((float) painter.getWidth() / photo.getWidth(), (float) painter.getHeight() / photo.getHeight());
        float left = (painter.getWidth() - photo.getWidth() * scale) / 2, top = (painter.getHeight() - photo.getHeight() * scale) / 2;
        float y = top + photo.getHeight() * 0.45f * scale;
        long t = SystemClock.uptimeMillis();
        painter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left + photo.getWidth() * 0.35f * scale, y, 0));
        for (int i = 0; i <= 10; i++) {
            painter.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, left + photo.getWidth() * (0.35f + 0.03f * i) * scale, y, 0));
        }
        painter.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, left + photo.getWidth() * 0.65f * scale, y, 0));
        assertTrue(screen.findViewById(R.id.PEB_ib_revoke).isEnabled());

        shadowOf(screen).clickMenuItem(R.id.next);
        nextStarted(screen, PictureEditBeautifyActivity.class);
        Bitmap backdrop = PhotoRater.INSTANCE.getMask();
        int stroke = backdrop.getPixel(photo.getWidth() / 2, photo.getHeight() * 45 / 100);
        int above = backdrop.getPixel(photo.getWidth() / 2, photo.getHeight() * 40 / 100);
        System.out.println(String.format("== backdrop laid over the photo: corner #%08X, stroke #%08X, above it #%08X",
                backdrop.getPixel(3, 3), stroke, above));
        assertEquals(blue, App.getInstance().getBackdrop().getStartColor());
        assertClose(blue, backdrop.getPixel(3, 3));
        assertClose(blue, stroke);
        assertEquals(0, Color.alpha(above));
    }

    @Test
    public void whiteningOnTheOlderBeautyScreenGoesToThePreviewAndThePrintOrdersPhotos() throws Exception {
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
        slider.setProgress(100);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        waitFor(() -> Color.blue(face(((BitmapDrawable) picture.getDrawable()).getBitmap())) > Color.blue(before) + 8);
        int after = face(((BitmapDrawable) picture.getDrawable()).getBitmap());

        shadowOf(beauty).clickMenuItem(R.id.next);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, nextStarted(beauty, PreviewActivity.class)).setup().get();
        ImageView single = preview.findViewById(R.id.Preview_biv_preview);
        waitFor(() -> single.getDrawable() instanceof BitmapDrawable);
        Bitmap previewed = ((BitmapDrawable) single.getDrawable()).getBitmap();
        Bitmap org = CacheUtils.toBitmap(CacheUtils.readString(context, "orgString64"));
        Bitmap cover = CacheUtils.toBitmap(CacheUtils.readString(context, "coverString64"));
        System.out.println(String.format("== face #%08X, whitened #%08X; preview top #%08X face #%08X; print order photos %dx%d, %dx%d, backdrop #%08X",
                before, after, previewed.getPixel(previewed.getWidth() / 2, 3), face(previewed), org.getWidth(), org.getHeight(),
                cover.getWidth(), cover.getHeight(), App.getInstance().getBackdrop().getStartColor()));
        assertClose(SKIN, before);
        assertClose(blue, previewed.getPixel(previewed.getWidth() / 2, 3));
        assertTrue(Color.blue(face(previewed)) > Color.blue(SKIN) + 8);
        assertEquals(PhotoRater.INSTANCE.getOriginalBitmap().getWidth(), org.getWidth());
        assertClose(SKIN, face(org));
        assertClose(0xFF7F7F7F, org.getPixel(2, 2));
        assertEquals(blue, App.getInstance().getBackdrop().getStartColor());
    }

    @Test
    public void theNewerBeautyScreenWhitensThePhotoForThePreviewOnTheSpecsFirstBackdrop() throws Exception {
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
        assertClose(spec.getBackdrops().get(0).getStartColor(), previewed.getPixel(previewed.getWidth() / 2, 3));
        assertTrue(Color.blue(face(previewed)) > Color.blue(SKIN) + 8);
        assertTrue(CacheUtils.readString(context, "coverString64").length() > 100);
    }
}
