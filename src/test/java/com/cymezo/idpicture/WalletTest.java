package com.cymezo.idpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cmbapi.CMBApi;
import cmbapi.CMBRequest;

import com.alipay.sdk.app.PayTask;
import com.cymezo.idpicture.ui.activity.CMBApiEntryActivity;
import com.cymezo.idpicture.ui.activity.main.NewMainActivity;
import com.cymezo.idpicture.ui.activity.mine.BuyCardActivity;
import com.cymezo.idpicture.ui.activity.pay.PayBillActivity;
import com.cymezo.idpicture.ui.activity.recharge.PurseLogActivity;
import com.cymezo.idpicture.util.Prefs;
import com.cymezo.idpicture.wxapi.WXEntryActivity;
import com.cymezo.idpicture.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Field;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.ForType;

/**
 * The wallet tab (sign-in, balance, rename, recharge, log out), the top-up cards with the purse
 * log and the share for balance, and the answers of WeChat and the bank app, against the backend
 * replacement. The tests play QQ, WeChat and the bank app.
 */
@Config(shadows = {WalletTest.AlipayTask.class, WalletTest.BankApi.class})
public class WalletTest extends AppTest {

    /** Runs what the test left queued, such as ButterKnife re-enabling clicks for the next test. */
    @After
    public void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sign-in answered by QQ: the wallet binds the QQ account and shows it. */
    @Test
    public void qqAnswerSignsTheWalletIn() {
        newUser();
        NewMainActivity main = walletTab();
        View qq = waitForView(main, R.id.LoginActivity_rl_qq);
        qq.performClick(); // no QQ app here: the stand-in answers "cancelled"
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());

