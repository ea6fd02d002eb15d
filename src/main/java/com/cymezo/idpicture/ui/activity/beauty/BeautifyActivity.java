/*
 * Drives a photo beauty-editing screen: a radio group picks which parameter the seek bar edits,
 * releasing the bar writes the value into BeautyParams.STORE.current(), and a BehaviorSubject asks
 * for the cached bitmap to be rendered again. Each emission carries an editing flag; true renders
 * with the original parameters and false with the current ones, and the stream debounces
 * emissions, beautifies on App.scheduler() and hands results to BeautySubscriber. pendingLayout
 * stays true until the image view first reports its bounds, and it decides whether a loading
 * dialog appears and whether onResume syncs the seek bar. loadPicture hands off to PreviewActivity
 * with a backdrop index and the applied parameter map.
 */
package com.cymezo.idpicture.ui.activity.beauty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymezo.idpicture.App;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.bean.None;
import com.cymezo.idpicture.http.RxSchedulers;
import com.cymezo.idpicture.ui.BaseActivity2;
import com.cymezo.idpicture.ui.activity.preview.PreviewActivity;
import com.cymezo.idpicture.util.Analytics;
import com.cymezo.idpicture.util.BeautyParams;
import com.cymezo.idpicture.util.BitmapCache;
import com.cymezo.idpicture.util.CacheUtils;
import com.cymezo.idpicture.util.ErrorHandler;
import com.cymezo.idpicture.util.PhotoPreviewLoader;
import com.cymezo.idpicture.util.Toasts;
import com.cymezo.idpicture.util.ViewAnimator;
import com.cymezo.idpicture.view.BoundsImageViews;
import com.cymezo.idpicture.view.SlideSwitch;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

