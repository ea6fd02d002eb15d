/*
 * Full-width dialog offering two ways to save a photo: a paid method, whose price appears on a
 * label and a button, and a second method that can be hidden. Layout and view binding happen in
 * onCreate, which Dialog runs on the first show, so setPrice and setMethod2Hidden work only after
 * the dialog has been shown. A private showing flag is set in show and cleared by hide, dismiss
 * and cancel, and isShowing returns that flag instead of the window state. Clicks either go to an
 * optional SaveMethodCallback or hide the dialog.
 */
package com.cymezo.idpicture.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.PriceFormatter;

public class HowToSavePhotoDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.tv_how_to_save_method1)
    TextView payTextView;
    @BindView(R.id.tv_how_to_save_method1_button)
    TextView payButton;//支付按钮
    @BindView(R.id.tv_method1_tips0)
    TextView tv_method1_tips0;
    @BindView(R.id.tv_method2_tips)
    TextView tv_method2_tips;
    @BindView(R.id.rl_how_to_save_method2)
    RelativeLayout rl_method_2;
    private SaveMethodCallback callback;

    /**
     * Because hide also clears this flag, isShowing reports false for a dialog that is hidden but
     * not dismissed.
     */
    private boolean showing = false;

    /**
     * Cast to Activity in fitWidthToScreen, so it must be an Activity.
     */
    private Context context;

    public HowToSavePhotoDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public HowToSavePhotoDialog(Context context) {
        this(context, R.style.full_screen_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_how_to_save_photo);
        ButterKnife.bind(this);

        fitWidthToScreen();
        setOnCancelListener(this::resetShowing);
    }

    private void resetShowing(DialogInterface dialog) {
        showing = false;
    }

    /**
     * priceInCent is formatted once by formatPriceWithSymbol (second argument false), and the same
     * text fills both the label resource and the button resource.
     */
    public void setPrice(int priceInCent) {
        String pay = PriceFormatter.formatPriceWithSymbol(priceInCent, false);
        payTextView.setText(context.getString(R.string.how_to_save_method1, pay));
        payButton.setText(context.getString(R.string.how_to_save_button1, pay));
    }

    private void fitWidthToScreen() {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Point size = new Point();
        display.getSize(size);
        lp.width = size.x;
    }

    /**
     * One flag drives three views: true sets all of them to GONE and false to VISIBLE, including
     * the tips0 line of the first method.
     */
    public void setMethod2Hidden(boolean hidden) {
        tv_method2_tips.setVisibility(hidden ? View.GONE : View.VISIBLE);
        rl_method_2.setVisibility(hidden ? View.GONE : View.VISIBLE);
        tv_method1_tips0.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }


    @Override
    public void show() {
        // Set before super.show, so isShowing is already true while the window appears and while
        // onCreate runs on the first show.
        showing = true;

        Window window = getWindow();
        window.setWindowAnimations(R.style.dialog_anim);
        window.setAttributes(window.getAttributes());
        super.show();
    }

    @Override
    public void hide() {
        super.hide();
        showing = false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        showing = false;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @OnClick({R.id.tv_how_to_save_method1_button, R.id.rl_how_to_save_method2, R.id.iv_how_to_save_photo_close})
    @Override
    public void onClick(View view) {
        // Only the method2 row and an id equal to rl_how_to_save_method1 reach the callback. Any
        // other id hides the dialog, which keeps it for reuse rather than dismissing it.
        switch (view.getId()) {
            case R.id.rl_how_to_save_method2:
                if (callback != null)
                    callback.onMethod2();
                break;
            case R.id.rl_how_to_save_method1:
                if (callback != null)
                    callback.onMethod1();
                break;
            default:
                hide();
                break;
        }
    }


    public void setListener(SaveMethodCallback callback) {
        this.callback = callback;
    }

    public interface SaveMethodCallback {
        void onMethod1();

        void onMethod2();
    }
}