        // QQ hands its answer back to the screen that asked.
        Intent answer = new Intent().putExtra(Tencent.KEY_RESPONSE, "{\"openid\":\"qq-20\",\"access_token\":\"qq-token\"}");
        shadowOf(main).callOnActivityResult(Tencent.REQUEST_LOGIN, Activity.RESULT_OK, answer);
        TextView name = waitForView(main, R.id.RechargeActivity_tv_accountName);
        waitFor(() -> "qq_qq-20".equals(name.getText().toString()));
        show(main);
        assertEquals("0.00", ((TextView) main.findViewById(R.id.wallet_money)).getText().toString());
        assertNull("the login page is gone", shown(main, R.id.LoginActivity_rl_qq));
        assertEquals(View.GONE, main.findViewById(R.id.text).getVisibility()); // "正在加载…"
    }

    /** A bound wallet: its offer, a rename, a custom amount to the bill, a second rename, log out. */
    @Test
    public void walletRenamesRechargesAndLogsOut() {
        connect(newUser(), "qq", "u21");
        NewMainActivity main = walletTab();
        TextView name = waitForView(main, R.id.RechargeActivity_tv_accountName);
        waitFor(() -> "qq_u21".equals(name.getText().toString()));
        // The server's offer: 50 yuan, whose 60 yuan save 6 photos at 9.90.
        waitFor(() -> main.findViewById(R.id.recharge_event).getVisibility() == View.VISIBLE);
        show(main);
        assertEquals("可保存 6 张", ((TextView) main.findViewById(R.id.can_get_count)).getText().toString());

        name.performClick();
        type("Alice", true);
        waitFor(() -> "Alice".equals(name.getText().toString()));

        main.findViewById(R.id.customize).performClick();
        Dialog amount = ShadowDialog.getLatestDialog();
        assertEquals("", ((EditText) amount.findViewById(R.id.input_edit)).getText().toString());
        type("12.5", true);
        ShadowDialog.getLatestDialog().findViewById(R.id.RechargeActivity_Top_btn_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent bill = shadowOf(main).getNextStartedActivity();
        assertEquals(PayBillActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals(3, bill.getIntExtra("order_from", 0));
        assertEquals(1250, bill.getIntExtra("recharge_money", 0));

        // The same dialog asks for the nickname again: empty, and a name can be confirmed.
        name.performClick();
        assertEquals("", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_edit)).getText().toString());
        type("Bob", true);
        waitFor(() -> "Bob".equals(name.getText().toString()));

        main.findViewById(R.id.RechargeActivity_btn_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForView(main, R.id.LoginActivity_rl_qq);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the wallet is gone", shown(main, R.id.RechargeActivity_tv_accountName));
        assertEquals(404, call("GET", "connection", null).get("code").getAsInt());
    }

    /** The wallet fetches the account when shown, not again and again. */
    @Test
    public void aShownWalletDoesNotRefetchItself() throws Exception {
        connect(newUser(), "qq", "u21b");
        ShadowLog.clear();
        NewMainActivity main = walletTab();
        TextView name = waitForView(main, R.id.RechargeActivity_tv_accountName);
        waitFor(() -> "qq_u21b".equals(name.getText().toString()));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        long fetches = ShadowLog.getLogs().stream()
                .filter(l -> l.msg.startsWith("request start @GET") && l.msg.endsWith("/connection")).count();
        assertTrue("fetched " + fetches + " times", fetches <= 2);
    }

    /**
     * The cards, a share to WeChat on a Saturday that earns the reward once WeChat reports it,
     * and the purse log that lists it; under native graphics, as the share's logo is decoded and
     * scaled on a device.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cardsShareForBalanceAndPurseLog() throws Exception {
        connect(newUser(), "qq", "u22");
        installWechat(context);
        LocalDate saturday = LocalDate.of(2024, 6, 1);
        server.setClock(Clock.fixed(saturday.atStartOfDay(ZoneId.systemDefault()).plusHours(10).toInstant(), ZoneId.systemDefault()));
        try {
            BuyCardActivity cards = Robolectric.buildActivity(BuyCardActivity.class).setup().get();
            RecyclerView list = cards.findViewById(R.id.rechargeEvents);
            waitFor(() -> list.getAdapter().getItemCount() == 3 && cards.findViewById(R.id.imgActivity).getVisibility() == View.VISIBLE);
            show(cards);
            assertEquals("qq_u22", ((TextView) cards.findViewById(R.id.name)).getText().toString());

            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the clicks' debounce
            cards.findViewById(R.id.imgActivity).performClick();
            show(cards);
            cards.findViewById(R.id.reWechat).performClick();
            Intent toWechat = shadowOf(RuntimeEnvironment()).getNextStartedActivity();
            assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
            assertEquals(2, toWechat.getIntExtra("_wxapi_command_type", 0)); // a message to WeChat

            Thread.sleep(1300); // an answer quicker than that is not taken for a share
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer(context, ".wxapi.WXEntryActivity", resp)).setup();
            waitFor(() -> call("GET", "connection", null).getAsJsonObject("purse").get("balance").getAsInt() == 100);

            cards.findViewById(R.id.record).performClick();
            Intent toLog = shadowOf(cards).getNextStartedActivity();
            PurseLogActivity log = Robolectric.buildActivity(PurseLogActivity.class, toLog).setup().get();
            waitFor(() -> texts(log.getWindow().getDecorView()).contains("+ 1.00"));
            show(log);
        } finally {
            server.setClock(Clock.systemDefaultZone());
        }
    }

    /** A custom amount, after backing out of a plan's bill, is paid at what was typed, not at the plan's price. */
    @Test
    public void aCustomAmountAfterAPlansBillIsPaidAtThatAmount() {
        connect(newUser(), "qq", "u33");
        BuyCardActivity cards = Robolectric.buildActivity(BuyCardActivity.class).setup().get();
        RecyclerView plans = cards.findViewById(R.id.rechargeEvents);
        waitFor(() -> plans.getAdapter().getItemCount() == 3);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the clicks' debounce
        EditTest.tap(plans, 1); // 充值30元
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        cards.findViewById(R.id.buy).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3000, shadowOf(cards).getNextStartedActivity().getIntExtra("recharge_money", 0)); // its bill, left unpaid

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        cards.findViewById(R.id.customPrice).performClick();
        type("25", true);
        PayBillActivity bill = Robolectric.buildActivity(PayBillActivity.class, shadowOf(cards).getNextStartedActivity()).setup().get();
        AlipayTask.orderString = null;
        bill.findViewById(R.id.pay).performClick(); // Alipay is the first choice
        waitFor(() -> AlipayTask.orderString != null);
        System.out.println("== 自定义金额 25 after the 30 plan's bill; Alipay was handed: " + AlipayTask.orderString);
        assertTrue(AlipayTask.orderString.contains("total_amount=25.00"));
    }

    /** A WeChat sign-in code, delivered to WXEntryActivity, signs the wallet in. */
    @Test
    public void wechatCodeThroughWXEntryActivitySignsTheWalletIn() {
        newUser();
        installWechat(context);
        NewMainActivity main = walletTab();
        waitForView(main, R.id.LoginActivity_rl_wechat).performClick();
        Intent request = shadowOf(RuntimeEnvironment()).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        SendAuth.Req req = new SendAuth.Req(request.getExtras());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-26";
        resp.state = req.state;
        resp.transaction = req.transaction;
        Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer(context, ".wxapi.WXEntryActivity", resp)).setup();
        TextView name = waitForView(main, R.id.RechargeActivity_tv_accountName);
        waitFor(() -> name.getText().toString().startsWith("wechat_o"));
        show(main);
    }

    /**
     * WeChat Pay gets the server's pay parameters of the order; WeChat's answer to the payment and
     * the bank app's answer reach the bill; neither is paid.
     */
    @Test
    public void wechatPayAndBankAnswersReachTheBill() throws Exception {
        String token = newUser();
        installWechat(context);
        for (String entry : new String[] {".wxapi.WXEntryActivity", ".wxapi.WXPayEntryActivity", ".ui.activity.CMBApiEntryActivity"}) {
            ActivityInfo info = context.getPackageManager().resolveActivity(
                    new Intent().setClassName(context.getPackageName(), context.getPackageName() + entry), 0).activityInfo;
            assertTrue(entry, info.exported);
        }
        upload("wallet/photo.png");
        int orderId = call("POST", "orders/storage", "{\"spec_id\":1,\"image_url\":\"oss.wallet/photo.png\"}").getAsJsonObject("order").get("id").getAsInt();
        PayBillActivity bill = Robolectric.buildActivity(PayBillActivity.class,
                new Intent(context, PayBillActivity.class).putExtra("order_from", 1).putExtra("order_id", orderId)).setup().get();
        waitFor(() -> "9.90".equals(((TextView) bill.findViewById(R.id.price)).getText().toString()));
        bill.findViewById(R.id.wechatView).performClick();
        View pay = bill.findViewById(R.id.pay);
        pay.performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment()).peekNextStartedActivity() != null);
        Intent toWechat = shadowOf(RuntimeEnvironment()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        PayReq sent = new PayReq();
        sent.fromBundle(toWechat.getExtras());
        JsonObject params = call("POST", "payments", "{\"type\":\"tenpay\",\"order_id\":" + orderId + "}");
        System.out.println("== WeChat PayReq: " + sent.prepayId + " " + sent.nonceStr + " " + sent.timeStamp + " " + sent.sign + "; server: " + params);
        assertTrue(sent.prepayId.endsWith(call("GET", "orders/" + orderId, null).getAsJsonObject("order").get("order_no").getAsString()));
        assertEquals(params.get("prepay_id").getAsString(), sent.prepayId);
        assertEquals(params.get("partner_id").getAsString(), sent.partnerId);
        assertEquals(params.get("nonce_str").getAsString(), sent.nonceStr);
        assertEquals(params.get("time_stamp").getAsString(), sent.timeStamp);
        assertEquals(params.get("package_value").getAsString(), sent.packageValue);
        assertEquals(params.get("sign").getAsString(), sent.sign);

        // WeChat says paid: the server is asked and says it is not.
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class, wechatAnswer(context, ".wxapi.WXPayEntryActivity", paid)).setup();
        waitFor(pay::isClickable);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("not paid"));
        assertFalse(call("GET", "orders/" + orderId, null).getAsJsonObject("order").get("is_paid").getAsBoolean());

        // The bank app comes back: its stand-in says not paid.
        pay.setClickable(false);
        CMBApiEntryActivity bank = Robolectric.buildActivity(CMBApiEntryActivity.class).setup().get();
        assertTrue(bank.isFinishing());
        assertTrue(pay.isClickable());
        assertFalse(bill.isFinishing());
    }

    /** WeChat's "paid" for a top-up has the server confirm that payment, whose "not paid" the bill shows. */
    @Test
    public void wechatPaidForATopUpAsksTheServer() {
        connect(newUser(), "qq", "u29");
        installWechat(context);
        PayBillActivity bill = Robolectric.buildActivity(PayBillActivity.class,
                new Intent(context, PayBillActivity.class).putExtra("order_from", 3).putExtra("recharge_money", 1250)).setup().get();
        bill.findViewById(R.id.wechatView).performClick();
        View pay = bill.findViewById(R.id.pay);
        pay.performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment()).peekNextStartedActivity() != null);
        PayReq sent = new PayReq();
        sent.fromBundle(shadowOf(RuntimeEnvironment()).getNextStartedActivity().getExtras());

        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class, wechatAnswer(context, ".wxapi.WXPayEntryActivity", paid)).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("== Top-up PayReq " + sent.prepayId + ", WeChat paid, the bill shows: " + ShadowToast.getTextOfLatestToast());
        assertTrue(sent.prepayId.matches("wx\\d{14}R\\d{8}"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("not paid"));
        waitFor(pay::isClickable);
        assertEquals(0, call("GET", "connection", null).getAsJsonObject("purse").get("balance").getAsInt());
    }

    /** Alipay gets the server's order string of the order; its stand-in's "cancelled" shows on the bill. */
    @Test
    public void alipayGetsTheServersOrderStringAndTheBillShowsItsCancel() throws Exception {
        PayBillActivity bill = billOfANewOrder("wallet/alipay.png");
        View pay = bill.findViewById(R.id.pay);
        pay.performClick(); // Alipay is the first choice
        waitFor(() -> context.getString(R.string.cancelled).equals(ShadowToast.getTextOfLatestToast()));
        int orderId = bill.getIntent().getIntExtra("order_id", 0);
        String orderString = call("POST", "payments", "{\"type\":\"alipay\",\"order_id\":" + orderId + "}").get("order_string").getAsString();
        System.out.println("== Alipay was handed: " + AlipayTask.orderString);
        assertEquals(orderString, AlipayTask.orderString);
        assertTrue(orderString.contains("total_amount=9.90"));
        assertTrue(pay.isClickable());
    }

    /** The bank's request carries the order's request data from the server; the bank says not paid. */
    @Test
    public void aBankPaymentCarriesTheOrdersRequestData() throws Exception {
        PayBillActivity bill = billOfANewOrder("wallet/bank.png");
        bill.findViewById(R.id.cmbView).performClick();
        View pay = bill.findViewById(R.id.pay);
        pay.performClick();
        waitFor(() -> BankApi.request != null);
        System.out.println("== The bank was handed: " + BankApi.request.requestData);
        JsonObject data = JsonParser.parseString(BankApi.request.requestData).getAsJsonObject().getAsJsonObject("reqData");
        JsonObject order = call("GET", "orders/" + bill.getIntent().getIntExtra("order_id", 0), null).getAsJsonObject("order");
        assertEquals(order.get("order_no").getAsString(), data.get("orderNo").getAsString());
        assertEquals(9.9, data.get("amount").getAsDouble(), 0);
        assertEquals("pay", BankApi.request.method);
        waitFor(pay::isClickable);
        assertFalse(bill.isFinishing());
    }

    /** Alipay's pay task as the app calls it: what it is handed, then its own answer. */
    @Implements(PayTask.class)
    public static class AlipayTask {
        static volatile String orderString;
        @RealObject PayTask task;

        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            orderString = orderInfo;
            return reflector(Original.class, task).payV2(orderInfo, showLoading);
        }

        @ForType(PayTask.class)
        interface Original {
            @org.robolectric.util.reflector.Direct
            Map<String, String> payV2(String orderInfo, boolean showLoading);
        }
    }

    /** The bank SDK as the app calls it: the request it is handed, then its own answer. */
    @Implements(CMBApi.class)
    public static class BankApi {
        static volatile CMBRequest request;
        @RealObject CMBApi api;

        @Implementation
        protected void sendReq(CMBRequest request) {
            BankApi.request = request;
            reflector(Original.class, api).sendReq(request);
        }

        @ForType(CMBApi.class)
        interface Original {
            @org.robolectric.util.reflector.Direct
            void sendReq(CMBRequest request);
        }
    }

    // ---- helpers

    /** The bill of a new user's new stored-photo order (9.90), opened as an order screen opens it. */
    private PayBillActivity billOfANewOrder(String photo) throws Exception {
        newUser();
        upload(photo);
        int orderId = call("POST", "orders/storage", "{\"spec_id\":1,\"image_url\":\"oss." + photo + "\"}").getAsJsonObject("order").get("id").getAsInt();
        PayBillActivity bill = Robolectric.buildActivity(PayBillActivity.class,
                new Intent(context, PayBillActivity.class).putExtra("order_from", 1).putExtra("order_id", orderId)).setup().get();
        waitFor(() -> "9.90".equals(((TextView) bill.findViewById(R.id.price)).getText().toString()));
        return bill;
    }

    private static android.app.Application RuntimeEnvironment() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** A new install with its token from the server, as the guide gets it. */
    static String newUser() {
        String token = call("POST", "tokens", "{\"install_id\":\"" + UUID.randomUUID() + "\"}").get("token").getAsString();
        Prefs.putString("token", token);
        return token;
    }

    /** Binds an account to the user on the server, as an earlier sign-in did. */
    static void connect(String token, String type, String uid) {
        call("POST", "connection", "{\"type\":\"" + type + "\",\"access_token\":\"t\",\"uid\":\"" + uid + "\"}");
    }

    /** A request to the backend replacement as the current user; an error answer is returned as it is. */
    static JsonObject call(String method, String path, String body) {
        try {
            return JsonParser.parseString(PreviewPayTest.http(method, base + path, body)).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private NewMainActivity walletTab() {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V waitForView(Activity activity, int id) {
        waitFor(() -> shown(activity, id) != null);
        return (V) shown(activity, id);
    }

    /** The view with the id if it is on screen (it and its parents shown), else null. */
    private static View shown(Activity activity, int id) {
        View v = activity.findViewById(id);
        return v != null && v.isShown() ? v : null;
    }

    /** Types into the latest input dialog and confirms. */
    private static void type(String text, boolean confirm) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_edit)).setText(text);
        View ok = dialog.findViewById(R.id.input_confirm);
        assertTrue("confirm enabled for " + text, ok.isEnabled());
        if (confirm) ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** WeChat is installed (its package with its signature and SDK level, as the SDK checks). */
    static void installWechat(android.content.Context context) {
        try {
            Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            signature.setAccessible(true);
            PackageInfo wechat = new PackageInfo();
            wechat.packageName = "com.tencent.mm";
            wechat.signatures = new Signature[] {new Signature((String) signature.get(null))};
            wechat.applicationInfo = new ApplicationInfo();
            wechat.applicationInfo.packageName = "com.tencent.mm";
            wechat.applicationInfo.metaData = new Bundle();
            wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
            wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
            shadowOf(context.getPackageManager()).installPackage(wechat);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent WeChat sends back to the app's entry activity with its answer. */
    static Intent wechatAnswer(android.content.Context context, String entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.targetClassName = context.getPackageName() + entry;
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(context, args));
        Intent answer = shadowOf(RuntimeEnvironment()).getNextStartedActivity();
        assertNotNull(answer);
        return answer;
    }
}
