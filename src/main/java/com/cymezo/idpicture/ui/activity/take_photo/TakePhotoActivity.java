/*
 * Runs a camera screen that captures a photo for the chosen photo spec and returns the saved
 * file's path. onCreate reads the spec, fixes the orientation, and hides or disables camera
 * controls according to the spec's camera mode. The CameraPreview then reports taps, focus, size
 * changes and picture data back through the callback methods here. A capture goes from takePicture
 * to onPictureData, which saves the rotated image; if the file exists, its path is returned under
 * "path" with RESULT_OK and the screen finishes. The shared flags resumed, cameraAvailable and
 * canTakePicture control preview restarts, tip rotation and repeat captures.
 */
package com.cymezo.idpicture.ui.activity.take_photo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.bean.photo.PhotoSpec;
import com.cymezo.idpicture.config.DateConstants;
import com.cymezo.idpicture.http.RxSchedulers;
import com.cymezo.idpicture.ui.BaseActivity;
import com.cymezo.idpicture.ui.activity.takephoto.CameraUtils;
import com.cymezo.idpicture.util.BitmapCodec;
import com.cymezo.idpicture.util.BitmapUtils;
import com.cymezo.idpicture.util.ClickUtils;
import com.cymezo.idpicture.util.ErrorHandler;
import com.cymezo.idpicture.util.Toasts;
import com.cymezo.idpicture.view.CameraFocusView;
import com.cymezo.idpicture.view.CameraPreview;

