package com.cymezo.idpicture.global;

/**
 * Base of the oldest screens (package activity): the app's ui.BaseActivity, whose subclasses here
 * call setContentView themselves in onCreate, so no layout is given to it.
 */
public class BaseActivity extends com.cymezo.idpicture.ui.BaseActivity {

    @Override
    protected int getContentViewId() {
        return 0;
    }
}
