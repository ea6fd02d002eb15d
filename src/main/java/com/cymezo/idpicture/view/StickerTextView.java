/*
 * Draws a background bitmap through a transform matrix, paints text stickers onto a fresh copy of
 * that bitmap on each frame, and lets the user drag, rotate and scale the result with one finger
 * on a corner handle or with two fingers. setBackgroundBitmap must run first: it creates the
 * corner arrays, the bitmap rects and the matrix, and until then onDraw draws nothing and
 * onTouchEvent returns false. Each onDraw maps the corners and bounds through markMatrix into
 * points and mappedRect. onTouchEvent then hit-tests against those values and post-concatenates
 * gestures onto markMatrix. Stickers are kept in insertion order under increasing integer keys,
 * and a listener hears of touches, sticker hits, delete and add.
 */
package com.cymezo.idpicture.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;

import com.cymezo.idpicture.R;

import java.util.LinkedHashMap;

/**
 * This is a plain View with no children. Sticker TextViews are never attached; they are positioned
 * by hand and drawn into the bitmap.
 */
public class StickerTextView extends View {
    /**
     * Upper bound on the cumulative scale product. The one-finger path checks the same bounds with
     * literals.
     */
    public static final float MAX_SCALE = 10.0f;
    /**
     * Lower bound on the cumulative scale. It only rejects negative products, and a target of
     * exactly 0 still passes.
     */
    public static final float MIN_SCALE = 0.0f;
    private String TAG = "StickerView";
    /**
     * Becomes true once a drag moves at least 0.5 px on either axis and stays true for the rest of
     * that gesture. It is cleared on each new drag down.
     */
    private boolean hasMoved;
    /**
     * Previous single-finger position, used for drag deltas and as the start angle in
     * rotationDelta.
     */
    private float lastX;
    private float lastY;
    /**
     * Pivot for one-finger rotate and scale. It is set on down to the midpoint between the mapped
     * bitmap origin and the finger.
     */
    private PointF center = new PointF();
    /**
     * The four fields below hold the previous two-finger positions with crossed names: lastSecondX
     * and lastFirstY hold pointer 0, and lastFirstX and lastSecondY hold pointer 1.
     */
    private float lastFirstX;
    private float lastFirstY;
    private float lastSecondX;
    private float lastSecondY;
    /**
     * Pixel sizes of the decoded handle icons. They serve both as draw offsets and as hit boxes
     * centred on a corner.
     */
    private float adjustHeight, adjustWidth;
    private float deleteHeight, deleteWidth;
    private float addHeight, addWidth;
    /**
     * Axis-aligned bounds of bitmapRect after markMatrix, refreshed in onDraw. It is used for body
     * hit tests and as the two-finger pivot.
     */
    private RectF mappedRect;
    private boolean isDragging;
    private boolean isScaling;
    /**
     * sourceBitmap is the untouched background. workBitmap is replaced by a fresh mutable copy on
     * each draw, so sticker text never piles up across frames.
     */
    private Bitmap sourceBitmap, workBitmap;
    /**
     * Maps bitmap coordinates to view coordinates. Every gesture post-concatenates onto it, and
     * setBackgroundBitmap replaces it.
     */
    private Matrix markMatrix;
    private Paint borderPaint;
    private Paint shadowPaint;
    /**
     * Set when a down lands on the delete handle. Delete fires only if the matching up is also on
     * the handle.
     */
    private boolean isDeleteTouched = false;
    private OnStickerTouchListener listener;
    private Bitmap adjustIcon;
    private Bitmap deleteIcon;
    private Bitmap addIcon;
    /**
     * Pre-incremented on insert, so the first sticker key is 1.
     */
    private int nextKey;
    private boolean showController = true;
    private RectF bitmapRect;
    // 初始四角点
    private float[] originalPoints;
    // 变换后四角点
    private float[] points;
    // 控件边界
    private RectF viewBounds;
    // 缩放、旋转
    private float scale = 1.0f;
    /**
     * Accumulates only the two-finger rotation. The one-finger path rotates the matrix without
     * updating it.
     */
    private float rotation = 0.0f;
    // 所有标签
    private LinkedHashMap<Integer, StickerItem> stickers = new LinkedHashMap<>();
    // disaply 宽高
    private DisplayMetrics displayMetrics;


    public StickerTextView(Context context) {
        this(context, null);
    }