public class BeautifyActivity extends BaseActivity2
    implements SeekBar.OnSeekBarChangeListener, BoundsImageViews.OnBoundsChangeListener {

  /**
   * Mode ids choose which BeautyParams value the seek bar reads in applyCurrentMode and writes in
   * onStopTrackingTouch; initView hides the eye and mouth buttons, so in practice users reach only
   * skin and whitening.
   */
  private static final int MODE_LEFT_EYE = 1;   // 左眼
  private static final int MODE_RIGHT_EYE = 2;  // 右眼
  private static final int MODE_MOUTH = 3;      // 嘴
  private static final int MODE_SKIN = 4;       // 皮肤
  private static final int MODE_WHITENING = 5;  // 美白

  @BindView(R.id.PEB_iv_Picture) BoundsImageViews ivPicture;
  @BindView(R.id.PEB_sb_bar) SeekBar seekBar;
  @BindView(R.id.PEB_rg_param) RadioGroup group;
  @BindView(R.id.PEB_rb_lefteye) RadioButton leftEye;
  @BindView(R.id.PEB_rb_righteye) RadioButton rightEye;
  @BindView(R.id.PEB_rb_mouth) RadioButton mouth;
  @BindView(R.id.PEB_rb_skin) RadioButton skin;
  @BindView(R.id.PEB_rb_whitening) RadioButton whitening;
  @BindView(R.id.PEB_sb_v1) TextView valueMin;
  @BindView(R.id.PEB_sb_v2) TextView valueMax;
  @BindView(R.id.PEB_switch_btn_beauty) SlideSwitch switchBeauty;

  /**
   * Latest rendered picture: setupLoading takes it from BitmapCache, processBitmap replaces it on
   * each render, and onInitData and onBackPressed write it back to the cache.
   */
  Bitmap bitmap = null;

  private LoadingDebouncer loadingDebouncer;
  /**
   * Carries the editing flag for each render request; because it starts at false, the pipeline
   * renders once with the current parameters as soon as it is subscribed.
   */
  private BehaviorSubject<Boolean> loadingSubject;

  @Override
  public int getLayoutId() {
    return R.layout.activity_picture_edit_beauity;
  }

  @Override
  protected void initView() {
    // Only skin and whitening stay visible, and skin is preselected so that mode and the checked
    // button agree; the beauty switch stays hidden until positionBeautySwitch places it over the
    // image.
    switchBeauty.setVisibility(View.GONE);
    leftEye.setVisibility(View.GONE);
    rightEye.setVisibility(View.GONE);
    mouth.setVisibility(View.GONE);
    skin.setChecked(true);
    mode = MODE_SKIN;
  }

  @Override
  protected void setAllListener() {
    seekBar.setOnSeekBarChangeListener(this);
    switchBeauty.setSlideListener(new SwitchSlideListener(this));
    ivPicture.setOnBoundsChangeListener(this);
  }

  @Override
  protected void onMenuCreated() {
    setMenuTitle(getString(R.string.next));
  }

  @Override
  protected void onInitData() {
    // Writes the current bitmap back to BitmapCache before the preview load begins.
    BitmapCache.INSTANCE.saveBitmap(bitmap);
    loadPicture();
  }

  private void loadPicture() {
    // USE_ORIGIN is false when the launching intent omits it; the flag goes straight to
    // PhotoPreviewLoader.load.
    boolean useOrigin = getIntent().getBooleanExtra("USE_ORIGIN", false);

    // Adding the load to the composite disposable ties it to this activity's other subscriptions;
    // the error path must hide the dialog itself because only openPreview hides it on success.
    getCompositeDisposable()
        .add(
            new PhotoPreviewLoader(this, getCurrentSpec())
                .load(useOrigin)
                .doOnSubscribe(it -> showLoading(getString(R.string.preview_preparing), false))
                .subscribe(ignored -> openPreview(), err -> {
                  Toasts.show(R.string.loading_picture_fail);
                  ErrorHandler.handle(err);
                  hideLoading();
                }));
  }

  private void openPreview() {
    hideLoading();
    // The preview renders and orders the backdrop set here, and its stored-photo order gets the
    // beauty applied here (the original's while the switch is off).
    int backdropId = getCurrentSpec().getBackdrops().indexOf(App.getInstance().getBackdrop());
    BeautyParams applied = editable ? BeautyParams.STORE.current() : BeautyParams.STORE.original();
    // indexOf returns -1 when the app's backdrop is not in this spec's list, and Math.max turns
    // that into index 0; the key map is copied into a HashMap so it can travel as a Serializable
    // extra.
    start(new Intent(this, PreviewActivity.class).putExtra("backdrop id", Math.max(backdropId, 0))
        .putExtra("beauty map", new HashMap<>(applied.toKeyMap())));
  }

  /**
   * True until the first onBoundsChanged; while true, each render request shows a loading dialog,
   * the debouncer is told it is in its initial state, and onResume re-syncs the seek bar.
   */
  private boolean pendingLayout = true;
  /**
   * False while the beauty is switched off; it turns repeated disableControls or enableControls
   * calls into no-ops and picks the parameters sent to the preview.
   */
  private boolean editable = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitleText(getString(R.string.Beautify_Title));
    ivPicture.setMask(BitmapCache.INSTANCE.getMask());
    setupLoading();
  }

  /**
   * Builds the render pipeline: the first map runs on the main thread so it can show the dialog,
   * debounce runs on the computation scheduler and uses the signal that loadingDebouncer supplies
   * for each item, processBitmap runs on App.scheduler(), and RxSchedulers.applySchedulers() then
   * sets the threads for delivery.
   */
  private void setupLoading() {
    Analytics.logEvent(this, "Beautify");

    bitmap = BitmapCache.INSTANCE.getBitmap();

    loadingDebouncer = new LoadingDebouncer();
    loadingSubject = BehaviorSubject.createDefault(false);
    loadingSubject
        .observeOn(AndroidSchedulers.mainThread())
        .map(
            editing -> {
              if (pendingLayout) {
                showLoading(getString(R.string.loading_img), false);
              }

              loadingDebouncer.setInitial(pendingLayout);
              return editing;
            })
        .observeOn(Schedulers.computation())
        .debounce(loadingDebouncer)
        .observeOn(App.scheduler())
        .map(
            editing -> {
              // Replaces bitmap with the beautified result; each render starts again from the
              // cut-out (PhotoRater.beautify).
              processBitmap(editing);
              return None.INSTANCE;
            })
        .compose(RxSchedulers.applySchedulers())
        .doOnTerminate(this::hideLoading)
        .subscribe(new BeautySubscriber(this, getCompositeDisposable()));
  }

  @Override
  protected void onResume() {
    super.onResume();

    // The seek bar is matched to the stored value for the active mode only when a bitmap was found
    // in the cache and the first layout is still pending.
    if (bitmap != null && pendingLayout) {
      applyCurrentMode();
    }
  }

  /**
   * Switches the view to the original: it remembers the checked button, emits true so the next
   * render uses the original parameters, then disables and unchecks every option and disables the
   * seek bar.
   */
  final void disableControls() {
    if (!editable) {
      return;
    }
    // 保存当前checked
    savedCheckedId = group.getCheckedRadioButtonId();
    editable = false;
    loadingSubject.onNext(true);

    setControlsEnabled(false);

    group.clearCheck();
    seekBar.setEnabled(false);
  }

  /**
   * Reverses disableControls and emits false so the image renders again with the edited
   * parameters; the guard means savedCheckedId was always set by an earlier disableControls.
   */
  final void enableControls() {
    if (editable) {
      return;
    }

    group.check(savedCheckedId);
    loadingSubject.onNext(false);

    editable = true;
    setControlsEnabled(true);

    seekBar.setEnabled(true);
  }

  /**
   * initView overwrites this with MODE_SKIN to match the preselected button.
   */
  private int mode = MODE_LEFT_EYE;

  @OnClick(R.id.PEB_rb_lefteye) void leftEye() {
    setMode(MODE_LEFT_EYE);
  }

  @OnClick(R.id.PEB_rb_righteye) void rightEye() {
    setMode(MODE_RIGHT_EYE);
  }

  @OnClick(R.id.PEB_rb_mouth) void mouth() {
    setMode(MODE_MOUTH);
  }

  @OnClick(R.id.PEB_rb_skin) void skin() {
    setMode(MODE_SKIN);
  }

  @OnClick(R.id.PEB_rb_whitening) void whitening() {
    setMode(MODE_WHITENING);
  }

  /**
   * Moves during a drag are ignored; parameters change and renders start only when the touch is
   * released.
   */
  @Override
  public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    BeautyParams params = getBeautyParams();
    // Every mode stores the raw progress with 100 as the first argument; the mode ranges used in
    // applyCurrentMode are not applied on this write path.
    switch (mode) {
      case MODE_LEFT_EYE:
        params.setLeftEye(100, seekBar.getProgress());
        break;
      case MODE_RIGHT_EYE:
        params.setRightEye(100, seekBar.getProgress());
        break;
      case MODE_MOUTH:
        params.setMouth(100, seekBar.getProgress());
        break;
      case MODE_SKIN:
        params.setSkin(100, seekBar.getProgress());
        break;
      case MODE_WHITENING:
        params.setWhitening(100, seekBar.getProgress());
        break;
    }

    // 重新处理图
    loadingSubject.onNext(false);
  }

  @Override
  public void onBackPressed() {
    // A recycled bitmap is skipped, so before leaving the cache is updated only with a usable
    // picture.
    if (bitmap != null && !bitmap.isRecycled()) {
      BitmapCache.INSTANCE.saveBitmap(bitmap);
    }
    super.onBackPressed();
  }

  /**
   * Checked radio id that disableControls captures and enableControls restores.
   */
  private int savedCheckedId;

  // 设置编辑相关控件的可用状态
  private void setControlsEnabled(boolean enabled) {
    leftEye.setEnabled(enabled);
    mouth.setEnabled(enabled);
    rightEye.setEnabled(enabled);
    skin.setEnabled(enabled);
    whitening.setEnabled(enabled);
  }

  private void setMode(int mode) {
    this.mode = mode;
    applyCurrentMode();
  }

  /**
   * Moves the seek bar to the stored value of the current mode and sets the end labels: eyes and
   * mouth span -5..5, skin 0..2 and whitening 0..10; the max label is the same for every mode and
   * only the min label differs.
   */
  private void applyCurrentMode() {
    BeautyParams params = getBeautyParams();
    switch (mode) {
      case MODE_LEFT_EYE: {
        setSeekBarValue(params.getLeftEye(), -5, 5);
        showValueLabels(R.string.value_fu100);
        break;
      }
      case MODE_RIGHT_EYE: {
        setSeekBarValue(params.getRightEye(), -5, 5);
        showValueLabels(R.string.value_fu100);
        break;
      }
      case MODE_MOUTH: {
        setSeekBarValue(params.getMouth(), -5, 5);
        showValueLabels(R.string.value_fu100);
        break;
      }
      case MODE_SKIN: {
        setSeekBarValue(params.getSkin(), 0, 2);
        showValueLabels(R.string.value_0);
        break;
      }
      case MODE_WHITENING: {
        setSeekBarValue(params.getWhitening(), 0, 10);
        showValueLabels(R.string.value_0);
        break;
      }
    }
  }

  private void setSeekBarValue(double value, double min, double max) {
    // Maps the value linearly from [min, max] onto [0, getMax()] and truncates the result; with a
    // bar max of 100, whitening 5 in 0..10 gives 100*5/10 = 50, and an eye value of -2 in -5..5
    // gives 100*3/10 = 30.
    seekBar.setProgress((int) (seekBar.getMax() * (value - min) / (max - min)));
  }

  private void showValueLabels(int res) {
    valueMin.setText(getString(res));
    valueMax.setText(getString(R.string.value_zh100));
  }

  private BeautyParams getBeautyParams() {
    return BeautyParams.STORE.current();
  }

  // editing 为 true 时使用原始参数
  private void processBitmap(boolean editing) {
    BeautyParams params = editing ? BeautyParams.STORE.original() : BeautyParams.STORE.current();
    bitmap =
        BitmapCache.INSTANCE.beautify(
            bitmap,
            params
        );
  }

  @Override
  public void onBoundsChanged(Rect rect) {
    // Only the first bounds report has an effect: it ends the pending-layout phase, fades the
    // image in over 500 ms and queues the switch placement on the switch's message queue instead
    // of running it inside this callback.
    if (pendingLayout) {
      pendingLayout = false;
      ViewAnimator.fadeIn(ivPicture, 500);
      // 将开关落到图内
      switchBeauty.post(this::positionBeautySwitch);
    }
  }

  /**
   * Puts the switch in the top-right corner of the drawn image; with fit-width the image is
   * centred vertically, so the top margin adds half the leftover height, e.g. measured height
   * 1000, image height 800 and paddings of 20 give (1000 - 800 - 40) / 2 = 80, plus spacing and
   * the 20 top padding; otherwise the same is done across the width for the right margin.
   */
  private void positionBeautySwitch() {
    int[] whArray = ivPicture.getImageWH();

    int spacing = getResources().getDimensionPixelSize(R.dimen.picture_edit_beautify_rect_margin);
    int rightMarginValue;
    int topMarginValue;

    int pT = ivPicture.getPaddingTop();
    int pR = ivPicture.getPaddingRight();
    int pL = ivPicture.getPaddingLeft();
    int pB = ivPicture.getPaddingBottom();

    if (ivPicture.isFitWidth()) {
      rightMarginValue = spacing + ivPicture.getPaddingRight();

      topMarginValue = (ivPicture.getMeasuredHeight() - whArray[1] - pT - pB) / 2 + spacing + pT;
    } else {
      rightMarginValue = (ivPicture.getMeasuredWidth() - whArray[0] - pL - pR) / 2 + spacing + pR;

      topMarginValue = spacing + pT;
    }

    RelativeLayout.LayoutParams layoutParams =
        (RelativeLayout.LayoutParams) switchBeauty.getLayoutParams();
    // An extra 10 dp on each margin keeps the switch away from the image edge.
    layoutParams.rightMargin = rightMarginValue + CacheUtils.dpToPx(10);
    layoutParams.topMargin = topMarginValue + CacheUtils.dpToPx(10);
    switchBeauty.setLayoutParams(layoutParams);

    // The fade-in runs only when the switch is not already shown.
    if (!switchBeauty.isShown()) {
      ViewAnimator.fadeIn(switchBeauty, 500);
    }
  }
}
