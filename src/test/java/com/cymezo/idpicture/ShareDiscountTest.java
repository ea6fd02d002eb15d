/*
 * Drives the group buy, promotion code, discount, news, share center, free photo, bank web pay and
 * share callback screens, each built on its own with Robolectric. Server state is set up directly
 * through the JSON helpers. register creates a new server user, signInApp also stores that user's
 * token for the app, and friendBinds adds an invited user. The screens are then checked for what
 * they show and which activity they start next. Screens with debounced buttons are tapped through
 * tap so the debounce window has always passed.
 */
package com.cymezo.idpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import ai.cymezo.lib_share_center.ui.ShareCenterActivity;
import ai.cymezo.lib_share_center.ui.WXEntryActivity;

import com.cymezo.idpicture.ui.CmbH5Activity;
import com.cymezo.idpicture.ui.activity.WBShareActivity;
import com.cymezo.idpicture.ui.activity.discounts.DiscountMainActivity;
import com.cymezo.idpicture.ui.activity.discounts.FreeShareActivity;
import com.cymezo.idpicture.ui.activity.information.InformationActivity;
import com.cymezo.idpicture.ui.activity.information.InformationDetailActivity;
import com.cymezo.idpicture.ui.activity.main.NewMainActivity;
import com.cymezo.idpicture.ui.activity.share.GroundBuyNewActivity;
import com.cymezo.idpicture.ui.activity.share.PromotionCodeActivity;
import com.cymezo.idpicture.ui.activity.share.ShareReccommendNewActivity;
import com.cymezo.idpicture.ui.dialog.PromotionTipDialog;
import com.cymezo.idpicture.util.Prefs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.Duration;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Group buy, promotion codes, discounts, news, the share center and the bank's web pay page,
 * each started from its own screen against the backend replacement.
 */
public class ShareDiscountTest extends AppTest {

    /** A user of the server (a device that registered): its token. */
    private static String register() throws IOException {
        // A random install id per call makes every registration a new server user, so two calls in
        // one test give two different people.
        JsonObject body = new JsonObject();
        body.addProperty("install_id", UUID.randomUUID().toString());
        // The response must be a JSON object with a string "token", otherwise the chained getters
        // throw.
        return call("POST", "tokens", body.toString(), null).get("token").getAsString();
    }

    /** The app signs in as a new user; returns its token. */
    private static String signInApp() throws IOException {
        // The token goes into Prefs under "token" so the app's own requests act as this user; the
        // test can keep using the returned token for direct calls.
        String token = register();
        Prefs.putString("token", token);
        return token;
    }

    private static String inviteCodeOf(String token) throws IOException {
        // Reads the inviter's code from the invite endpoint; friendBinds needs exactly this value
        // to attach a friend.
        return call("GET", "invite", null, token).get("invite_code").getAsString();
    }

    /** A friend (another device) binds the invite code. */
    private static void friendBinds(String inviteCode) throws IOException {
        // Each call registers a new device, so calling it twice with the same code adds two
        // distinct friends rather than one friend twice.
        call("POST", "invite/check?code=" + inviteCode, "", register());
    }

    private static JsonObject call(String method, String path, String body, String token) throws IOException {
        // Every helper call expects a JSON object body; an array or plain text answer would fail
        // here with a Gson exception.
        return JsonParser.parseString(fetch(method, path, body, token)).getAsJsonObject();
    }

    /** Taps a view whose clicks are debounced (a tap within 500 ms of the last one is dropped). */
    private static void tap(View view) {
        // Idling the main looper for one second moves the clock past the 500 ms window, so a tap
        // that follows an earlier one is not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean shows(Activity screen, String text) {
        return withText(screen.getWindow().getDecorView(), text) != null;
    }

