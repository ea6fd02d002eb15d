/*
 * Settings screen fragment that wires each row to an action: clearing the HTTP, image, file and
 * temp caches, opening a folder, the about page, the guide, rating, camera settings, and an
 * invite-code row. The invite code is stored in Prefs and copied into hasInviteCode by
 * refreshInviteState, which runs on every resume and after a successful bind. The click handler
 * branches on that flag. Binding a code goes through a lazily created InputDialog and
 * bindInviteCode; a successful server check persists the code and closes the dialog.
 */
package com.cymezo.idpicture.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymezo.idpicture.App;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.base.BaseFragment;
import com.cymezo.idpicture.http.ResultMapper;
import com.cymezo.idpicture.http.RxSchedulers;
import com.cymezo.idpicture.ui.activity.AboutActivity;
import com.cymezo.idpicture.ui.activity.AgentActivity;
import com.cymezo.idpicture.ui.dialog.InputDialog;
import com.cymezo.idpicture.util.CacheUtils;
import com.cymezo.idpicture.util.Toasts;
import com.cymezo.idpicture.util.dialog.DialogCallback;
import com.cymezo.idpicture.util.ClipboardUtil;
import com.cymezo.idpicture.util.ErrorHandler;
import com.cymezo.idpicture.util.NetworkUtil;
import com.cymezo.idpicture.util.Prefs;

import java.io.IOException;

import okhttp3.Cache;

public class SettingFragment extends BaseFragment {

    /**
     * Prefs key under which the bound code is stored; an empty stored value counts as no code.
     */
    private static final String INVITE_CODE = "invite_code";

    @BindView(R.id.open_folder_region)
    ViewGroup openFolderRegion;
    @BindView(R.id.setting_about)
    TextView about;
    @BindView(R.id.setting_clean)
    TextView clearCache;
    @BindView(R.id.mine_open_folder)
    TextView files;
    @BindView(R.id.setting_raiders)
    TextView guide;
    @BindView(R.id.camera_settings)
    TextView cameraSettings;
    @BindView(R.id.setting_rate)
    TextView rate;
    @BindView(R.id.inputInviteCode)
    TextView inputInviteCode;

    private InputDialog inputDialog;
    /**
     * Result of the last refreshInviteState; decides whether the invite row opens AgentActivity or
     * the input dialog.
     */
    private boolean hasInviteCode;

    void bindInviteCode(String code) {
        // Checks the code with the server, and the subscription joins the fragment's composite
        // disposable. The loading indicator appears on subscribe, and doOnTerminate hides it on
        // both success and error, so it cannot stay up after a failure.
        getCompositeDisposable().add(getNetworkService()
                .checkInviteCode(code)
                .map(new ResultMapper<>())
                .compose(RxSchedulers.applySchedulers())
                .doOnSubscribe(disposable -> activity.showLoading(getString(R.string.loading), true))
                .doOnTerminate(this::hideLoading)
                .subscribe(object -> saveInviteCode(code), e -> {
                    // A rejected or failed check only shows a short toast; nothing is saved and
                    // nothing here dismisses the dialog.
                    RxSchedulers.handleError(e, Toasts::showShort);
                }));
    }

    private void saveInviteCode(String code) {
        // The code is handed to ErrorHandler and persisted, then the dialog is dismissed here
        // because auto-dismiss is off. The dialog must already exist, which showInviteDialog
        // ensures. Finally refreshInviteState updates the row label and hasInviteCode.
        ErrorHandler.setInviteCode(code);
        Prefs.putString(INVITE_CODE, code);
        Toasts.showShort(R.string.bind_code_success);
        inputDialog.dismiss();
        refreshInviteState();
    }

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    /**
     * A non-empty stored code shows the invite_code label; otherwise the row shows the input
     * prompt.
     */
    private void refreshInviteState() {
        // check invite code
        hasInviteCode = !Prefs.getString(INVITE_CODE).isEmpty();
        inputInviteCode.setText(hasInviteCode
                ? R.string.invite_code : R.string.input_invite_code_title);
    }

