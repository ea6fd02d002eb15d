/*
 * Shows an image inside a frame that can be moved and resized within a RelativeLayout; while
 * focused, it draws a border with delete, add and adjust icons at three corners. A touch first
 * reaches onTouch. On ACTION_DOWN it snapshots the bounds, classifies the touch point with hitTest
 * and fires the delete or add callbacks. On single-finger moves it drags the view or, from the
 * bottom-right corner, scales it. It returns false, so onTouchEvent then runs and handles focus
 * and two-finger pinch scaling. Both paths write the shared left, top, right and bottom fields,
 * apply them with layout and updateLayoutParams, and onMeasure reads the same fields to force an
 * exact size.
 */
package com.cymezo.idpicture.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.Logger;

/**
 * 可缩放的图片控件
 *
 */
public class ZoomImageView extends AppCompatImageView implements View.OnTouchListener {
    /**
     * Touch regions returned by hitTest and held in touchMode; 0 means no region, as set on
     * ACTION_UP.
     */
    private static final int MODE_LEFT = 2;
    private static final int MODE_TOP = 1;
    private static final int MODE_RIGHT = 4;
    private static final int MODE_BOTTOM = 3;
    private static final int MODE_TOP_LEFT = 5;
    private static final int MODE_TOP_RIGHT = 6;
    private static final int MODE_BOTTOM_LEFT = 7;
    private static final int MODE_BOTTOM_RIGHT = 8;
    private static final int MODE_CENTER = 9;
    /**
     * Set while a second finger is down, so the single-finger drag in onTouch stays idle during a
     * pinch.
     */
    private boolean multiTouch = false;

    private Bitmap scaledBitmap;
    private int type;
    private Bitmap maskBitmap = null;
    private Bitmap originBitmap = null;
    private boolean drawRectFocused = true;
    private float minSize = 20f;

    private Context context;

    private float imageRadius;
    private boolean isCircle;
    private ImageActionListener listener;
    private Bitmap cachedBitmap;

    /**
     * Distance from the view's pivot to the finger at the previous event; the bottom-right handle
     * scales by the ratio of the new distance to this one.
     */
    private double lastDistance;
    private double lastAngle;
    /**
     * Previous raw screen position of the finger; drags move by the raw delta because the view
     * moves under the finger, which would shift view-local coordinates.
     */
    private int lastRawY;
    private int lastRawX;

    /**
     * Region chosen on ACTION_DOWN by hitTest; for the whole gesture it decides whether a move
     * drags or scales.
     */
    private int touchMode;

    /**
     * Target bounds in parent coordinates, shared by the drag, pinch and measure code and pushed
     * to the layout params; filled from the view on ACTION_DOWN or through setLastBounds.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;

    private int spare;

    private float pivotX;
    private float pivotY;
    private int iconWidth;
    private int iconHeight;
    /**
     * Minimum content size used by the adjust methods; it is read in initView before any layout,
     * so it holds the width at construction time, which is zero for a new view.
     */
    private int initialWidth;

    /**
     * Inset equal to half the icon width, used both as the view padding and as the inset of the
     * border lines, so the frame passes through the icons.
     */
    private int padding;

    private Bitmap adjustIcon;
    private Bitmap deleteIcon;
    private Bitmap addIcon;
    private int selectedColor;
    private int unselectedColor;
    private Paint borderPaint;
    /**
     * Reused by scaleView, whose setScale replaces whatever the matrix held before.
     */
    Matrix matrix = new Matrix();
    /**
     * Last factor passed through scaleView after clamping; it is read only for logging.
     */
    float scale = 1.0f;

