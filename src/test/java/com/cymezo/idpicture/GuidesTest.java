/*
 * Robolectric tests that build guide and demo activities directly, one per test, and drive each
 * through taps, checking the intents it starts, the views it moves or shows, and the file or
 * clipboard entry it writes. Work these screens finish later, such as animation steps, a spec
 * download or an image save, is awaited with waitFor before any assertion. The tap helper moves
 * the main looper clock forward before every click, so each click lands outside the debounce
 * window and any posted work runs first.
 */
package com.cymezo.idpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.idpicture.config.AppConfig;
import com.cymezo.idpicture.ui.activity.background.TestActivity;
import com.cymezo.idpicture.ui.activity.main.ClouthGuideActivity;
import com.cymezo.idpicture.ui.activity.main.GifActivity;
import com.cymezo.idpicture.ui.activity.main.TuringGuideActivity;
import com.cymezo.idpicture.ui.activity.main.WelfarActivity;
import com.cymezo.idpicture.ui.activity.photo.PhotoActivity;
import com.cymezo.idpicture.ui.activity.spec.CategoryActivity;
import com.cymezo.idpicture.ui.activity.take_photo.TakePhotoActivity;
import com.cymezo.idpicture.ui.activity.webinfo.WebInfoActivity;
import com.cymezo.idpicture.view.ZoomImageView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The feature guides and demos that nothing starts, each opened from its intent. */
public class GuidesTest extends AppTest {

    /** Taps a view whose clicks are debounced (a tap within 500 ms of the last one is dropped). */
    private static void tap(View view) {
        // Idling the main looper for a whole second runs what is already posted and puts this
        // click well past the 500 ms window; without it a second tap in the same test would be
        // dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    @Test
    public void theClothesGuideSlidesItsHandleAndOpensTheCategories() {
        ClouthGuideActivity guide = show(Robolectric.buildActivity(ClouthGuideActivity.class).setup().get());
        View handle = guide.findViewById(R.id.reTouch);
        View left = guide.findViewById(R.id.reLeft);
        // Keeps the starting x so the wait below can spot the first animation step.
        float start = handle.getX();
        // The handle slides on its own (a timer posts each step); the left panel follows it.
        waitFor(() -> handle.getX() != start);
        // The panel width is the handle's x cut to an int, e.g. a handle at x 42.7 must leave the
        // left panel exactly 42 px wide.
        assertEquals((int) handle.getX(), left.getLayoutParams().width);

        tap(guide.findViewById(R.id.submit));
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing extra fail here instead of passing as category 0.
        assertEquals(0, next.getIntExtra("SELECTED_CATEGORY", -1));
        tap(guide.findViewById(R.id.close));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theRefineGuideLoadsTheRefineSpecAndOpensTheCamera() {
        TuringGuideActivity guide = show(Robolectric.buildActivity(TuringGuideActivity.class).setup().get());
        TextView submit = guide.findViewById(R.id.submit);
        assertEquals("精修", submit.getText().toString());
        // Checking the label first confirms this screen is the refine variant before the tap.
        tap(submit);
        // Disabled while the spec is on its way, so a second tap starts nothing.
        assertFalse(submit.isEnabled());
        // Peeking leaves the intent queued, so the getNextStartedActivity call below still returns
        // it.
        waitFor(() -> shadowOf(guide).peekNextStartedActivity() != null);
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(TakePhotoActivity.class.getName(), next.getComponent().getClassName());
        // The server's spec 1 is the one the camera is set up for.
        assertEquals("一寸", App.Companion.getInstance().getCurrentSpec().getName());
        // 295 px is the width the refine spec is expected to carry once loaded.
        assertEquals(295, App.Companion.getInstance().getCurrentSpec().getWidthPx());
    }

    @Test
    public void theWelfareAndTemplateDemoPagesOpen() {
        // The welfare page is only checked for not finishing itself during setup.
        WelfarActivity welfare = Robolectric.buildActivity(WelfarActivity.class).setup().get();
        assertFalse(welfare.isFinishing());
        GifActivity gif = show(Robolectric.buildActivity(GifActivity.class).setup().get());
        assertEquals("模版编辑演示", ((TextView) gif.findViewById(R.id.title)).getText().toString());
        // The three progress ids are checked one by one; each must still be visible.
        for (int id : new int[] {R.id.progress, R.id.progress1, R.id.progress2}) {
            // Each progress bar waits for its own animation.
            assertEquals(View.VISIBLE, ((ProgressBar) gif.findViewById(id)).getVisibility());
        }
    }

    @Test
    public void theOnlineStudioPageSavesItsCodeCopiesTheIdAndOpensTheStudio() {
        // The write permission is granted first so that tapping the code image can reach the save.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhotoActivity page = show(Robolectric.buildActivity(PhotoActivity.class).setup().get());
        assertEquals("线上相馆", ((TextView) page.findViewById(R.id.title)).getText().toString());

        File saved = new File(AppConfig.SAVE_ALL_SIZE_PIC_PATH, "智能证件照小助手.jpg");
        // Any file left from an earlier run is removed so that the length check below proves this
        // tap wrote it.
        saved.delete();
        tap(page.findViewById(R.id.code));
        // The save ends off the main thread; the toast is the signal that it finished.
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved.length() > 0);

        tap(page.findViewById(R.id.copy));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example_wechat_id", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap(page.findViewById(R.id.next));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WebInfoActivity.class.getName(), next.getComponent().getClassName());
        // The URL is built from the test server base plus the page path and its appid query.
        assertEquals(base + "pages/online_studio.html?appid=YOUR_APP_ID", next.getStringExtra("url"));
        assertTrue(next.getBooleanExtra("OPEN_WITH_WEB_VIEW", false));
    }

    @Test
    public void theZoomViewDemoTurnsTheFocusFrameOnAndOff() {
        TestActivity demo = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The zoom view is looked up as the first child of the rl layout, not by id.
        ZoomImageView zoom = (ZoomImageView) ((RelativeLayout) demo.findViewById(R.id.rl)).getChildAt(0);
        assertNotNull(zoom.getDrawable());
        // Both toggles are compared against the starting value, so the test holds whatever the
        // default focus state is.
        boolean before = zoom.isDrawRectFocused();
        tap(demo.findViewById(R.id.button2));
        assertEquals(!before, zoom.isDrawRectFocused());
        tap(demo.findViewById(R.id.button2));
        assertEquals(before, zoom.isDrawRectFocused());
    }
}
