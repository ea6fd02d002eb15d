/*
 * Lets the user adjust beauty settings (eyes, mouth, skin, whitening) on the cropped photo held by
 * PhotoRater, then builds the images that the preview screen needs. UI actions reach an Rx emitter
 * through EditCallback. Each emission is debounced, rendered on the io thread by applyBeautify
 * into resultBitmap, and shown in ivPicture; an emitted true means render without beauty. Settings
 * live in the shared BeautyParams sets: one set for a single face, or two sets when the original
 * holds exactly two faces, chosen by leftFaceActive. onInitData stores the result, tightens the
 * crop area through the native library, composes and saves the original, cover and composed
 * images, then opens PreviewActivity.
 */
package com.cymezo.idpicture.ui.activity.edit_beauty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.TeltaVan.Id_Photo;
import com.cymezo.idpicture.App;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.bean.None;
import com.cymezo.idpicture.util.BeautyParams;
import com.cymezo.idpicture.bean.photo.Backdrop;
import com.cymezo.idpicture.bean.tracking.UsageTracker;
import com.cymezo.idpicture.http.RxSchedulers;
import com.cymezo.idpicture.ui.BaseActivity2;
import com.cymezo.idpicture.ui.activity.beauty.LoadingDebouncer;
import com.cymezo.idpicture.ui.activity.preview.PreviewActivity;
import com.cymezo.idpicture.util.BitmapCodec;
import com.cymezo.idpicture.util.BitmapUtils;
import com.cymezo.idpicture.util.ErrorHandler;
import com.cymezo.idpicture.util.PhotoRater;
import com.cymezo.idpicture.util.Toasts;
import com.cymezo.idpicture.util.ViewAnimator;
import com.cymezo.idpicture.view.BoundsImageViews;
import com.cymezo.idpicture.view.SlideSwitch;
import com.idphoto.FaceModule;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class PictureEditBeautifyActivity extends BaseActivity2 implements SeekBar.OnSeekBarChangeListener {

    /**
     * Edit modes chosen by the radio buttons. currentMode holds one of these, and it picks which
     * BeautyParams field the seek bar reads and writes.
     */
    private static final int MODE_LEFT_EYE = 1;
    private static final int MODE_RIGHT_EYE = 2;
    private static final int MODE_MOUTH = 3;
    private static final int MODE_SKIN = 4;
    private static final int MODE_WHITENING = 5;
    /**
     * Opaque mid-gray fill drawn behind the unbeautified original in saveOriginal.
     */
    private static final int GRAY_BACKGROUND = 0xff7f7f7f;

    @BindView(R.id.PEB_iv_Picture) BoundsImageViews ivPicture;
    @BindView(R.id.PEB_sb_bar)      SeekBar seekBar;
    @BindView(R.id.PEB_rg_param)    RadioGroup rgBtnParam;
    @BindView(R.id.PEB_rb_lefteye)  RadioButton rbBtnLeftEye;
    @BindView(R.id.PEB_rb_righteye) RadioButton rbBtnRightEye;
    @BindView(R.id.PEB_rb_mouth)    RadioButton rbBtnMouth;
    @BindView(R.id.PEB_rb_skin)     RadioButton rbBtnSkin;
    @BindView(R.id.PEB_rb_whitening) RadioButton rbBtnWhitening;
    @BindView(R.id.PEB_sb_v1)      TextView valueMin;
    @BindView(R.id.PEB_sb_v2)      TextView valueMax;
    @BindView(R.id.tv_tips)         TextView tvTips;
    @BindView(R.id.PEB_switch_btn_beauty) SlideSwitch switchBeauty;

    /**
     * Latest rendered image. It starts as a blank crop-sized bitmap from refreshResultBitmap, and
     * each applyBeautify call on the io thread replaces it.
     */
    private Bitmap resultBitmap = null;
    private int currentMode = MODE_LEFT_EYE;
    /**
     * Stays true until the first non-null render is shown. It drives the one-time loading dialog,
     * the fade-in and the switch placement.
     */
    private boolean firstLoad = true;
    /**
     * In two-face mode, true edits the first face's params and false edits the second's; face
     * touches toggle it.
     */
    private boolean leftFaceActive = true;
    /**
     * Radio button that was checked when the switch went off; enableEditing restores it.
     */
    private int savedParamId;
    /**
     * Mirrors the beauty switch. The guards in disableEditing and enableEditing turn repeated off
     * or on events into no-ops.
     */
    private boolean paramsEnabled = true;
    /**
     * Debounce selector for the pipeline; before each emission it is told whether this is the
     * first load.
     */
    private LoadingDebouncer beautifier;
    /**
     * Assigned when the pipeline subscribes and null before that, so each caller checks it.
     */
    private EditCallback editCallback;
    /**
     * True only when the original bitmap holds exactly two faces; decided once in onCreate.
     */
    private boolean faceMode;
    /** The device's face engine, and the native photo library where it loads. */
    private final FaceModule faceEngine = new FaceModule();
    /**
     * Handle from LQ_Init, needed later by bindClicks to read the two face rectangles.
     */
    private long faceHandle;
    /**
     * Created lazily in adjustCropArea, and only after the native library has loaded.
     */
    private Id_Photo imageEngine;

    /**
     * Turns UI actions into pipeline emissions: onEditDisabled emits true (render without beauty),
     * and the other two emit false.
     */
    private interface EditCallback {
        void onEditDisabled();
        void onEditEnabled();
        void onParamApplied(BeautyParams params);
    }

    // Waits for the image view to be laid out before placing the switch.
    private void delayLayoutSwitch() {
        // The timer runs on io and switches to the main thread to change views. Adding it to the
        // composite disposable cancels it along with the other subscriptions.
        getCompositeDisposable().add(Observable.timer(500L, TimeUnit.MILLISECONDS, Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onLayoutDelay));
    }

    final void onLayoutDelay(Long dummy) {
        layoutSwitch();
    }

    /**
     * Places the switch at the top-right corner of the shown image and, with two faces, places the
     * tips text just below the image. Both positions come from the image's on-screen size and the
     * view's padding. In fit-width mode the image fills the width, so only the vertical offset is
     * centred; otherwise only the horizontal offset is.
     */
    private void layoutSwitch() {
        int[] imgWH = ivPicture.getImageWH();
        int padding = getResources().getDimensionPixelSize(R.dimen.picture_edit_beautify_rect_margin);
        int top = ivPicture.getPaddingTop();
        int right = ivPicture.getPaddingRight();
        int left = ivPicture.getPaddingLeft();
        int bottom = ivPicture.getPaddingBottom();
        final int xPos;
        final int yPos;
        if (ivPicture.isFitWidth()) {
            xPos = padding + ivPicture.getPaddingRight();
            // Example: measured height 1000, image height 600, top and bottom padding 20, margin
            // 16 give (1000 - 600 - 40) / 2 = 180, so yPos = 16 + 20 + 180 = 216.
            yPos = padding + top + (ivPicture.getMeasuredHeight() - imgWH[1] - top - bottom) / 2;
        } else {
            // Same centring across the width. xPos is counted from the right edge because it
            // becomes a right margin.
            xPos = padding + right + (ivPicture.getMeasuredWidth() - imgWH[0] - left - right) / 2;
            yPos = padding + top;
        }
        RelativeLayout.LayoutParams sP = (RelativeLayout.LayoutParams) switchBeauty.getLayoutParams();
        // Insets the switch 10 dp from the image corner on both axes.
        sP.rightMargin = xPos + BitmapCodec.dp2px(10);
        sP.topMargin = yPos + BitmapCodec.dp2px(10);
        switchBeauty.setLayoutParams(sP);
        ensureSwitchVisible();
        if (faceMode) {
            RelativeLayout.LayoutParams tP = (RelativeLayout.LayoutParams) tvTips.getLayoutParams();
            // yPos already includes the margin, so the tips sit 10 dp below the image's bottom
            // edge.
            tP.topMargin = yPos + imgWH[1] + BitmapCodec.dp2px(10);
            tvTips.setLayoutParams(tP);
            tvTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // faceMode is settled first because refreshResultBitmap, which runs when loadPicture
        // subscribes, and bindClicks both branch on it.
        faceMode = hasTwoFaces();
        loadPicture();
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.Picture_Edit_Beautify_Activity_Title));
        ivPicture.setMask(PhotoRater.INSTANCE.getMask());
    }

    private boolean hasTwoFaces() {
        // Initialising the engine here also sets faceHandle, which is kept even when there is no
        // original bitmap. One face or three faces both lead to single-face mode.
        faceHandle = faceEngine.LQ_Init(App.getInstance());
        return PhotoRater.INSTANCE.getOriginalBitmap() != null
                && faceEngine.LQ_GetFaceNumber(faceHandle, PhotoRater.INSTANCE.getOriginalBitmap()) == 2;
    }

    // Re-renders the beautified bitmap each time the edit callback emits; true renders without beauty.
    private void loadPicture() {
        // A new debouncer for this pipeline; prepareBeautify updates it before each emission
        // reaches debounce.
        beautifier = new LoadingDebouncer();
        this.getCompositeDisposable()
            .add(
                Observable.create(this::bindEditCallback)
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::prepareBeautify)
                .observeOn(Schedulers.computation())
                .debounce(beautifier)
                .observeOn(Schedulers.io())
                .map(this::onBeautifyResult)
                .compose(RxSchedulers.applySchedulers())
                .doOnTerminate(BeautifyPipelineAction.of(this))
                .subscribeWith(
                new DisposableObserver<None>() {
                        @Override
                        public void onNext(None dummy) {
                            onLoaded(dummy);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ErrorHandler.handle(e);
                        }

                        @Override
                        public void onComplete() {
                        }

                        // A null result is skipped without hiding the loading dialog. On the first
                        // render the picture fades in and the switch is placed after layout.
                        // PhotoRater's first-edit flag is then cleared, so a later visit keeps the
                        // params instead of resetting them.
                        public void onLoaded(None dummy) {
                            if (resultBitmap != null) {
                                ivPicture.setImageBitmap(resultBitmap);
                                if (firstLoad) {
                                    fadeInPicture();
                                    delayLayoutSwitch();
                                    firstLoad = false;
                                    PhotoRater.INSTANCE.setFirstEdit(false);
                                }
                                hideLoading();
                            }
                        }
                    }
            ));
    }

    /**
     * Runs when the pipeline subscribes. It captures the emitter in editCallback, and
     * refreshResultBitmap then emits the first false, which starts the first beautified render.
     * The emitter never completes, so the pipeline lives until it is disposed.
     */
    final void bindEditCallback(ObservableEmitter<Boolean> subscriber) {
        editCallback = new EditCallback() {
            @Override
            public void onParamApplied(BeautyParams p) {
                // Params are stored before emitting, so the render reads the new values.
                applyParam(p);
                subscriber.onNext(false);
            }
            @Override
            public void onEditEnabled() { subscriber.onNext(false); }
            @Override
            public void onEditDisabled() { subscriber.onNext(true); }
        };
        refreshResultBitmap();
    }

    /**
     * Main-thread step before the debounce. It shows the loading dialog only on the first load and
     * passes the value through unchanged.
     */
    final Boolean prepareBeautify(Boolean emitted) {
        if (firstLoad) {
            showLoading(getString(R.string.loading_img), false);
        }
        beautifier.setInitial(firstLoad);
        return emitted;
    }

    /**
     * Io-thread step: renders with or without beauty, then emits the None marker that the observer
     * waits for.
     */
    final None onBeautifyResult(Boolean emitted) {
        applyBeautify(emitted);
        return None.INSTANCE;
    }

    private void fadeInPicture() {
        ViewAnimator.fadeIn(ivPicture, 500);
    }

    /**
     * Fades the switch in only when it is not already shown, so a repeated layout does not replay
     * the animation.
     */
    private void ensureSwitchVisible() {
        if (!switchBeauty.isShown()) {
            ViewAnimator.fadeIn(switchBeauty, 500);
        }
    }

    /**
     * Starts from a blank ARGB_8888 bitmap sized to PhotoRater's crop rect. Params are reset only
     * on the first edit; once a first render has cleared that flag, earlier settings stay.
     */
    private void refreshResultBitmap() {
        resultBitmap = Bitmap.createBitmap(
            PhotoRater.INSTANCE.getCropRect().width(),
            PhotoRater.INSTANCE.getCropRect().height(),
            Bitmap.Config.ARGB_8888
        );
        if (PhotoRater.INSTANCE.isFirstEdit()) {
            if (faceMode) {
                BeautyParams.firstFace().reset();
                BeautyParams.secondFace().reset();
            } else {
                BeautyParams.single().reset();
            }
        }
        if (editCallback != null) {
            editCallback.onEditEnabled();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_picture_edit_beauity;
    }

    @Override
    protected void onMenuCreated() {
        setMenuTitle(getString(R.string.Picture_Rate_Activity_Next));
    }

    protected void hideBeautyViews() {
        switchBeauty.setVisibility(View.GONE);
        tvTips.setVisibility(View.GONE);
    }

    /**
     * Wires the seek bar and the switch. In two-face mode it also turns on the face rectangles and
     * lets face touches switch between the two param sets.
     */
    @Override
    protected void bindClicks() {
        seekBar.setOnSeekBarChangeListener(this);
        switchBeauty.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void onSwitchOn() {
                enableEditing();
            }
            @Override
            public void onSwitchOff() {
                disableEditing();
            }
        });
        if (faceMode) {
            ivPicture.setNeedRect(true);
            ivPicture.setOnFaceTouchListener(new BoundsImageViews.FaceTouchListener() {
                @Override
                public void onFaceSelected() {
                    // The seek bar is refreshed only when the active face actually changes, so it
                    // shows that face's stored value.
                    if (!leftFaceActive) {
                        leftFaceActive = true;
                        updateSeekBar();
                    }
                }
                @Override
                public void onFaceDeselected() {
                    if (leftFaceActive) {
                        leftFaceActive = false;
                        updateSeekBar();
                    }
                }
            });
            // Eight values: left, top, right and bottom of the first face, then the same four of
            // the second.
            int[] mrg = faceEngine.LQ_GetFaceRectMrg(faceHandle);
            RectF f1 = new RectF(mrg[0], mrg[1], mrg[2], mrg[3]);
            RectF f2 = new RectF(mrg[4], mrg[5], mrg[6], mrg[7]);
            ivPicture.setFirstFace(f1);
            ivPicture.setSecondFace(f2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only before the first render and only when an original exists, so the seek bar
        // shows the stored value of the default mode.
        if (PhotoRater.INSTANCE.getOriginalBitmap() != null && firstLoad) {
            updateSeekBar();
        }
    }

    @Override
    protected void onInitData() {
        // Order matters: the render must be stored in PhotoRater first, because adjustCropArea and
        // emitBackdrop both read it back through getBeautifiedBitmap.
        PhotoRater.INSTANCE.setBeautifiedBitmap(resultBitmap);
        adjustCropArea();
        processAndSave();
    }

    @OnClick(R.id.PEB_rb_lefteye)
    void leftEye() {
        selectMode(MODE_LEFT_EYE);
    }

    @OnClick(R.id.PEB_rb_righteye)
    void rightEye() {
        selectMode(MODE_RIGHT_EYE);
    }

    @OnClick(R.id.PEB_rb_mouth)
    void mouth() {
        selectMode(MODE_MOUTH);
    }

    @OnClick(R.id.PEB_rb_skin)
    void skin() {
        selectMode(MODE_SKIN);
    }

    @OnClick(R.id.PEB_rb_whitening)
    void whitening() {
        selectMode(MODE_WHITENING);
    }

    private void setValueLabels(String min, String max) {
        valueMin.setText(min);
        valueMax.setText(max);
    }

    /**
     * Converts the current mode's stored value to a seek position over that mode's range: -5..5
     * for the eyes and mouth, 0..2 for skin, and 0..10 for whitening.
     */
    private void updateSeekBar() {
        final BeautyParams p = currentParam();
        switch (currentMode) {
            case MODE_LEFT_EYE:
                setSeekProgress(p.getLeftEye(), -5, 5);
                setValueLabels(getString(R.string.value_fu100), getString(R.string.value_zh100));
                break;
            case MODE_RIGHT_EYE:
                setSeekProgress(p.getRightEye(), -5, 5);
                setValueLabels(getString(R.string.value_fu100), getString(R.string.value_zh100));
                break;
            case MODE_MOUTH:
                setSeekProgress(p.getMouth(), -5, 5);
                setValueLabels(getString(R.string.value_fu100), getString(R.string.value_zh100));
                break;
            case MODE_SKIN:
                setSeekProgress(p.getSkin(), 0, 2);
                setValueLabels(getString(R.string.value_0), getString(R.string.value_zh100));
                break;
            case MODE_WHITENING:
                setSeekProgress(p.getWhitening(), 0, 10);
                setValueLabels(getString(R.string.value_0), getString(R.string.value_zh100));
                break;
            default:
                break;
        }
    }

    /**
     * Maps value linearly from [low, high] onto [0, max], truncated toward zero. Example: with max
     * 100, an eye value of 2.5 in -5..5 gives 100 * 7.5 / 10 = 75, and a skin value of 1 in 0..2
     * gives 50.
     */
    private void setSeekProgress(double value, double low, double high) {
        seekBar.setProgress((int)(seekBar.getMax() * (value - low) / (high - low)));
    }

    private void selectMode(int mode) {
        currentMode = mode;
        updateSeekBar();
    }

    @Override
    public void onProgressChanged(SeekBar bar, int liveVal, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        BeautyParams p = currentParam();
        switch (currentMode) {
            case MODE_LEFT_EYE:
                p.setLeftEye(100, bar.getProgress());
                break;
            case MODE_RIGHT_EYE:
                p.setRightEye(100, bar.getProgress());
                break;
            case MODE_MOUTH:
                p.setMouth(100, bar.getProgress());
                break;
            case MODE_SKIN:
                p.setSkin(100, bar.getProgress());
                break;
            case MODE_WHITENING:
                p.setWhitening(100, bar.getProgress());
                break;
            default:
                break;
        }
        if (editCallback != null) {
            editCallback.onParamApplied(p);
        }
    }

    // Whitening is shared by both faces, so it is copied to the other face.
    private void applyParam(BeautyParams p) {
        // In single-face mode only the single set changes; in two-face mode the set goes to the
        // active face.
        if (!faceMode) {
            BeautyParams.setSingle(p);
        } else if (leftFaceActive) {
            BeautyParams.setFirstFace(p);
            BeautyParams.secondFace().setWhiteningValue(p.getWhitening());
        } else {
            BeautyParams.setSecondFace(p);
            BeautyParams.firstFace().setWhiteningValue(p.getWhitening());
        }
    }

    /**
     * isPreview true renders with BeautyParams.none(), which gives the image without beauty shown
     * while the switch is off. The current resultBitmap is passed in and replaced by what beautify
     * returns.
     */
    private void applyBeautify(boolean isPreview) {
        if (faceMode) {
            BeautyParams p1 = isPreview ? BeautyParams.none() : BeautyParams.firstFace();
            BeautyParams p2 = isPreview ? BeautyParams.none() : BeautyParams.secondFace();
            resultBitmap = PhotoRater.INSTANCE.beautify(resultBitmap, p1, p2);
        } else {
            BeautyParams p = isPreview ? BeautyParams.none() : BeautyParams.single();
            resultBitmap = PhotoRater.INSTANCE.beautify(resultBitmap, p);
        }
    }

    private void disableEditing() {
        // Acts only on the first off event. The checked radio id is saved before clearCheck erases
        // it. The pipeline is then told to render without beauty, the face rectangles are hidden
        // and redrawn, and all mode controls are disabled.
        if (paramsEnabled) {
            savedParamId = rgBtnParam.getCheckedRadioButtonId();
            if (editCallback != null) {
                editCallback.onEditDisabled();
            }
            if (faceMode) {
                ivPicture.setShowRect(false);
                ivPicture.refreshRect();
            }
            setRadioButtonsEnabled(false);
            paramsEnabled = false;
            rgBtnParam.clearCheck();
            seekBar.setEnabled(false);
        }
    }

    private void enableEditing() {
        // Reverses disableEditing. It only acts after disableEditing has run, so savedParamId
        // holds the id saved there. It also requests a render with beauty and shows the face
        // rectangles again.
        if (!paramsEnabled) {
            rgBtnParam.check(savedParamId);
            if (editCallback != null) {
                editCallback.onEditEnabled();
            }
            if (faceMode) {
                ivPicture.setShowRect(true);
            }
            paramsEnabled = true;
            setRadioButtonsEnabled(true);
            seekBar.setEnabled(true);
        }
    }

    private void setRadioButtonsEnabled(boolean enabled) {
        rbBtnLeftEye.setEnabled(enabled);
        rbBtnMouth.setEnabled(enabled);
        rbBtnRightEye.setEnabled(enabled);
        rbBtnSkin.setEnabled(enabled);
        rbBtnWhitening.setEnabled(enabled);
    }

    /**
     * Builds two bitmaps on App.scheduler() and zips them. One is the beautified crop over black.
     * The other is the original crop over gray, saved as base64 before and after
     * BitmapUtils.processBitmap. The pair is composed with the app's chosen backdrop and saved,
     * then the preview opens; a failure shows a toast and hides the loading dialog.
     */
    private void processAndSave() {
        Observable<Bitmap> genOrg = Observable.create(this::saveOriginalSubscribe)
            .subscribeOn(App.scheduler())
            .map(this::processCover);
        Observable<Bitmap> genCover = Observable.create(this::emitBackdrop)
            .subscribeOn(App.scheduler());
        // zip pairs the first item of each source: the beautified bitmap is passed as face and the
        // original as backdrop.
        getCompositeDisposable().add(Observable.zip(genCover, genOrg, this::composeWithBackdrop)
            .subscribeOn(App.scheduler())
            .compose(RxSchedulers.applySchedulers())
            .doOnSubscribe(d -> showPreviewProgress())
            .subscribe(this::onPreviewReady, this::onPreviewError));
    }

    /**
     * Crops the beautified bitmap to the photo rect over black. It emits a single item and does
     * not complete.
     */
    final void emitBackdrop(ObservableEmitter<Bitmap> subscriber) {
        subscriber.onNext(
            drawOnColorBackground(
                PhotoRater.INSTANCE.getBeautifiedBitmap(),
                PhotoRater.INSTANCE.getPhotoRect(),
                Color.BLACK
            )
        );
    }

    final None composeWithBackdrop(Bitmap face, Bitmap backdrop) {
        return composeAndSave(face, backdrop, App.getInstance().getBackdrop());
    }

    final void showPreviewProgress() {
        showLoading(getString(R.string.preview_preparing), false);
    }

    final void onPreviewReady(None dummy) {
        goToPreview();
    }

    final void onPreviewError(Throwable err) {
        Toasts.show(R.string.loading_picture_fail);
        ErrorHandler.handle(err);
        hideLoading();
    }

    /**
     * Crops the unbeautified original to the photo rect over gray, stores it as a base64 string
     * under orgString64, then emits it.
     */
    private void saveOriginal(ObservableEmitter<Bitmap> subscriber) {
        Bitmap orig = drawOnColorBackground(
            PhotoRater.INSTANCE.getOriginalBitmap(),
            PhotoRater.INSTANCE.getPhotoRect(),
            GRAY_BACKGROUND
        );
        BitmapCodec.saveString(this, BitmapCodec.toBase64(orig, getEncodeQuality()), "orgString64");
        subscriber.onNext(orig);
    }

    /**
     * Runs BitmapUtils.processBitmap on the bitmap, saves it as base64 under coverString64, and
     * passes the same object downstream.
     */
    private Bitmap saveCoverBitmap(Bitmap original) {
        BitmapUtils.processBitmap(original);
        BitmapCodec.saveString(this, BitmapCodec.toBase64(original, getEncodeQuality()), "coverString64");
        return original;
    }

    /**
     * Copies the crop region of src into a new crop-sized bitmap filled with bgColor. With an
     * opaque fill, SRC_ATOP works like normal drawing: opaque source pixels replace the fill,
     * transparent ones leave bgColor, and partial alpha blends the two.
     */
    private Bitmap drawOnColorBackground(Bitmap src, Rect crop, int bgColor) {
        Bitmap out = Bitmap.createBitmap(crop.width(), crop.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(bgColor);
        Rect dst = new Rect(0, 0, crop.width(), crop.height());
        Paint paint = new Paint();
        paint.setAlpha(255);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(src, crop, dst, paint);
        return out;
    }

    private None composeAndSave(Bitmap face, Bitmap backdrop, Backdrop bd) {
        // With a mask, BitmapUtils.compose combines the face, the backdrop bitmap and the selected
        // Backdrop; without a mask the face bitmap is used as is. The result is processed, kept in
        // PhotoRater, and written as PNG under composeBitmap.
        Bitmap final2 = PhotoRater.INSTANCE.getMask() != null
                ? BitmapUtils.compose(face, backdrop, bd)
                : face;
        BitmapUtils.processBitmap(final2);
        PhotoRater.INSTANCE.setComposedBitmap(final2);
        BitmapUtils.saveToFile(this, final2, "composeBitmap", Bitmap.CompressFormat.PNG);
        return None.INSTANCE;
    }

    /** Full quality: the print is made from these photos. */
    private int getEncodeQuality() {
        return 100;
    }

    private void goToPreview() {
        hideLoading();
        UsageTracker.INSTANCE.record();
        // The preview renders and orders the backdrop set here, and its stored-photo order gets
        // the beauty applied here (none while the switch is off; with two faces, the first's).
        int backdropId = getCurrentSpec().getBackdrops().indexOf(App.getInstance().getBackdrop());
        BeautyParams applied = !paramsEnabled ? BeautyParams.none() : faceMode ? BeautyParams.firstFace() : BeautyParams.single();
        // indexOf gives -1 when the selected backdrop is not in the current spec's list; Math.max
        // then sends 0.
        start(new Intent(this, PreviewActivity.class).putExtra("backdrop id", Math.max(backdropId, 0))
                .putExtra("beauty map", new HashMap<>(applied.toKeyMap())));
    }

    // Converts the adjusted area from image coordinates to coordinates relative to the crop rect.
    private void adjustCropArea() {
        // loose is the crop rect in image coordinates; its left and top are also passed to the
        // native call.
        Rect loose = PhotoRater.INSTANCE.getCropRect();
        // The tight area comes from the native photo library, only where it loads.
        if (!Id_Photo.libraryLoaded) {
            Id_Photo.loadNativeLibrary();
        }
        // If the library still fails to load, no adjusted rect is set and PhotoRater keeps
        // whatever it held before.
        if (!Id_Photo.libraryLoaded) {
            return;
        }
        if (imageEngine == null) {
            imageEngine = new Id_Photo();
        }
        // The two-face variant runs when two faces were detected; both return left, top, right and
        // bottom.
        int[] result = faceMode
                ? imageEngine.LQ_AdjustAreaMrg(PhotoRater.INSTANCE.getBeautifiedBitmap(), loose.left, loose.top)
                : imageEngine.LQ_AdjustArea(PhotoRater.INSTANCE.getBeautifiedBitmap(), loose.left, loose.top);
        Rect tight = new Rect(result[0], result[1], result[2], result[3]);
        // Both edges on each axis shift by the loose rect's origin. Example: loose left 100 and
        // top 50 with tight (130, 80, 430, 480) give (30, 30, 330, 430).
        int dLeft = tight.left - loose.left;
        int dTop = tight.top - loose.top;
        int dRight = tight.right - loose.left;
        int dBottom = tight.bottom - loose.top;
        Rect crop = new Rect(dLeft, dTop, dRight, dBottom);
        PhotoRater.INSTANCE.setAdjustedRect(crop);
    }

    /**
     * Param set that the seek bar edits: the single set, or in two-face mode the active face's
     * set.
     */
    private BeautyParams currentParam() {
        if (!faceMode) {
            return BeautyParams.single();
        }
        return leftFaceActive ? BeautyParams.firstFace() : BeautyParams.secondFace();
    }

    @Override
    public void onBackPressed() {
        // A recycled bitmap cannot be drawn, so only a live render is handed back to PhotoRater
        // before leaving.
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            PhotoRater.INSTANCE.setBeautifiedBitmap(resultBitmap);
        }
        super.onBackPressed();
    }

    final void saveOriginalSubscribe(ObservableEmitter<Bitmap> subscriber) {
        saveOriginal(subscriber);
    }

    final Bitmap processCover(Bitmap original) {
        return saveCoverBitmap(original);
    }
}
