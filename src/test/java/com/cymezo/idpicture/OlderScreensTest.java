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
import com.cymezo.idpicture.ui.activity.AboutActivity;
import com.cymezo.idpicture.ui.activity.main.NewMainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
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
        waitFor(() -> texts(list).contains("冲印套餐"));
        show(screen);
        // A price given as several numbers ("19.9%29.9") is shown by its first.
        assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList(
                "电子版", "一种背景色的电子照片", "¥9.90", "¥19.90", "冲印套餐", "¥19.90", "¥39.90")));

        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(list.getChildAt(1).findViewById(R.id.Package_item_iv_select).isEnabled());
        assertFalse(list.getChildAt(0).findViewById(R.id.Package_item_iv_select).isEnabled());
    }

    @Test
    public void theOldestGuidePagesWithItsDotsAndItsLastButtonOpensHome() {
        WelcomeActivity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.viewpager);
        android.widget.LinearLayout dots = screen.findViewById(R.id.RL1);
        assertEquals(5, pager.getAdapter().getCount());
        assertFalse(dots.getChildAt(0).isEnabled());

        pager.setCurrentItem(4, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dots.getChildAt(4).isEnabled());
        assertTrue(dots.getChildAt(0).isEnabled());

        View start = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.Guide_xml_btn);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.Guide_xml_btn);
            if (button.getVisibility() == View.VISIBLE) start = button;
        }
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theOldestSettingsCheckForUpdatesRecommendTheAppAndOpenAbout() {
        PersonalSettingActivity screen = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();

        screen.findViewById(R.id.PersonalSettingActivity_rl_Update).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.PersonalSettingActivity_rl_Recommend).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("market://details?id=com.cymezo.idpicture"));

        screen.findViewById(R.id.PersonalSettingActivity_rl_About).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
