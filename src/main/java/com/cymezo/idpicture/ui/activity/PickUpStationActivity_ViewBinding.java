/*
 * Butter Knife binding for PickUpStationActivity: finds the list and the two spinners in the
 * source view and assigns them to the activity's fields. unbind clears those fields once and
 * throws on a second call.
 */
package com.cymezo.idpicture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class PickUpStationActivity_ViewBinding implements Unbinder {
    private PickUpStationActivity target;

    @UiThread
    public PickUpStationActivity_ViewBinding(PickUpStationActivity target) {
        // With no source given, the window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PickUpStationActivity_ViewBinding(PickUpStationActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has the wrong type.
        target.rvList = Utils.findRequiredViewAsType(source, R.id.PickUpStation_rv_list, "field 'rvList'", RecyclerView.class);
        target.spinnerProvince = Utils.findRequiredViewAsType(source, R.id.PickUpStation_province_spinner, "field 'spinnerProvince'", Spinner.class);
        target.spinnerCity = Utils.findRequiredViewAsType(source, R.id.PickUpStation_city_spinner, "field 'spinnerCity'", Spinner.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PickUpStationActivity target = this.target;
        // Clearing target first makes a second unbind fail instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvList = null;
        target.spinnerProvince = null;
        target.spinnerCity = null;
    }
}
