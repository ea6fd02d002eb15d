/*
 * Robolectric tests open older screens directly and check what they show and which intents they
 * start. The screens are the package chooser filled from the server, the five-page guide, the
 * settings page, and the spec list that leads through a spec's requirements to the camera. Loading
 * is asynchronous, so each test polls with waitFor or drains the main looper before asserting. One
 * test stops the package screen while its load is held back, to check the list still fills once
 * the user returns. The spec test fetches the hot specs itself over HTTP and parses them into the
 * app's beans before handing them to the list.
 */
package com.cymezo.idpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.cymezo.idpicture.activity.PersonalSettingActivity;
import com.cymezo.idpicture.activity.SelectPackageActivity;
import com.cymezo.idpicture.activity.WelcomeActivity;
import com.cymezo.idpicture.bean.photo.PhotoSpec;
import com.cymezo.idpicture.ui.activity.spec.SpecItemActivity;
import com.cymezo.idpicture.ui.activity.spec.SpecSelectActivity;
import com.cymezo.idpicture.ui.activity.take_photo.TakePhotoActivity;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cymezo.idpicture.ui.activity.AboutActivity;
import com.cymezo.idpicture.ui.activity.main.NewMainActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens nothing present starts, opened as Android would open them: the oldest generation
 * (package activity), the older spec path and the older edit chain.
 */
public class OlderScreensTest extends AppTest {

    @Test
    public void choosingAPackageListsTheServersPackagesAndMarksTheTappedOne() {
        SelectPackageActivity screen = Robolectric.buildActivity(SelectPackageActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.SelectPackage_ListView);
        // Polls until a package name from the server appears, so the adapter has its data before
        // the prices are read.
        waitFor(() -> texts(list).contains("冲印套餐"));
        show(screen);
        // A price given as several numbers ("19.9%29.9") is shown by its first.
        assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList(
                "电子版", "一种背景色的电子照片", "¥9.90", "¥19.90", "冲印套餐", "¥19.90", "¥39.90")));

        // performItemClick runs the list's item click listener for position 1 as a tap would; idle
        // then lets the rows rebind.
        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Selection is shown through the icon's enabled state: only the tapped row's icon is
        // enabled.
        assertTrue(list.getChildAt(1).findViewById(R.id.Package_item_iv_select).isEnabled());
        assertFalse(list.getChildAt(0).findViewById(R.id.Package_item_iv_select).isEnabled());
    }

    @Test
    public void aPackageScreenLeftWhileLoadingListsThePackagesWhenTheUserComesBack() {
        ActivityController<SelectPackageActivity> controller = Robolectric.buildActivity(SelectPackageActivity.class);
        // The user leaves before the server answers: holding the server keeps the answer back.
        synchronized (server) {
            // setup then stop while the server's monitor is held, so the load's answer cannot
            // arrive before the screen has stopped.
            controller.setup().stop();
        }
        // Coming back runs restart, start and resume; the list must still fill and the loading
        // dialog must not stay showing.
        controller.restart().start().resume();
        SelectPackageActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.SelectPackage_ListView);
        waitFor(() -> texts(list).contains("冲印套餐"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theOldestGuidePagesWithItsDotsAndItsLastButtonOpensHome() {
        WelcomeActivity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.viewpager);
        android.widget.LinearLayout dots = screen.findViewById(R.id.RL1);
        // Five pages; the current page's dot is disabled and every other dot enabled.
        assertEquals(5, pager.getAdapter().getCount());
        assertFalse(dots.getChildAt(0).isEnabled());

        // Jumps to the last page without animation; idle runs the page-change callback, which
        // moves the disabled dot from 0 to 4.
        pager.setCurrentItem(4, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dots.getChildAt(4).isEnabled());
        assertTrue(dots.getChildAt(0).isEnabled());

        // ViewPager keeps only pages near the current one as children, in no fixed order, so every
        // child is searched for the visible start button, starting from the last child's.
        View start = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.Guide_xml_btn);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.Guide_xml_btn);
            if (button.getVisibility() == View.VISIBLE) start = button;
        }
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        // The guide finishes itself after starting the home screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theOldestSettingsCheckForUpdatesRecommendTheAppAndOpenAbout() {
        PersonalSettingActivity screen = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();

        screen.findViewById(R.id.PersonalSettingActivity_rl_Update).performClick();
        // idle lets the update check post its toast before the text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.PersonalSettingActivity_rl_Recommend).performClick();
        // Recommend wraps an ACTION_SEND in a chooser; the inner intent travels as the chooser's
        // EXTRA_INTENT extra.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text ends with the store link for the app's package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("market://details?id=com.cymezo.idpicture"));

        screen.findViewById(R.id.PersonalSettingActivity_rl_About).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The older spec path: a list of specs (extras TITLE, SPECS), one spec's requirements, then the camera. */
    @Test
    public void aSpecFromTheOlderListShowsItsRequirementsAndGoesOnToTheCamera() throws Exception {
        // Reads the hot specs straight from the server and parses the specs array with underscore
        // naming, so the list gets the same beans the server describes.
        String json = new String(new URL(base + "specs/hot").openStream().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body = JsonParser.parseString(json).getAsJsonObject();
        PhotoSpec[] hot = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                .fromJson(body.get("specs"), PhotoSpec[].class);
        ArrayList<PhotoSpec> specs = new ArrayList<>(Arrays.asList(hot));
        // The list takes its title and specs from the TITLE and SPECS extras; Parcelable beans let
        // them travel in the intent.
        SpecItemActivity list = Robolectric.buildActivity(SpecItemActivity.class,
                new Intent(context, SpecItemActivity.class).putExtra("TITLE", "常用规格").putParcelableArrayListExtra("SPECS", specs))
                .setup().get();
        androidx.recyclerview.widget.RecyclerView rows = list.findViewById(R.id.lv_specs_item_list);
        waitFor(() -> texts(rows).contains("一寸"));
        show(list);
        assertEquals("常用规格", list.getTitle().toString());
        // withText may find a nested TextView; walking up the parents to the view with id item
        // reaches the row that has the click listener.
        View row = withText(rows, "二寸");
        while (row.getId() != R.id.item) row = (View) row.getParent();
        row.performClick();
        // Tapping a spec makes it the app's current spec before the requirements screen starts.
        assertEquals("二寸", App.Companion.getInstance().getCurrentSpec().getName());
        Intent select = shadowOf(list).getNextStartedActivity();
        assertEquals(SpecSelectActivity.class.getName(), select.getComponent().getClassName());

        SpecSelectActivity screen = Robolectric.buildActivity(SpecSelectActivity.class, select).setup().get();
        show(screen);
        assertEquals("二寸", screen.getTitle().toString());
        // Size in millimetres and in pixels are shown in separate views.
        assertEquals("35×49mm", ((android.widget.TextView) screen.findViewById(R.id.tv_specs_select_size1)).getText().toString());
        assertEquals("413×579px", ((android.widget.TextView) screen.findViewById(R.id.tv_specs_select_size2)).getText().toString());
        // Every backdrop but the last one.
        assertEquals("白、蓝", ((android.widget.TextView) screen.findViewById(R.id.tv_specs_select_bg_color)).getText().toString());
        assertEquals("免冠，正面，露出双耳", ((android.widget.TextView) screen.findViewById(R.id.tv_specs_select_other)).getText().toString());

        screen.findViewById(R.id.bt_specs_select_next_step).performClick();
        // The next-step button starts the camera screen.
        assertEquals(TakePhotoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
