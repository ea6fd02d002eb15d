/*
 * Full-screen dialog offering a paid save option. setPrice writes the formatted price into the pay
 * button, and a tap on that option calls the registered OnPayClickListener. Tapping the main area
 * hides the dialog. The dialog keeps its own showing flag: show sets it, while hide, dismiss and
 * cancel clear it. isShowing reports this flag rather than the window state.
 */
package com.cymezo.idpicture.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.DialogUtils;
import com.cymezo.idpicture.util.DateFormatter;

public class HowToSavePhotoDialog extends Dialog {

  private final Activity activity;
  private boolean showing = false;

  @BindView(R.id.tv_how_to_save_method1_button) TextView payButton;

  private OnPayClickListener payClickListener;

  public HowToSavePhotoDialog(Activity activity) {
    super(activity, R.style.full_screen_dialog);
    this.activity = activity;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.dialog_how_to_save_photo);
    ButterKnife.bind(this);
    DialogUtils.initDialog(activity, this);
    setOnCancelListener(dialogInterface -> showing = false);
  }

  /**
   * payButton is bound in onCreate, so call this only after the dialog has been created, for
   * example after its first show.
   */
  public void setPrice(int price) {
    String priceStr = DateFormatter.formatPrice(price, false);
    payButton.setText(activity.getString(R.string.how_to_save_button1, priceStr));
  }

  @Override public void show() {
    showing = true;
    DialogUtils.prepareShow(this);
    super.show();
  }

  @Override public void hide() {
    super.hide();
    showing = false;
  }

  @Override public void dismiss() {
    super.dismiss();
    showing = false;
  }

  @Override public boolean isShowing() {
    return showing;
  }

  @OnClick(R.id.rl_how_to_save_main) void hideDialog() {
    // Uses hide rather than dismiss, and the showing flag is cleared either way.
    hide();
  }

  @OnClick(R.id.rl_how_to_save_method1)
  void method1() {
    // With no listener set, the tap does nothing.
    if (payClickListener != null) {
      payClickListener.onPayClick();
    }
  }

  public void setPayClickListener(OnPayClickListener payClickListener) {
    this.payClickListener = payClickListener;
  }

  public interface OnPayClickListener {
    void onPayClick();
  }
}
