/*
 * Acts as the editing hub for a picture held by the ImageProcessor singleton. It shows the current
 * bitmap and opens the beautify and background screens for a result. When either screen returns
 * RESULT_REFRESH or RESULT_RESTORE, the shown bitmap is recomposed from the singleton's bitmap,
 * area data and background color and redrawn through a handler message. Tapping complete shows a
 * confirmation dialog if the processor reports no changes. Otherwise it launches
 * CreateImagesActivity and stores an adjusted area computed by the native library. onDestroy
 * clears the singleton's cache and recycles its bitmap, so that shared state is released when this
 * screen goes away.
 */
package com.cymezo.idpicture.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.BaseActivity;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.model.ImageProcessor;
import com.cymezo.idpicture.view.BoundsImageViews;

public class PictureEditActivity extends BaseActivity implements View.OnClickListener {
	// activity结果常量
	private static final int REQUEST_BEAUTIFY = 1;	// 美化activity请求号
	/**
	 * Request code passed when the background screen is started. Results are dispatched by result
	 * code, not by this value.
	 */
	private static final int REQUEST_BACKGROUND = 2;	// 背景修改activity请求号
	private static final int REQUEST_CROP = 1;
	/**
	 * Result codes are public so the child screens can return them. Either one causes the picture
	 * to be recomposed.
	 */
	public static final int RESULT_REFRESH = 3;
	public static final int RESULT_RESTORE = 4;
	
	// 界面组件
	private RelativeLayout beautifyLayout, backgroundLayout;
	private TextView completeText;
	private ImageButton backButton;
	
	// 显示图片
	BoundsImageViews pictureView; 
	
	// 确认弹出框
	Dialog confirmDialog;
	
	Context context;
	/**
	 * Created on the main thread during construction, so its messages are handled on the main
	 * looper. Each change to pictureBitmap is followed by a message with what 1.
	 */
	private Handler handler = new EditHandler(this);

	/**
	 * Starts as the singleton's raw bitmap in onCreate and is later replaced by a composed bitmap
	 * after each returned edit.
	 */
	Bitmap pictureBitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 关联xml文件
		setContentView(R.layout.activity_picture_edit);

		context = this;
		
		initViews();
		bindClickListeners();
		
		// Read after the views exist, then shown through a queued message rather than directly.
		pictureBitmap = ImageProcessor.getInstance().getBitmap();
		// 刷新显示的图片
		handler.obtainMessage(1).sendToTarget();
	}
	
	
	//------------------------------------------------------------------
	// 界面相关重非重载方法
	//------------------------------------------------------------------
	private void initViews() {
		// 初始化组件
		backButton = (ImageButton)findViewById(R.id.Picture_Edit_Top_btn_back);
		completeText = (TextView)findViewById(R.id.Picture_Edit_Top_tv_complete);
		beautifyLayout = (RelativeLayout)findViewById(R.id.Picture_Edit_rl_beautify);
		backgroundLayout = (RelativeLayout)findViewById(R.id.Picture_Edit_rl_background);
		// pictureView is the custom view that displays the picture.
		pictureView = (BoundsImageViews)findViewById(R.id.Picture_Edit_iv_Picture);
		
		// The dialog is only built here. It is shown later, and only when complete is tapped while
		// ImageProcessor reports no changes.
		showConfirmDialog("你还没有换过背景，这将不满足证件照要求，确定操作吗？", "是", "否");
	}

	private void bindClickListeners() {
		// 添加点击事件
		backButton.setOnClickListener(this);
		completeText.setOnClickListener(this);
		beautifyLayout.setOnClickListener(this);
		backgroundLayout.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Clears the cache before recycling the bitmap, so shared processor state does not outlive
		// this screen.
		ImageProcessor.getInstance().clearCache(true);
		ImageProcessor.getInstance().recycleBitmap(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Picture_Edit_Top_btn_back:
			// 点击左上角的返回操作，返回到上一级界面
			onBackPressed();
			break;
		case R.id.Picture_Edit_Top_tv_complete:
			// 点击完成按钮，到生成证件照界面
			if(!ImageProcessor.getInstance().hasChanges()){
				confirmDialog.show();
			}
			else {
				Intent intent = new Intent(context, CreateImagesActivity.class);
				startActivity(intent);
				// startActivity only queues the launch, so the adjusted area set by
				// applyAdjustArea is stored before CreateImagesActivity is created.
				applyAdjustArea();
			}
			break;
		case R.id.Picture_Edit_rl_beautify:
			// 点击美化按钮，到美化界面
			com.umeng.a.g.b(context, "EditFace");
			
			Intent intent = new Intent(context, PictureEditBeautifyActivity.class);
			startActivityForResult(intent, REQUEST_BEAUTIFY);
			break;
		case R.id.Picture_Edit_rl_background:
			// 点击背景修改按钮，到修改背景界面
			com.umeng.a.g.b(context, "EditBackground");
			
			// Reuses the intent variable declared in the previous case, since the whole switch is
			// one scope.
			intent = new Intent(context, PictureEditBackgroundActivity.class);
			startActivityForResult(intent, REQUEST_BACKGROUND);
			break;
		}
	}
	
	public void applyAdjustArea() {
		// Passes the singleton's area data to the native library and stores the int rectangle it
		// returns. It then clears the need-adjust flag on the processor.
		int []rectangle = MyApplication.getNativeLibrary().LQ_AdjustArea(ImageProcessor.getInstance().getAreaData());
		ImageProcessor.getInstance().setAdjustArea(rectangle);
		ImageProcessor.getInstance().setNeedAdjust(false);
	}
	
	@Override
	public void onBackPressed() {
		 super.onBackPressed();
		 // Asks for a garbage collection after leaving, since this screen holds large bitmaps.
		 System.gc();
	}

	//------------------------------------------------------------------
	// 重载的activity接口方法
	//------------------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Dispatches on resultCode, so both child screens share the same codes. Any other code,
		// such as a cancelled result, leaves the shown picture unchanged.
		switch (resultCode) {
		case RESULT_REFRESH:
			pictureBitmap = ImageProcessor.composeBitmap(ImageProcessor.getInstance().getBitmap(), ImageProcessor.getInstance().getAreaData(), ImageProcessor.getInstance().getBackgroundColor());
			handler.obtainMessage(1).sendToTarget();
			break;
		case RESULT_RESTORE:
			pictureBitmap = ImageProcessor.composeBitmap(ImageProcessor.getInstance().getBitmap(), ImageProcessor.getInstance().getAreaData(), ImageProcessor.getInstance().getBackgroundColor());
			handler.obtainMessage(1).sendToTarget();
			break;
		}
	}
	
	//------------------------------------------------------------------
	// 自定义方法
	//------------------------------------------------------------------
	private void showConfirmDialog(String message, String okString, String cancelString) {
		// Only builds and wires the dialog and never shows it, so callers must call show()
		// themselves. Both buttons get listeners that hold this activity.
		confirmDialog = new Dialog(context, R.style.GetActivationCodeDialog);
		confirmDialog.setContentView(R.layout.dialog_normal);
		Button okButton = (Button) confirmDialog.findViewById(R.id.dialog_button_confirm);
		okButton.setText(okString);
		Button cancelButton = (Button) confirmDialog.findViewById(R.id.dialog_button_share);
		cancelButton.setText(cancelString);
		okButton.setOnClickListener(new ConfirmClickListener(this));
		TextView tv=(TextView)confirmDialog.findViewById(R.id.tv_dialog);
		tv.setText(message);
		// The cancel button, found under the share button id, gets a ShareClickListener.
		cancelButton.setOnClickListener(new ShareClickListener(this));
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
