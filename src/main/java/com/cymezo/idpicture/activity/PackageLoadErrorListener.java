/*
 * Volley error callback for SelectPackageActivity's package request. It uses the activity's
 * loading dialog, so that dialog must exist before the request is sent.
 */
package com.cymezo.idpicture.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.AppUtils;

/**
 * Loading the packages failed: SelectPackageActivity closes its loading dialog and says so.
 */
class PackageLoadErrorListener implements Response.ErrorListener {
    private final SelectPackageActivity activity;

    PackageLoadErrorListener(SelectPackageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only the dialog closes here; the package list and its adapter are left as they were, and
        // nothing is retried.
        activity.loadingDialog.dismiss();
        AppUtils.showToast(activity, activity.getString(R.string.load_package_fail));
    }
}
