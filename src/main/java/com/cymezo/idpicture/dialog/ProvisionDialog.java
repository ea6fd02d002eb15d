/*
 * Full-screen agreement dialog that loads a bundled HTML page into a WebView and reports agree or
 * disagree to an AgreementCallback. The constructor inflates and binds the layout, sets up the
 * WebView and copies the display size into the window attributes, so everything is in place once
 * construction finishes. The context must be an Activity because it is cast to one. Touches below
 * the top area are shifted to the left edge before normal dispatch.
 */
package com.cymezo.idpicture.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.CommonUtils;

public class ProvisionDialog extends android.support.v7.app.o implements View.OnClickListener {
    private Context context;

    @BindView(R.id.web_info)
    WebView webInfo;
    @BindView(R.id.RechargeActivity_dialog_rl_Top)
    ViewGroup viewGroup;
    private AgreementCallback callback;


    public ProvisionDialog(Context context) {
        super(context, R.style.full_screen_dialog);
        getWindow().getDecorView().setVisibility(View.VISIBLE);
        this.context = context;

        setContentView(R.layout.activity_recharge_dialog_provision);
        ButterKnife.bind(this);
        setupWebView();
        fitHeightToScreen();
    }

    private void setupWebView() {
        WebSettings settings = webInfo.getSettings();
        // A single-column layout fits the page content to the view width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webInfo.loadUrl("file:///android_asset/agreement.html");
        webInfo.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Each finished page load hides any soft keyboard tied to the dialog's decor view.
                CommonUtils.hideKeyboard(getWindow().getDecorView());
            }
        });
    }

    /**
     * Copies both the width and the height of the display into the window's attributes object.
     */
    private void fitHeightToScreen() {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Point size = new Point();
        display.getSize(size);
        lp.width = size.x;
        lp.height = size.y;
    }

    // Touches below the top area are moved to x = 0
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With a top area 120 px high, a touch at (300, 500) is passed on as (0, 500), while a
        // touch at (300, 80) is left as it is.
        if (event.getY() > viewGroup.getHeight()) {
            event.setLocation(0, event.getY());
        }
        return super.dispatchTouchEvent(event);
    }

    @OnClick({R.id.RechargeActivity_Top_btn_disagree, R.id.RechargeActivity_Top_btn_agree})
    @Override
    public void onClick(View v) {
        // Without a callback neither button does anything and the dialog stays open.
        if (callback == null)
            return;
        switch (v.getId()) {
            case R.id.RechargeActivity_Top_btn_disagree:
                // Dismisses before reporting, so the callback runs after the dialog is closed.
                dismiss();
                callback.onAgreed(false);
                break;
            case R.id.RechargeActivity_Top_btn_agree:
                dismiss();
                callback.onAgreed(true);
                break;
        }
    }

    public void setListener(AgreementCallback callback) {
        this.callback = callback;
    }

    public interface AgreementCallback {
        void onAgreed(boolean agreed);
    }

}
