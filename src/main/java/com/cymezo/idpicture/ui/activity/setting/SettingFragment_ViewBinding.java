/*
 * Connects SettingFragment's annotated fields and click methods to the inflated layout, and later
 * disconnects them. The constructor looks up each required view by id and casts it into the
 * fragment's field. For every row except the open-folder region, it also installs a debouncing
 * listener that calls the matching fragment method. It keeps its own reference to each clickable
 * view, so unbind can detach the listeners after the fragment's fields are nulled; unbind succeeds
 * once per instance.
 */
package com.cymezo.idpicture.ui.activity.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class SettingFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; unbind sets it to null, which is how a second unbind is detected.
     */
    private SettingFragment target;

    /**
     * The binding's own reference to the about row, like the other clickable-view fields below;
     * only unbind reads them.
     */
    private View aboutView;

    private View clearCacheView;

    private View filesView;

    private View guideView;

    private View cameraSettingsView;

    private View rateView;

    private View inputInviteCodeView;

    @UiThread
    public SettingFragment_ViewBinding(final SettingFragment target, View source) {
        this.target = target;

        View view;
        // The required-view lookups throw IllegalStateException naming the quoted field and method
        // if an id is missing or has the wrong type. So a layout lacking any of these ids fails at
        // bind time rather than later with a null field.
        target.openFolderRegion = Utils.findRequiredViewAsType(source, R.id.open_folder_region, "field 'openFolderRegion'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.setting_about, "field 'about' and method 'settingAbout'");
        target.about = Utils.castView(view, R.id.setting_about, "field 'about'", TextView.class);
        aboutView = view;
        // DebouncingOnClickListener drops clicks that arrive before the main thread has finished
        // with the previous one, so a double tap does not, for example, start AboutActivity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.settingAbout();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_clean, "field 'clearCache' and method 'clean'");
        target.clearCache = Utils.castView(view, R.id.setting_clean, "field 'clearCache'", TextView.class);
        clearCacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clean();
            }
        });
        view = Utils.findRequiredView(source, R.id.mine_open_folder, "field 'files' and method 'openFolder'");
        target.files = Utils.castView(view, R.id.mine_open_folder, "field 'files'", TextView.class);
        filesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openFolder();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_raiders, "field 'guide' and method 'settingRaiders'");
        target.guide = Utils.castView(view, R.id.setting_raiders, "field 'guide'", TextView.class);
        guideView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.settingRaiders();
            }
        });
        view = Utils.findRequiredView(source, R.id.camera_settings, "field 'cameraSettings' and method 'toSettings'");
        target.cameraSettings = Utils.castView(view, R.id.camera_settings, "field 'cameraSettings'", TextView.class);
        cameraSettingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toSettings();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_rate, "field 'rate' and method 'settingRate'");
        target.rate = Utils.castView(view, R.id.setting_rate, "field 'rate'", TextView.class);
        rateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.settingRate();
            }
        });
        // This listener forwards to onInputInviteCodeClicked, which reads hasInviteCode at click
        // time, so the action follows the latest refreshInviteState.
        view = Utils.findRequiredView(source, R.id.inputInviteCode, "field 'inputInviteCode' and method 'onInputInviteCodeClicked'");
        target.inputInviteCode = Utils.castView(view, R.id.inputInviteCode, "field 'inputInviteCode'", TextView.class);
        inputInviteCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onInputInviteCodeClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingFragment target = this.target;
        // target is cleared before the fields, so any later call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every bound field is nulled, including openFolderRegion, which had no listener.
        target.openFolderRegion = null;
        target.about = null;
        target.clearCache = null;
        target.files = null;
        target.guide = null;
        target.cameraSettings = null;
        target.rate = null;
        target.inputInviteCode = null;

        // Listeners are removed through the saved views, since the fragment's fields are already
        // null. Each listener holds the fragment, so clearing it drops that reference from the
        // view.
        aboutView.setOnClickListener(null);
        aboutView = null;
        clearCacheView.setOnClickListener(null);
        clearCacheView = null;
        filesView.setOnClickListener(null);
        filesView = null;
        guideView.setOnClickListener(null);
        guideView = null;
        cameraSettingsView.setOnClickListener(null);
        cameraSettingsView = null;
        rateView.setOnClickListener(null);
        rateView = null;
        inputInviteCodeView.setOnClickListener(null);
        inputInviteCodeView = null;
    }
}