    @Test
    public void groupBuyInvitesTwoFriendsThenSendsTheLeaderToShoot() throws IOException {
        String leader = signInApp();
        ActivityController<GroundBuyNewActivity> controller = Robolectric.buildActivity(GroundBuyNewActivity.class).setup();
        GroundBuyNewActivity screen = controller.get();
        // A fresh leader with no friends yet should see that two more people are needed.
        waitFor(() -> text(screen, R.id.txtNum).equals("还差2人组团成功"));

        // Inviting starts the group and shows the invite to send to WeChat.
        tap(screen.findViewById(R.id.imgSubmit));
        waitFor(() -> shows(screen, "去微信发给好友"));
        show(screen);
        // Starting the group makes the server list exactly one user for the leader.
        assertEquals(1, call("GET", "invite", null, leader).getAsJsonArray("user_list").size());

        String code = inviteCodeOf(leader);
        friendBinds(code);
        // Pausing and resuming is what makes the screen reload the count, so each bound friend is
        // only visible after this cycle.
        controller.pause().resume();
        waitFor(() -> text(screen, R.id.txtNum).equals("还差1人组团成功"));
        friendBinds(code);
        controller.pause().resume();
        waitFor(() -> text(screen, R.id.txtNum).equals("恭喜组团成功"));
        show(screen);
        // Counts the member rows in the list that start with "用户"; two friends bound means two
        // such rows.
        assertTrue(texts(screen.findViewById(R.id.dataList)).stream().filter(t -> t.startsWith("用户")).count() == 2);

        // A complete group: the button goes to the main screen to take the photo.
        tap(screen.findViewById(R.id.imgSubmit));
        // With the group complete, the same button starts the main screen instead of showing the
        // invite again.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void promotionCodesShowTheCodeEarnedByAnInviteUntilAnOrderUsesIt() throws IOException {
        String leader = signInApp();
        friendBinds(inviteCodeOf(leader));
        // Binding one friend earns the leader a code; the first entry of "codes" is the one the
        // screens should list.
        String earned = call("GET", "invite", null, leader).getAsJsonArray("codes").get(0).getAsJsonObject().get("code").getAsString();

        PromotionCodeActivity codes = show(Robolectric.buildActivity(PromotionCodeActivity.class).setup().get());
        waitFor(() -> shows(codes, earned));
        assertTrue(shows(codes, "可使用"));
        // The screen shows the code as usable and worth 3 yuan off.
        assertTrue(shows(codes, "减 3 元"));
        DiscountMainActivity discounts = show(Robolectric.buildActivity(DiscountMainActivity.class).setup().get());
        waitFor(() -> shows(discounts, earned));
        // Turned, the screen is made again with its list.
        DiscountMainActivity turned = show(Robolectric.buildActivity(DiscountMainActivity.class).setup().recreate().get());
        waitFor(() -> shows(turned, earned));

        // The code takes its value off an order once; a second order can't use it again.
        JsonObject spec = new JsonObject();
        spec.addProperty("spec_id", 1);
        // The photo is uploaded first so the storage order has an image to refer to.
        upload("share/photo.png");
        spec.addProperty("image_url", "oss.share/photo.png");
        int first = call("POST", "orders/storage", spec.toString(), leader).getAsJsonObject("order").get("id").getAsInt();
        JsonObject apply = new JsonObject();
        apply.addProperty("code", earned);
        apply.addProperty("order_id", first);
        JsonObject order = call("POST", "coupons/apply", apply.toString(), leader).getAsJsonObject("order");
        // Three yuan off appears in cents: pay_money is price minus 300, so a price of 990 would
        // give a pay_money of 690.
        assertEquals(order.get("price").getAsInt() - 300, order.get("pay_money").getAsInt());
        int second = call("POST", "orders/storage", spec.toString(), leader).getAsJsonObject("order").get("id").getAsInt();
        apply.addProperty("order_id", second);
        // The AssertionError is not an IOException, so it escapes the catch and fails the test if
        // the second apply succeeds.
        try {
            call("POST", "coupons/apply", apply.toString(), leader);
            throw new AssertionError("a used code applied again");
        } catch (IOException expected) {
            // A refused apply surfaces as an IOException whose message starts with the HTTP
            // status, here 400.
            assertTrue(expected.getMessage().startsWith("400"));
        }

        PromotionCodeActivity after = Robolectric.buildActivity(PromotionCodeActivity.class).setup().get();
        // The same code is now listed as used.
        waitFor(() -> shows(after, "已使用"));
        DiscountMainActivity none = Robolectric.buildActivity(DiscountMainActivity.class).setup().get();
        // With its only code spent, the discount list shows its empty message.
        waitFor(() -> shows(none, "暂无可用优惠"));
    }

    @Test
    public void promotionCodesOfAnUnknownUserShowTheServerErrorAndRetryLoadsThem() throws IOException {
        // A token the server does not know makes the list request fail, and the screen shows its
        // error text.
        Prefs.putString("token", "not-a-token");
        PromotionCodeActivity codes = Robolectric.buildActivity(PromotionCodeActivity.class).setup().get();
        waitFor(() -> shows(codes, "哎呀，出错了，刷新重试一下"));

        String leader = signInApp();
        friendBinds(inviteCodeOf(leader));
        // By the time "刷新一下" is tapped, a real user with an earned code is stored, so the retry
        // loads a non-empty list.
        withText(codes.getWindow().getDecorView(), "刷新一下").performClick();
        waitFor(() -> shows(codes, "可使用"));
        // Once codes load, the empty or error view is hidden again.
        assertEquals(View.GONE, codes.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void newsListsTheArticlesAndOpensOne() throws IOException {
        signInApp();
        InformationActivity news = show(Robolectric.buildActivity(InformationActivity.class).setup().get());
        waitFor(() -> shows(news, "证件照拍摄小技巧"));
        // Tapping the second title starts the detail screen.
        withText(news.getWindow().getDecorView(), "各类证件照尺寸一览").performClick();
        Intent open = shadowOf(news).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), open.getComponent().getClassName());
        // The id in the intent ties the tapped title to article 2 on the server.
        assertEquals(2, open.getIntExtra("inforId", 0));

        InformationDetailActivity detail = show(Robolectric.buildActivity(InformationDetailActivity.class, open).setup().get());
        // The detail screen is built from that intent and shows the same title and the article's
        // content.
        assertEquals("各类证件照尺寸一览", text(detail, R.id.title));
        assertTrue(text(detail, R.id.content).startsWith("一寸 25×35 毫米"));
    }

