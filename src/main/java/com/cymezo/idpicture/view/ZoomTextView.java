/*
 * Implements a text label that the user can drag, resize sideways and scale with one or two
 * fingers inside a RelativeLayout, drawing a frame with corner icons while it is selected. Each
 * touch passes through onTouch first, which sorts the touch point into a region and, on moves,
 * shifts or stretches the pending bounds held in viewLeft, viewTop, viewRight and viewBottom.
 * Two-finger gestures are handled in onTouchEvent, using the ratio of finger spans. Each change
 * ends the same way: the pending bounds are applied with layout and then copied into the parent's
 * margins and width, so the next parent pass keeps them. onMeasure reads the same bounds.
 */
package com.cymezo.idpicture.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.AppUtils;

/**
 * A listener must be set through setZoomTextViewInterface before touches arrive, because touch
 * handling calls it without a null check. The parent must use RelativeLayout.LayoutParams.
 */
public class ZoomTextView extends AppCompatTextView implements View.OnTouchListener {
    /**
     * Region codes returned by hitTestRegion and kept in touchMode; zero means no gesture is
     * active after ACTION_UP.
     */
    private static final int MODE_TOP = 1, MODE_LEFT = 2, MODE_BOTTOM = 3,
            MODE_RIGHT = 4, MODE_TOP_LEFT = 5, MODE_TOP_RIGHT = 6,
            MODE_BOTTOM_LEFT = 7, MODE_SCALE = 8, MODE_MOVE = 9;
    private Context context;
    private int txtTypeface = 0;
    private int txtColorValue = 0;
    /**
     * True from a second finger going down until a finger lifts; while it is set, onTouch ignores
     * single-finger drags.
     */
    private boolean isScaling = false;
    /**
     * When true, onMeasure fixes the height to the pending bounds instead of using the parent's
     * spec.
     */
    private boolean isMoving = false;
    private PointF pivotPoint = new PointF();
    private float pivotRadius;
    private Bitmap adjustIcon, deleteIcon, addIcon, leftBarIcon, rightBarIcon;
    /**
     * Raw screen coordinates of the previous touch event, refreshed after each drag step. padding
     * is half the icon width.
     */
    private int touchDownRawX, touchDownRawY, viewWidth, padding;
    /**
     * startAngle holds a distance in view pixels from the view's pivot to the touch point;
     * scaleView divides the new distance by it.
     */
    private double startAngle, rotation;
    private int touchMode;
    /**
     * Pending view bounds in parent coordinates, edited by gestures and then applied by layout and
     * updateLayoutParams.
     */
    private int viewLeft, viewRight, viewTop, viewBottom;
    private int iconWidth, iconHeight;
    private int borderColor;
    private int grayColor;
    private float lastScale;
    /**
     * Span between two fingers at the previous event; zero makes the next scale ratio fall back to
     * 1.
     */
    private float startDistance;
    private int lastWidth;
    private float touchX;
    private float touchY;
    private int textGravity;
    /**
     * Nonzero means full-width layout and zero means a column one glyph wide; see setTextwidth.
     */
    private int widthEms = 1;
    /**
     * Cached full width, restored when widthEms becomes nonzero again; zero means it has not been
     * computed yet.
     */
    private int textWidth;
    /**
     * Whether the frame and icons are shown; it also decides whether onTouchEvent passes events to
     * the superclass.
     */
    private boolean drawRectEnabled = true;
    private float minWidth = 20;
    /**
     * Reused by scaleText; each call resets it with setScale, so no earlier transform carries
     * over.
     */
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();
    float currentScale = 1.0f;
    float touchOffsetX = 0.0f;
    float touchOffsetY = 0.0f;
    private ZoomTextViewListener zoomTextViewInterface;

    public ZoomTextView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private static double calcAngle(float x, float y) {
        return Math.toDegrees(Math.atan2(x, y));
    }

