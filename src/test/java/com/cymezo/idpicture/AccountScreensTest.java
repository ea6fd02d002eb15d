/*
 * Drives each screen as a user would: builds the activity with Robolectric, types and clicks on
 * its views, and waits with waitFor until answers come back from the backend replacement that
 * AppTest points the app at. Most tests first make an account with newUser. They then check the
 * server's side through call, for example the connection's nickname after a sign-in. Clicks behind
 * a debounce need the main looper idled for a second between them. Prefs values the tests change
 * outlive each test, so the invite test sets its values back.
 */
package com.cymezo.idpicture;

import static com.cymezo.idpicture.WalletTest.call;
import static com.cymezo.idpicture.WalletTest.connect;
import static com.cymezo.idpicture.WalletTest.installWechat;
import static com.cymezo.idpicture.WalletTest.newUser;
import static com.cymezo.idpicture.WalletTest.wechatAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cymezo.idpicture.ui.activity.LoginActivity;
import com.cymezo.idpicture.ui.activity.RechargeActivity;
import com.cymezo.idpicture.ui.activity.feedback.FeedbackActivity;
import com.cymezo.idpicture.ui.activity.loginphone.OauthActivity;
import com.cymezo.idpicture.ui.activity.loginphone.PhoneCodeActivity;
import com.cymezo.idpicture.ui.activity.main.NewMainActivity;
import com.cymezo.idpicture.ui.activity.pay.PayBillActivity;
import com.cymezo.idpicture.ui.activity.services.ServiceFragment;
import com.cymezo.idpicture.ui.activity.setting.SettingActivity;
import com.cymezo.idpicture.ui.dialog.InputAlertDialog;
import com.cymezo.idpicture.ui.dialog.LoginDialog;
import com.cymezo.idpicture.ui.dialog.PrivacyDialog;
import com.cymezo.idpicture.util.Prefs;
import com.cymezo.idpicture.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The account, login, settings, service and feedback screens that nothing in the app starts
 * opened from their intents against the backend replacement.
 */
public class AccountScreensTest extends AppTest {

    /** Runs what the test left queued, such as ButterKnife re-enabling clicks for the next test. */
    @After
    public void idleMainLooper() {
        // JUnit runs this before the base class's own @After method, which idles the looper again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Phone sign-in: the number, the code the server texted, and the phone account. */
    @Test
    public void phoneCodeSignsIn() {
        newUser();
        OauthActivity oauth = Robolectric.buildActivity(OauthActivity.class).setup().get();
        ((EditText) oauth.findViewById(R.id.etPhone)).setText("13800138000");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the clicks' debounce
        // The privacy box must be ticked first; without it the WeChat test below gets only a
        // toast.
        oauth.findViewById(R.id.privacyimg).performClick();
        oauth.findViewById(R.id.next).performClick();
        // The request for a code is answered on another thread, so the started activity appears
        // only after some looper turns.
        waitFor(() -> shadowOf(oauth).peekNextStartedActivityForResult() != null);
        Intent toCode = shadowOf(oauth).getNextStartedActivityForResult().intent;
        assertEquals(PhoneCodeActivity.class.getName(), toCode.getComponent().getClassName());
        assertEquals("13800138000", toCode.getStringExtra("phone"));

        PhoneCodeActivity code = show(Robolectric.buildActivity(PhoneCodeActivity.class, toCode).setup().get());
        ((EditText) code.findViewById(R.id.code)).setText("000000".equals(server.textedCode("13800138000")) ? "111111" : "000000");
        code.findViewById(R.id.login).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("wrong code"));
        // A wrong code keeps the page open, so the same page can try again.
        assertFalse(code.isFinishing());

        ((EditText) code.findViewById(R.id.code)).setText(server.textedCode("13800138000"));
        code.findViewById(R.id.login).performClick();
        waitFor(code::isFinishing);
        // Both sign-in paths end with this same result code.
        assertEquals(1009, shadowOf(code).getResultCode());
        // The server now holds a connection for the account, named after the phone number.
        assertEquals("phone_13800138000", call("GET", "connection", null).getAsJsonObject("purse").get("nickname").getAsString());
    }

    /** WeChat sign-in from the login page: WeChat's code comes back through WXEntryActivity. */
    @Test
    public void wechatSignInFromTheLoginPage() {
        newUser();
        installWechat(context);
        OauthActivity oauth = Robolectric.buildActivity(OauthActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        oauth.findViewById(R.id.loginWechat).performClick();
        // Without the privacy box ticked, the WeChat button only shows this toast.
        assertEquals("请同意服务条款", ShadowToast.getTextOfLatestToast());
        oauth.findViewById(R.id.privacyimg).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        oauth.findViewById(R.id.loginWechat).performClick();
        // Rebuilds the request the app sent to WeChat from the started intent's extras, so the
        // answer can echo its state and transaction.
        SendAuth.Req req = new SendAuth.Req(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getExtras());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-oauth";
        // Echoing the state is what lets the answer be accepted; the next test changes it and the
        // sign-in stops.
        resp.state = req.state;
        resp.transaction = req.transaction;
        // The answer reaches the app the way WeChat would deliver it, by starting WXEntryActivity.
        Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer(context, ".wxapi.WXEntryActivity", resp)).setup();
        waitFor(oauth::isFinishing);
        assertEquals(1009, shadowOf(oauth).getResultCode());
        assertTrue(call("GET", "connection", null).getAsJsonObject("purse").get("nickname").getAsString().startsWith("wechat_o"));
    }

