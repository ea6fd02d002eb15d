/*
 * Drives the edit screen after a real album pick and cut, and judges each result by pixels of the
 * photo it shows. Fixed sample points stand for each region: top centre for the backdrop, the
 * centre at 45% height for the face, a few pixels above the bottom for the clothes, and the bottom
 * tenth for text. Colours are compared with PhotoTest's closeness check or by margins on the blue
 * channel, which whitening raises. Every test registers through PhotoTest first. Tests that change
 * the server's beauty version set it back to 0 in finally, so later tests see the default.
 */
package com.cymezo.idpicture;

import static com.cymezo.idpicture.PhotoTest.BLUE;
import static com.cymezo.idpicture.PhotoTest.SKIN;
import static com.cymezo.idpicture.PhotoTest.SUIT;
import static com.cymezo.idpicture.PhotoTest.assertClose;
import static com.cymezo.idpicture.PhotoTest.photoOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cymezo.idpicture.bean.photo.PhotoSpec;
import com.cymezo.idpicture.ui.activity.background.BackgroundActivity;
import com.cymezo.idpicture.ui.activity.edit.PictureEditActivity;
import com.cymezo.idpicture.ui.activity.preview.PreviewActivity;
import com.cymezo.idpicture.ui.activity.spec.SpecDetailActivity;
import com.cymezo.idpicture.util.PhotoRenderer;
import com.cymezo.idpicture.view.maskEdit.MaskEditView;
import com.idphoto.Beauty;