    float touchX = 0.0f;
    float touchY = 0.0f;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
    }

    public Bitmap getOriginBitmap() {
        return originBitmap;
    }

    public void setOriginBitmap(Bitmap originBitmap) {
        this.originBitmap = originBitmap;
    }

    public ZoomImageView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * type is only stored here and exposed through getType.
     */
    public ZoomImageView(Context context, int type) {
        super(context);
        this.type = type;
        this.context = context;
        initView();
    }


    public ZoomImageView.ImageActionListener getZoomTextViewInterface() {
        return listener;
    }

    public void setZoomTextViewInterface(ZoomImageView.ImageActionListener listener) {
        this.listener = listener;
    }

    public float getmImageRadius() {
        return imageRadius;
    }

    public void setmImageRadius(float mImageRadius) {
        this.imageRadius = mImageRadius;
    }

    public void setmIsCircle(boolean mIsCircle) {
        this.isCircle = mIsCircle;
    }

    public void setDrawRectEnabled(boolean isDrawRect) {
        this.drawRectFocused = isDrawRect;
    }

    public boolean isCircle() {
        return isCircle;
    }

    /**
     * Stretches to exactly maxWidth by maxHeight with independent axis factors, so the aspect
     * ratio is not kept; e.g. 200x100 into 100x100 uses 0.5 horizontally and 1.0 vertically.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) maxWidth) / width;
        float scaleHeight = ((float) maxHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private Bitmap fitCenterBitmap(Bitmap source, int targetWidth, int targetHeight) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Positive margins on both axes mean the source is smaller than the target, and it is
        // copied at its own size; otherwise one factor taken from the longer side is applied to
        // both axes.
        int marginX = (targetWidth - sourceWidth) / 2;
        int marginY = (targetHeight - sourceHeight) / 2;

        if (marginX > 0 && marginY > 0) {
            return Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, null, true);
        } else {
            Matrix matrix = new Matrix();
            // E.g. a 400x200 source for a 300x300 target gives marginX -50; the width is the
            // longer side, so the scale is 0.75 and the result is 300x150.
            float scale = sourceWidth > sourceHeight ? (float) targetWidth / sourceWidth : (float) targetHeight / sourceHeight;
            matrix.postScale(scale, scale);

            return Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, matrix, true);
        }
    }

    /**
     * Paints an opaque circle whose radius is half the shorter side; SRC_IN then keeps bitmap
     * pixels only inside that circle, giving a centred round crop with transparent corners.
     */
    private Bitmap circleBitmap(Bitmap bitmap, int width, int height) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        int circleRadius = Math.min(width, height) / 2;
        canvas.drawCircle(width / 2, height / 2, circleRadius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (width - bitmap.getWidth()) / 2;
        int top = (height - bitmap.getHeight()) / 2;
        canvas.drawBitmap(bitmap, left, top, paint);
        return output;
    }

    /**
     * Same SRC_IN masking, but with a rounded rectangle whose corner radius is imageRadius; the
     * bitmap is drawn at the origin, not centred.
     */
    private Bitmap roundRectBitmap(Bitmap bitmap, int width, int height) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        RectF rectF = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rectF, imageRadius, imageRadius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }


    /**
     * The parent must be a RelativeLayout, since the params are cast to its type. Writing the
     * bounds as margins and size keeps the position that layout() gave, which the parent's next
     * layout pass would otherwise reset.
     */
    private void updateLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        layoutParams.width = right - left;
        layoutParams.height = bottom - top;
        setLayoutParams(layoutParams);
    }

    private void initView() {
        // Lets onDraw run for this view; being clickable with this touch listener sends each event
        // through onTouch, then onTouchEvent.
        setWillNotDraw(false);
        setClickable(true);
        setOnTouchListener(this);
        adjustIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_img_adjust);
        deleteIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_img_delete);
        addIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_img_add);
        iconWidth = adjustIcon.getWidth();
        iconHeight = adjustIcon.getHeight();
        // With a 40 px icon the padding is 20, so the frame lines sit 20 px in from each edge.
        padding = iconWidth / 2;
        selectedColor = Color.parseColor("#2E7DF6");
        unselectedColor = getResources().getColor(R.color.gray);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(5);
        initialWidth = getWidth();
        setPadding(padding, padding, padding, padding);
    }


    public int getLastBottom() {
        return this.bottom;
    }

    public int getLastLeft() {
        return this.left;
    }

    public int getLastRight() {
        return this.right;
    }

    public int getLastTop() {
        return this.top;
    }


    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is rendered into a new ARGB
     * bitmap at its intrinsic size, which must be positive for createBitmap to succeed. Null gives
     * null.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth();
            int heigth = drawable.getIntrinsicHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, heigth, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The border and icons are painted after the image, so they overlay it.
        if (drawRectFocused) {
            drawBorder(canvas, selectedColor);
        } else {
            drawBorder(canvas, unselectedColor);
        }
    }

    private void drawBorder(Canvas canvas, int color) {
        int save = canvas.getWidth();
        int paingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int save2 = canvas.getHeight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        Bitmap drawableToBitmap = drawableToBitmap(getDrawable());
        // The frame and corner icons appear only while focused.
        if (drawRectFocused) {
            borderPaint.setColor(color);
            // Four lines inset by padding form the frame; because padding is half the icon width,
            // the icons below overlap its corners.
            canvas.drawLine(padding, padding, getWidth() - padding, padding, borderPaint);
            canvas.drawLine(padding, getHeight() - padding, getWidth() - padding,
                    getHeight() - padding,
                    borderPaint);
            canvas.drawLine(padding, padding, padding, getHeight() - padding, borderPaint);
            canvas.drawLine(getWidth() - padding, padding, getWidth() - padding, getHeight() - padding, borderPaint);

            // Delete, add and adjust icons go top-left, top-right and bottom-right, the same
            // corners that hitTest maps to delete, add and scale.
            canvas.drawBitmap(deleteIcon, 0, 0, borderPaint);
            canvas.drawBitmap(addIcon, getWidth() - iconWidth, 0, borderPaint);
            canvas.drawBitmap(adjustIcon, getWidth() - iconWidth, getHeight() - iconHeight, borderPaint);
        }
    }

    /**
     * 调整边界，并保证控件内容不小于初始宽度
     */
    private void adjustLeft(int dx) {
        // Clamps the left edge to -padding so the frame line stays inside the parent, then keeps
        // the content width (width minus both paddings) at least initialWidth; e.g. right 300,
        // padding 20 and initialWidth 100 cap left at 160.
        left += dx;
        if (left < -padding) {
            left = -padding;
        }
        if (right - left - padding * 2 < initialWidth) {
            left = right - padding * 2 - initialWidth;
        }
    }

    private void adjustTop(int dy) {
        // Same two rules for the top edge; the minimum height reuses initialWidth.
        top += dy;
        if (top < -padding) {
            top = -padding;
        }
        if (bottom - top - padding * 2 < initialWidth) {
            top = bottom - padding * 2 - initialWidth;
        }
    }

    private void adjustRight(int dx) {
        // Only the minimum content width is enforced on the right edge; no parent bound is applied
        // here.
        right += dx;
        if (right - left - padding * 2 < initialWidth) {
            right = left + padding * 2 + initialWidth;
        }
    }

    private void adjustBottom(int dy) {
        // Only the minimum content height, again initialWidth, is enforced on the bottom edge.
        bottom += dy;
        if (bottom - top - padding * 2 < initialWidth) {
            bottom = top + padding * 2 + initialWidth;
        }
    }

    /**
     * Sets the bounds from outside; onMeasure then uses them for the size, and getLast* report
     * them.
     */
    public void setLastBounds(int l, int t, int r, int b) {
        this.left = l;
        this.top = t;
        this.right = r;
        this.bottom = b;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newWidthSpec;
        int newHeightSpec;
        // Once bounds exist, the size is forced to exactly the stored width and height; until then
        // the parent's specs pass through. Width is tested through right - left, height only
        // through bottom.
        if (right - left != 0) {
            newWidthSpec = MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY);
        } else
            newWidthSpec = widthMeasureSpec;

        if (bottom != 0) {
            newHeightSpec = MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY);

        } else
            newHeightSpec = heightMeasureSpec;
        super.onMeasure(newWidthSpec, newHeightSpec);
    }


    /**
     * 触摸部分响应
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each event that is not two-finger notifies the listener, which must be set because it is
        // called without a null check. The first ACTION_DOWN on an unfocused view only focuses it
        // and consumes the event.
        if (event.getPointerCount() != 2) {
            listener.onImageTouched(this);
            if (!drawRectFocused) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setIsFocusableDrawRect(true);
                    invalidate();
                    return true;
                }
            }
        } else {
            switch (event.getAction() & event.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                    multiTouch = false;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    multiTouch = true;
                    // Finger spacing at the moment the second finger lands becomes the reference
                    // for the next move.
                    startSpacing = (float) distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    multiTouch = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() == 2) {
                        float newDist = (float) distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                        float scale = 0.0F;
                        // Each move scales by the ratio of the current spacing to the previous one
                        // and then makes the current spacing the reference, so growth compounds
                        // per event; e.g. spacing 100 then 110 grows the view by 10 percent. A
                        // zero reference gives a factor of 1.
                        if (startSpacing != 0.0f) {
                            scale = newDist / startSpacing;
                        } else {
                            scale = 1.0f;
                        }
                        scaleView(scale, this);
                        startSpacing = newDist;
                        // Applies the new bounds now and stores them in the layout params so they
                        // persist.
                        layout(left, top, right, bottom);
                        updateLayoutParams();
                    }
                    break;
                default:
                    break;
            }
        }
        // Only a focused view passes the event to the superclass click handling; an unfocused one
        // reports it as not handled.
        return isDrawRectFocused() && super.onTouchEvent(event);
    }

    private float startSpacing = 0.0f;

    /**
     * 双指缩放
     *
     * @param v 待处理的view
     */

    public void scaleView(float scale, View v) {
        // Scales the view's bounds about their centre by a relative factor capped at 5. It writes
        // the rounded result into left, top, right and bottom without laying out; callers apply
        // it.
        Logger.log(scale + ":AA" + this.scale);
        if (scale > 5.0f) {
            scale = 5.0f;
        }
        this.scale = scale;
        RectF rect = new RectF();
        // A zero-size rect at the view's centre, grown by half the measured size on each side,
        // reproduces the current bounds around that centre.
        rect.set((int) ((v.getLeft() + v.getRight()) >> 1), (int) ((v.getTop() + v.getBottom()) >> 1),
                (int) ((v.getLeft() + v.getRight()) >> 1), (int) ((v.getTop() + v.getBottom()) >> 1));
        Logger.log("le" + (int) ((v.getLeft() + v.getRight()) >> 1) + ":" + (int) ((v.getTop() + v.getBottom()) >> 1));
        rect.inset(-(v.getMeasuredWidth() >> 1), -(v.getMeasuredHeight() >> 1));
        // E.g. horizontal bounds 100..300 with factor 1.1 map to 90..310: the centre is 200, and
        // the half-width of 100 becomes 110.
        matrix.setScale(scale, scale, rect.centerX(), rect.centerY());
        matrix.mapRect(rect);
        Rect newRect = new Rect();
        rect.round(newRect);
        left = newRect.left;
        top = newRect.top;
        right = newRect.right;
        bottom = newRect.bottom;

    }

    public boolean isDrawRectFocused() {
        return drawRectFocused;
    }

    /**
     * Switches between showing the frame and hiding it, then redraws.
     */
    public void setIsFocusableDrawRect(boolean b) {
        drawRectFocused = b;
        invalidate();
    }

    private static double distance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Returns atan2(y, x) in degrees, with y passed first.
     */
    private static double angleDegrees(float y, float x) {
        return Math.toDegrees(Math.atan2(y, x));
    }

    protected void handleDrag(View v, MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        // 这是action move的时候.
        int x = rawX - lastRawX;
        int y = rawY - lastRawY;
        // The four edges, the centre and the top-right and bottom-left corners move the whole view
        // by the raw delta; only the bottom-right handle resizes. MODE_TOP_LEFT has no case, so a
        // drag that starts on the delete corner leaves the bounds unchanged.
        switch (touchMode) {
            case MODE_TOP:
                offsetBounds(v, x, y);
                break;
            case MODE_BOTTOM:
                offsetBounds(v, x, y);
                break;
            case MODE_LEFT:
                offsetBounds(v, x, y);
                break;
            case MODE_RIGHT:
                offsetBounds(v, x, y);
                break;
            case MODE_TOP_RIGHT:
                offsetBounds(v, x, y);
                break;
            case MODE_BOTTOM_LEFT:
                offsetBounds(v, x, y);
                break;
            case MODE_CENTER:
                offsetBounds(v, x, y);
                break;
            case MODE_BOTTOM_RIGHT:
                scaleToPoint(v, (int) event.getX(), (int) event.getY(), lastRawX, lastRawY);
                break;
        }
        // The bounds go to layout immediately and to the layout params, so the next layout pass
        // keeps them.
        v.layout(left, top, right, bottom);
        updateLayoutParams();

        // The reference becomes this event's raw position, so the next move applies only its own
        // delta.
        lastRawX = (int) event.getRawX();
        lastRawY = (int) event.getRawY();
    }

    /**
     * 命中检测
     *
     * @param v 命中检测的view哦
     * @param x 命中的x坐标
     * @param y 命中的y坐标
     * @return 命中的部位
     */
    protected int hitTest(View v, int x, int y) {
        // x and y are view-local, so the distance to the right and bottom edges comes from the
        // view's width and height.
        int l = v.getLeft();
        int r = v.getRight();
        int b = v.getBottom();
        int t = v.getTop();
        // An 80 px band runs along each edge, and corners are checked before edges, so the overlap
        // belongs to the corner. E.g. in a 300x200 view, (290, 190) is bottom-right, (150, 40) is
        // top and (150, 100) is centre.
        int edge = 80;
        if (x < edge && y < edge) {
            return MODE_TOP_LEFT;
        }
        if (y < edge && r - l - x < edge) {
            return MODE_TOP_RIGHT;
        }
        if (x < edge && b - t - y < edge) {
            return MODE_BOTTOM_LEFT;
        }
        if (r - l - x < edge && b - t - y < edge) {
            return MODE_BOTTOM_RIGHT;
        }
        if (x < edge) {
            return MODE_LEFT;
        } else if (y < edge) {
            return MODE_TOP;
        } else if (r - l - x < edge) {
            return MODE_RIGHT;
        } else if (b - t - y < edge) {
            return MODE_BOTTOM;
        }
        return MODE_CENTER;
    }

    /**
     * Scales by how much farther the finger is from the view's pivot than at the previous event,
     * using view-local finger coordinates; lastX and lastY are not read. E.g. with the pivot at
     * (100,100), a finger moving from (180,180) to (190,190) changes the distance from about 113
     * to about 127, a factor of about 1.125.
     */
    private void scaleToPoint(View v, int nowX, int nowY, int lastX, int lastY) {
        float[] point = new float[2];
        point[0] = (float) nowX;
        point[1] = (float) nowY;
        touchX = point[0];
        touchY = point[1];
        double dist = distance(getPivotX(), getPivotY(), touchX, touchY);
        float scale = (float) (dist / lastDistance);
        Logger.log(scale + ":" + this.scale);
        scaleView(scale, v);
        // Stored so the next move scales only by its own change.
        lastDistance = dist;
    }

    /**
     * Writes the view's current bounds, shifted by x and y, into the fields, so the size is kept;
     * the caller applies the layout.
     */
    private void offsetBounds(View v, int x, int y) {
        int left = v.getLeft() + x;
        int top = v.getTop() + y;
        int right = v.getRight() + x;
        int bottom = v.getBottom() + y;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * 拖动行为
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Snapshot of the current bounds, so moves and the bottom-right handle start from
                // where the view really is.
                left = v.getLeft();
                right = v.getRight();
                top = v.getTop();
                bottom = v.getBottom();
                lastRawY = (int) event.getRawY();
                lastRawX = (int) event.getRawX();
                touchMode = hitTest(v, (int) event.getX(), (int) event.getY());
                pivotX = 0;
                pivotY = 0;
                touchX = event.getX();
                touchY = event.getY();
                float x = event.getX();
                float y = event.getY();
                // Reference distance for the bottom-right handle's first move.
                lastDistance = distance(getPivotX(), getPivotY(), touchX, touchY);
                lastAngle = angleDegrees(touchY, touchX);
                matrix.setTranslate(touchX - x, touchY - y);
                matrix.postRotate((float) -angleDegrees(touchY, touchX), pivotX, pivotY);
                // The corner buttons respond only while focused; an unfocused view gains focus in
                // onTouchEvent instead.
                if (drawRectFocused && touchMode == MODE_TOP_LEFT) {
                    listener.onDeleteClick(this);
                }
                if (drawRectFocused && touchMode == MODE_TOP_RIGHT) {
                    listener.onAddClick(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Handles single-finger moves only, so dragging stays out of the two-finger pinch
                // handled in onTouchEvent.
                if (event.getPointerCount() != 2 && !multiTouch) {
                    handleDrag(v, event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Clears the region, so no case in handleDrag matches until the next ACTION_DOWN.
                touchMode = 0;
                break;
        }

        invalidate();
        // Returning false lets the event continue to onTouchEvent, where focus changes and pinch
        // scaling happen.
        return false;
    }

    /**
     * 给外部使用的回调
     */
    public interface ImageActionListener {
        /**
         * Called for each touch event that is not two-finger, before focus handling.
         */
        void onImageTouched(ZoomImageView imageView);

        /**
         * Fired on ACTION_DOWN in the top-left region of a focused view.
         */
        void onDeleteClick(ZoomImageView imageView);

        /**
         * Fired on ACTION_DOWN in the top-right region of a focused view.
         */
        void onAddClick(ZoomImageView imageView);
    }

}