    /**
     * Icon size drives the layout: with padding at half an icon, the frame lines run half an icon
     * in from each edge, under the icons drawn at the corners.
     */
    private void initView() {
        setWillNotDraw(false);
        setClickable(true);
        setOnTouchListener(this);
        Resources resources = context.getResources();
        adjustIcon = BitmapFactory.decodeResource(resources, R.drawable.icon_img_adjust);
        deleteIcon = BitmapFactory.decodeResource(resources, R.drawable.icon_img_delete);
        addIcon = BitmapFactory.decodeResource(resources, R.drawable.icon_img_add);
        leftBarIcon = BitmapFactory.decodeResource(resources, R.drawable.icon_img_bar);
        rightBarIcon = BitmapFactory.decodeResource(resources, R.drawable.icon_img_bar);
        iconWidth = adjustIcon.getWidth();
        iconHeight = adjustIcon.getHeight();
        padding = iconWidth / 2;
        borderColor = Color.parseColor("#2E7DF6");
        grayColor = getResources().getColor(R.color.gray);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5f);
        viewWidth = getWidth();
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private void adjustTop(int offset) {
        viewTop += offset;
        if (viewTop < -padding)
            viewTop = -padding;

        if (viewBottom - viewTop - 2 * padding < viewWidth)
            viewTop = viewBottom - 2 * padding - viewWidth;
    }

