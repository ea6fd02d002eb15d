/*
 * Drives PrintingWebActivity, which loads the server's printing page in a WebView and registers
 * itself with the page's script as the "payment" interface; the tests call that interface
 * directly, as the page would. openPage signs in a new user, puts the photo in PhotoRenderer and
 * opens the screen through its launcher. orderOnPage makes the bridge upload the photo and create
 * a print order. The screen reports the order id back by loading a javascript URL, which the tests
 * parse. Pay parameters come from the server's payments endpoint and are handed to the bridge's
 * Alipay and WeChat calls. The order is then read back to show it stays created.
 */
package com.cymezo.idpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.WebView;
import com.cymezo.idpicture.bean.photo.PhotoSpec;
import com.cymezo.idpicture.ui.activity.main.NewMainActivity;
import com.cymezo.idpicture.ui.activity.webinfo.PrintingWebActivity;
import com.cymezo.idpicture.util.PhotoProcessor;
import com.cymezo.idpicture.util.PhotoRenderer;
import com.cymezo.idpicture.util.Prefs;
import com.cymezo.idpicture.wxapi.WXPayEntryActivity;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Printing through the server's printing page (PrintingWebActivity and its bridge "payment"). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WalletTest.AlipayTask.class)
public class PrintingWebTest extends AppTest {

