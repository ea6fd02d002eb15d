/*
 * Umeng update callback for PersonalSettingActivity. It turns the status code of one check into
 * either the SDK's own update dialog or a toast from a string resource. It keeps only the
 * activity, which serves as the context for both the dialog and the toast.
 */
package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.AppUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

/**
 * Answer of the update check started from PersonalSettingActivity: an update is offered in the
 * update dialog, otherwise a toast says what the check found.
 */
class UpdateCheckListener implements UmengUpdateListener {
    private final PersonalSettingActivity activity;

    UpdateCheckListener(PersonalSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        // Any status other than these four falls through the switch and shows nothing at all.
        switch (updateStatus) {
            case UpdateStatus.Yes:
                // updateInfo is used only in this case; the toast cases ignore it.
                UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
                break;
            case UpdateStatus.No:
                AppUtils.showToast(activity, activity.getString(R.string.update_none));
                break;
            case UpdateStatus.NoneWifi:
                AppUtils.showToast(activity, activity.getString(R.string.update_no_wifi));
                break;
            case UpdateStatus.Timeout:
                AppUtils.showToast(activity, activity.getString(R.string.update_timeout));
                break;
        }
    }
}