    public StickerTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * initResources runs on every constructor path, because the shorter constructors chain here.
     */
    public StickerTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initResources();
    }

    //判断是否在控件内
    private boolean isInsideImage(float x, float y) {
        // Shifts the touch by the mapped centre, points[8] and points[9], before testing
        // viewBounds. For example, a touch at (10, 20) with the centre at (200, 300) checks (210,
        // 320).
        float[] pts = this.points;
        float checkX = x + pts[8];
        float checkY = y + pts[9];
        if (this.viewBounds.contains(checkX, checkY)) {
            return true;
        }
        return false;
    }

    private void updateCenter(float x, float y) {

        // values[2] and values[5] are where the bitmap origin (0, 0) maps, because the zero terms
        // drop the scale and skew parts. With translate (100, 50) and a finger at (300, 250), the
        // centre becomes (200, 150).
        float[] values = new float[9];
        this.markMatrix.getValues(values);
        float mapLeft = values[0] * 0.0f + values[1] * 0.0f + values[2];
        float mapTop = values[3] * 0.0f + values[4] * 0.0f + values[5];

        this.center.set((mapLeft + x) / 2.0f, (mapTop + y) / 2.0f);
    }


    /**
     * The hit box is the icon size centred on the mapped bottom-right corner, points[4] and
     * points[5]. It stays axis-aligned when rotated. A 48 px icon at corner (400, 600) accepts x
     * from 376 to 424.
     */
    private boolean isOnAdjustHandle(float x, float y) {
        float[] points = this.points;
        float cornerX = points[4];
        float cornerY = points[5];
        RectF bounds = new RectF(
                cornerX - adjustWidth / 2.0f,   // 左边界
                cornerY - adjustHeight / 2.0f,  // 上边界
                cornerX + adjustWidth / 2.0f,   // 右边界
                cornerY + adjustHeight / 2.0f   // 下边界
        );

        return bounds.contains(x, y);
    }


    private void initResources() {
        // borderPaint draws the transformed bitmap. shadowPaint is a black copy with a 2 dp soft
        // shadow, used for the frame lines and icons.
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setFilterBitmap(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4f);
        borderPaint.setColor(Color.WHITE);
        displayMetrics = this.getResources().getDisplayMetrics();
        shadowPaint = new Paint(borderPaint);
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setShadowLayer(dpToPx(2f), 0, 0, Color.parseColor("#33000000"));

        // The icons are decoded once, and their bitmap pixel sizes are cached for both drawing and
        // hit testing.
        adjustIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_img_adjust);
        adjustWidth = adjustIcon.getWidth();
        adjustHeight = adjustIcon.getHeight();
        addIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_img_add);
        addWidth = addIcon.getWidth();
        addHeight = addIcon.getHeight();
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_img_delete);
        deleteWidth = deleteIcon.getWidth();
        deleteHeight = deleteIcon.getHeight();
    }

    /**
     * Delete hit box is centred on the mapped top-left corner, points[0] and points[1].
     */
    private boolean isOnDeleteHandle(float x, float y) {
        float[] points = this.points;
        float cornerX = points[0];
        float cornerY = points[1];
        RectF bounds = new RectF(
                cornerX - deleteWidth / 2.0f,   // 左边界
                cornerY - deleteHeight / 2.0f,  // 上边界
                cornerX + deleteWidth / 2.0f,   // 右边界
                cornerY + deleteHeight / 2.0f   // 下边界
        );
        return bounds.contains(x, y);
    }

    /**
     * Add hit box is centred on the mapped top-right corner, points[2] and points[3].
     */
    private boolean isOnAddHandle(float x, float y) {
        float[] points = this.points;
        float cornerX = points[2];
        float cornerY = points[3];
        RectF bounds = new RectF(
                cornerX - addWidth / 2.0f,   // 左边界
                cornerY - addHeight / 2.0f,  // 上边界
                cornerX + addWidth / 2.0f,   // 右边界
                cornerY + addHeight / 2.0f   // 下边界
        );
        return bounds.contains(x, y);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return super.dispatchTouchEvent(motionEvent);
    }

    public Matrix getMarkMatrix() {
        return this.markMatrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.workBitmap != null && this.markMatrix != null) {
            // Refreshes all ten mapped values (four corners and the centre). The touch handlers
            // rely on these, so hit tests use the pose from the last draw.
            this.markMatrix.mapPoints(this.points, this.originalPoints);
            this.markMatrix.mapRect(this.mappedRect, this.bitmapRect);
            // A new copy on each frame gives the stickers a clean background. The stickers'
            // canvases must be rebound to this new bitmap below.
            this.workBitmap = this.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            // LinkedHashMap iterates in insertion order, so later stickers paint over earlier
            // ones.
            for (Integer num : this.stickers.keySet()) {

                StickerItem stickerItem = this.stickers.get(num);

                int left = stickerItem.getView().getLeft();
                int top = stickerItem.getView().getTop();
                int right = stickerItem.getView().getRight();
                int bottom = stickerItem.getView().getBottom();
                float[] mappedCorners = new float[8];
                float[] Rect = new float[8];
                // A sticker with no text uses its stored rect. Otherwise its TextView layout
                // bounds supply the corners.
                if (TextUtils.isEmpty(stickerItem.getView().getText())) {
                    RectF rectF = stickerItem.getRect();
                    Rect[0] = rectF.left;
                    Rect[1] = rectF.top;
                    Rect[2] = rectF.right;
                    Rect[3] = rectF.top;
                    Rect[4] = rectF.right;
                    Rect[5] = rectF.bottom;
                    Rect[6] = rectF.left;
                    Rect[7] = rectF.bottom;
                } else {
                    Rect[0] = (float) left;
                    Rect[1] = (float) top;
                    Rect[2] = (float) right;
                    Rect[3] = (float) top;
                    Rect[4] = (float) right;
                    Rect[5] = (float) bottom;
                    Rect[6] = (float) left;
                    Rect[7] = (float) bottom;
                }

                this.markMatrix.mapPoints(mappedCorners, Rect);
                // The canvas is rebound because workBitmap was just replaced.
                stickerItem.getCanvas().setBitmap(this.workBitmap);
                // setBitmap resets the matrix only from API 26; it is reset here so the offset is
                // applied once.
                stickerItem.getCanvas().setMatrix(null);
                // A TextView draws at its own origin, so the canvas is shifted to the sticker's
                // stored top-left in bitmap coordinates.
                stickerItem.getCanvas().translate(stickerItem.getRect().left, stickerItem.getRect().top);
                // Flags 3 are ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG, so the text and the scaled
                // bitmap are smoothed.
                stickerItem.getCanvas().setDrawFilter(new PaintFlagsDrawFilter(0, 3));
                stickerItem.getView().draw(stickerItem.getCanvas());
            }
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
            canvas.drawBitmap(this.workBitmap, this.markMatrix, this.borderPaint);
            if (this.showController) {
                // The frame joins the mapped corners in the order top-left, top-right,
                // bottom-right, bottom-left. It therefore follows rotation, unlike mappedRect.
                float[] topEdge = this.points;
                canvas.drawLine(topEdge[0], topEdge[1], topEdge[2], topEdge[3], this.shadowPaint);
                float[] rightEdge = this.points;
                canvas.drawLine(rightEdge[2], rightEdge[3], rightEdge[4], rightEdge[5], this.shadowPaint);
                float[] bottomEdge = this.points;
                canvas.drawLine(bottomEdge[4], bottomEdge[5], bottomEdge[6], bottomEdge[7], this.shadowPaint);
                float[] leftEdge = this.points;
                canvas.drawLine(leftEdge[6], leftEdge[7], leftEdge[0], leftEdge[1], this.shadowPaint);
                // Each icon is offset by half its size so it is centred on its corner, which is
                // the same box the hit tests use.
                Bitmap bitmap = this.adjustIcon;
                float bm_width = adjustWidth / 2.0f;
                float bm_height = adjustHeight / 2.0f;
                float[] adjustPos = this.points;
                //绘制旋转图标
                canvas.drawBitmap(bitmap, adjustPos[4] - bm_width, adjustPos[5] - bm_height, this.shadowPaint);
                float[] addPos = this.points;
                //绘制添加图标
                canvas.drawBitmap(addIcon, addPos[2] - addWidth / 2.0f, addPos[3] - addHeight / 2.0f, this.shadowPaint);
                //绘制删除图标
                float[] deletePos = this.points;
                canvas.drawBitmap(deleteIcon, deletePos[0] - deleteWidth / 2.0f, deletePos[1] - deleteHeight / 2.0f, this.shadowPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        StickerItem stickerItem;
        // The listener hears every event, including those that arrive before a background is set.
        if (this.listener != null) {
            this.listener.onTouched(this);
        }


        // Before setBackgroundBitmap there is nothing to hit, and returning false stops the rest
        // of the gesture from reaching this view.
        if (this.points == null) {
            return false;
        }

        if (this.viewBounds == null) {
            // The bounds come from the measured size on the first touch and are not updated
            // afterwards.
            this.viewBounds = new RectF(0.0f, 0.0f, (float) getMeasuredWidth(), (float) getMeasuredHeight());
        }

        //单点
        if (motionEvent.getPointerCount() == 1) {

            float x = motionEvent.getX();
            float y = motionEvent.getY();

            // Masked action codes: 0 is DOWN, 1 is UP, 2 is MOVE and 3 is CANCEL.
            int act = MotionEventCompat.getActionMasked(motionEvent);
            if (act != 0) {
                if (act == 1) {
                    this.isScaling = false;
                    // Deletion needs both the down and the up on the delete handle, so sliding off
                    // it cancels.
                    if (isOnDeleteHandle(x, y) && this.isDeleteTouched) {
                        this.isDeleteTouched = false;
                        deleteSticker();
                    }

                } else if (act == 2) {
                    // Rotates by the angle the finger swept around centre, then scales by the
                    // ratio of the finger's distance to the bottom-right corner's distance from
                    // centre. The corner comes from the last onDraw. With the corner 100 from
                    // centre and the finger at 120, scaleSize is 1.2, so a scale of 1.0 becomes
                    // 1.2.
                    if (this.isScaling) {

                        //  获取旋转角度（相对上一次移动的）
                        float angle = rotationDelta(motionEvent);
                        //  设置旋转角度
                        markMatrix.postRotate(angle, this.center.x, this.center.y);
                        //  获取中心到右下角的距离
                        float center2Wdith2 = distanceFromCenter(this.points[4], this.points[5]);
                        //  获取手指坐标与中心的距离
                        float distance = distanceFromCenter(motionEvent.getX(), motionEvent.getY());
                        // The square root of a square is the absolute difference, so scaling is
                        // skipped only when the two distances are exactly equal.
                        float changeDistance = (float) Math.sqrt((center2Wdith2 - distance) * (center2Wdith2 - distance));
                        //缩放比限制
                        if (changeDistance > 0.0f) {
                            float scaleSize = distance / center2Wdith2;
                            float targetScale = scale * scaleSize;
                            // When the product leaves the range, the rotation above still applies
                            // but this step's scale is dropped.
                            if (targetScale >= 0.0f && targetScale <= 10.0f) {
                                this.markMatrix.postScale(scaleSize, scaleSize, this.center.x, this.center.y);
                                this.scale = targetScale;
                            }
                        }
                        invalidate();
                        //  更新x,y
                        this.lastX = x;
                        this.lastY = y;
                        invalidate();
                        return true;
                    } else if (this.isDragging) {
                        // Moves the matrix by the finger delta since the last event. For example,
                        // moving from (50, 50) to (53, 49) translates by (3, -1).
                        float dx = x - this.lastX;
                        float dy = y - this.lastY;
                        this.isScaling = false;
                        if (this.hasMoved || Math.abs(dx) >= 0.5f || Math.abs(dy) >= 0.5f) {
                            this.hasMoved = true;
                        } else {
                            this.hasMoved = false;
                        }
                        this.markMatrix.postTranslate(dx, dy);
                        postInvalidate();
                        this.lastX = x;
                        this.lastY = y;
                        invalidate();
                        return true;
                    }
                    // A MOVE that belongs to no mode is still consumed.
                    invalidate();
                    return true;

                } else if (act != 3) {
                    invalidate();
                    return true;
                }

                // 重置所有标志
                this.lastX = 0.0f;
                this.lastY = 0.0f;
                this.isScaling = false;
                this.isDragging = false;
                this.isDeleteTouched = false;
            } else {
                //单指触摸
                if (isOnAdjustHandle(x, y)) {
                    //点击调整图标，开始旋转缩放
                    this.isScaling = true;

                    //保存坐标
                    this.lastY = y;
                    this.lastX = x;

                    //以图片左上角与手指的中点为中心点
                    updateCenter(x, y);
                } else if (isOnDeleteHandle(x, y)) {
                    //是否点击删除
                    this.isDeleteTouched = true;

                } else if (isOnAddHandle(x, y)) {
                    //是否点击添加
                    if (this.listener != null) {
                        this.listener.onAddClicked(this);
                    }

                } else {
                    // Returning false on a down outside the image means this view receives no
                    // further events of the gesture.
                    if (!this.mappedRect.contains(x, y)) {
                        //在图片工作图片外
                        setShowDrawController(false);
                        return false;
                    }
                    //在图片变换矩阵内
                    setShowDrawController(true);
                    //保存坐标
                    this.lastY = y;
                    this.lastX = x;
                    this.isDragging = true;
                    this.hasMoved = false;

                    //检查是否点击到标签
                    for (Integer key : stickers.keySet()) {
                        stickerItem = this.stickers.get(key);
                        int left = stickerItem.getView().getLeft();
                        int top = stickerItem.getView().getTop();
                        int right = stickerItem.getView().getRight();
                        int bottom = stickerItem.getView().getBottom();
                        RectF rectF;
                        //无文字时使用记录的区域
                        if (TextUtils.isEmpty(stickerItem.getView().getText())) {
                            rectF = stickerItem.getRect();
                        } else {
                            rectF = new RectF(left, top, right, bottom);
                        }
                        RectF rect = new RectF();
                        //矩阵变换
                        this.markMatrix.mapRect(rect, rectF);
                        if (rect.contains(x, y)) {
                            if (this.listener != null) {
                                this.listener.onItemTouched(stickerItem);
                            }
                        }
                    }
                }
            }
        } else {
            //双指
            int action = motionEvent.getAction() & 0xff;

            //当 有双指以上
            if (action == 5) {
                //获取到两指的X,Y坐标
                float FirstX = motionEvent.getX(0);
                // Despite the names, FirstX and SecondX are pointer 0's x and y, and FirstY and
                // SecondY are pointer 1's x and y. The test therefore bails only when neither
                // finger is inside the image.
                float FirstY = motionEvent.getX(1);
                float SecondX = motionEvent.getY(0);
                float SecondY = motionEvent.getY(1);

                //如果触摸的不在近似的矩阵范围内
                if (!this.mappedRect.contains(FirstX, SecondX) && !this.mappedRect.contains(FirstY, SecondY)) {
                    setShowDrawController(false);
                    return false;
                }

                //可以绘制
                setShowDrawController(true);

                //开始双指缩放旋转
                this.isScaling = true;
                // Uses the same crossed field mapping as the MOVE branch below, so the spans and
                // vectors there compare like with like.
                this.lastSecondX = FirstX;
                this.lastFirstY = SecondX;
                this.lastFirstX = FirstY;
                this.lastSecondY = SecondY;
            } else if (action != 2) {
                if (action == 6) {
                    // 取消所有标志
                    this.isScaling = false;
                    // After one finger lifts, the remaining finger neither drags nor scales until
                    // a new down.
                    this.isDragging = false;
                    this.isDeleteTouched = false;
                }

            } else {
                //取得两指的坐标
                float x0 = motionEvent.getX(0);
                float x1 = motionEvent.getX(1);
                float y0 = motionEvent.getY(0);
                float y1 = motionEvent.getY(1);
                if (this.isScaling) {
                    // Compares the previous span between the fingers with the current one. For
                    // example, a span of 100 becoming 150 gives scaleSize 1.5 around the centre of
                    // mappedRect.
                    float measureActionDistance = (float) Math.sqrt(((this.lastFirstX - this.lastSecondX) * (this.lastFirstX - this.lastSecondX)) + ((this.lastSecondY - this.lastFirstY) * (this.lastSecondY - this.lastFirstY)));
                    float measureActionDistance2 = (float) Math.sqrt(((x1 - x0) * (x1 - x0)) + ((y1 - y0) * (y1 - y0)));
                    float distanceDelta = measureActionDistance - measureActionDistance2;
                    if ((float) Math.sqrt(distanceDelta * distanceDelta) > 0.0f) {
                        float scaleSize = measureActionDistance2 / measureActionDistance;
                        float targetScale = this.scale * scaleSize;
                        if (targetScale >= MIN_SCALE && targetScale <= MAX_SCALE) {
                            this.markMatrix.postScale(scaleSize, scaleSize, this.mappedRect.centerX(), this.mappedRect.centerY());
                            this.scale = targetScale;
                        }
                        // 两次双指连线夹角的余弦
                        double cosAngle = (((this.lastFirstX - this.lastSecondX) * (x1 - x0)) + ((this.lastSecondY - this.lastFirstY) * (y1 - y0))) / (measureActionDistance * measureActionDistance2);
                        // Float rounding can push the cosine just outside [-1, 1], where acos
                        // returns NaN, so it is clamped back into range.
                        if (cosAngle > 1.0 || cosAngle < -1.0) {
                            cosAngle = Math.max(-1.0, Math.min(1.0, cosAngle));
                        }
                        // 叉积符号决定旋转方向
                        float degrees = (float) ((((this.lastFirstX - this.lastSecondX) * (y1 - y0)) - ((x1 - x0) * (this.lastSecondY - this.lastFirstY))) > 0.0f ? 1 : -1) * (float) Math.toDegrees(Math.acos(cosAngle));
                        this.rotation += degrees;
                        this.markMatrix.postRotate(degrees, this.mappedRect.centerX(), this.mappedRect.centerY());
                        invalidate();
                    }
                    // The current fingers become the previous ones, so each MOVE applies only its
                    // own increment.
                    this.lastSecondX = x0;
                    this.lastFirstY = y0;
                    this.lastFirstX = x1;
                    this.lastSecondY = y1;
                } else {
                    // A two-finger MOVE without a started pinch simply clears all modes.
                    this.isScaling = false;
                    this.isDragging = false;
                    this.isDeleteTouched = false;
                }
            }

        }
        // Every path that reaches here redraws and consumes the event.
        invalidate();
        return true;
    }

    //初始化控件，添加背景图
    public void setBackgroundBitmap(Bitmap bitmap) {
        // A null argument clears workBitmap, and onDraw then skips drawing. The old sourceBitmap
        // and matrix are left in place.
        if (bitmap != null) {
            this.sourceBitmap = bitmap;
            this.workBitmap = this.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            this.workBitmap = bitmap;
        }
        setFocusable(true);
        try {
            if (this.workBitmap != null) {
                int viewWidth = this.workBitmap.getWidth();
                int viewHeight = this.workBitmap.getHeight();
                // 四个角与中心点的坐标
                float[] corners = new float[10];

                //初始化四个角+中心点
                //左上 右上 右下 左下 中心
                corners[0] = 0.0f;
                corners[1] = 0.0f;
                corners[2] = viewWidth;
                corners[3] = 0.0f;
                corners[4] = viewWidth;
                corners[5] = viewHeight;
                corners[6] = 0.0f;
                corners[7] = viewHeight;
                corners[8] = viewWidth / 2.0f;
                corners[9] = viewHeight / 2.0f;

                this.originalPoints = corners;

                // The array starts as zeros and is first filled by onDraw.
                this.points = new float[10];

                //可操作边框
                this.bitmapRect = new RectF(0.0f, 0.0f, viewWidth, viewHeight);

                this.mappedRect = new RectF();


                this.markMatrix = new Matrix();
                // Starts a new matrix that centres the bitmap in the display size, not the view
                // size. A display of 1080×1920 with an 800×600 bitmap gives a translate of (140,
                // 660).
                this.markMatrix.postTranslate((((float) this.displayMetrics.widthPixels) - ((float) viewWidth)) / 2.0f, (((float) this.displayMetrics.heightPixels) - ((float) viewHeight)) / 2.0f);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        postInvalidate();
    }


    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        postInvalidate();
    }

    public void setOnStickerTextTouchListener(OnStickerTouchListener onStickerTouchListener) {
        this.listener = onStickerTouchListener;
    }


    /**
     * Toggles the frame and handles. The touch handler calls this to hide them on a tap outside
     * the image and to show them on a tap inside it.
     */
    public void setShowDrawController(boolean show) {
        this.showController = show;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    /**
     * Every argument is converted from dp to px. width and height act as the right and bottom
     * edges. When valid is true, the right edge is instead left plus the measured text width: at
     * density 2, x = 10 gives a left of 20, and a text width of 80 puts the right edge at 100.
     */
    public void addSticker(TextView view, float x, float y, float width, float height, boolean valid, int color) {

        float left = dpToPx(x);
        float top = dpToPx(y);
        float right = dpToPx(width);
        float bottom = dpToPx(height);
        //设置参数
        view.setLeft((int) left);
        view.setTop((int) top);
        RectF rectF;
        if (valid) {
            // 右边界按文字宽度计算
            view.setRight((int) (getTextViewWidth(view) + view.getLeft()));
            rectF = new RectF(left, top, (int) (getTextViewWidth(view) + view.getLeft()), bottom);
        } else {
            // 右边界使用传入值
            view.setRight((int) right);
            rectF = new RectF(left, top, right, bottom);
        }
        view.setBottom((int) bottom);
        Canvas canvas = new Canvas();
        // onDraw resets and re-translates this canvas on every frame, so the offset applied here
        // does not carry into drawing.
        canvas.translate(left, top);
        canvas.setBitmap(this.workBitmap);
        this.stickers.put(++this.nextKey, new StickerItem(view, canvas, valid, rectF, color));
        postInvalidate();
    }

    /**
     * Width is measured with a new default Paint set only to the view's text size, then multiplied
     * by scaleX. A null view gives 0.
     */
    public float getTextViewWidth(TextView textView) {
        if (textView == null) {
            return 0.0f;
        }
        String charSequence = textView.getText().toString();
        float textSize = textView.getTextSize();
        return measureTextWidth(charSequence, textSize) * textView.getScaleX();
    }

    public float measureTextWidth(String str, float textSize) {
        // A null or empty string measures as 0 without creating a Paint.
        if (str == null || "".equals(str)) {
            return 0.0f;
        }
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return paint.measureText(str);
    }

    /**
     * Does the same as addSticker, with parameter names that state they are edges in dp.
     */
    public void addStickerText(TextView textView, float leftDp, float topDp, float rightDp, float bottomDp, boolean valid, int color) {
        float left = dpToPx(leftDp);
        float top = dpToPx(topDp);
        float right = dpToPx(rightDp);
        float bottom = dpToPx(bottomDp);
        textView.setLeft((int) left);
        textView.setTop((int) top);
        RectF rectF;
        if (valid) {
            // 右边界按文字宽度计算
            textView.setRight((int) (getTextViewWidth(textView) + textView.getLeft()));
            rectF = new RectF(left, top, (int) (getTextViewWidth(textView) + textView.getLeft()), bottom);
        } else {
            // 右边界使用传入值
            textView.setRight((int) right);
            rectF = new RectF(left, top, right, bottom);
        }
        textView.setBottom((int) bottom);

        Canvas canvas = new Canvas();
        canvas.translate(left, top);
        canvas.setBitmap(this.workBitmap);

        this.stickers.put(++this.nextKey, new StickerItem(textView, canvas, valid, rectF, color));
        postInvalidate();
    }


    private float dpToPx(float dp) {
        // Unit 1 is COMPLEX_UNIT_DIP, so at density 3 an input of 10 dp returns 30 px.
        return TypedValue.applyDimension(1, dp, this.getResources().getDisplayMetrics());
    }


    /**
     * Only notifies the listener. The stickers map and the bitmap stay unchanged here.
     */
    private void deleteSticker() {
        if (this.listener != null) {
            this.listener.onDeleteClicked(this);
        }

    }

    //计算到中心点的距离
    private float distanceFromCenter(float x, float y) {
        // Euclidean distance from the current rotate/scale pivot.
        PointF pointF = this.center;
        float dx = x - pointF.x;
        float dy = y - pointF.y;
        return (float) Math.sqrt((dx * dx) + (dy * dy));
    }

    private float rotationDelta(MotionEvent motionEvent) {
        // This is a plain difference of two atan2 angles. Crossing the ±180° seam, from 179° to
        // −179°, gives −358°, which leaves postRotate at the same pose as +2°.
        float angleFromCenter = angleFromCenter(this.lastX, this.lastY);
        return angleFromCenter(motionEvent.getX(), motionEvent.getY()) - angleFromCenter;
    }

    private float angleFromCenter(float x, float y) {
        // Returns degrees in (−180, 180]. Because screen y points down, a growing angle means
        // clockwise.
        return (float) Math.toDegrees(Math.atan2(y - this.center.y, x - this.center.x));
    }

    /**
     * Callbacks for any touch, a sticker hit, a completed tap on the delete handle and a down on
     * the add handle.
     */
    public interface OnStickerTouchListener {
        void onTouched(StickerTextView stickerTextView);

        void onItemTouched(StickerItem stickerItem);

        void onDeleteClicked(StickerTextView stickerTextView);

        void onAddClicked(StickerTextView stickerTextView);
    }

}
