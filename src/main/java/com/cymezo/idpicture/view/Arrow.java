/*
 * Custom view that draws a two-stroke arrowhead pointing left, right, up or down. Its color,
 * stroke width and direction come from XML attributes. onSizeChanged makes an offscreen square
 * bitmap whose side is the shorter view edge. onDraw strokes the arrowhead onto that bitmap and
 * then draws the bitmap centered along the longer edge.
 */
package com.cymezo.idpicture.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.cymezo.idpicture.R;

public class Arrow extends View {
    /**
     * These values match the integer read from attribute index 2. Any other value is drawn as a
     * left arrow.
     */
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;
    public static final int DIRECTION_UP = 2;
    public static final int DIRECTION_DOWN = 3;

    private Bitmap bitmap;
    private Canvas canvas;

    private int arrowDirection = DIRECTION_LEFT;
    private Paint paint;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int squareSize = 0;

    public Arrow(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Arrow, 0, 0);

        // Index 1 is the stroke width in pixels, default 0; index 0 is the color, default white.
        int strokeWidth = typedArray.getDimensionPixelSize(1, 0);
        int color = typedArray.getColor(0, Color.WHITE);
        arrowDirection = typedArray.getInt(2, DIRECTION_LEFT);
        typedArray.recycle();

        paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();
        // The square side is the shorter edge. The bitmap is recreated on every size change that
        // leaves a non-empty square.
        squareSize = viewWidth > viewHeight ? viewHeight : viewWidth;
        if (squareSize <= 0) {
            bitmap = null;
            canvas = null;
            return;
        }
        bitmap = Bitmap.createBitmap(squareSize, squareSize, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No bitmap exists while the view has zero width or height, so nothing is drawn.
        if (bitmap == null) {
            return;
        }

        // The helpers draw on the bitmap's canvas field, not on the canvas passed to this method.
        // The passed canvas only receives the finished bitmap.
        switch (arrowDirection) {
            case DIRECTION_RIGHT:
                drawRightArrow(squareSize);
                break;
            case DIRECTION_UP:
                drawUpArrow(squareSize);
                break;
            case DIRECTION_DOWN:
                drawDownArrow(squareSize);
                break;
            case DIRECTION_LEFT:
            default:
                drawLeftArrow(squareSize);
                break;
        }

        // Centers the square. A 200x100 view gives a 100-pixel bitmap drawn at x = (200-100)/2 =
        // 50.
        if (viewWidth > viewHeight) {
            canvas.drawBitmap(bitmap, (viewWidth- viewHeight)/2,0,null);
        }
        else {
            canvas.drawBitmap(bitmap,0,(viewHeight- viewWidth)/2,null);
        }
    }

    /**
     * The tip sits at 3/8 of the width on the midline, and the arms reach back to 5/8 of the width
     * at 1/4 and 3/4 of the height. For a square of 80 this gives tip (30,40) and arm ends (50,20)
     * and (50,60). The other three directions mirror or rotate these fractions.
     */
    private void drawLeftArrow(int squareSize) {
        Point a = new Point(squareSize * 3 / 8, squareSize / 2);
        Point b = new Point(squareSize * 5 / 8, squareSize / 4);
        Point c = new Point(squareSize * 5 / 8, squareSize * 3 / 4);
        drawArrowHead(a, b, c);
    }

    private void drawRightArrow(int squareSize) {
        Point a = new Point(squareSize * 5 / 8, squareSize / 2);
        Point b = new Point(squareSize * 3 / 8, squareSize / 4);
        Point c = new Point(squareSize * 3 / 8, squareSize * 3 / 4);
        drawArrowHead(a, b, c);
    }

    private void drawUpArrow(int squareSize) {
        Point a = new Point(squareSize / 2, squareSize * 3 / 8);
        Point b = new Point(squareSize / 4, squareSize * 5 / 8);
        Point c = new Point(squareSize * 3 / 4, squareSize * 5 / 8);
        drawArrowHead(a, b, c);
    }

    private void drawDownArrow(int squareSize) {
        Point a = new Point(squareSize / 2, squareSize * 5 / 8);
        Point b = new Point(squareSize / 4, squareSize * 3 / 8);
        Point c = new Point(squareSize * 3 / 4, squareSize * 3 / 8);
        drawArrowHead(a, b, c);
    }

    /**
     * Both strokes start at point a, so a is the tip the arrow points toward.
     */
    private void drawArrowHead(Point a, Point b, Point c) {
        canvas.drawLine(a.x, a.y, b.x, b.y, paint);
        canvas.drawLine(a.x, a.y, c.x, c.y, paint);
    }
}