    @Test
    public void pageOrderUploadsThePhotoMakesAPrintOrderAndItsPaymentAnswersNotPaid() throws Exception {
        // The portrait is 300 by 400, so the printed photo can be recognised by its size.
        PrintingWebActivity screen = openPage("printing-web", PhotoTest.portrait(300, 400));
        ShadowWebView web = shadowOf((WebView) screen.findViewById(R.id.webView));
        Uri page = Uri.parse(web.getLastLoadedUrl());
        // Without its query the URL is the printing page. The query carries the token with a
        // Bearer prefix and the payment kinds the app offers, only alipay when WeChat is not
        // installed.
        assertEquals(base + "pages/printing.html", page.buildUpon().clearQuery().build().toString());
        assertEquals("Bearer " + Prefs.getString("token"), page.getQueryParameter("token"));
        assertEquals("alipay", page.getQueryParameter("payment"));

        // The object registered as "payment" is the screen itself, so its bridge methods can be
        // called on it.
        PrintingWebActivity bridge = (PrintingWebActivity) web.getJavascriptInterface("payment");
        orderOnPage(bridge);
        // The screen answers the page with a javascript URL whose type is uploadImage and whose
        // value is the new order id in quotes; the regex takes those digits.
        waitFor(() -> web.getLastLoadedUrl().contains("type:'uploadImage'"));
        Matcher m = Pattern.compile("value:'(\\d+)'").matcher(web.getLastLoadedUrl());
        assertTrue(web.getLastLoadedUrl(), m.find());
        JsonObject order = WalletTest.call("GET", "orders/" + m.group(1), null).getAsJsonObject("order");
        // The quantity comes from the page's printNumber "2", and the name and phone come from the
        // same request.
        assertEquals(2, order.get("quantity").getAsInt());
        assertEquals("Wang", order.get("user_name").getAsString());
        assertEquals("13900000000", order.get("user_phone").getAsString());
        assertEquals(1, order.getAsJsonObject("photo").getAsJsonObject("spec").get("id").getAsInt());
        // The photo the server prints is the one the app uploaded to its slot.
        String url = order.getAsJsonObject("photo").get("url").getAsString();
        // The uploaded photo is served under files/u and keeps the 300 by 400 size that openPage
        // set.
        assertTrue(url, url.startsWith(base + "files/u"));
        try (InputStream in = new URL(url).openStream()) {
            Bitmap printed = BitmapFactory.decodeStream(in);
            assertEquals(300, printed.getWidth());
            assertEquals(400, printed.getHeight());
        }

        // The page's Alipay hands on the order's order string from the server: the stand-in answers cancelled, the order stays unpaid.
        bridge.askAliRequest(pagePayParams("alipay", m.group(1)).get("order_string").getAsString());
        waitFor(() -> web.getLastLoadedUrl().contains("type:'payResult',value:false"));
        System.out.println("== The page's Alipay was handed: " + WalletTest.AlipayTask.orderString);
        assertTrue(WalletTest.AlipayTask.orderString.startsWith("out_trade_no=" + order.get("order_no").getAsString() + "&total_amount="));
        assertEquals("created", WalletTest.call("GET", "orders/" + m.group(1), null).getAsJsonObject("order").get("state").getAsString());

        // With an order made, the back key goes to the home screen rather than back.
        screen.onBackPressed();
        assertEquals(NewMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The page's WeChat Pay: WeChat gets the order's PayReq; its "paid" has the server confirm it, whose "not paid" shows. */
    @Test
    public void pageWechatPayHandsWechatTheOrdersPayReqAndItsPaidAsksTheServer() throws Exception {
        // With WeChat installed, the page is offered both kinds, "alipay,wechat".
        WalletTest.installWechat(context);
        ShadowWebView web = shadowOf((WebView) openPage("printing-web-wechat", PhotoTest.portrait(300, 400)).findViewById(R.id.webView));
        assertEquals("alipay,wechat", Uri.parse(web.getLastLoadedUrl()).getQueryParameter("payment"));
        PrintingWebActivity bridge = (PrintingWebActivity) web.getJavascriptInterface("payment");
        orderOnPage(bridge);
        waitFor(() -> web.getLastLoadedUrl().contains("type:'uploadImage'"));
        Matcher m = Pattern.compile("value:'(\\d+)'").matcher(web.getLastLoadedUrl());
        assertTrue(m.find());

        // The tenpay parameters go to the bridge in the order it declares. The PayReq rebuilt from
        // the intent sent to WeChat must carry the same prepay id and sign.
        JsonObject p = pagePayParams("tenpay", m.group(1));
        bridge.askWechatRequest(p.get("nonce_str").getAsString(), p.get("partner_id").getAsString(), p.get("prepay_id").getAsString(),
                p.get("time_stamp").getAsString(), p.get("sign").getAsString(), p.get("app_id").getAsString(), p.get("package_value").getAsString());
        Intent toWechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        PayReq sent = new PayReq();
        sent.fromBundle(toWechat.getExtras());
        assertEquals(p.get("prepay_id").getAsString(), sent.prepayId);
        assertEquals(p.get("sign").getAsString(), sent.sign);

        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        // A successful answer delivered to WXPayEntryActivity makes the app ask the server. The
        // server reports the order not paid, so a "not paid" toast shows, the page gets payResult
        // false, and the order stays created.
        Robolectric.buildActivity(WXPayEntryActivity.class, WalletTest.wechatAnswer(context, ".wxapi.WXPayEntryActivity", paid)).setup();
        waitFor(() -> web.getLastLoadedUrl().contains("type:'payResult',value:false"));
        System.out.println("== The page's WeChat PayReq " + sent.prepayId + ", WeChat paid, the app shows: " + ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("not paid"));
        assertEquals("created", WalletTest.call("GET", "orders/" + m.group(1), null).getAsJsonObject("order").get("state").getAsString());
    }

    @Test
    public void failedUploadTellsThePageNothingAndTheBackKeyJustClosesThePage() throws Exception {
        // No photo to upload: the upload step fails.
        PhotoProcessor.INSTANCE.clear();
        PrintingWebActivity screen = openPage("printing-web-fail", null);
        ShadowWebView web = shadowOf((WebView) screen.findViewById(R.id.webView));
        String page = web.getLastLoadedUrl();
        orderOnPage((PrintingWebActivity) web.getJavascriptInterface("payment"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());

        // The URL is unchanged, so nothing was sent to the page. Without an order, back just
        // finishes the screen and starts nothing.
        assertEquals(page, web.getLastLoadedUrl());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** A new user's printing page of spec 1 with the photo, opened as PrintingHelper.toWebView opens it (nothing built calls that yet). */
    private PrintingWebActivity openPage(String user, Bitmap photo) throws Exception {
        PreviewPayTest.signIn(user);
        // Spec 1 is fetched by id and read with the same snake-case naming as PreviewPayTest.spec.
        PhotoSpec spec = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                .fromJson(WalletTest.call("GET", "specs/1", null).get("spec"), PhotoSpec.class);
        PhotoRenderer.INSTANCE.setOriginBack(photo);
        // The launcher starts the screen from a plain activity; the intent it queued is taken and
        // used to build the real screen.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PrintingWebActivity.Launcher.openPrintingPage(from, Prefs.getString("token"), spec,
                WXAPIFactory.createWXAPI(context, null), false, null, null, 0, 0);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(PrintingWebActivity.class, intent).setup().get();
    }

    /** What the page's pay buttons ask the server with its token (the app's): the order's pay parameters. */
    private static JsonObject pagePayParams(String type, String orderId) {
        // http sends the stored token, so the server answers for the same user that made the
        // order.
        return WalletTest.call("POST", "payments", "{\"type\":\"" + type + "\",\"order_id\":" + orderId + "}");
    }

    /** The page's order button: two prints, on the bridge's own thread as a WebView calls it. */
    private static void orderOnPage(PrintingWebActivity bridge) throws InterruptedException {
        // A separate thread stands for the WebView's bridge thread. join waits only until
        // requestImage returns, so the tests still wait for the page's uploadImage answer
        // afterwards.
        Thread pageThread = new Thread(() -> bridge.requestImage(
                "{\"serialNumber\":\"origin\",\"name\":\"Wang\",\"phone\":\"13900000000\",\"printNumber\":\"2\"}"));
        pageThread.start();
        pageThread.join();
    }
}
