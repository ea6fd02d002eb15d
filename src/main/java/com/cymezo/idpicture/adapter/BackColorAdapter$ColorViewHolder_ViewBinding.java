/*
 * Fills and clears the three view fields of BackColorAdapter.ColorViewHolder. ButterKnife.bind in
 * the holder's constructor finds this class by the holder's class name and runs the constructor
 * below, which looks up each view by id in the item view. unbind sets the fields back to null and
 * may run only once per binding.
 */
package com.cymezo.idpicture.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.view.CircleButton;

public class BackColorAdapter$ColorViewHolder_ViewBinding implements Unbinder {

    private BackColorAdapter.ColorViewHolder holder;

    @UiThread
    public BackColorAdapter$ColorViewHolder_ViewBinding(BackColorAdapter.ColorViewHolder holder, View view) {
        this.holder = holder;
        // Every lookup is required: a missing id or a view of another class throws, and the quoted
        // text names the field in that error.
        holder.ll_main = Utils.findRequiredViewAsType(view, R.id.PEB_item_ll_main, "field 'll_main'", LinearLayout.class);
        holder.cb_color = Utils.findRequiredViewAsType(view, R.id.PEB_item_ib_backColor, "field 'cb_color'", CircleButton.class);
        holder.tv_colorName = Utils.findRequiredViewAsType(view, R.id.PEB_item_tv_color_name, "field 'tv_colorName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BackColorAdapter.ColorViewHolder holder = this.holder;
        // A second unbind call ends here, because the first call already set holder to null.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            holder.ll_main = null;
            holder.cb_color = null;
            holder.tv_colorName = null;
        }
    }
}
