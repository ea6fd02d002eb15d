/*
 * Shows the photo packages offered by the server and lets the user select one. onCreate builds the
 * list and a non-cancelable loading dialog, then issues a Volley JSON-array request tagged
 * "package". The outcome goes to PackageLoadSuccessListener or PackageLoadErrorListener.
 * parsePackages turns the JSON array into PhotoPackage objects. onStop cancels the pending request
 * by its tag, and onRestart issues it again if the loading dialog is still showing. Tapping a row
 * selects that position in the adapter.
 */
package com.cymezo.idpicture.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.adapter.PackageAdapter;
import com.cymezo.idpicture.global.BaseActivity;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.global.ServerConfig;
import com.cymezo.idpicture.model.PhotoPackage;

import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 套餐选择界面
 * 用于选择照片的不同制证套餐
 * 套餐信息从服务器获取
 *
 */
public class SelectPackageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Holds this activity and is used as the Context for the adapter and dialog.
	 */
	Context context;
	private ImageButton backButton;
	private ListView packageList;
	
	/**
	 * Built in initViews and shown by loadPackages, so initViews must run first or show() would
	 * hit null.
	 */
	Dialog loadingDialog;
	// 用于显示加载套餐的提示
	private TextView tipText;
	
	PackageAdapter packageAdapter;
	/**
	 * The adapter receives this same list instance in initViews.
	 */
	ArrayList<PhotoPackage> packages = new ArrayList<PhotoPackage>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = SelectPackageActivity.this;
		
		// 设定布局
		setContentView(R.layout.activity_selectpackage);
		
		initViews();
		bindClickListeners();
		
		// The request is issued only after the views and dialog are ready.
		loadPackages();
	}

	private void initViews() {
		backButton = (ImageButton)findViewById(R.id.SelectPackage_Top_btn_back);
		packageList = (ListView)findViewById(R.id.SelectPackage_ListView);
		
		// 初始化列表组件
		packageAdapter = new PackageAdapter(context, packages);
		packageList.setAdapter(packageAdapter);
		
		// 设置对话框
		showLoadingDialog(getString(R.string.loading_package));
	}

	private void bindClickListeners() {
		backButton.setOnClickListener(this);
		packageList.setOnItemClickListener(this);
	}
	
	private void loadPackages() {
		// 显示对话框
		loadingDialog.show();
		
		// 加载套餐
		String strUrl= ServerConfig.SERVER_URL + "tcget.aspx";
        // The two listeners are given this activity, which lets them reach it when the response or
        // error arrives.
        JsonArrayRequest yr = new JsonArrayRequest(strUrl, new PackageLoadSuccessListener(this), new PackageLoadErrorListener(this));
        // The "package" tag lets onStop cancel exactly this request.
        MyApplication.getRequestManager().addToRequestQueue(yr, "package");
	}
	
	/**
	 * Reads every field as a string and converts it. On a JSONException the loop stops and the
	 * packages parsed so far are returned: if item 3 lacks "TCname", only items 0 to 2 come back.
	 * A number string that fails to parse throws NumberFormatException, which is not caught here.
	 */
	ArrayList<PhotoPackage> parsePackages(JSONArray jsonResults) {
		ArrayList<PhotoPackage> pkgs = new ArrayList<PhotoPackage>();
		try {
        	// 获得套餐列表
    		for (int i = 0; i < jsonResults.length(); i++) {
            	JSONObject JsonPackage =jsonResults.getJSONObject(i) ;
               	
    			int tcid = Integer.valueOf(JsonPackage.getString("TCID"));
    			String name = JsonPackage.getString("TCname");
    			String desc = JsonPackage.getString("TCdesc");
    			
    			// 处理百分号
    			double price = 0;
    			double price2 = 0;
    			boolean pricePercent = false;
    			double pricePercents[] = null;
    			String priceString =JsonPackage.getString("TCspay");
    			// A price with percent signs is split on "%". For "30%50" that gives {30, 50} with
    			// price 30. For "30%" the trailing empty part is dropped, giving {30}.
    			if (priceString.contains("%")) {
    				pricePercent = true;
    				String temp[] = priceString.split("%");
    				pricePercents = new double[temp.length];
    				for (int j = 0; j < temp.length; j++)
    					pricePercents[j] = Double.valueOf(temp[j]);
    				price = pricePercents[0];
    			}else{
    				price = Double.valueOf(priceString);
    			}
    			
				// The second price is always parsed as a plain number, without percent handling.
				price2 = Double.valueOf(JsonPackage.getString("TCypay"));
				
				// Boolean.valueOf yields true only for "true" in any letter case. Any other text
				// gives false.
				boolean post = Boolean.valueOf(JsonPackage.getString("Ispost"));
				int background = Integer.valueOf(JsonPackage.getString("TCbhsl"));
				String url = JsonPackage.getString("TCyltp");
				
				PhotoPackage pay = new PhotoPackage(tcid, name, desc, price, price2, background, post, url, pricePercent, pricePercents);
				pkgs.add(pay);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return pkgs;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.SelectPackage_Top_btn_back:
			// 点击返回按钮，返回到上一级界面
			onBackPressed();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Selection is kept by the adapter, and this screen stores no selected index of its own.
		packageAdapter.select(position);
	}
	
	@Override
	protected void onStop() {
		// Cancels any in-flight request before stopping, so no response arrives while the screen
		// is hidden.
		MyApplication.getRequestManager().cancelPendingRequests("package");
		super.onStop();
	}
	
	private void showLoadingDialog(String content) {
		loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setContentView(R.layout.loading_dialog_save);
		ImageView img_loading = (ImageView) loadingDialog.findViewById(R.id.img_loading);
        tipText = (TextView) loadingDialog.findViewById(R.id.tipTextView);
		Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		img_loading.startAnimation(loadingAnimation);
		tipText.setText(content);
		// Back cannot dismiss the dialog, so it stays up until code dismisses it.
		loadingDialog.setCancelable(false);
	}

	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The request cancelled in onStop is issued again if packages were still loading.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadPackages();
		}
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