    private void showInviteDialog() {
        // The dialog is created once and reused. The setters below run after show() on each call,
        // so every opening reapplies the title, button texts, plain-text input, a new
        // DialogCallback and auto-dismiss off.
        if (inputDialog == null) {
            inputDialog = new InputDialog(getContext());
            inputDialog.setListener(new InviteDialogListener(this));
        }
        inputDialog.show();
        inputDialog.setDialogTitle(getString(R.string.input_invite_code_title));
        inputDialog.setTexts(
                getString(R.string.input_invite_code),
                getString(android.R.string.cancel),
                getString(android.R.string.ok));
        inputDialog.setInputType(InputType.TYPE_CLASS_TEXT);
        inputDialog.setDialogCallback(new DialogCallback());
        // The only dismiss call in this class is in saveInviteCode, after the server accepts the
        // code.
        inputDialog.setAutoDismiss(false);
        inputDialog.focusInput();
    }

    @OnClick(R.id.setting_clean)
    void clean() {
        // OkHttp's cache() is null when the client has no cache. evictAll can throw IOException,
        // which is only logged, so the image, file and temp cleanup below still runs and the toast
        // still shows.
        try {
            Cache cache = App.getInstance().getHttpClient().cache();
            if(cache != null) cache.evictAll();
        } catch (IOException e) {
            e.printStackTrace();
        }
        CacheUtils.clearImageCache(activity);
        CacheUtils.clearFileCache(activity);
        CacheUtils.clearTempFiles();
        Toasts.showShort(R.string.cache_cleared);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshInviteState();
    }

    @OnClick(R.id.inputInviteCode)
    void onInputInviteCodeClicked() {
        // A stored code makes the row open AgentActivity; otherwise it prompts for one.
        if (hasInviteCode) {
            activity.start(new Intent(activity, AgentActivity.class));
        } else {
            showInviteDialog();
        }
    }

    @OnClick(R.id.mine_open_folder)
    void openFolder() {
        ClipboardUtil.openFolder(activity);
    }

    @OnClick(R.id.setting_about)
    void settingAbout() {
        activity.start(new Intent(activity, AboutActivity.class));
    }

    @OnClick(R.id.setting_raiders)
    void settingRaiders() {
        activity.showUrl("https://www.guide.example/app/docs/guide/");
    }

    @OnClick(R.id.setting_rate)
    void settingRate() {
        ClipboardUtil.rateApp(activity);
    }

    @OnClick(R.id.camera_settings)
    void toSettings() {
        activity.start(new Intent(activity, CameraSettingActivity.class));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each row gets a left icon; only the camera row passes a tint colour, the others pass
        // null.
        activity.setDrawableLeft(R.drawable.ic_about, about, null);
        activity.setDrawableLeft(R.drawable.ic_clearcache, clearCache, null);
        activity.setDrawableLeft(R.drawable.ic_files, files, null);
        activity.setDrawableLeft(R.drawable.ic_guide, guide, null);
        activity.setDrawableLeft(R.drawable.ic_rate, rate, null);
        activity.setDrawableLeft(R.drawable.ic_invite_code, inputInviteCode, null);
        activity.setDrawableLeft(R.drawable.camera_alt, cameraSettings, R.color.gay_purple);

        // The open-folder region is only ever made visible here, and only when ClipboardUtil
        // reports that the folder can be opened.
        if (ClipboardUtil.canOpenFolder(activity)) {
            openFolderRegion.setVisibility(View.VISIBLE);
        }

        // The invite row is hidden only when both checks fail; either NetworkUtil support or
        // CacheUtils enabling keeps it.
        if (!NetworkUtil.isInviteSupported(activity) && !CacheUtils.isInviteEnabled()) {
            inputInviteCode.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // inflateView and setTitle come from BaseFragment; the title is set on the inflated view
        // before it is returned.
        View v = inflateView(inflater, container, R.layout.fragment_setting);
        setTitle(v, getString(R.string.setting_setting));
        return v;
    }
}
