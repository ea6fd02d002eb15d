package com.cymezo.idpicture.view;

import android.app.Activity;
import android.content.Intent;

import com.cymezo.idpicture.R;

/**
 * Recommends the app from a screen: the system share sheet with the app's name and its market
 * link. The listener hears when the share sheet comes back.
 */
public class ShareManager {
    public static final int REQUEST_SHARE = 0x5A;

    public interface ShareListener {
        void onShareComplete();
    }

    private final Activity activity;
    private ShareListener shareListener;

    public ShareManager(Activity activity) {
        this.activity = activity;
    }

    public void setShareListener(ShareListener listener) {
        this.shareListener = listener;
    }

    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
                .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                        + " market://details?id=" + activity.getPackageName());
        activity.startActivityForResult(Intent.createChooser(send, activity.getString(R.string.share_app)), REQUEST_SHARE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SHARE && shareListener != null) {
            shareListener.onShareComplete();
        }
    }
}
