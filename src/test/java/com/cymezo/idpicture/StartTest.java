package com.cymezo.idpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.cymezo.idpicture.stubserver.BackendServer;
import com.cymezo.idpicture.ui.activity.SplashActivity;
import com.cymezo.idpicture.ui.activity.guide.GuideActivity;
import com.cymezo.idpicture.ui.activity.main.NewMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start as Android runs it: the Application, the manifest's launcher, the first-run
 * guide with the device registration, then the home screen, against the backend replacement.
 * It prints what each screen shows (the README's start command runs it alone).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    // One server, at one address, for the class: the app keeps its preferences in a Kotlin object,
    // which outlives Robolectric's Application between tests as it would never in one process.
    private static BackendServer server;
    private static String base;
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer();
        base = server.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("host", base).commit();
    }

    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void firstRunGoesThroughGuideAndRegistrationToHomeWithHotSpecs() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        SplashActivity splash = show(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        Intent toGuide = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());
        GuideActivity guide = show(Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get());
        waitFor(() -> !prefs("token").isEmpty());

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
        server = new BackendServer();
        server.start(Integer.parseInt(base.replaceAll(".*:(\\d+)/$", "$1")));
        main.findViewById(R.id.fail_hint).performClick();
        waitFor(() -> texts(list).contains("一寸"));
    }

    private static <T extends Activity> T show(T screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView()));
        return screen;
    }

    private String prefs(String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    /** Runs the main looper until the condition holds; network answers come on other threads. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