import java.io.File;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class TakePhotoActivity extends BaseActivity implements CameraPreview.CameraCallback, CameraPreview.ViewSizeChangeCallback {

    @Override
    protected int getContentViewId() {
        // Valid only after setOrientationBySpec, because isPortrait reads the requested
        // orientation.
        return isPortrait() ? R.layout.activity_takephoto : R.layout.activity_takephoto_landscape;
    }

    @BindView(R.id.TP_tv_tips)
    TextView tvTips;
    @BindView(R.id.TP_CP_preview)
    CameraPreview preview;
    @BindView(R.id.TP_cfv_focusView)
    CameraFocusView focusView;
    @BindView(R.id.TP_img_baseLine)
    ImageView baseLine;
    @BindView(R.id.TP_rl_bottom)
    RelativeLayout bottom;
    @BindView(R.id.TP_btn_switch_camera)
    ImageButton switchCamera;
    @BindView(R.id.TP_btn_flash)
    ImageButton flashlight;
    @BindView(R.id.TP_rl_Top)
    RelativeLayout top;
    /**
     * Set to false by disableCamera and never set back, after which onResume no longer restarts
     * the preview.
     */
    private boolean cameraAvailable = true;
    /**
     * Cleared when a capture starts and set again only when a save fails.
     */
    private boolean canTakePicture = true;
    /**
     * Starts true and follows onResume and onPause; it controls tip rotation and the preview
     * restart after a failed save.
     */
    private boolean resumed = true;
    private PhotoSpec photoSpec;
    private boolean wedding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Spec and orientation are set before super.onCreate because getContentViewId picks the
        // layout from the requested orientation.
        photoSpec = getCurrentSpec();
        wedding = isWeddingSpec();
        setOrientationBySpec();
        super.onCreate(savedInstanceState);
        setTintColor(getResources().getColor(R.color.black));
        startTipsRotation();
        checkCamera();

    }

    private void setOrientationBySpec() {
        // Orientation value 1 means landscape; any other value gives portrait.
        setRequestedOrientation(photoSpec.getOrientation() == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * A marriage photo shows two people side by side, so its spec is wider than tall.
     */
    private boolean isWeddingSpec() {
        return photoSpec.getWidth() > photoSpec.getHeight();
    }

    private boolean isPortrait() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    protected void initView() {
        preview.setCameraCallback(this);
        preview.setViewSizeChangeCallback(this);
        preview.setCanFocus(true);
        preview.setOrientationListener(this);
        // Camera index 0 is opened by default; setupSwitchOnly may switch away from it.
        preview.setDefaultCamera(0);
        preview.openCamera();
        focusView.setFocusAnimation(AnimationUtils.loadAnimation(TakePhotoActivity.this, R.anim.focus_anim));
    }

    private void checkCamera() {
        if (!CameraUtils.hasCamera(TakePhotoActivity.this)) {
            disableCamera();
        } else {
            // Mode 1 hides the top bar and switches camera once, 2 hides the switch button, 3
            // disables the camera, and any other value keeps the default controls.
            switch (photoSpec.getCameraMode()) {
                case 1:
                    setupSwitchOnly();
                    break;
                case 2:
                    setupNoSwitchCamera();
                    break;
                case 3:
                    disableCamera();
                    break;
                default:
                    setupDefaultControls();
                    break;
            }
        }
    }

    private void setupNoSwitchCamera() {
        switchCamera.setVisibility(View.GONE);
        // On top of the hidden switch button, a device without flash also loses the whole top bar.
        if (CameraUtils.lacksFlash(this)) {
            top.setVisibility(View.GONE);
        }
    }

    private void setupSwitchOnly() {
        top.setVisibility(View.GONE);
        // Without a front camera this mode disables the camera; otherwise the camera is switched
        // once at start.
        if (CameraUtils.lacksFrontCamera(TakePhotoActivity.this)) {
            disableCamera();
        } else {
            switchCameraClicked();
        }
    }

    private void setupDefaultControls() {
        // The top bar is hidden only when both the front camera and the flash are missing; if only
        // one is missing, just its button is hidden.
        if (CameraUtils.lacksFrontCamera(this) && CameraUtils.lacksFlash(this)) {
            top.setVisibility(View.GONE);
        } else {
            if (CameraUtils.lacksFrontCamera(TakePhotoActivity.this)) {
                switchCamera.setVisibility(View.GONE);
            }
            if (CameraUtils.lacksFlash(this)) {
                flashlight.setVisibility(View.GONE);
            }
        }
    }

    private void disableCamera() {
        top.setVisibility(View.GONE);
        // Hides any focus indicator and releases the camera before the base line image is cleared.
        onAutoFocusDone();
        if (preview != null) {
            preview.releaseCamera();
        }
        baseLine.setBackgroundResource(0);
        cameraAvailable = false;
        Toasts.show(getString(R.string.no_camera_to_use));
    }

    private void updateFlash() {
        onAutoFocusDone();
        if (preview != null) {
            // The flash button is shown only for a camera with a flash, and its icon follows the
            // current flash state.
            if (!preview.hasFlash()) {
                flashlight.setVisibility(View.GONE);
            } else {
                flashlight.setVisibility(View.VISIBLE);
                flashlight.setImageResource(
                        preview.isFlashOn()
                                ? R.drawable.flash_on
                                : R.drawable.flash_off);
            }
            updateBaseLineBackground();
        }
    }

    private void startTipsRotation() {
        final String[] tips = {
                getString(R.string.take_photo_tips1),
                getString(R.string.take_photo_tips2),
                getString(R.string.take_photo_tips3),
                getString(R.string.take_photo_tips4)
        };
        tvTips.setText(tips[0]);
        // Shows the next tip every 3 seconds while the activity is in the foreground
        getCompositeDisposable().add(
                Observable.interval(3L, TimeUnit.SECONDS, Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<Object>() {
                            // Cycles through the tips; with four tips the index goes 0, 1, 2, 3,
                            // 0. Ticks that arrive while paused are skipped without advancing, so
                            // rotation resumes from the last tip shown.
                            int index = 0;
                            @Override
                            public void onNext(Object aLong) {
                                if (resumed) {
                                    index = (index + 1) % tips.length;
                                    tvTips.setText(tips[index]);
                                }
                            }

                            // An error ends the interval without any message.
                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        BitmapCodec.onResume(this);
        resumed = true;
        // The preview restarts only while a camera is usable.
        if (cameraAvailable) {
            startPreview();
        }
    }

    private void startPreview() {
        if (preview != null) {
            preview.resumeCamera();
        }
        updateFlash();
    }

    @Override
    protected void onPause() {
        // On every pause the focus indicator is hidden and the camera released; the base line
        // image stays cleared until updateBaseLineBackground sets it again.
        onAutoFocusDone();
        BitmapCodec.onPause(this);
        resumed = false;
        if (preview != null) {
            preview.releaseCamera();
        }
        baseLine.setBackgroundResource(0);
        super.onPause();
    }

    @OnClick(R.id.TP_btn_flash)
    void onFlashClick() {
        if (preview != null) {
            // Toggles the flash; updateFlash then redraws the icon from the preview's new state.
            preview.setFlashLight(!preview.isFlashOn());
        }
        updateFlash();
    }

    @OnClick(R.id.TP_btn_switch_camera)
    void switchCameraClicked() {
        if (preview != null) {
            // switchCamera returns false when there is no second camera, in which case a message
            // is shown instead.
            if (preview.switchCamera()) {
                updateFlash();
            } else {
                Toasts.show(getString(R.string.no_double_camera));
            }
        }
    }

    @OnClick(R.id.TP_btn_tackPhoto)
    void takePicture() {
        // Fast repeat taps are ignored. canTakePicture blocks a second capture and is set back
        // only after a save that failed.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // A null preview leaves canTakePicture unchanged, so a later tap can still try again.
        if (preview != null && canTakePicture) {
            canTakePicture = false;
            preview.takePicture();
        }
    }

    public void onPreviewFrame(byte[] data, Camera camera) {
    }

    @Override
    public void onPictureData(final byte[] data, Camera camera) {
        // The loading dialog appears on subscribe, and the result goes to onPhotoSaved or
        // onPhotoSaveFailed.
        if (preview != null) {

            Observable.<String>create(

                    subscriber -> savePhoto(data, subscriber)

            ).compose(

                    RxSchedulers.applySchedulers()

            ).doOnSubscribe(

                    disposable -> showLoadingDialog()

            ).subscribe(

                    this::onPhotoSaved,

                    this::onPhotoSaveFailed

            );
        }
    }

    final void savePhoto(byte[] data, ObservableEmitter<String> subscriber){
        try {
            savePhoto(data, preview, subscriber);
        } catch (OutOfMemoryError e) {
            // create does not route fatal errors to onError, so this one is passed on here.
            subscriber.onError(e);
        }
    }

    private void onPhotoSaveFailed(Throwable e) {
        // Makes a retake possible: the preview restarts if the screen is in front, the loading
        // dialog closes and canTakePicture is reset.
        ErrorHandler.handle(e);
        if (resumed) {
            startPreview();
        }
        hideLoading();
        canTakePicture = true;
    }

    final void showLoadingDialog(){
        showLoading(getString(R.string.loading_data), false);
    }

    private void savePhoto(byte[] data, CameraPreview preview, ObservableEmitter<String> subscriber) {
        // The picture bytes are decoded in full, then rotated by the preview's picture angle; for
        // example, a 4000x3000 image at angle 90 becomes 3000x4000.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        int rotationAngle = preview.getPictureAngle();
        if (rotationAngle != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            // The unrotated bitmap is recycled once the rotated copy exists, so only one full-size
            // bitmap stays in memory.
            bitmap.recycle();
            bitmap = rotatedBitmap;
        }
        String path = BitmapCodec.getFilePath(DateConstants.PHOTO_PATH);
        BitmapUtils.saveBitmap(bitmap, path);
        // The path is emitted whether or not the write worked; handleSavedPhoto checks that the
        // file exists.
        subscriber.onNext(path);
    }

    private void handleSavedPhoto(String path){
        // On success canTakePicture stays false because the screen finishes. The result is set
        // before onBackPressed, which only finishes.
        if (new File(path).exists()) {
            setResult(RESULT_OK, new Intent().putExtra("path", path));
            onBackPressed();
        } else {
            if (resumed) {
                startPreview();
            }
            Toasts.show(R.string.loading_picture_fail);
            hideLoading();
            canTakePicture = true;
        }
    }

    @Override
    public void onTapFocus(final float x, final float y) {
        focusView.showFocus(x, y);
    }

    @Override
    public void onAutoFocusDone() {
        focusView.hideFocus();
    }

    @Override
    public void onViewSizeChanged() {
        if (preview != null) {
            // The bottom bar takes up the space the preview leaves free
            if (isPortrait()) {
                // In portrait, delta is the gap between the preview's bottom edge and the bar's
                // bottom edge. For example, 1920 - 1440 = 480 px becomes the bar height, since it
                // exceeds 80 dp (240 px at density 3).
                final int delta = bottom.getBottom() - preview.getBottom();
                if (delta > BitmapCodec.dp2px(80.0F)) {
                    final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottom.getLayoutParams();
                    params.height = delta;
                    bottom.setLayoutParams(params);
                    bottom.invalidate();
                }
            } else {
                // In landscape the same gap is measured along the right edges and sets the bar
                // width.
                final int delta = bottom.getRight() - preview.getRight();
                if (delta > BitmapCodec.dp2px(80.0F)) {
                    final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottom.getLayoutParams();
                    params.width = delta;
                    bottom.setLayoutParams(params);
                    bottom.invalidate();
                }
            }
            updateBaseLineBackground();
        }
    }

    private void updateBaseLine() {
        // Only two cases are resized: landscape with a normal spec, and portrait with a wedding
        // spec. All other cases keep the size from the layout.
        if(!isPortrait() && !wedding) {
            baseLine.setLayoutParams(createBaseLineParams(false));
        }
        if(isPortrait() && wedding) {
            baseLine.setLayoutParams(createBaseLineParams(true));
        }
    }

    private FrameLayout.LayoutParams createBaseLineParams(boolean resetHeight) {
        final WindowManager wm = getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        double v = preview.getAspectRatio();
        // The view's existing params object is changed and returned; updateBaseLine then sets it
        // back on the view.
        final FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) baseLine.getLayoutParams();
        if (resetHeight) {
            // Height is the screen width scaled by the preview's aspect ratio; for example, a
            // ratio of 1.333 on a 1080-wide screen gives 1439 after truncation.
            frameParams.height = (int) (v * size.x);
        } else {
            // Width is the screen height scaled by the same ratio.
            frameParams.width = (int) (v * size.y);
        }
        return frameParams;
    }

    private void updateBaseLineBackground() {
        updateBaseLine();
        if (preview.isUsingFrontCamera()) {
            // Wedding specs use the marriage outline with either camera; otherwise the outline
            // follows the camera in use.
            baseLine.setBackgroundResource(wedding ? R.drawable.base_line_marriage : R.drawable.base_line_front);
        } else {
            baseLine.setBackgroundResource(wedding ? R.drawable.base_line_marriage : R.drawable.base_line_back);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume, camera, enter and media keys also release the shutter
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only key-down events are handled here, and back finishes just like the back button.
            // Key-up events, and keys not listed, go on to super.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    onBackPressed();
                    return true;
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_CAMERA:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    takePicture();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @OnClick(R.id.TP_btn_back)
    public void back() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Only finishes, so the caller receives whatever result handleSavedPhoto set, or the
        // default canceled result if none was set.
        finish();
    }

    /**
     * Success handler of the save stream; it passes the emitted path on to the file-existence
     * check.
     */
    final void onPhotoSaved(String path){
            handleSavedPhoto(path);
    }


}
