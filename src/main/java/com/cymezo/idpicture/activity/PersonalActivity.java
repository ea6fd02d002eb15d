/*
 * Shows the personal page, where each tappable row opens another screen, copies a fixed WeChat ID
 * to the clipboard, or opens the dialer with a fixed number. onCreate sets the layout, looks up
 * the views, and then registers this activity as their shared click listener. The lookup has to
 * come first because binding uses the fields it fills. Both the take-photo row and the Back key go
 * through openMainActivity, which brings the main screen forward and closes this one instead of
 * simply popping back.
 */
package com.cymezo.idpicture.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.BaseActivity;
import com.cymezo.idpicture.ui.activity.main.NewMainActivity;
import com.cymezo.idpicture.ui.activity.order.OrderListActivity;
import com.cymezo.idpicture.util.AppUtils;

public class PersonalActivity extends BaseActivity implements View.OnClickListener {
	// 界面组件
	private RelativeLayout takePhotoLayout;
	private ImageView headImage;
	private LinearLayout phoneLayout, wechatLayout, orderLayout, settingLayout;

	/**
	 * Holds this activity and serves as the Context for intents and toasts.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = PersonalActivity.this;

		setContentView(R.layout.activity_personal);

		initViews();
		bindClickListeners();
	}

	private void initViews() {
		settingLayout = (LinearLayout) findViewById(R.id.PersonalActivity_ll_Setting);
		orderLayout = (LinearLayout) findViewById(R.id.PersonalActivity_ll_MyOrder);
		wechatLayout = (LinearLayout) findViewById(R.id.PersonalActivity_ll_WeChat);
		phoneLayout = (LinearLayout) findViewById(R.id.PersonalActivity_ll_PhoneNumber);
		headImage = (ImageView) findViewById(R.id.PersonalActivity_iv_head);
		takePhotoLayout = (RelativeLayout) findViewById(R.id.PersonalActivity_rl_takePhoto);
	}

	private void bindClickListeners() {
		settingLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		headImage.setOnClickListener(this);
		takePhotoLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id, and any id without a case is ignored.
		switch (v.getId()) {
		// 拍照
		case R.id.PersonalActivity_rl_takePhoto:
			openMainActivity();
			break;
		// 我的订单
		case R.id.PersonalActivity_ll_MyOrder:
			startActivity(new Intent(context, OrderListActivity.class));
			break;
		// 复制微信号
		case R.id.PersonalActivity_ll_WeChat:
			// Puts the ID on the system clipboard as plain text labelled "weixin", then confirms
			// it with a toast.
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setPrimaryClip(ClipData.newPlainText("weixin", "example_wechat")); // 将微信号放入剪贴板
			AppUtils.showToast(context, "微信号已复制到剪贴板"); // 提示用户微信号已复制到剪贴板
			break;
		// 个人设置
		case R.id.PersonalActivity_ll_Setting:
			openSettings();
			break;
		// 拨打电话
		case R.id.PersonalActivity_ll_PhoneNumber:
			// ACTION_DIAL only fills in the dialer and does not place the call. If no installed
			// app handles it, startActivity throws ActivityNotFoundException and a toast is shown
			// instead of crashing.
			try {
				// 使用intent调起拨打电话的页面
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0510-00000000"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			} catch (ActivityNotFoundException ex) {
				AppUtils.showToast(context, "未检测到可以拨打电话的应用程序");
			}
			break;

		}
	}

	private void openMainActivity() {
		// 通过启动模式使Activity单例，启动mainActivity
		Intent intent = new Intent(context, NewMainActivity.class);
		// With CLEAR_TOP plus SINGLE_TOP, a NewMainActivity already in the task has the activities
		// above it removed and gets the intent through onNewIntent, so it is not created a second
		// time.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		startActivity(intent);
		// Finishing here keeps this page from staying in the back stack behind the main screen.
		finish();
	}

	public void openSettings() {
		Intent intent = new Intent();
		intent.setClass(this, PersonalSettingActivity.class);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through openMainActivity. Returning true consumes the key, so the default
		// back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openMainActivity();
			return true;
		}
		// Any key other than Back gets the default handling.
		return super.onKeyDown(keyCode, event);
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
