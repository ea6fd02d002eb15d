package com.cymezo.idpicture.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.BaseActivity;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.util.AppUtils;
import com.tencent.connect.share.QzonePublish;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * Sends the oldest photo screen's photos (extra "payload", their files) to the user's computer
 * through QQ: they are published to QQ's space as a post with pictures, the one kind QQ publishes
 * pictures as, with or without "shareAblum". QQ's answer (sent, cancelled, failed) is told as a
 * toast and the screen closes.
 */
public class ShareToQZoneActivity extends BaseActivity implements IUiListener {
    /** QQ's keys of a publish: the kind, the pictures. */
    private static final String KEY_TYPE = "req_type";
    private static final String KEY_IMAGES = "imageUrl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> paths = getIntent().getStringArrayListExtra("payload");
        if (paths == null || paths.isEmpty()) {
            AppUtils.showToast(this, getString(R.string.share_qzone_none));
            finish();
            return;
        }
        Bundle params = new Bundle();
        params.putInt(KEY_TYPE, QzonePublish.PUBLISH_TO_QZONE_TYPE_PUBLISHMOOD);
        params.putStringArrayList(KEY_IMAGES, paths);
        MyApplication.getTencent().publishToQzone(this, params, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void onComplete(Object response) {
        AppUtils.showCustomToast(this, getString(R.string.share_qzone_done));
        finish();
    }

    @Override
    public void onError(UiError e) {
        AppUtils.showToast(this, getString(R.string.send_fail));
        finish();
    }

    @Override
    public void onCancel() {
        AppUtils.showToast(this, getString(R.string.share_qzone_cancel));
        finish();
    }
}