    /** A WeChat answer with another state than the one sent: the login page says so and the entry closes. */
    @Test
    public void aWechatAnswerWithAnotherStateSaysTheAuthorisationFailed() {
        newUser();
        installWechat(context);
        OauthActivity oauth = Robolectric.buildActivity(OauthActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        oauth.findViewById(R.id.privacyimg).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        oauth.findViewById(R.id.loginWechat).performClick();
        SendAuth.Req req = new SendAuth.Req(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getExtras());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-oauth";
        // Any state other than the one sent is turned away, even with ERR_OK and a code.
        resp.state = req.state + "-other";
        resp.transaction = req.transaction;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer(context, ".wxapi.WXEntryActivity", resp)).setup().get();
        // The entry closes during setup and shows the failure toast, while the login page stays
        // open.
        assertTrue(entry.isFinishing());
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertFalse(oauth.isFinishing());
    }

    /** Settings: the account, log out of it, and deleting the user on the server. */
    @Test
    public void settingsShowTheAccountLogOutAndDeleteTheUser() {
        String token = newUser();
        connect(token, "qq", "u12");
        SettingActivity settings = show(Robolectric.buildActivity(SettingActivity.class).setup().get());
        TextView login = settings.findViewById(R.id.login);
        // The row's text changes to the log-out label only after the account has loaded from the
        // server.
        waitFor(() -> "退出账户".equals(login.getText().toString()));
        assertEquals("0", ((TextView) settings.findViewById(R.id.copytxt)).getText().toString());

        login.performClick(); // leaves the account
        waitFor(() -> "登录账户".equals(login.getText().toString()));
        // After leaving, the server no longer has a connection for this token.
        assertEquals(404, call("GET", "connection", null).get("code").getAsInt());
        // Clicking the same row while logged out opens the login dialog instead.
        login.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // A fresh activity is needed, because the first one still shows the logged-out state.
        connect(token, "qq", "u12"); // signed in again; a new visit shows the account
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitFor(() -> again.findViewById(R.id.logout).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已注销".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting clears the stored token locally.
        assertTrue(Prefs.isTokenEmpty());
        // Putting the old token back shows the server side: a 401 means the user itself is gone.
        Prefs.putString("token", token);
        assertEquals(401, call("GET", "connection", null).get("code").getAsInt());
    }

    /** The settings tab shows the invite row (the online config turns it on); a friend's code binds there. */
    @Test
    public void theSettingsTabShowsTheInviteRowAndACodeBinds() {
        // The friend's invite code is read while the friend's token is current, before newUser
        // makes the second user.
        String friend = newUser();
        String code = call("GET", "invite", null).get("invite_code").getAsString();
        String token = newUser();
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        TextView row = main.findViewById(R.id.inputInviteCode);
        assertTrue(row.isShown());
        assertEquals(context.getString(R.string.input_invite_code_title), row.getText().toString());

        row.performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_edit)).setText(code);
        dialog.findViewById(R.id.input_confirm).performClick();
        // The row's text changes from the prompt to the bound label once the server has accepted
        // the code.
        waitFor(() -> context.getString(R.string.invite_code).equals(row.getText().toString()));
        assertEquals(context.getString(R.string.bind_code_success), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // Switching the stored token makes the next call read the friend's invites.
        Prefs.putString("token", friend); // the friend earned a promotion code by it
        assertEquals(1, call("GET", "invite", null).getAsJsonArray("codes").size());
        Prefs.putString("token", token);
        // The token and invite code are set back because Prefs outlives the test.
        Prefs.putString("invite_code", "");
    }

