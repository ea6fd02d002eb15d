/*
 * Shows a live preview from the old android.hardware.Camera API inside a SurfaceView sized to a
 * 3:4 or 9:16 ratio, and handles still capture, tap-to-focus and flash. A host calls openCamera,
 * which picks a camera id, opens that camera and registers this view as the surface callback.
 * surfaceChanged then chooses preview and picture sizes, sets the display orientation, starts the
 * preview and may focus at the centre. The camera field is shared state: releaseCamera nulls it,
 * resumeCamera reopens it through resetCamera, and switchCamera releases it and then resumes with
 * the other id. Picture data, tap positions and focus completion reach the host through
 * CameraCallback, and layout changes through ViewSizeChangeCallback.
 */
package com.cymezo.idpicture.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ui.activity.takephoto.CameraUtils;
import com.cymezo.idpicture.ui.activity.takephoto.OrientationTracker;
import com.cymezo.idpicture.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义SurfaceView构建相机界面
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PictureCallback, Camera.PreviewCallback, Camera.AutoFocusCallback {

    private final static String TAG = "CameraPreview";

    /**
     * Stored as short side over long side, so 4:3 is 0.75 and 16:9 is 0.5625; onMeasure uses the
     * value directly, and chooseSizeByRatio recognises 16:9 only by exact equality with this
     * constant.
     */
    public final static double RATIO_4_3 = 3d / 4d;// 4:3的比例
    public final static double RATIO_16_9 = 9d / 16d;//16:9的比例

    /**
     * Values accepted by setDefaultCamera; selectCamera leaves cameraId unchanged for any other
     * value.
     */
    public final static int BACK_CAMERA = 0;
    public final static int FRONT_CAMERA = 1;


    /**
     * Set in openCamera; resetCamera reuses it, so openCamera must have run at least once before a
     * reopen.
     */
    private SurfaceHolder surfaceHolder;
    private Camera camera;

    private Size previewSize;// 预览尺寸
    private Size pictureSize;// 拍照尺寸
    /**
     * Upper bounds on the width of the chosen preview and picture sizes; if no supported size fits
     * under a bound, narrowToSmaller falls back to the narrowest size.
     */
    private int preViewSizeMaxWidth = 1600;
    private int picSizeMaxWidth = 1600;
    private double aspectRatio = RATIO_4_3;


    /**
     * Platform id of the opened camera, set by selectCamera or switchCamera; -1 when no camera was
     * found.
     */
    private int cameraId;
    private int defaultCameraId = BACK_CAMERA;
    /**
     * -1 means the device has no camera facing that way; switchCamera refuses to run unless both
     * ids were found.
     */
    private int frontCameraId = -1;
    private int backCameraId = -1;
    private int displayOrientation;

    private boolean isFrontCamera = false;
    /**
     * Cleared while a capture is in progress, so further takePicture calls are ignored until
     * onPictureTaken runs or the call fails.
     */
    private boolean canTakePicture = true;
    /**
     * When this is set before the surface changes, setAndStartPreview allocates one frame buffer
     * and routes preview frames to onPreviewFrame.
     */
    private boolean useBuffer = false;
    private boolean canFocus = false;
    /**
     * Kept so that resetCamera can restore the flash mode on a reopened camera.
     */
    private boolean flashOn = false;

    private final Context context;
    private CameraCallback cameraCallback = null;
    private ViewSizeChangeCallback viewSizeChangeCallback = null;
    private OrientationTracker camOrientationListener = null;

    /**
     * Holds one preview frame: width times height times bits per pixel divided by 8, so 1280x720
     * in a 12-bit format gives 1,382,400 bytes.
     */
    private byte[] previewBuffer = null;

    /**
     * The code-only constructor keeps the 4:3 default and creates the orientation tracker from the
     * application context.
     */
    public CameraPreview(Context context) {
        super(context);
        this.context = context;
        camOrientationListener = new OrientationTracker(context.getApplicationContext());
    }

    /**
     * The XML constructor reads the first CameraPreview attribute: 1 selects 16:9 and any other
     * value 4:3. It creates no orientation tracker, so camOrientationListener stays null until
     * setOrientationListener runs.
     */
    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CameraPreview, 0, 0);
        int ratioMode = array.getInteger(0, 0);
        array.recycle();

        if (ratioMode == 1) {
            aspectRatio = RATIO_16_9;
        } else {
            aspectRatio = RATIO_4_3;
        }
    }

    /**
     * Does nothing while no tracker exists.
     */
    public void setOrientationEnabled(boolean enable) {
        if (camOrientationListener == null) {
            return;
        }

        if (enable) {
            camOrientationListener.enable();
        } else {
            camOrientationListener.disable();
        }

    }

    /**
     * 设置拍照相机设置
     */
    private void setAndStartPreview(SurfaceHolder holder) throws IOException {
        // setCameraSize runs first so that previewSize, which the buffer below is sized from,
        // matches the size the camera will deliver.
        setCameraSize();

        camera.setPreviewDisplay(holder);

        if (useBuffer) {
            previewBuffer = new byte[previewSize.width * previewSize.height *
                    ImageFormat.getBitsPerPixel(camera.getParameters().getPreviewFormat()) / 8];

            // Only one buffer is queued, so the camera has nowhere to write further frames until
            // the host returns it with addPreviewBuffer.
            camera.addCallbackBuffer(previewBuffer);
            camera.setPreviewCallbackWithBuffer(this);
        }

        camera.startPreview();
    }

    /**
     * 设置预览的最大宽度
     *
     * @param width 最大宽度
     */

    public void setPreviewSizeMaxWidth(int width) {
        this.preViewSizeMaxWidth = width;
    }

    /**
     * 设置拍照的最大宽度
     *
     * @param width 最大宽度
     */
    public void setPictureSizeMaxWidth(int width) {
        picSizeMaxWidth = width;
    }

    /**
     * 从拍摄的照片尺寸中按当前比例选出不超过最大宽度的尺寸
     *
     * @param camParams 照片参数
     * @return 相片尺寸
     */
    private Size findPictureSize(Camera.Parameters camParams) {
        List<Size> mSupportedPictureSizesUnsort = camParams.getSupportedPictureSizes();

        return chooseSizeByRatio(mSupportedPictureSizesUnsort, picSizeMaxWidth, true);
    }

    /**
     * Reopens the camera at the current cameraId and replays the full setup: sizes and preview,
     * the saved flash state, then centre focus. Any failure is only logged and may leave camera
     * null.
     */
    private void resetCamera() {

        try {
            camera = CameraUtils.openCamera(cameraId);
            setAndStartPreview(surfaceHolder);
            setFlashLight(flashOn);
            autoFocusAtCenter();
        } catch (Exception e) {
            Logger.log("Error function resetCamera: " + e.getMessage());
        }

    }

    /**
     * 对相机尺寸，比例等进行设置
     * 选择合适的尺寸
     */
    private void setCameraSize() {
        // Returns early when openCamera failed or the camera was released.
        if (camera == null) {
            return;
        }

        try {
            // 1、获取到支持设置的参数
            Camera.Parameters parameters = camera.getParameters();
            // 2、选择合适的尺寸
            previewSize = findPreviewSize(parameters);
            pictureSize = findPictureSize(parameters);
            // 3.设置尺寸

            int previewWidth = getWidth();
            // The surface keeps the view width and takes its height from the camera size with the
            // sides swapped, because supported sizes are listed landscape; a width of 1080 with a
            // 1600x1200 preview gives 1080*1600/1200 = 1440.
            int previewHeight = previewWidth * previewSize.width / previewSize.height;

            Logger.log("Preview Size: " + previewSize.width + "x" + previewSize.height);
            Logger.log("Picture Size: " + pictureSize.width + "x" + pictureSize.height);

            surfaceHolder.setFixedSize(previewWidth, previewHeight);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);

            // 4.更新camera参数
            camera.setParameters(parameters);

            // 5.设置预览方向
            displayOrientation = getDisplayOrientation((Activity) context, cameraId);


            // The degrees come from the current screen rotation and the sensor mounting angle, as
            // computed in getDisplayOrientation.
            camera.setDisplayOrientation(displayOrientation);
        } catch (Exception e) {
            Logger.log(TAG + ": " + "Error function setCameraSize: " + e.getMessage());
        }

    }

    /**
     * Fits the ratio into the offered space: when portrait, height becomes width / aspectRatio,
     * otherwise width becomes height / aspectRatio; the short side is then recomputed from the
     * long side with rounding. A 1080x2000 spec at 0.75 gives height 1440, so the view measures
     * 1080x1440.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置拍摄界面大小
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width < height) {
            height = (int) (width / aspectRatio);
        } else {
            width = (int) (height / aspectRatio);
        }
        boolean isWider = width > height;
        int longSide = isWider ? width : height;
        int shortSide = (int) Math.round(longSide * aspectRatio);
        if (isWider) {
            setMeasuredDimension(longSide, shortSide);
        } else {
            setMeasuredDimension(shortSide, longSide);
        }
    }

    /**
     * requestLayout reruns onMeasure at once, while preview and picture sizes are chosen again
     * only on the next surface change.
     */
    public void setAspectRatio(double ratio) {
        aspectRatio = ratio;

        requestLayout();
    }

    public double getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Reads the value last stored through saveOrientation, which onPictureTaken and onPreviewFrame
     * call, rather than a live reading.
     */
    public int getOrientationDegrees() {
        return camOrientationListener.getSavedOrientation();
    }

    /**
     * 获取图像的角度
     */
    public int getPictureAngle() {
        // Combines the sensor mounting angle with the saved device rotation: back cameras add the
        // two, front cameras subtract. A back sensor at 90 with the device at 270 gives
        // (90+270)%360 = 0; a front sensor at 270 with the device at 90 gives (270-90+360)%360 =
        // 180.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = getOrientationDegrees();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            degrees = (info.orientation - degrees + 360) % 360;
        } else {
            degrees = (info.orientation + degrees) % 360;
        }
        return degrees;
    }


    /**
     * 返回拍摄的图像数据
     *
     * @param data   图像数据
     * @param camera 相机
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Orientation is saved just before the data is handed over, so getPictureAngle called from
        // onPictureData reflects the moment of capture.
        if (cameraCallback != null) {
            if (camOrientationListener != null) {
                camOrientationListener.saveOrientation();
            }
            //回调数据
            cameraCallback.onPictureData(data, camera);
        }

        // The camera stops its preview after takePicture, so capture is re-enabled and the preview
        // restarted here.
        canTakePicture = true;

        startPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (previewBuffer == null) {
            previewBuffer = new byte[previewSize.width * previewSize.height *
                    ImageFormat.getBitsPerPixel(camera.getParameters().getPreviewFormat()) / 8];
        }

        // Each frame refreshes the saved orientation while a host is attached; the frame bytes
        // themselves are not used here.
        if (cameraCallback != null && camOrientationListener != null) {
            camOrientationListener.saveOrientation();
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // autoFocus is only started from paths that first check cameraCallback, so it is set
        // whenever this runs.
        cameraCallback.onAutoFocusDone();
        Logger.log(success ? "对焦成功" : "对焦失败");

    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Only the first finger going down triggers focus; returning true consumes every event,
        // including moves and lifts.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                focusOnTouch(event);
                break;
        }
        return true;
    }

    public void setCameraCallback(CameraCallback callback) {
        cameraCallback = callback;
    }

    public void setViewSizeChangeCallback(ViewSizeChangeCallback callback) {
        viewSizeChangeCallback = callback;
    }

    /**
     * Tells the callback once the view has its measured size, so the screen can fit the space
     * around the preview.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (viewSizeChangeCallback != null) {
            viewSizeChangeCallback.onViewSizeChanged();
        }
    }


    public void setCanFocus(boolean canFocus) {
        this.canFocus = canFocus;
    }


    /**
     * Does nothing for the front camera or before a camera is open, and flashOn then keeps its old
     * value; if applying the parameters fails, the failure is logged and flashOn still holds the
     * new value.
     */
    public void setFlashLight(boolean isOn) {
        if (camera != null && !isFrontCamera) {
            flashOn = isOn;
            try {
                Camera.Parameters params = camera.getParameters();
                params.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
            } catch (Exception ex) {
                Logger.log(TAG + ": " + "设置闪光灯异常");
            }
        }

    }

    public boolean isFlashOn() {
        return flashOn;
    }

    /**
     * 设置默认使用的摄像头
     */
    public void setDefaultCamera(int defaultCameraId) {
        // Takes effect on the next openCamera.
        this.defaultCameraId = defaultCameraId;
    }

    public void setOrientationListener(Context context) {
        camOrientationListener = new OrientationTracker(context.getApplicationContext());
    }


    /**
     * Setup waits for surfaceChanged, which the platform calls after creation with the first size.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Logger.log(TAG + ": " + "surfaceCreated ");
    }

    /**
     * 当SurfaceView的视图发生改变时，会回调该方法，例如尺寸，旋转
     *
     * @param surfaceHolder SurfaceHolder
     * @param format        新的像素格式
     * @param newWidth      新的宽度
     * @param newHeight     新的高度
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int newWidth, int newHeight) {
        Logger.log(TAG + ": " + "surfaceChanged ");
        if (surfaceHolder.getSurface() == null) {
            return;
        }
        try {
            // The preview is stopped before sizes change; a failure here, such as no preview
            // running yet, is ignored.
            camera.stopPreview();
        } catch (Exception e) {
        }

        try {
            setCameraSize();
            setAndStartPreview(surfaceHolder);
            autoFocusAtCenter();

        } catch (Exception e) {
            Logger.log(TAG + ": " + "Error starting camera preview: " + e.getMessage());
        }
    }


    /**
     * Surface被销毁时回调
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    /**
     * 使用相机之前，打开相机
     */
    public void openCamera() {
        // Releasing first lets openCamera be called again without keeping the previous camera
        // open.
        releaseCamera();       // 关闭相机

        try {
            // A RuntimeException during camera lookup aborts opening and leaves camera null.
            selectCamera(defaultCameraId);
        } catch (RuntimeException e) {
            Logger.logError(e);
            return;
        }

        camera = CameraUtils.openCamera(cameraId);
        surfaceHolder = getHolder();
        // Newer platforms ignore the push-buffers type; older ones need it for camera preview.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // This callback only hears surface events that come after registration, and those are what
        // start the preview.
        surfaceHolder.addCallback(this);
    }


    /**
     * Prefers the requested facing and falls back to the other; with no camera at all, cameraId
     * becomes -1. On a device with only a front camera, asking for BACK_CAMERA opens the front one
     * with isFrontCamera true.
     */
    private void selectCamera(int defaultCameraId) {
        frontCameraId = CameraUtils.findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
        backCameraId = CameraUtils.getBackCameraId();

        if (defaultCameraId == BACK_CAMERA) {// 使用后置摄像头
            if (backCameraId != -1) {
                cameraId = backCameraId;
                isFrontCamera = false;
            } else if (frontCameraId != -1) {
                cameraId = frontCameraId;
                isFrontCamera = true;
            } else {
                cameraId = -1;
                isFrontCamera = false;
            }
        } else if (defaultCameraId == FRONT_CAMERA) { // 使用前置摄像头
            if (frontCameraId != -1) {
                cameraId = frontCameraId;
                isFrontCamera = true;
            } else if (backCameraId != -1) {
                cameraId = backCameraId;
                isFrontCamera = false;
            } else {
                cameraId = -1;
                isFrontCamera = false;
            }
        }
    }


    /**
     * 前后台切换后，或结束预览，重新开始预览
     */
    public void resumeCamera() {
        // A live camera only needs its preview restarted; a released one is reopened and set up
        // again.
        if (camera != null) {
            startPreview();
        } else {
            resetCamera();
        }
    }


    /**
     * 切换前后摄像头
     */
    public boolean switchCamera() {
        // A device missing either facing cannot switch, so this returns false without touching the
        // camera.
        if (frontCameraId == -1 || backCameraId == -1) {
            return false;
        }

        releaseCamera();
        cameraId = isFrontCamera ? backCameraId : frontCameraId;
        isFrontCamera = !isFrontCamera;
        // camera is null after the release above, so this takes the resetCamera path.
        resumeCamera();

        return true;
    }

    /**
     * 把预览缓冲区重新交给相机
     */
    public void addPreviewBuffer() {
        if (camera == null) return;
        // Returns the single buffer to the camera after the host has finished with a frame.
        camera.addCallbackBuffer(previewBuffer);
    }


    public boolean isUsingFrontCamera() {
        return isFrontCamera;
    }


    //释放相机资源
    public void releaseCamera() {
        if (camera != null) {
            try {
                // The preview is stopped and callbacks detached before release; camera is set to
                // null only if release did not throw.
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            } catch (Exception e) {
                Logger.log(TAG + ": " + "Error function releaseCamera: " + e.getMessage());
            }
        }
    }


    public void takePicture() {
        if (camera != null && canTakePicture) {
            try {
                // The flag is cleared before the call so that a second tap during capture is
                // ignored; the catch block restores it if the call fails.
                canTakePicture = false;
                // Only the JPEG callback is passed; the shutter and raw callbacks are null.
                camera.takePicture(null, null, CameraPreview.this);
            } catch (Exception e) {
                Logger.log(TAG + ": " + "Error function tackPicture: " + e.getMessage());
                canTakePicture = true;
            }
        }
    }


    public void setUseCallbackBuffer(boolean useCallbackBuffer) {
        this.useBuffer = useCallbackBuffer;
    }


    /**
     * 从camera支持的预览尺寸里按当前比例选出不超过最大宽度的尺寸
     *
     * @param camParams 预览的参数值
     * @return 配置尺寸
     */
    private Size findPreviewSize(Camera.Parameters camParams) {
        List<Camera.Size> sizes = camParams.getSupportedPreviewSizes();
        return chooseSizeByRatio(sizes, preViewSizeMaxWidth, true);
    }

    /**
     * 根据比例选择长宽
     *
     * @param sizes    选项
     * @param maxWidth 最大宽度
     * @return 选择尺寸
     */
    private Size chooseSizeByRatio(List<Size> sizes, int maxWidth, boolean forSureRatio) {

        // The ratio parts default to 4:3, written as short side then long side.
        int ratioWidth = 3;
        int ratioHeight = 4;

        // 16:9比例时
        if (aspectRatio == RATIO_16_9) {
            ratioWidth = 9;
            ratioHeight = 16;
        }


        Size result = null;
        // Three passes: the widest size with the exact ratio within maxWidth, then the widest size
        // of any ratio within maxWidth, then the narrowest size overall; each later pass runs only
        // if the earlier ones found nothing. An empty list yields null.
        result = chooseSizeWithRatio(sizes, maxWidth, forSureRatio, ratioWidth, ratioHeight);
        result = chooseLargestUpTo(sizes, maxWidth, result);
        result = narrowToSmaller(sizes, result);

        return result;
    }

    /**
     * 选出符合比例且不超过最大宽度的最大尺寸
     *
     * @param sizes        选项
     * @param maxWidth     最大宽度
     * @param forSureRatio 是否确保比例
     * @param ratioWidth   比例中的短边
     * @param ratioHeight  比例中的长边
     */
    private Size chooseSizeWithRatio(List<Size> sizes, int maxWidth, boolean forSureRatio, int ratioWidth, int ratioHeight) {
        Size result = null;
        for (Size size : sizes) {
            // Integer division: a size matches when width over the long part and height over the
            // short part floor to the same value. For 4:3, 1600x1200 gives 400 and 400, a match,
            // while 1280x720 gives 320 and 240, no match.
            int curRatioWidth = size.width / ratioHeight;
            int curRatioHeight = size.height / ratioWidth;

            boolean matchTargetRatio = curRatioWidth == curRatioHeight;
            // When widths tie, the first size met is kept, because only a strictly wider size
            // replaces it.
            boolean isLarger = result == null || size.width > result.width;
            boolean matchWidth = size.width <= maxWidth;

            // When forSureRatio is false the ratio is ignored and the widest size within maxWidth
            // wins. Preview and picture sizes both ask for the ratio.
            if ((matchTargetRatio || !forSureRatio) && matchWidth && isLarger) {
                result = size;
            }
        }
        return result;
    }


    private Size chooseLargestUpTo(List<Size> sizes, int maxWidth, Size curResult) {
        Size result = curResult;

        // 没有找到合适尺寸时，选不超过最大宽度的最大尺寸
        if (result == null) {
            for (Size size : sizes) {
                boolean isLarger = result == null || size.width > result.width;
                boolean matchWidth = size.width <= maxWidth;

                if (matchWidth && isLarger) {
                    result = size;
                }
            }
        }

        return result;
    }


    private Size narrowToSmaller(List<Size> sizes, Size curResult) {
        // 仍没有找到合适尺寸时，选宽度最小的尺寸
        Size result = curResult;
        if (result == null) {
            for (Size size : sizes) {
                boolean isSmaller = result == null || size.width < result.width;
                if (isSmaller) {
                    result = size;
                }
            }
        }

        return result;
    }


    @FunctionalInterface
    public interface SimpleCallback {
        public void onDone();
    }

    public interface ViewSizeChangeCallback {
        public void onViewSizeChanged();
    }

    /**
     * onTapFocus receives view pixel coordinates, either the touch point or the view centre;
     * onAutoFocusDone fires whether focus succeeded or failed.
     */
    public interface CameraCallback {
        public void onPictureData(byte[] data, Camera camera);

        public void onTapFocus(float x, float y);

        public void onAutoFocusDone();
    }

    /**
     * Returns false when no camera is open or reading the parameters fails; otherwise returns true
     * only when at least one flash mode is listed.
     */
    public boolean hasFlash() {
        if (camera == null) {
            return false;
        }
        try {
            //noinspection ConstantConditions
            List<String> flashModes = camera.getParameters().getSupportedFlashModes();

            // 有可用的闪光模式时返回true，没有时返回false
            return flashModes != null && !flashModes.isEmpty();
        } catch (Exception e) {
            Logger.logError(e);
            return false;
        }
    }


    /**
     * 触屏对焦
     * <p>
     * 对焦触摸区域宽
     * 预览页面宽
     * <p>
     * 对焦触摸区域高
     * 预览页面高
     * <p>
     * 对焦区域x
     * 范围：-1000~1000
     * <p>
     * 对焦区域y
     * 范围：-1000~1000
     *
     * @param ev 触摸事件（按下）
     */
    //计算对焦位置
    private void focusOnTouch(MotionEvent ev) {
        // Tap focus is skipped for the front camera and when no host is listening.
        if (cameraCallback == null || isFrontCamera)
            return;

        try {
            cameraCallback.onTapFocus(ev.getX(), ev.getY());


            // The focus area is 300 units square and the metering area 450, both in the camera's
            // -1000 to 1000 coordinate space.
            Rect focusRect = calculateFocusRect(ev.getX(), ev.getY(), 1.0f);

            // 定义一块矩形选区用来计算其对应的焦点测光
            Rect meteringRect = calculateFocusRect(ev.getX(), ev.getY(), 1.5f);

            Camera.Parameters parameters = camera.getParameters();
            // Auto mode makes the autoFocus call below run one focus pass over the areas that have
            // been set.
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

            // Areas are set only when the camera reports support for them; 1000 is the largest
            // weight an area may have.
            if (parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> focusAreas = new ArrayList<>();
                focusAreas.add(new Camera.Area(focusRect, 1000));
                parameters.setFocusAreas(focusAreas);
            }

            if (parameters.getMaxNumMeteringAreas() > 0) {
                List<Camera.Area> meteringAreas = new ArrayList<>();
                meteringAreas.add(new Camera.Area(meteringRect, 1000));
                parameters.setMeteringAreas(meteringAreas);
            }

            camera.setParameters(parameters);
            // 执行对焦，这个执行后，可以回调
            camera.autoFocus(this);

        } catch (Exception e) {// 处理异常
            Logger.log(TAG + ": " + "定点对焦错误");
            Logger.logError(e);
        }
    }

    /**
     * 开启中心点对焦
     */
    private void autoFocusAtCenter() {

        setCanFocus(canFocus);
        // 允许对焦且使用后置摄像头时
        if (canFocus && !isFrontCamera && cameraCallback != null) {
            // Starts focus with the current mode and areas, then reports the view centre to the
            // host.
            camera.autoFocus(this);
            cameraCallback.onTapFocus(getWidth() / 2, getHeight() / 2);

        }
    }

    /**
     * Logs instead of throwing when the camera refuses to start the preview.
     */
    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            camera.startPreview();
        } catch (Exception ex) {
            Logger.log(TAG + ": " + "Error function startPreview: " + ex.getMessage());
        }
    }


    /**
     * Converts the screen rotation to degrees and combines it with the sensor mounting angle;
     * callers cast context to Activity. A back sensor at 90 with rotation 0 gives (90-0+360)%360 =
     * 90; a front sensor at 270 with rotation 0 gives 270, then (360-270)%360 = 90.
     */
    private int getDisplayOrientation(Activity activity, int cameraId) {
        Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        int result;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }

        Logger.log("相机角度" + result);

        return result;
    }


    /**
     * Maps a view touch point into the camera's -1000 to 1000 space, where 0 pixels maps to -1000
     * and the full size to 1000, then turns it by the display orientation to match the sensor.
     * With orientation 90 on a 1080x1440 view, a tap at (270, 720) gives realX =
     * 720/1440*2000-1000 = 0 and realY = (1080-270)/1080*2000-1000 = 500.
     */
    private Rect calculateFocusRect(float x, float y, float ratio) {
        final int focusAreaSize = Float.valueOf(300 * ratio).intValue(); // 对焦区域的大小
        final int tmpWidth = getWidth();
        final int tmpHeight = getHeight();

        // 这里的预览已经是翻转过的，所以触屏点也需要变换
        int oritation = getDisplayOrientation((Activity) context, cameraId);
        int realX = (int) (x / (float) tmpWidth * 2000 - 1000);
        int realY = (int) (y / (float) tmpWidth * 2000 - 1000);

        switch (oritation) {
            case 0:
                realY = (int) (y / (float) tmpHeight * 2000 - 1000);
                break;
            case 90:
                realX = (int) (y / (float) tmpHeight * 2000 - 1000);
                realY = (int) ((tmpWidth - x) / (float) tmpWidth * 2000 - 1000);
                break;
            case 180:
                realX = (int) ((tmpWidth - x) / (float) tmpWidth * 2000 - 1000);
                realY = (int) ((tmpHeight - y) / (float) tmpHeight * 2000 - 1000);
                break;
            case 270:
                realY = realX;
                realX = (int) ((tmpHeight - y) / (float) tmpHeight * 2000 - 1000);
                break;
            default:
                break;
        }

        // 计算出触屏区域
        final int left = clamp(realX - focusAreaSize / 2);
        // right and bottom are built from the already clamped left and top: realX 950 with size
        // 300 gives left clamp(800) = 800 and right clamp(1100) = 1000.
        final int right = clamp(left + focusAreaSize);
        final int top = clamp(realY - focusAreaSize / 2);
        final int bottom = clamp(top + focusAreaSize);
        return new Rect(left, top, right, bottom);
    }

    // 让区域始终在画布任务内
    private int clamp(int x) {
        // Keeps each edge within -1000 to 1000, the range camera areas accept.
        if (x > 1000) {
            return 1000;
        }
        if (x < -1000) {
            return -1000;
        }

        return x;
    }


}
