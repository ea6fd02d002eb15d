/*
 * Settings screen whose buttons each start one action: a phone call, rating the app, feedback,
 * help and guide web pages, the about screen, copying an account name to the clipboard, and a
 * recommendation flow. The recommendation flow is the only one with state: a RecommendHelper is
 * created on first use. The activity then passes results to it and releases it, and both steps are
 * skipped while it is still null.
 */
package com.cymezo.idpicture.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.FeedbackHelper;
import com.cymezo.idpicture.util.RecommendHelper;
import com.cymezo.idpicture.ui.BaseActivity;

public class SettingActivity extends BaseActivity implements RecommendHelper.RecommendListener {

    private RecommendHelper recommendHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.setting_setting));
    }


    @Override
    protected void setContentLayout() {
        // The layout is set through setContentLayout rather than a content-view id.
        setContentView(R.layout.activity_setting);
    }

    /**
     * 客服
     */
    @OnClick(R.id.SettingActivity_bt_service)
    void customerService(){
        callPhone("0000-00000000");
    }

    @OnClick(R.id.SettingActivity_bt_rate)
    void settingRate(){
        FeedbackHelper.rateApp(this);
    }

    @OnClick(R.id.SettingActivity_bt_feedback)
    void settingFeedback(){
        FeedbackHelper.sendFeedback(this);
    }

    @OnClick(R.id.SettingActivity_bt_problem)
    void settingProblem(){
        openWebPage("http://www.photoapp.example/m/question/");
    }

    @OnClick(R.id.SettingActivity_bt_about)
    void settingAbout(){
        openActivity(new Intent(this,AboutActivity.class));
    }

    @OnClick(R.id.SettingActivity_bt_tips)
    void settingRaiders(){
        openWebPage("http://www.photoapp.example/m/guide/");
    }

    @OnClick(R.id.SettingActivity_tv_wechatNum)
    void onWechatClick() {
        // Puts a fixed account name on the clipboard under the label "weixin", then confirms with
        // a toast.
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("weixin", "example_account");
        cm.setPrimaryClip(clipData);
        FeedbackHelper.showToast(getString(R.string.copy_wxNum));
    }

    @Override
    public void onRecommendClosed() {

    }

    @OnClick(R.id.SettingActivity_bt_apply)
    void goToRecommend() {
        // The helper is created and given its listener only on the first tap; later taps reuse the
        // same instance.
        if (recommendHelper == null) {
            recommendHelper = new RecommendHelper(this);
            recommendHelper.setListener(this);
        }
        recommendHelper.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once the helper exists, since none of its flows can have
        // started before that.
        if (recommendHelper != null) {
            recommendHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release runs only for a helper that was actually created.
        if (recommendHelper != null) {
            recommendHelper.release();
        }
    }
}
