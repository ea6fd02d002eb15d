/*
 * Full-screen, screen-wide dialog listing three discount lines, each with a count and an amount,
 * plus a total. It closes on either bound click target or a touch outside. Callers fill it through
 * the chained setters, which each return this, and then call show. show refuses to open until all
 * seven text views hold text, so setShipping, setPickup, setDiy and setTotal must each be called
 * first. Amounts are ints passed through DateFormatter.formatPrice into string resources.
 */
package com.cymezo.idpicture.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.DateFormatter;

public class DiscountDialog extends Dialog implements View.OnClickListener {
    private Activity activity;

    @BindView(R.id.tv_type_1_num)
    TextView shippingNum;
    @BindView(R.id.tv_type_1_price)
    TextView shippingDiscount;
    @BindView(R.id.tv_type_2_num)
    TextView pickupNum;
    @BindView(R.id.tv_type_2_price)
    TextView pickupDiscount;
    @BindView(R.id.tv_type_3_num)
    TextView diyNum;
    @BindView(R.id.tv_type_3_price)
    TextView diyDiscount;
    @BindView(R.id.tv_last_favorable_price)
    TextView totalDiscount;

    public DiscountDialog(Activity context) {
        super(context, R.style.full_screen_dialog);
        activity = context;

        setContentView(R.layout.dialog_order_favorable_details);
        ButterKnife.bind(this);

        fitWidthToScreen();
        setCanceledOnTouchOutside(true);
    }

    /**
     * Writes the display width into the window's attributes object; show later passes that same
     * object back through setAttributes.
     */
    private void fitWidthToScreen() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Point size = new Point();
        display.getSize(size);
        lp.width = size.x;
    }

    @OnClick({2131558658, R.id.cb_cancel_btn})
    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * True while any of the seven fields has no text, which is the state of a line whose setter
     * was never called.
     */
    private boolean hasEmptyField() {
        return isEmpty2(shippingDiscount) || isEmpty2(shippingNum) ||
                isEmpty2(pickupDiscount) || isEmpty2(pickupNum) ||
                isEmpty2(diyDiscount) || isEmpty2(diyNum) ||
                isEmpty2(totalDiscount);
    }

    private boolean isEmpty2(TextView textView) {
        return textView.getText().toString().isEmpty();
    }

    @Override
    public void show() {
        // With an empty field the call does nothing at all: no window and no error.
        if (!hasEmptyField()) {
            Window window = getWindow();
            window.setWindowAnimations(R.style.dialog_anim);
            // Reapplies the attributes so the width set in fitWidthToScreen is used.
            window.setAttributes(window.getAttributes());
            super.show();
        }
    }

    public DiscountDialog setShipping(int num, int discount) {
        // num goes in as its decimal string, e.g. 3 becomes "3" for the order_type_num resource,
        // while discount goes through formatPrice for favorable_yuan.
        this.shippingNum.setText(activity.getString(R.string.order_type_num, String.valueOf(num)));
        this.shippingDiscount.setText(activity.getString(R.string.favorable_yuan, DateFormatter.formatPrice(discount)));
        return this;
    }

    public DiscountDialog setPickup(int num, int discount) {
        this.pickupNum.setText(activity.getString(R.string.order_type_num, String.valueOf(num)));
        this.pickupDiscount.setText(activity.getString(R.string.favorable_yuan, DateFormatter.formatPrice(discount)));
        return this;
    }

    public DiscountDialog setDiy(int num, int discount) {
        this.diyNum.setText(activity.getString(R.string.order_type_num, String.valueOf(num)));
        this.diyDiscount.setText(activity.getString(R.string.favorable_yuan, DateFormatter.formatPrice(discount)));
        return this;
    }

    /**
     * Uses the order_yuan resource instead of the favorable_yuan resource that the three line
     * setters use.
     */
    public DiscountDialog setTotal(int discount) {
        totalDiscount.setText(activity.getString(R.string.order_yuan, DateFormatter.formatPrice(discount)));
        return this;
    }

}
