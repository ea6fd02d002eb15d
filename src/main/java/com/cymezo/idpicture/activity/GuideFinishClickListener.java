package com.cymezo.idpicture.activity;

import android.content.Intent;
import android.view.View;

import com.cymezo.idpicture.ui.activity.main.NewMainActivity;

/**
 * The last guide page's button: the guide closes and the home screen opens.
 */
class GuideFinishClickListener implements View.OnClickListener {
    private final WelcomeActivity activity;

    GuideFinishClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, NewMainActivity.class));
        activity.finish();
    }
}