    @Test
    public void promotionTipOpensTheShareCenterWithTheUsersPage() throws IOException {
        String user = signInApp();
        InformationActivity host = Robolectric.buildActivity(InformationActivity.class).setup().get();
        PromotionTipDialog tip = new PromotionTipDialog(host);
        tip.show();
        // Tapping img1 removes the tip and starts the share center.
        tap(host.findViewById(R.id.img1));
        assertNull(tip.getParent());
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ShareCenterActivity.class.getName(), open.getComponent().getClassName());

        ShareCenterActivity center = Robolectric.buildActivity(ShareCenterActivity.class, open).setup().get();
        ShadowWebView web = shadowOf((WebView) center.findViewById(R.id.web));
        // The share center loads the server's share_center page and sends the signed-in user's
        // token as an Authorization header of the form "Token <token>".
        assertEquals(base + "share_center", web.getLastLoadedUrl());
        assertEquals("Token " + user, web.getLastAdditionalHttpHeaders().get("Authorization"));
        // Fetched directly with that token, the page contains the user's own invite code, so the
        // header decides whose page is served.
        assertTrue(fetch("GET", "share_center", null, user).contains(inviteCodeOf(user)));

        // Back from the first page closes the screen.
        center.findViewById(R.id.back).performClick();
        // On the first page nothing lies behind it, so back finishes the activity.
        assertTrue(center.isFinishing());

        // The share recommendation page holds the same page.
        ShareReccommendNewActivity recommend = Robolectric.buildActivity(ShareReccommendNewActivity.class).setup().get();
        assertEquals(base + "share_center", shadowOf((WebView) recommend.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void freePhotoPageSendsTheUserToTheAppStore() {
        FreeShareActivity page = show(Robolectric.buildActivity(FreeShareActivity.class).setup().get());
        tap(page.findViewById(R.id.txtMarket));
        // Nothing resolves the market intent yet, so the tap shows the no_appStore toast instead
        // of starting anything.
        assertEquals(context.getString(R.string.no_appStore), ShadowToast.getTextOfLatestToast());

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "store.example";
        market.activityInfo.name = "store.example.Details";
        // Registering an activity for exactly this market intent lets the package manager resolve
        // it, so the next tap can start it.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(store, market);
        tap(page.findViewById(R.id.txtMarket));
        // The started intent carries the market details uri for the app's own package.
        assertEquals(store.getData(), shadowOf(page).getNextStartedActivity().getData());
    }

    @Test
    public void bankWebPayPageAnswersNotPaidWhenLeft() {
        Intent pay = new Intent(context, CmbH5Activity.class).putExtra("requestData", "{\"order\":\"1\"}");
        CmbH5Activity page = show(Robolectric.buildActivity(CmbH5Activity.class, pay).setup().get());
        assertEquals("一网通支付", text(page, R.id.title));
        // Leaving the page by back finishes it and sets a result.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(100, shadowOf(page).getResultCode());
        // NOT_PAID must be set explicitly, because a missing extra would read back as the default
        // 0.
        assertEquals(cmbapi.CMBResponse.NOT_PAID, shadowOf(page).getResultIntent().getIntExtra("respcode", 0));

        // Without request data the page closes at once, not paid.
        CmbH5Activity empty = Robolectric.buildActivity(CmbH5Activity.class).setup().get();
        // Started without requestData, the page finishes during setup and still reports NOT_PAID.
        assertTrue(empty.isFinishing());
        assertEquals(cmbapi.CMBResponse.NOT_PAID, shadowOf(empty).getResultIntent().getIntExtra("respcode", 0));
    }

    @Test
    public void shareCallbackScreensCloseOnAnIntentNotFromTheirApp() {
        // Both callback screens finish at once when started with a plain intent that carries no
        // share data.
        assertTrue(Robolectric.buildActivity(WBShareActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
