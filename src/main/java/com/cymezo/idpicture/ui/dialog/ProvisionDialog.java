/*
 * Full-screen agreement dialog that shows a bundled HTML page in a WebView and reports the user's
 * choice. The constructor inflates and binds the layout, sets up the WebView and reads the display
 * width. show places the window at the top with its animation. Either button dismisses the dialog
 * and then passes true or false to the optional listener. Touches below the top panel are moved to
 * x = 0 before normal dispatch.
 */
package com.cymezo.idpicture.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cymezo.idpicture.R;

public class ProvisionDialog extends Dialog {

	@BindView(R.id.RechargeActivity_dialog_rl_Top)
	ViewGroup viewGroup;
	@BindView(R.id.web_info)
	WebView webInfo;
	private ProvisionListener listener;
	private Context context;

	public ProvisionDialog(Context context) {
		super(context, R.style.full_screen_dialog);
		// Without a window, nothing is inflated or bound and context stays null.
		if (getWindow() == null) {
			return;
		}
		this.context = context;
		setContentView(R.layout.dialog_recharge_provision);
		ButterKnife.bind(this);
		configureWebView();
		adjustWidth();
	}

	private void configureWebView() {
		// A single-column layout wraps the page text to the view width. The page itself comes from
		// the app's assets folder.
		webInfo.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webInfo.getSettings().setSavePassword(false);
		webInfo.loadUrl("file:///android_asset/agreement.html");
	}

	private void adjustWidth() {
		// The context must be an Activity (RechargeFragment's or RechargeActivity), or this cast
		// throws ClassCastException.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		if (getWindow() == null) {
			return;
		}
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		Point pt = new Point();
		// pt receives the display size in pixels, and its x goes into lp.width.
		display.getSize(pt);
		lp.width = pt.x;
	}

	@OnClick(R.id.RechargeActivity_Top_btn_agree)
	void agree() {
		dismiss();
		// The dialog is dismissed first and the listener told afterwards. With no listener set,
		// the click only closes the dialog.
		if (listener != null) {
			listener.onProvisionResult(true);
		}
	}

	@OnClick(R.id.RechargeActivity_Top_btn_disagree)
	void disagree() {
		dismiss();
		if (listener != null) {
			listener.onProvisionResult(false);
		}
	}

	@Override
	public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
		// A touch below the top panel keeps its y but moves to the left edge before the normal
		// dispatch.
		if (ev.getY() > viewGroup.getBottom()) {
			ev.setLocation(0, ev.getY());
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void show() {
		Window window = getWindow();
		if (window != null) {
			// Both are set before super.show so the window opens with them.
			window.setWindowAnimations(R.style.dialog_anim);
			window.getAttributes().gravity = Gravity.TOP;
		}
		super.show();
	}

	public void setListener(ProvisionListener listener) {
		this.listener = listener;
	}

	@FunctionalInterface
	public interface ProvisionListener {
		/**
		 * agree is true from the agree button and false from the disagree button.
		 */
		void onProvisionResult(boolean agree);
	}
}
