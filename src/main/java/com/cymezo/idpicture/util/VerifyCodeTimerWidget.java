/*
 * A text view that shows a verification-code countdown driven by a
 * VerifyCodeTimerWidgetController. Attaching a controller registers the view as its tick callback,
 * each tick rewrites the label with the seconds left, and finishing shows a resend label and makes
 * the view clickable again.
 */
package com.cymezo.idpicture.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class VerifyCodeTimerWidget extends AppCompatTextView implements VerifyCodeTimerWidgetController.OnTimerUpdateCallback{

    private VerifyCodeTimerWidgetController mController;

    public VerifyCodeTimerWidget(Context context) {
        super(context);
        setText("获取验证码");
    }

    public VerifyCodeTimerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("获取验证码");
    }

    public VerifyCodeTimerWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setText("获取验证码");
    }

    /**
     * The controller keeps this view as its callback until clearController runs.
     */
    public void setController(VerifyCodeTimerWidgetController controller) {
        mController = controller;
        controller.setCallback(this);
    }

    /**
     * Requires a controller to have been set. Unhooking the callback stops later ticks from
     * reaching this view.
     */
    public void clearController() {
        mController.setCallback(null);
        mController = null;
    }

    @Override
    public void onTick(long second) {
        setText("重新发送 " + second + "s");
    }

    @Override
    public void onFinish() {
        setText("重新发送");
        // Re-enables clicks so another code can be requested.
        setClickable(true);
    }

}
