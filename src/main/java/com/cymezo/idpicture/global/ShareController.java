package com.cymezo.idpicture.global;

import android.content.Intent;

import com.tencent.tauth.Tencent;

/**
 * The application-wide share controller: shares go out through the QQ SDK, which gets the results
 * of the screens it started.
 */
public class ShareController {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, null);
    }
}
