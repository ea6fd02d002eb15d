package com.cymezo.idpicture.activity;

import com.android.volley.Response;

import org.json.JSONArray;

/**
 * The package list came back: SelectPackageActivity shows it and closes its loading dialog.
 */
class PackageLoadSuccessListener implements Response.Listener<JSONArray> {
    private final SelectPackageActivity activity;

    PackageLoadSuccessListener(SelectPackageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONArray response) {
        activity.packages.clear();
        activity.packages.addAll(activity.parsePackages(response));
        activity.packageAdapter.notifyDataSetChanged();
        activity.loadingDialog.dismiss();
    }
}
