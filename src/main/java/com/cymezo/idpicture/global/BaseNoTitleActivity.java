package com.cymezo.idpicture.global;

import android.os.Bundle;
import android.view.Window;

/**
 * Base of the oldest full-screen pages: BaseActivity without a title bar.
 */
public class BaseNoTitleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