import java.net.URL;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The edit screen, reached through a real cut of a photo picked in the album:
 * backdrop colours, beauty (on the device and by the server), clothes, text carried to the
 * preview, and the mask refined by hand.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class EditTest extends AppTest {

    /**
     * Expected backdrops, matched in the backdrop list by tap positions: 0 gives white and 2 gives
     * red.
     */
    static final int WHITE = 0xFFFFFFFF;
    static final int RED = 0xFFD9001B;

    @Before
    public void registered() throws Exception {
        PhotoTest.register();
    }

    /** The edit screen after a photo of a head and shoulders was picked for the spec and cut. */
    static PictureEditActivity editScreen(String specName) throws Exception {
        PhotoSpec spec = PhotoTest.spec(specName);
        SpecDetailActivity detail = PhotoTest.detail(spec);
        // The album photo is a 600x800 portrait with normal EXIF orientation, so no rotation
        // happens before the cut.
        PhotoTest.pickFromAlbum(detail, PhotoTest.galleryFile(PhotoTest.portrait(600, 800), ExifInterface.ORIENTATION_NORMAL));
        PictureEditActivity edit = PhotoTest.editScreen(detail);
        photoOn(edit);
        return edit;
    }

    static void tap(RecyclerView list, int position) {
        // Idling the main looper lets a pending layout bind rows. Otherwise
        // findViewHolderForAdapterPosition can return null and the click would fail.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        holder.itemView.performClick();
    }

    static int face(Bitmap photo) {
        // Samples the centre column at 45% height. For a 300x400 photo that is pixel (150, 180).
        return photo.getPixel(photo.getWidth() / 2, photo.getHeight() * 45 / 100);
    }

    /** Pixels of the text line at the photo's foot: near black, where the suit is only dark. */
    static int textPixels(Bitmap photo) {
        int n = 0;
        // Scans the bottom tenth only. A pixel counts when its channels sum below 40: (10,10,10)
        // sums to 30 and counts, while (30,30,30) sums to 90 and does not.
        for (int y = photo.getHeight() * 9 / 10; y < photo.getHeight(); y++) {
            for (int x = 0; x < photo.getWidth(); x++) {
                int p = photo.getPixel(x, y);
                if (Color.red(p) + Color.green(p) + Color.blue(p) < 40) n++;
            }
        }
        return n;
    }

    static Intent nextStarted(android.app.Activity from, Class<?> screen) {
        // The one-slot array lets the lambda keep the intent it pops. Each poll removes the next
        // recorded start, so the intent returned is the first start seen.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void theBackdropColoursTappedAreThoseBehindThePerson() throws Exception {
        PictureEditActivity edit = editScreen("一寸");
        // 一寸 takes no text: no button for it.
        assertEquals(View.GONE, edit.findViewById(R.id.addText).getVisibility());
        Bitmap photo = photoOn(edit);
        // Before any tap, the backdrop is blue, checked three pixels below the top edge.
        assertClose(BLUE, photo.getPixel(photo.getWidth() / 2, 3));

        RecyclerView colours = edit.findViewById(R.id.backdropList);
        tap(colours, 0);
        photo = photoOn(edit);
        System.out.println(String.format("== 白: top #%08X side #%08X face #%08X", photo.getPixel(photo.getWidth() / 2, 3), photo.getPixel(5, 150), face(photo)));
        assertClose(WHITE, photo.getPixel(photo.getWidth() / 2, 3));
        assertClose(WHITE, photo.getPixel(5, photo.getHeight() / 3));
        // White appears at the top and at the left edge a third of the way down, while the face
        // keeps its skin colour. So only the area behind the person changed.
        assertClose(SKIN, face(photo));

        tap(colours, 2);
        photo = photoOn(edit);
        System.out.println(String.format("== 红: top #%08X side #%08X face #%08X", photo.getPixel(photo.getWidth() / 2, 3), photo.getPixel(5, 150), face(photo)));
        assertClose(RED, photo.getPixel(photo.getWidth() / 2, 3));
        assertClose(RED, photo.getPixel(5, photo.getHeight() / 3));
        // With red behind, the suit at the foot is untouched.
        assertClose(SUIT, photo.getPixel(photo.getWidth() / 2, photo.getHeight() - 3));
    }

    @Test
    public void beautyOnTheDeviceWhitensTheSkinByTheLevelsAndTheSwitchShowsTheOriginal() throws Exception {
        // The server's beauty engine is the device's: beauty runs on the device.
        server.setBeautyVersion(Beauty.BeautyVersion());
        // Beauty is switched on in the renderer for this test.
        PhotoRenderer.INSTANCE.setBeautyEnabled(true);
        try {
            PictureEditActivity edit = editScreen("一寸");
            // The face with default beauty levels is the baseline for the slider's effect.
            int byDefault = face(photoOn(edit));

            edit.findViewById(R.id.beautifyButton).performClick();
            tap(edit.findViewById(R.id.beautifyItems), 1); // 美白
            SeekBar slider = edit.findViewById(R.id.firstSeekLayout).findViewById(R.id.seekbar);
            SeekBar.OnSeekBarChangeListener drag = shadowOf(slider).getOnSeekBarChangeListener();
            // The drag is replayed as a user's: start, progress 100, then stop. Listeners that act
            // when tracking starts or stops therefore run as they would on a real drag. The test
            // labels the result as 美白 level 5.
            drag.onStartTrackingTouch(slider);
            slider.setProgress(100);
            drag.onStopTrackingTouch(slider);
            int atFive = face(photoOn(edit));

            // The switch shows the photo without beauty, so its face must match the drawn skin.
            edit.findViewById(R.id.beautifySwitch).performClick();
            int original = face(photoOn(edit));
            System.out.println(String.format("== skin drawn #%08X; default levels #%08X, 美白 5 #%08X, original #%08X",
                    SKIN, byDefault, atFive, original));
            assertTrue(Color.blue(byDefault) > Color.blue(SKIN) + 4);
            // Whitening is measured on blue. The default levels lift it more than 4 above the
            // drawn skin, and the raised level lifts it more than 8 further.
            assertTrue(Color.blue(atFive) > Color.blue(byDefault) + 8);
            assertClose(SKIN, original);
            assertTrue(Math.abs(Color.blue(original) - Color.blue(SKIN)) < 6);
        } finally {
            server.setBeautyVersion(0);
        }
    }

    @Test
    public void saveHasTheServerMakeTheDefaultBeautyBeforeThePreview() throws Exception {
        PictureEditActivity edit = editScreen("一寸");
        // With no beauty version set, the face on screen before saving is still close to the drawn
        // skin.
        int before = face(photoOn(edit));

        edit.findViewById(R.id.save).performClick();
        Intent toPreview = nextStarted(edit, PreviewActivity.class);
        int after = face(photoOn(edit));
        @SuppressWarnings("unchecked")
        Map<String, Integer> levels = (Map<String, Integer>) toPreview.getSerializableExtra("beauty map");
        System.out.println(String.format("== before save #%08X, after the server's cut #%08X, levels sent %s", before, after, levels));
        assertTrue(Math.abs(Color.blue(before) - Color.blue(SKIN)) < 6);
        // After save, the server's cut has applied beauty, and the face is more than 4 bluer than
        // the drawn skin.
        assertTrue(Color.blue(after) > Color.blue(SKIN) + 4);
        assertEquals(Integer.valueOf(2), levels.get("skinwhite"));
    }

    @Test
    public void aClothFromTheServersListIsWornAndTheNoClothSwitchTakesItOff() throws Exception {
        PictureEditActivity edit = editScreen("一寸");
        edit.findViewById(R.id.clothButton).performClick();
        RecyclerView clothes = edit.findViewById(R.id.clothList);
        // The clothes come from the server, so the adapter is waited on before its rows are bound
        // and read.
        waitFor(() -> clothes.getAdapter() != null && clothes.getAdapter().getItemCount() > 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder blueSuit = clothes.findViewHolderForAdapterPosition(1);
        assertTrue(texts(blueSuit.itemView).contains("蓝西装"));
        Bitmap clothPicture = BitmapFactory.decodeStream(new URL(base + "images/cloth_man_suit_blue.png").openStream());
        // The top-left pixel of the server's cloth image is taken as the cloth's colour, to be
        // found at the photo's foot once worn.
        int clothColour = clothPicture.getPixel(0, 0);

        blueSuit.itemView.findViewById(R.id.clothView).performClick();
        // The cloth is applied after the click returns, so the test waits until the centre pixel
        // three rows above the bottom matches it.
        waitFor(() -> PhotoTest.close(clothColour, photoOn(edit).getPixel(photoOn(edit).getWidth() / 2, photoOn(edit).getHeight() - 3)));
        Bitmap photo = photoOn(edit);
        System.out.println(String.format("== 蓝西装 #%08X: foot #%08X", clothColour, photo.getPixel(photo.getWidth() / 2, photo.getHeight() - 3)));
        // Putting the cloth on leaves the blue backdrop as it was.
        assertClose(BLUE, photo.getPixel(photo.getWidth() / 2, 3));

        edit.findViewById(R.id.clothSwitch).performClick();
        // The switch takes the cloth off and the original suit shows at the foot again.
        waitFor(() -> PhotoTest.close(SUIT, photoOn(edit).getPixel(photoOn(edit).getWidth() / 2, photoOn(edit).getHeight() - 3)));
    }

    @Test
    public void typedTextIsOnThePhotoAndOnThePreviewsPhotoAndAnEmptyEntryDrawsNone() throws Exception {
        PictureEditActivity edit = editScreen("小一寸");
        View addText = edit.findViewById(R.id.addText);
        assertEquals(View.VISIBLE, addText.getVisibility());
        // 小一寸 takes text, so the button shows, and no dark line is drawn before anything is typed.
        assertEquals(0, textPixels(photoOn(edit)));

        // Typed and wiped again: the entry is empty, and no line is drawn.
        addText.performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        EditText field = input.findViewById(R.id.input_edit);
        View confirm = input.findViewById(R.id.input_confirm);
        // Confirm is disabled while the field is empty.
        assertFalse(confirm.isEnabled());
        field.setText("1");
        field.setText("");
        confirm.performClick();
        // After typing and wiping, the click still closes the dialog, and nothing is drawn.
        assertFalse(input.isShowing());
        assertEquals(0, textPixels(photoOn(edit)));

        addText.performClick();
        field.setText("110101199001011234");
        confirm.performClick();
        int onEdit = textPixels(photoOn(edit));
        // An 18-character entry draws more than 20 near-black pixels in the bottom tenth.
        assertTrue(onEdit > 20);

        edit.findViewById(R.id.save).performClick();
        Intent toPreview = nextStarted(edit, PreviewActivity.class);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, toPreview).setup().get();
        ImageView single = preview.findViewById(R.id.Preview_biv_preview);
        // The preview sets its image after loading, so the test waits until it is a bitmap
        // drawable before reading pixels.
        waitFor(() -> single.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        Bitmap previewed = ((android.graphics.drawable.BitmapDrawable) single.getDrawable()).getBitmap();
        int onPreview = textPixels(previewed);
        System.out.println("== text 110101199001011234: " + onEdit + " text pixels on the edit screen, " + onPreview
                + " on the preview's photo; label '" + ((TextView) preview.findViewById(R.id.Preview_tv_addInfo)).getText() + "'");
        assertTrue(onPreview > 20);
        // The typed text is drawn on the preview's photo and is also shown as the label.
        assertEquals("110101199001011234", ((TextView) preview.findViewById(R.id.Preview_tv_addInfo)).getText().toString());
        // The spec's text length from the server limits the preview's entry.
        preview.findViewById(R.id.Preview_tv_addInfo).performClick();
        // The counter's maximum of 18 is the spec's text length as sent by the server.
        assertEquals(18, ((com.google.android.material.textfield.TextInputLayout) ShadowDialog.getLatestDialog()
                .findViewById(R.id.input_layout)).getCounterMaxLength());
    }

    @Test
    public void aStrokeOnTheMaskScreenTakesThatPartOutAndItStaysAfterTheNextCut() throws Exception {
        PictureEditActivity edit = editScreen("一寸");
        edit.findViewById(R.id.toMask).performClick();
        BackgroundActivity mask = Robolectric.buildActivity(BackgroundActivity.class, nextStarted(edit, BackgroundActivity.class)).setup().get();
        MaskEditView painter = mask.findViewById(R.id.ppeb_mev_picturePainter);
        // The mask editor produces its result after loading, and the touch mapping below needs
        // that bitmap's size.
        waitFor(() -> painter.getResult() != null);
        Bitmap image = painter.getResult();
        // A frame is drawn, as on the screen, so touches map onto the photo.
        painter.draw(new Canvas(Bitmap.createBitmap(painter.getWidth(), painter.getHeight(), Bitmap.Config.ARGB_8888)));
        // Fit-centre mapping from image to view. For a 400x600 view and a 300x400 image, scale =
        // min(1.333, 1.5) = 1.333, the drawn size is 400x533, left = 0 and top is about 33.
        float scale = Math.min((float) painter.getWidth() / image.getWidth(), (float) painter.getHeight() / image.getHeight());
        float left = (painter.getWidth() - image.getWidth() * scale) / 2, top = (painter.getHeight() - image.getHeight() * scale) / 2;
        // The stroke runs along the 45% row, the same row face() samples.
        float y = top + image.getHeight() * 0.45f * scale;
        long t = SystemClock.uptimeMillis();
        // The brush is chosen: a stroke across the face takes the person out there.
        painter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left + image.getWidth() * 0.35f * scale, y, 0));
        // Eleven moves step across from 35% to 65% of the width in 3% steps; i = 10 lands at 0.65,
        // where the up event ends.
        for (int i = 0; i <= 10; i++) {
            float x = left + image.getWidth() * (0.35f + 0.03f * i) * scale;
            painter.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        painter.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, left + image.getWidth() * 0.65f * scale, y, 0));
        // Choosing next applies the mask and finishes the mask screen, which returns to the edit
        // screen.
        shadowOf(mask).clickMenuItem(R.id.next);
        assertTrue(mask.isFinishing());

        // Back on the edit screen: on red the stroke is red, the face above it is still there.
        tap(edit.findViewById(R.id.backdropList), 2);
        Bitmap photo = photoOn(edit);
        System.out.println(String.format("== after the stroke: stroke #%08X, above it #%08X", face(photo), photo.getPixel(photo.getWidth() / 2, photo.getHeight() * 40 / 100)));
        assertClose(RED, face(photo));
        // Only the stroked band was removed. On red, the 45% row shows red while the 40% row still
        // shows skin.
        assertClose(SKIN, photo.getPixel(photo.getWidth() / 2, photo.getHeight() * 40 / 100));

        // Save has the server cut the photo again (with beauty); the painted mask still applies.
        edit.findViewById(R.id.save).performClick();
        nextStarted(edit, PreviewActivity.class);
        photo = photoOn(edit);
        int above = photo.getPixel(photo.getWidth() / 2, photo.getHeight() * 40 / 100);
        System.out.println(String.format("== after the server's cut: stroke #%08X, above it #%08X", face(photo), above));
        assertClose(RED, face(photo));
        // After the server's recut, the stroke still shows red, and the row above is whitened by
        // beauty, more than 4 bluer than the drawn skin.
        assertTrue(Color.blue(above) > Color.blue(SKIN) + 4);
    }
}