    /** The older wallet: QQ sign-in on LoginActivity, then RechargeActivity's amounts to the bill. */
    @Test
    public void olderWalletSignsInAndRecharges() {
        newUser();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.LoginActivity_bt_login_QQ).performClick();
        Intent answer = new Intent().putExtra(Tencent.KEY_RESPONSE, "{\"openid\":\"qq-old\",\"access_token\":\"t\"}");
        // The QQ answer is handed straight to onActivityResult under Tencent's login request code,
        // so no QQ app is needed.
        shadowOf(login).callOnActivityResult(Tencent.REQUEST_LOGIN, Activity.RESULT_OK, answer);
        waitFor(login::isFinishing);
        // A successful login closes LoginActivity and starts RechargeActivity.
        Intent toRecharge = shadowOf(login).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), toRecharge.getComponent().getClassName());

        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, toRecharge).setup().get();
        TextView name = recharge.findViewById(R.id.RechargeActivity_tv_accountName);
        recharge.findViewById(R.id.RechargeActivity_bt_recharge).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The account name arrives from the server after the click, named from the QQ openid.
        waitFor(() -> "qq_qq-old".equals(name.getText().toString()));
        show(recharge);
        assertEquals("余额：0.00 元", ((TextView) recharge.findViewById(R.id.RechargeActivity_tv_packMoney)).getText().toString());

        RecyclerView amounts = recharge.findViewById(R.id.RechargeActivity_recycleView);
        // Six recharge amounts are listed; the one at index 1 sends 20000 to the bill.
        assertEquals(6, amounts.getAdapter().getItemCount());
        amounts.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The amount opens an agreement dialog, and the bill starts only once it is agreed.
        ShadowDialog.getLatestDialog().findViewById(R.id.RechargeActivity_Top_btn_agree).performClick();
        Intent bill = shadowOf(recharge).getNextStartedActivity();
        assertEquals(PayBillActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals(20000, bill.getIntExtra("recharge_money", 0));
    }

    /** The service page: the server's FAQs with their answers, and the way to feedback. */
    @Test
    public void servicePageListsFaqsAndOpensFeedback() {
        newUser();
        NewMainActivity host = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ServiceFragment.Companion.newInstance()).commitNow();
        RecyclerView faqs = host.findViewById(R.id.faqList);
        // The FAQs load from the server; the test waits for all three before it looks at them.
        waitFor(() -> faqs.getVisibility() == View.VISIBLE && faqs.getAdapter() != null && faqs.getAdapter().getItemCount() == 3);
        // Measuring and laying out the list makes it create its view holders; otherwise
        // findViewHolderForAdapterPosition would find none.
        faqs.measure(0, 0);
        faqs.layout(0, 0, 1000, 2000);
        View first = faqs.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("照片不合格怎么办？", ((TextView) first.findViewById(R.id.question)).getText().toString());
        // A click on a question opens its answer.
        first.performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.answer).getVisibility());

        host.findViewById(R.id.feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** Feedback: a text with a picture from the album; the server keeps both. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedbackPostsTextWithAPicture() throws Exception {
        newUser();
        File png = new File(context.getCacheDir(), "feedback.png");
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Each pixel gets its own colour, for example 234 red at x 39 and 232 green at y 29, so
        // the colour values stay under 256 and the PNG is not a flat fill.
        for (int x = 0; x < 40; x++) for (int y = 0; y < 30; y++) picture.setPixel(x, y, Color.rgb(x * 6, y * 8, 120));
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        View send = feedback.findViewById(R.id.send);
        ((EditText) feedback.findViewById(R.id.content)).setText("太短了");
        // Short text keeps the send button off; the longer message turns it on.
        assertFalse(send.isEnabled());
        ((EditText) feedback.findViewById(R.id.content)).setText("保存的照片在相册里找不到，请帮忙看看");
        assertTrue(send.isEnabled());
        // Delivers the picked picture as the file's URI, the way the album would return it.
        shadowOf(feedback).callOnActivityResult(0x1A, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Decoding the picture happens off the main thread, so the test waits until a bitmap is
        // shown.
        waitFor(() -> ((ImageView) feedback.findViewById(R.id.picture)).getDrawable() instanceof BitmapDrawable);
        send.performClick();
        waitFor(feedback::isFinishing);
        // The page closes once the server has stored the text and the picture, then thanks the
        // user.
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    /** The login, privacy and input dialogs show and their buttons act. */
    @Test
    public void dialogsShowAndAct() {
        NewMainActivity host = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        LoginDialog login = new LoginDialog(host);
        AtomicBoolean qq = new AtomicBoolean();
        // From Java a Kotlin function type must return Unit, so the lambda returns Unit.INSTANCE.
        login.setOnQq(() -> {
            qq.set(true);
            return kotlin.Unit.INSTANCE;
        });
        login.show();
        login.findViewById(R.id.qq).performClick();
        assertTrue(qq.get());
        // The QQ button runs its action and closes the dialog.
        assertFalse(login.isShowing());

        PrivacyDialog privacy = new PrivacyDialog();
        AtomicBoolean agreed = new AtomicBoolean();
        privacy.setOnPrivacyClickListener(new PrivacyDialog.OnPrivacyClickListener() {
            @Override public void url() { }
            @Override public void onAgree() { agreed.set(true); }
            @Override public void onDisagree() { }
        });
        // The DialogFragment is committed through the fragment manager; idling the looper makes
        // its view exist.
        privacy.show(host.getSupportFragmentManager(), "privacy");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) privacy.requireView().findViewById(R.id.privacy)).getText().toString().contains("《隐私协议》"));
        privacy.requireView().findViewById(R.id.agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(agreed.get());
        // Agreeing runs onAgree and removes the fragment.
        assertFalse(privacy.isAdded());

        InputAlertDialog input = new InputAlertDialog(host);
        input.show();
        assertNotNull(input.getImplView());
        assertNotNull(input.getParent());
        // The close button sits behind the click debounce, so a second must pass before it reacts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        input.findViewById(R.id.close).performClick();
        // Closing detaches the dialog's view from its parent.
        assertEquals(null, input.getParent());
    }

}
