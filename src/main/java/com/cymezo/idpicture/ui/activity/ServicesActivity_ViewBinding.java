/*
 * Binds ServicesActivity's views and click handlers by id and undoes it in unbind. The constructor
 * fills five view fields from the source view. It then attaches listeners for five click targets,
 * each of which is stored only so its listener can be removed later. unbind clears the fields and
 * listeners and throws IllegalStateException if called again after target was cleared.
 */
package com.cymezo.idpicture.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class ServicesActivity_ViewBinding implements Unbinder {
    private ServicesActivity target;

    /**
     * These fields hold the clickable views, which are not activity fields, so unbind can still
     * reach them.
     */
    private View view2131296591;

    private View view2131296774;

    private View view2131296460;

    private View view2131296611;

    private View view2131296676;

    @UiThread
    public ServicesActivity_ViewBinding(ServicesActivity target) {
        // The activity's decor view is the source, so lookups cover its whole layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ServicesActivity_ViewBinding(final ServicesActivity target, View source) {
        this.target = target;

        View view;
        // numbers is bound as a plain View, so it needs no cast.
        target.numbers = Utils.findRequiredView(source, R.id.numbers, "field 'numbers'");
        target.servicePhoneNumber = Utils.findRequiredViewAsType(source, R.id.service_phone_number, "field 'servicePhoneNumber'", TextView.class);
        target.wechatNumber = Utils.findRequiredViewAsType(source, R.id.wechat_number, "field 'wechatNumber'", TextView.class);
        target.emergencyPhone = Utils.findRequiredViewAsType(source, R.id.emergency_phone, "field 'emergencyPhone'", TextView.class);
        target.cellphoneRegion = Utils.findRequiredViewAsType(source, R.id.emergency_phone_region, "field 'cellphoneRegion'", ViewGroup.class);
        // The description names the handler method and is used in the failure message when the id
        // is missing.
        view = Utils.findRequiredView(source, R.id.phone, "method 'phone'");
        view2131296591 = view;
        view.setOnClickListener(new PhoneClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.wechat, "method 'wechat'");
        view2131296774 = view;
        view.setOnClickListener(new WechatClickListener(this, target));
        // The emergency id is routed to the cellphone method.
        view = Utils.findRequiredView(source, R.id.emergency, "method 'cellphone'");
        view2131296460 = view;
        view.setOnClickListener(new EmergencyClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.problems, "method 'problems'");
        view2131296611 = view;
        view.setOnClickListener(new ProblemsClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.shipping_intro, "method 'shippingIntro'");
        view2131296676 = view;
        view.setOnClickListener(new ShippingIntroClickListener(this, target));
    }

    @Override
    @CallSuper
    public void unbind() {
        ServicesActivity target = this.target;
        // A repeated unbind fails here before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.numbers = null;
        target.servicePhoneNumber = null;
        target.wechatNumber = null;
        target.emergencyPhone = null;
        target.cellphoneRegion = null;

        // Detaching each listener drops the views' references to the binding and activity.
        view2131296591.setOnClickListener(null);
        view2131296591 = null;
        view2131296774.setOnClickListener(null);
        view2131296774 = null;
        view2131296460.setOnClickListener(null);
        view2131296460 = null;
        view2131296611.setOnClickListener(null);
        view2131296611 = null;
        view2131296676.setOnClickListener(null);
        view2131296676 = null;
    }
}
