package com.cymezo.idpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cymezo.idpicture.ui.activity.SplashActivity;
import com.cymezo.idpicture.ui.activity.guide.GuideActivity;
import com.cymezo.idpicture.ui.activity.main.NewMainActivity;
import com.cymezo.idpicture.util.Prefs;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start as Android runs it: the Application, the manifest's launcher, the first-run
 * guide with the device registration, then the home screen, against the backend replacement.
 * It prints what each screen shows (the README's start command runs it alone).
 */
public class StartTest extends AppTest {

    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void firstRunGoesThroughGuideAndRegistrationToHomeWithHotSpecs() {
        Prefs.clearToken(); // a first run: no token yet
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        SplashActivity splash = show(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        Intent toGuide = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());
        GuideActivity guide = show(Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get());
        waitFor(() -> !Prefs.getString("token").isEmpty());

        // The guide's last page has the button that finishes it.
        RecyclerView pages = guide.findViewById(R.id.recyclerView);
        pages.scrollToPosition(pages.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder last = pages.findViewHolderForAdapterPosition(pages.getAdapter().getItemCount() - 1);
        last.itemView.findViewById(R.id.button).performClick();

        Intent toMain = shadowOf(guide).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), toMain.getComponent().getClassName());
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, toMain).setup().get();

        RecyclerView list = main.findViewById(R.id.list);
        waitFor(() -> texts(list).contains("一寸"));
        List<String> shown = texts(list);
        show(main);
        // The server's hot specs are listed; one that is not hot is not.
        assertTrue(shown.toString(), shown.contains("二寸") && shown.contains("身份证") && shown.contains("护照"));
        assertFalse(shown.contains("驾驶证"));
    }

    @Test
    public void homeShowsRetryHintWhenServerFailsAndLoadsOnRetry() throws Exception {
        server.stop();
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.list);
        waitFor(() -> {
            View hint = main.findViewById(R.id.fail_hint);
            return hint != null && hint.getVisibility() == View.VISIBLE;
        });
        assertFalse(texts(list).contains("一寸"));

        // The hint retries once the server answers again.
        server.start(Integer.parseInt(base.replaceAll(".*:(\\d+)/$", "$1")));
        main.findViewById(R.id.fail_hint).performClick();
        waitFor(() -> texts(list).contains("一寸"));
    }

}