    /**
     * Stores the pending bounds as RelativeLayout margins and width so that a later parent layout
     * pass does not undo the manual layout call; height is left to onMeasure. The cast throws
     * ClassCastException under any other params type.
     */
    private void updateLayoutParams() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        int leftMarginInx = viewLeft;
        int topMarginInx = viewTop;
        params.leftMargin = leftMarginInx;
        params.topMargin = topMarginInx;
        params.width = viewRight - leftMarginInx;
        setLayoutParams(params);
    }

    private static double calcDistance(float x, float y, float x2, float y2) {
        float distanceX = x - x2;
        float distanceY = y - y2;
        return Math.sqrt(distanceX * distanceX + distanceY * distanceY);
    }

    public int getGravaity() {
        return textGravity;
    }

    public int getTxtColor() {
        return txtColorValue;
    }

    public int getTxtTypeface() {
        return txtTypeface;
    }

    public int getWidthEms() {
        return widthEms;
    }

    public ZoomTextViewListener getZoomTextViewInterface() {
        return zoomTextViewInterface;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("viewon", "onDraw");
        if (drawRectEnabled)
            drawFrame(canvas, borderColor);
        else
            drawFrame(canvas, grayColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no pending width, as before the first touch, the width is the measured text plus
        // one icon, 10 px and 30 dp; otherwise it is exactly the pending width. Example: text 120
        // px, icon 48 px, dpToPx(30) as 90 gives 268 px.
        int widthSpec = (viewRight - viewLeft == 0)
                ? MeasureSpec.makeMeasureSpec((int)(getPaint().measureText(getText().toString())+iconWidth+10+AppUtils.INSTANCE.dpToPx(30)), MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(viewRight - viewLeft, MeasureSpec.EXACTLY);

        int heightSpec;
        // Height is pinned only while isMoving, so a moved view keeps its height; otherwise the
        // parent's spec lets the height follow the text size.
        if (isMoving)
            heightSpec = MeasureSpec.makeMeasureSpec(viewBottom - viewTop, MeasureSpec.EXACTLY);
        else
            heightSpec = heightMeasureSpec;
        super.onMeasure(widthSpec, heightSpec);
        Log.d("viewon", "onMeasure");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getPointerCount() != 2)
                    isScaling = false;
                // Snapshot the live bounds so that later moves edit them from where the view
                // actually is.
                viewLeft = v.getLeft();
                viewRight = v.getRight();
                viewTop = v.getTop();
                viewBottom = v.getBottom();

                touchDownRawY = (int) event.getRawY();
                touchDownRawX = (int) event.getRawX();

                // Local coordinates feed the region test, while drag offsets use raw screen
                // coordinates, because the view moves under the finger during a drag.
                touchMode = hitTestRegion(v, (int) event.getX(), (int) event.getY());

                touchX = event.getX();

                touchY = event.getY();

                // Sets the starting value for corner scaling to the distance from the pivot (the
                // view centre unless changed) to the touch point, and records the touch as the
                // offset point.
                startAngle = calcDistance(getPivotX(), getPivotY(), touchOffsetX = touchX, touchOffsetY = touchY);

                // The delete and add icons are drawn in the top-left and top-right regions; the
                // listener is told only while the frame is visible.
                if (drawRectEnabled && touchMode == MODE_TOP_LEFT) {
                    zoomTextViewInterface.onScaled(this);
                }
                if (drawRectEnabled && touchMode == MODE_TOP_RIGHT) {
                    zoomTextViewInterface.onRotated(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Single-finger moves are ignored once a pinch has started, until isScaling is
                // cleared.
                if (event.getPointerCount() != 2 && !isScaling) {
                    handleDrag(v, event);
                }
                break;
            case MotionEvent.ACTION_UP:
                touchMode = 0;
                break;
        }
        // Returning false lets the same event reach onTouchEvent, which handles pinches and the
        // drag callback.
        invalidate();
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Every event with other than two pointers reports onDragged, down and up included.
        if (event.getPointerCount() != 2) {
            zoomTextViewInterface.onDragged(this);
            // While the frame is hidden, a down only reveals it and consumes the event, so the
            // first tap selects the view and later touches edit it.
            if (!drawRectEnabled) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setIsFocusableDrawRect(true);
                    invalidate();
                    return true;
                }
            }
        } else {
            // ANDing with the masked action gives the masked action, so the pointer-index bits of
            // ACTION_POINTER_DOWN and ACTION_POINTER_UP are dropped.
            switch (event.getAction() & event.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                    isScaling = false;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    isScaling = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() == 2) {
                        float dist = (float) calcDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                        // The ratio is taken against the previous event's span, so each move
                        // applies a step factor: a span going 100, 110, 121 px scales by 1.1
                        // twice.
                        float scale = (startDistance != 0) ? dist / startDistance : 1f;
                        scaleText(scale, this);
                        startDistance = dist;
                        // Apply the bounds that scaleText computed, then keep them in the layout
                        // params.
                        layout(viewLeft, viewTop, viewRight, viewBottom);
                        updateLayoutParams();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    isScaling = true;
                    // Initial span for the first ratio; scaling starts only after a second finger
                    // is down.
                    startDistance = (float) calcDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    break;
            }
        }
        // Events reach the superclass only while the frame is shown; otherwise they are reported
        // unhandled.
        if (isDrawRectEnabled()) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    public void setIsFocusableDrawRect(boolean isFocusable) {
        drawRectEnabled = isFocusable;
        invalidate();
    }

    /**
     * 0 aligns left, 1 centres and any other value aligns right, all vertically centred; the raw
     * value is kept for getGravaity.
     */
    public void setTextGravaity(int gravity) {
        textGravity = gravity;
        if (gravity == 0) {
            setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else if (gravity == 1) {
            setGravity(Gravity.CENTER);
        } else {
            setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
    }

    /**
     * Clears isMoving so the next measure lets the height follow the new text, then reapplies the
     * current bounds.
     */
    public void setTextString(String txt) {
        setText(txt);
        isMoving = false;
        layout(viewLeft, viewTop, viewRight, viewBottom);
        updateLayoutParams();
    }

    public void setTextTypeface(int typeface) {
        txtTypeface = typeface;
        // The argument is a Typeface style constant applied to the sans-serif family.
        setTypeface(Typeface.SANS_SERIF,typeface);
    }

    /**
     * Toggles between full width and a narrow column one glyph wide. Switching to zero caches the
     * current width; switching back restores it, or computes it from the text as onMeasure does.
     * Example: width 268 px, glyph 40 px, icon 48 px; zero narrows to 98 px and nonzero widens
     * back to 268.
     */
    public void setTextwidth(int textWidth) {
        widthEms = textWidth;
        if (widthEms != 0) {
            if (this.textWidth == 0)
                this.textWidth = (int) measureTextWidth(getText().toString()) + iconWidth + 10+AppUtils.INSTANCE.dpToPx(30);
            viewRight = viewLeft + this.textWidth;
            isMoving = false;
            layout(viewLeft, viewTop, viewRight, viewBottom);
            updateLayoutParams();
        } else {
            this.textWidth = viewRight - viewLeft;
            viewRight = viewLeft + (int) (measureTextWidth("证") + iconWidth + 10);
            isMoving = false;
            layout(viewLeft, viewTop, viewRight, viewBottom);
            updateLayoutParams();
        }
    }

    /**
     * Only records the value and narrows the pending right edge; nothing is laid out until a later
     * layout call.
     */
    public void setWidthEms(int widthEms) {
        this.widthEms = widthEms;
        viewRight = viewLeft + (int) (measureTextWidth("证") + iconWidth + 10);
    }

    public void setZoomTextColor(int txtColor) {
        this.txtColorValue = txtColor;
        this.setTextColor(txtColor);
    }

    public void setZoomTextViewInterface(ZoomTextViewListener zoomTextViewInterface) {
        this.zoomTextViewInterface = zoomTextViewInterface;
    }

    /**
     * Unlike setIsFocusableDrawRect, this does not invalidate, so the change shows at the next
     * redraw.
     */
    public void setDrawRectFlag(boolean value) {
        drawRectEnabled = value;
    }

    public boolean isDrawRectEnabled() {
        return drawRectEnabled;
    }

    /**
     * Frame lines run at the padding inset; delete icon top-left, add icon top-right, adjust icon
     * bottom-right, and bar icons at the pivot height on both sides.
     */
    private void drawFrame(Canvas canvas, int color) {
        if (drawRectEnabled) {
            paint.setColor(color);
            canvas.drawLine(padding, padding, getWidth() - padding, padding, paint);
            canvas.drawLine(padding, getHeight() - padding, getWidth() - padding, getHeight() - padding, paint);
            canvas.drawLine(padding, padding, padding, getHeight() - padding, paint);
            canvas.drawLine(getWidth() - padding, padding, getWidth() - padding, getHeight() - padding, paint);
            canvas.drawBitmap(leftBarIcon, padding / 2 + 9, getPivotY() - 22, paint);
            canvas.drawBitmap(rightBarIcon, getWidth() - iconWidth / 2 - 11, getPivotY() - 22, paint);
            canvas.drawBitmap(deleteIcon, 0, 0, paint);
            canvas.drawBitmap(addIcon, getWidth() - iconWidth, 0, paint);
            canvas.drawBitmap(adjustIcon, getWidth() - iconWidth, getHeight() - iconHeight, paint);
        }
    }

    /**
     * Below one glyph's width the edge snaps to exactly that width and this event's offset is
     * dropped; otherwise the edge moves with no upper limit. Example: glyph 40, width 30, any
     * offset gives width 40.
     */
    private void resizeRight(int offset) {
        if (viewRight - viewLeft < measureTextWidth("证"))
            viewRight = (int) (viewLeft + measureTextWidth("证"));
        else
            viewRight += offset;
    }

    private void updatePivot(float x2, float y2) {
        final float[] M = new float[9];
        matrix.getValues(M);
        float fx = M[0] * 0 + M[1] * 0 + M[2];
        float fy = M[3] * 0 + M[4] * 0 + M[5];
        pivotPoint.set((fx + x2) / 2, (fy + y2) / 2);
    }

    /**
     * Left and top come from the view's live position, while right and bottom come from the
     * pending bounds; both are shifted by the same delta, so the size is kept.
     */
    private void moveView(View v, int deltaX, int deltaY) {
        int newLeft = v.getLeft() + deltaX;
        int newTop = v.getTop() + deltaY;
        int newRight = viewRight + deltaX;
        int newBottom = viewBottom + deltaY;
        viewLeft = newLeft;
        viewTop = newTop;
        viewRight = newRight;
        viewBottom = newBottom;
    }

    /**
     * Mirror of resizeRight for the left edge: below one glyph's width, the left edge snaps so
     * that the width equals it.
     */
    private void resizeLeft(int offset) {
        if (viewRight - viewLeft < measureTextWidth("证"))
            viewLeft = (int) (viewRight - measureTextWidth("证"));
        else
            viewLeft += offset;
    }

    /**
     * Offsets are measured from the previous event's raw position, not from the first touch.
     * Example: a down at raw x 100, then moves to 112 and 115, give offsets of 12 and then 3.
     */
    protected void handleDrag(View v, MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        int lastX = touchDownRawX;
        int lastY = touchDownRawY;
        int offsetX = rawX - lastX;
        int offsetY = rawY - lastY;

        // Top, bottom and the top-right and bottom-left corners all move the whole view; only the
        // left and right edges resize, and the bottom-right corner scales.
        switch (touchMode) {
            case MODE_BOTTOM_LEFT:
            case MODE_TOP_RIGHT:
            case MODE_TOP:
            case MODE_BOTTOM:
            case MODE_MOVE:
                moveView(v, offsetX, offsetY);
                break;
            case MODE_LEFT:
                resizeLeft(offsetX);
                break;
            case MODE_RIGHT:
                resizeRight(offsetX);
                break;
            case MODE_SCALE:
                scaleView(v, event.getX(), event.getY(), touchDownRawX, touchDownRawY, event.getRawX(), event.getY());
                break;
        }
        v.layout(viewLeft, viewTop, viewRight, viewBottom);
        // Whole-view moves pin the height in onMeasure only in full-width mode; resizing and
        // scaling let the height be measured again.
        if(touchMode == MODE_BOTTOM||touchMode == MODE_TOP||touchMode == MODE_TOP_RIGHT||touchMode == MODE_BOTTOM_LEFT||touchMode == MODE_MOVE){
            if (widthEms == 0) isMoving = false;
            else isMoving = true;
        }else{
            isMoving =false;
        }

        updateLayoutParams();
        // Resetting the reference point makes the next move event incremental.
        touchDownRawX = (int) event.getRawX();
        touchDownRawY = (int) event.getRawY();
    }

    private float spanDistance(float fromX, float fromY, float toX, float toY) {
        float offsetX = fromX - toX;
        float offsetY = fromY - toY;
        return (float) Math.sqrt(offsetX * offsetX + offsetY * offsetY);
    }

    /**
     * The factor is the finger's current local distance from the pivot over the previous one, so
     * 80 px then 100 px scales by 1.25; the new distance becomes the reference.
     */
    private void scaleView(View v, float x1, float y1, int x2, int y2, float x22, float y22) {
        float[] mtx = {x1, y1};
        touchOffsetX = mtx[0];
        touchOffsetY = mtx[1];
        double endAngle = calcDistance(this.getPivotX(), this.getPivotY(), touchOffsetX, touchOffsetY);
        scaleText((float) (endAngle / startAngle), v);
        startAngle = endAngle;
    }

    /**
     * Uses a fresh default Paint at the given size, so only the size affects the result: descent
     * minus top, rounded up, plus the font size again.
     */
    public int measureTextHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (int) (Math.ceil(fontMetrics.descent - fontMetrics.top) + fontSize);
    }

    /**
     * Measures with a default Paint at this view's text size, without the view's typeface.
     */
    public float measureTextWidth(String text) {
        Paint paint = new Paint();
        paint.setTextSize(getTextSize());
        return paint.measureText(text);
    }

    private float distanceFromPivot(float x, float y) {
        float dx2 = x - pivotPoint.x;
        float dy2 = y - pivotPoint.y;
        return (float) Math.sqrt(dx2 * dx2 + dy2 * dy2);
    }

    /**
     * Shrinking applies only while the text is above 35 px and growing only below 200 px. The
     * check comes before scaling, so one step can pass a limit: 190 px times 1.2 gives 228 px.
     * Bounds are rebuilt from the measured size, centred on the current centre, and scaled about
     * it; for example, 0..200 by 0..100 scaled by 1.5 becomes -50..250 by -25..125. A scale of
     * exactly 1 changes nothing, and callers must apply the pending bounds.
     */
    public void scaleText(float scale, View v){
        RectF frame;
        Rect pFrame;
        if(scale < 1f){
            if(this.getTextSize()>35){
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize()*scale);
                frame = new RectF();
                int centerX = (v.getLeft() + v.getRight()) >> 1;
                int centerY = (v.getTop() + v.getBottom()) >> 1;
                frame.set(centerX, centerY, centerX, centerY);
                frame.inset(-(v.getMeasuredWidth() >> 1), -(v.getMeasuredHeight() >> 1));
                matrix.setScale(scale, scale, frame.centerX(), frame.centerY());
                matrix.mapRect(frame);
                pFrame = new Rect();
                frame.round(pFrame);
                viewLeft = pFrame.left ;
                viewTop = pFrame.top;
                viewRight = pFrame.right ;
                viewBottom  = pFrame.bottom;
            }
        }else if(scale > 1f){
            if(this.getTextSize()<200){
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize()*scale);
                frame = new RectF();
                int centerX = (v.getLeft() + v.getRight()) >> 1;
                int centerY = (v.getTop() + v.getBottom()) >> 1;
                frame.set(centerX, centerY, centerX, centerY);
                frame.inset(-(v.getMeasuredWidth() >> 1), -(v.getMeasuredHeight() >> 1));
                matrix.setScale(scale, scale, frame.centerX(), frame.centerY());
                matrix.mapRect(frame);
                pFrame = new Rect();
                frame.round(pFrame);
                viewLeft = pFrame.left ;
                viewTop = pFrame.top;
                viewRight = pFrame.right ;
                viewBottom  = pFrame.bottom;
            }
        }
    }

    private void resizeBottom(int offset) {
        viewBottom += offset;
        if (viewBottom - viewTop - 2 * padding < viewWidth)
            viewBottom = viewTop + viewWidth + 2 * padding;
    }

    /**
     * Each edge band is 80 local pixels deep. Corners are tested first, so they win where two
     * bands overlap, and anything else is a move. Example: on a 300 by 150 view, a touch at (250,
     * 120) is within 80 of the right and the bottom, giving MODE_SCALE.
     */
    protected int hitTestRegion(View v, int x, int y) {
        int left = v.getLeft();
        int right = v.getRight();

        int bottom = v.getBottom();
        int top = v.getTop();

        if ((x < 80) && (y < 80)) {
            return MODE_TOP_LEFT;
        } else if ((y < 80) && (right - left - x < 80)) {
            return MODE_TOP_RIGHT;
        } else if ((x < 80) && (bottom - top - y < 80)) {
            return MODE_BOTTOM_LEFT;
        } else if ((right - left - x < 80) && (bottom - top - y < 80)) {
            return MODE_SCALE;
        } else if (x < 80) {
            return MODE_LEFT;
        } else if (y < 80) {
            return MODE_TOP;
        } else if (right - left - x < 80) {
            return MODE_RIGHT;
        } else if (bottom - top - y < 80) {
            return MODE_BOTTOM;
        }
        return MODE_MOVE;
    }

    /**
     * onDragged fires on every single-pointer touch event; onScaled and onRotated fire on a down
     * in the top-left or top-right region while the frame is visible.
     */
    public interface ZoomTextViewListener {

        void onDragged(ZoomTextView text);


        void onScaled(ZoomTextView text);


        void onRotated(ZoomTextView text);
    }

}
