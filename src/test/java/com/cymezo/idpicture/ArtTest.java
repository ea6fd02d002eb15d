/*
 * Checks the loading art on three screens that wait for the backend replacement, by reading the
 * middle pixel of the bitmap each art view shows. The class's NATIVE graphics mode gives those
 * bitmaps real decoded pixels. Each section prepares server data through fetch with a freshly
 * registered token stored in Prefs, then builds the screen. It checks the art while the request is
 * pending, then waits for the answer to replace it. The promotion-code and purse-log controllers
 * stop after create(), so the loading state can be inspected before the rest of the lifecycle
 * runs.
 */
package com.cymezo.idpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymezo.idpicture.ui.activity.main.NewMainActivity;
import com.cymezo.idpicture.ui.activity.mine.BuyCardActivity;
import com.cymezo.idpicture.ui.activity.recharge.PurseLogActivity;
import com.cymezo.idpicture.ui.activity.share.PromotionCodeActivity;
import com.cymezo.idpicture.ui.activity.spec.SpecSearchActivity;
import com.cymezo.idpicture.ui.dialog.GifDialog;
import com.cymezo.idpicture.util.Prefs;
import com.cymezo.idpicture.util.VersionChecker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The loading art that GifView plays, decoded as a device decodes it, on three screens that wait for the server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArtTest extends AppTest {

    @Test
    public void searchPromotionCodesAndPurseLogShowTheirLoadingArtThenTheServersAnswer() throws IOException {
        // The search screen from the home's search bar: the grey loading art while a search runs.
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // The search bar is used only once the home has its configs from the server.
        waitFor(() -> VersionChecker.INSTANCE.getConfigs() != null);
        main.findViewById(R.id.tv_search).performClick();
        SpecSearchActivity search = Robolectric.buildActivity(SpecSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText input = search.findViewById(R.id.editText);
        input.setText("护照");
        // The search action shows the loading view at once, before any answer arrives.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, search.findViewById(R.id.loadingView).getVisibility());
        assertEquals(0xFFB0B0B0, middle(search.findViewById(R.id.gifHolder)));
        waitFor(() -> texts(search.findViewById(R.id.recyclerView)).contains("护照"));
        assertEquals(View.GONE, search.findViewById(R.id.loadingView).getVisibility());
        show(search);

        // The promotion codes of a user whose invite a friend took: the loading dialog, then the earned code.
        String leader = register();
        Prefs.putString("token", leader);
        // The leader's invite code, redeemed by a second new user, earns the leader the code later
        // shown as 减 3 元.
        String code = json(fetch("GET", "invite", null, leader)).get("invite_code").getAsString();
        fetch("POST", "invite/check?code=" + code, "", register());
        ActivityController<PromotionCodeActivity> codes = Robolectric.buildActivity(PromotionCodeActivity.class,
                new Intent(context, PromotionCodeActivity.class)).create();
        // The latest dialog is the one that create() showed while the codes load.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof GifDialog && loading.isShowing());
        assertTrue(texts(loading.getWindow().getDecorView()).contains("优惠码记录加载中"));
        assertEquals(0xFF8D6E63, middle(loading.findViewById(R.id.image)));
        // Completes the lifecycle so the screen becomes visible and its answer is shown.
        codes.start().postCreate(null).resume().visible();
        waitFor(() -> withText(codes.get().getWindow().getDecorView(), "减 3 元") != null);
        assertFalse(loading.isShowing());
        show(codes.get());

        // The purse log from the top-up cards, of a wallet that a Saturday share rewarded.
        String user = register();
        Prefs.putString("token", user);
        fetch("POST", "connection", "{\"type\":\"qq\",\"access_token\":\"t\",\"uid\":\"art\"}", user);
        // Pins the server clock to a Saturday morning so the share counts as that day's activity.
        // The finally restores the system clock for later tests even if the share fails.
        server.setClock(Clock.fixed(LocalDate.of(2024, 6, 1).atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault()));
        try {
            fetch("POST", "activity/share", "{\"activity_key\":\"zhouliupai\"}", user);
        } finally {
            server.setClock(Clock.systemDefaultZone());
        }
        BuyCardActivity cards = Robolectric.buildActivity(BuyCardActivity.class).setup().get();
        waitFor(() -> "qq_art".equals(((TextView) cards.findViewById(R.id.name)).getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the clicks' debounce
        cards.findViewById(R.id.record).performClick();
        ActivityController<PurseLogActivity> log = Robolectric.buildActivity(PurseLogActivity.class, shadowOf(cards).getNextStartedActivity()).create();
        assertEquals(View.VISIBLE, log.get().findViewById(R.id.loadingView).getVisibility());
        assertEquals(0xFFB0B0B0, middle(log.get().findViewById(R.id.gifHolder)));
        log.start().postCreate(null).resume().visible();
        // The share reward appears as a + 1.00 entry once the log's answer arrives.
        waitFor(() -> texts(log.get().findViewById(R.id.logs)).contains("+ 1.00"));
        assertEquals(View.GONE, log.get().findViewById(R.id.loadingView).getVisibility());
        show(log.get());
    }

    /** The colour in the middle of the art an image view shows. */
    private static int middle(View view) {
        // Assumes the view is an ImageView holding a BitmapDrawable; any other drawable throws
        // ClassCastException.
        Bitmap art = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
        return art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
    }

    private static String register() throws IOException {
        // A random install id per call registers a distinct new user and returns its token.
        return json(fetch("POST", "tokens", "{\"install_id\":\"" + UUID.randomUUID() + "\"}", null)).get("token").getAsString();
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
