/*
 * Binds CustomSpecView's annotated fields to the child views inflated into it, and clears them
 * again. The one-argument constructor uses the view as its own lookup source, which suits a layout
 * inflated directly into the view. Each lookup throws if an id is missing or has the wrong type.
 * No listeners are installed here, since CustomSpecView attaches its own in bindListeners, so
 * unbind only nulls fields and rejects a second call.
 */
package com.cymezo.idpicture.ui.activity.spec;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class CustomSpecView_ViewBinding implements Unbinder {
    private CustomSpecView view;

    @UiThread
    public CustomSpecView_ViewBinding(CustomSpecView view) {
        this(view, view);
    }

    @UiThread
    public CustomSpecView_ViewBinding(CustomSpecView target, View source) {
        this.view = target;

        target.openOrClose = Utils.findRequiredViewAsType(source, R.id.openOrClose, "field 'openOrClose'", AppCompatImageView.class);
        target.widthSize = Utils.findRequiredViewAsType(source, R.id.widthSize, "field 'widthSize'", EditText.class);
        target.heightSize = Utils.findRequiredViewAsType(source, R.id.heightSize, "field 'heightSize'", EditText.class);
        target.ppi = Utils.findRequiredViewAsType(source, R.id.ppi, "field 'ppi'", EditText.class);
        target.ppiHint = Utils.findRequiredViewAsType(source, R.id.ppiHint, "field 'ppiHint'", AppCompatImageView.class);
        target.min = Utils.findRequiredViewAsType(source, R.id.min, "field 'min'", EditText.class);
        target.max = Utils.findRequiredViewAsType(source, R.id.max, "field 'max'", EditText.class);
        target.reset = Utils.findRequiredViewAsType(source, R.id.reset, "field 'reset'", Button.class);
        target.choose = Utils.findRequiredViewAsType(source, R.id.choose, "field 'choose'", Button.class);
        target.errorHint = Utils.findRequiredViewAsType(source, R.id.errorHint, "field 'errorHint'", TextView.class);
        // title is looked up as a plain View with no cast; the code only sets its click listener
        // and reads its height.
        target.title = Utils.findRequiredView(source, R.id.title, "field 'title'");
    }

    @Override
    @CallSuper
    public void unbind() {
        CustomSpecView target = this.view;
        // A cleared reference marks the binding as used, so this check rejects any later unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.view = null;

        target.openOrClose = null;
        target.widthSize = null;
        target.heightSize = null;
        target.ppi = null;
        target.ppiHint = null;
        target.min = null;
        target.max = null;
        target.reset = null;
        target.choose = null;
        target.errorHint = null;
        target.title = null;
    }
}
