/*
 * Tests three callbacks by driving real activities under Robolectric against the test server. The
 * first taps a template with no wallet account and follows the phone button from the login panel
 * to OauthActivity. The second pays for an order, then uses the send action twice: once to save
 * the photo and once to share the saved file. The third shows that the batch order's login buttons
 * wait for the terms checkbox, and that the other-number button opens OauthActivity for a result.
 * Each test signs in under a name made unique with System.nanoTime, so no account is reused
 * between runs.
 */
package com.cymezo.idpicture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.cymezo.idpicture.config.AppDirs;
import com.cymezo.idpicture.ui.activity.loginphone.OauthActivity;
import com.cymezo.idpicture.ui.activity.order.OrderBatchDetailActivity;
import com.cymezo.idpicture.ui.activity.order.OrderDetailActivity;
import com.cymezo.idpicture.ui.activity.spec.AITemplateActivity;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** Extracted callbacks joined to their screens, tried from the screen where the user meets them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallbacksTest extends AppTest {

    @After
    public void forgetScannedPhotos() {
        // Robolectric shadow state is static. Clearing the recorded scans stops photos saved by
        // one test from being seen by the next.
        ShadowMediaScannerConnection.reset();
    }

    @Test
    public void anotherPhoneNumberLeavesTheLoginPanelForThePhoneCodeLogin() throws Exception {
        ToolsTest.signIn("callbacks-" + System.nanoTime()); // a device without a wallet account
        AITemplateActivity templates = show(Robolectric.buildActivity(AITemplateActivity.class).setup().get());
        ListView list = templates.findViewById(R.id.list);
        // The template list fills from the server after setup, so clicking before the adapter has
        // rows would hit an empty list.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        shadowOf(list).performItemClick(0);
        View login = templates.findViewById(R.id.loginLayout);
        // The panel is waited for rather than asserted, because it appears only after the item
        // click has been handled.
        waitFor(() -> login.getVisibility() == View.VISIBLE);

        templates.findViewById(R.id.btnPhone).performClick();
        assertEquals(View.GONE, login.getVisibility());
        // getNextStartedActivity removes the recorded intent as it returns it, so the phone button
        // must have hidden the panel and also started the login screen.
        assertEquals(OauthActivity.class.getName(), shadowOf(templates).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOrdersPhotosAreSentOnOnceSavedAndSavedFirstWhenThereAreNone() throws Exception {
        PreviewPayTest.signIn("callbacks-send-" + System.nanoTime());
        // Builds a paid order: a stored order made from a cut photo, a purse credited with 990,
        // then payment of that order from the purse.
        int orderId = OrderTest.storageOrder(PreviewPayTest.cutPhoto("一寸"));
        PreviewPayTest.creditPurse(990);
        PreviewPayTest.json("POST", "orders/" + orderId + "/pay", "{\"type\":\"purse\"}");
        // The order number is read back because the saved photos are filed under a directory named
        // after it.
        String orderNo = PreviewPayTest.json("GET", "orders/" + orderId, null).getAsJsonObject("order").get("order_no").getAsString();
        // Both storage permissions are granted up front so saving to external storage runs without
        // a permission request.
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PreviewPayTest.picturesOnExternalStorage();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(context, OrderDetailActivity.class).putExtra("order_id", orderId)).setup().get();
        View send = detail.findViewById(R.id.orderDetailSendPhotos);
        // Send becomes usable only once the order has loaded. Clicking earlier could act on a
        // screen with no photos yet.
        waitFor(() -> send.getVisibility() == View.VISIBLE && send.isEnabled());
        show(detail);

        // Nothing saved yet in 标准: the photo is saved first, then handed on.
        send.performClick();
        // Item 1 of the dialog's list is chosen both times. The same choice first saves the photo
        // and, once saved files exist, shares them.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        File dir = new File(new File(AppDirs.INSTANCE.getPhotoDir(), orderNo), "标准");
        // peek leaves the intent queued. The file count is checked once the screen has moved on,
        // and the consume below empties the queue so the second round's wait sees only its own
        // intent.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(1, dir.listFiles().length);
        shadowOf(detail).getNextStartedActivity();

        // Saved: the photos themselves are sent on.
        send.performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals("发送照片", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps an inner send intent. Its EXTRA_STREAM list must hold exactly one
        // content Uri served by the app's own provider authority.
        ArrayList<Uri> photos = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, photos.size());
        assertEquals("com.cymezo.idpicture.provider", photos.get(0).getAuthority());
    }

    @Test
    public void theBatchOrdersLoginsWaitForTheTermsAndAnotherNumberOpensThePhoneCodeLogin() throws Exception {
        PreviewPayTest.signIn("callbacks-batch-" + System.nanoTime());
        int orderId = OrderTest.storageOrder(PreviewPayTest.cutPhoto("一寸"));
        OrderBatchDetailActivity batch = Robolectric.buildActivity(OrderBatchDetailActivity.class,
                new Intent(context, OrderBatchDetailActivity.class).putExtra("order_id", orderId)).setup().get();
        View panel = batch.findViewById(R.id.loginPanel);
        // Tapping the hint is what opens the panel; every later step starts from it being visible.
        batch.findViewById(R.id.loginHint).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        batch.findViewById(R.id.loginWechat).performClick();
        // Without the agreement ticked, a login button only shows a toast, and the panel is left
        // open.
        assertEquals("请同意服务条款", ShadowToast.getTextOfLatestToast());
        ((CheckBox) batch.findViewById(R.id.agreement)).setChecked(true);
        batch.findViewById(R.id.loginQq).performClick();
        // Once the terms are accepted, a login attempt closes the panel; the cancelled result then
        // surfaces as a toast.
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("已取消", ShadowToast.getTextOfLatestToast()); // the sign-in stand-ins never pass

        batch.findViewById(R.id.loginHint).performClick();
        // The panel is reopened first, because the QQ attempt above closed it.
        batch.findViewById(R.id.loginOther).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        ShadowActivity.IntentForResult oauth = shadowOf(batch).getNextStartedActivityForResult();
        assertEquals(OauthActivity.class.getName(), oauth.intent.getComponent().getClassName());
        // The phone-code login is started for a result with request code 1009, which this screen
        // has to match when the result comes back.
        assertEquals(1009, oauth.requestCode);
    }
}
