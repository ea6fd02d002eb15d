/*
 * Drives the settings screen: rate the app in a store, check for updates, send feedback, recommend
 * the app, open About, or go back. onCreate sets the layout, creates the ShareManager with this
 * activity as its listener, finds the rows, and binds all of them to onClick, which dispatches by
 * view id. The feedback and update features come from the Umeng agents. Sharing uses two handlers,
 * this screen's ShareManager and the application-wide share controller, and onActivityResult
 * passes each returned result to both.
 */
package com.cymezo.idpicture.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.BaseActivity;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.view.ShareManager;
import com.cymezo.idpicture.ui.activity.AboutActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

public class PersonalSettingActivity extends BaseActivity implements View.OnClickListener, ShareManager.ShareListener {
	
    //分享管理
    private ShareManager shareManager;
    
    /**
     * Holds this activity and is used as the Context for the feedback agent and toasts.
     */
    Context context;
    
    private RelativeLayout feedbackLayout, recommendLayout, aboutLayout, rateLayout, updateLayout;
	private ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = PersonalSettingActivity.this;
        
        setContentView(R.layout.activity_personal_setting);

        initViews();
        bindClickListeners();
    }

    /**
     * The ShareManager is created here, before any click can reach recommendApp, so shareManager
     * is never null when share() is called.
     */
    private void initViews() {
    	// 定义分享管理组件
    	shareManager = new ShareManager(this);
    	
    	// 设置监听
        shareManager.setShareListener(this);
        
        rateLayout = (RelativeLayout)findViewById(R.id.PersonalSettingActivity_rl_Rate);
        updateLayout = (RelativeLayout)findViewById(R.id.PersonalSettingActivity_rl_Update);
        feedbackLayout = (RelativeLayout)findViewById(R.id.PersonalSettingActivity_rl_Feedback);
        recommendLayout = (RelativeLayout)findViewById(R.id.PersonalSettingActivity_rl_Recommend);
        aboutLayout = (RelativeLayout)findViewById(R.id.PersonalSettingActivity_rl_About);
        backButton = (ImageButton)findViewById(R.id.PersonalSettingActivity_Top_btn_back);
    }

    private void bindClickListeners() {
        rateLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The top back button behaves like the system Back key.
        case R.id.PersonalSettingActivity_Top_btn_back:
			onBackPressed();
			break;
        case R.id.PersonalSettingActivity_rl_Rate:
        	openMarket();
        	break;
        case R.id.PersonalSettingActivity_rl_Update:
        	checkUpdate();
        	break;
        case R.id.PersonalSettingActivity_rl_Feedback:
        	openFeedback();
        	break;
        case R.id.PersonalSettingActivity_rl_Recommend:
        	recommendApp();
        	break;
        case R.id.PersonalSettingActivity_rl_About:
        	openAbout();
        	break;
        }
    }

	public void openFeedback() {
        // Builds a new FeedbackAgent on each tap and opens its feedback screen.
        new FeedbackAgent(context).startFeedbackActivity();
	}
	
	public void openMarket() {
		// Builds a store link from this app's own package name, so the store opens on this app's
		// details page.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        // resolveActivity returns null when no installed app handles the market scheme. In that
        // case a toast is shown instead of calling startActivity, which would throw.
        if(intent.resolveActivity(getPackageManager())!=null)
        {
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	startActivity(intent);
        }
        else{
        	AppUtils.showToast(context, "您的手机没有安装应用市场");
        }
	}
	
	public void checkUpdate() {
		// Turns off the agent's automatic popup so the result of the check goes to the
		// UpdateCheckListener. The listener is registered before forceUpdate starts the check, so
		// it is in place when the result arrives.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UpdateCheckListener(this));
		// Starts the update check at once, on this tap.
		UmengUpdateAgent.forceUpdate(this);
	}
	
	public void recommendApp(){
		// Delegates to the ShareManager created in initViews, whose completion is reported back
		// through onShareComplete.
		shareManager.share();
	}
	
	public void openAbout() {
		Intent intent = new Intent();
		intent.setClass(this, AboutActivity.class);
		startActivity(intent);
	}

	//------------------------------------------------------------------
	// 这里重写监听分享完成后的操作
	//------------------------------------------------------------------
	@Override
	public void onShareComplete() {
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both share handlers in this order, without filtering by
        // requestCode.
        shareManager.onActivityResult(requestCode, resultCode, data);

        // The application-wide share controller also receives the same result.
        MyApplication.getShareController().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
