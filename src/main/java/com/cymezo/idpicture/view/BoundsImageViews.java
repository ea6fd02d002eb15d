/*
 * Image view that works out the rectangle its image fills inside the padding, draws an optional
 * mask bitmap and a stroked border over it, and reports a rectangle to a listener on every draw.
 * Each onDraw recomputes bounds from the view and drawable sizes, copies it to contentBounds, then
 * grows bounds in place for the stroke. When both face flags are on, two rectangles given in
 * drawable pixels are scaled into contentBounds and drawn, and a press inside one calls the face
 * listener.
 */
package com.cymezo.idpicture.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.ErrorHandler;

public class BoundsImageViews extends AppCompatImageView {
	/**
	 * This is the image area in view pixels. computeBounds resets it on each draw, and drawOverlay
	 * then widens it in place.
	 */
	private final Rect bounds;
	private final Paint paint;
	private Bitmap mask;
	private OnBoundsChangeListener boundsListener;
	/**
	 * Growing the rectangle by this much puts the inner edge of the centered stroke on the image
	 * edge.
	 */
	private final float strokeHalfWidth;
	private boolean fitWidth;
	// Two faces on the older beauty screen: their rects in image pixels, drawn when needRect and
	// showRect are on; a tap on one of them tells the listener which.
	private boolean needRect;
	private boolean showRect = true;
	private final RectF firstFace = new RectF();
	private final RectF secondFace = new RectF();
	/**
	 * This copy of bounds is taken before the stroke inflation, and the face rects are mapped
	 * against it.
	 */
	private final Rect contentBounds = new Rect();
	private FaceTouchListener faceTouchListener;

	public BoundsImageViews(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Attrs
		int strokeWidth;
		int strokeColor;
		TypedArray typedArray = context.getTheme()
				.obtainStyledAttributes(attrs, R.styleable.BoundsImageViews, 0, 0);
		// The styled attribute at index 1 is read as the stroke width in pixels (default 0), and
		// index 0 as the stroke color (default white).
		strokeWidth = typedArray.getDimensionPixelSize(1, 0);
		strokeColor = typedArray.getColor(0, Color.WHITE);
		typedArray.recycle();
		// Inits

		bounds = new Rect(0, 0, strokeWidth, strokeWidth);
		paint = new Paint();
		paint.setColor(strokeColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		strokeHalfWidth = ((float) strokeWidth / 2);
	}

	private void inflateBounds(){
		// Each float result is cast back to int and truncated. With a half width of 1.5, top 150
		// becomes 148 and right 1000 becomes 1001.
		bounds.top -= strokeHalfWidth;
		bounds.bottom += strokeHalfWidth;
		bounds.left -= strokeHalfWidth;
		bounds.right += strokeHalfWidth;
	}

	private void drawOverlay(Canvas c) {
		if (mask != null && !mask.isRecycled()) {
			c.drawBitmap(mask, null, bounds, null);
		}

		// The mask fills the image area first; the border is then stroked around the grown
		// rectangle.
		inflateBounds();
		c.drawRect(bounds, paint);
		if (boundsListener != null) {
			// The listener receives bounds grown a second time, about a full stroke width beyond
			// the image on each side.
			inflateBounds();
			boundsListener.onBoundsChanged(bounds);
		}
	}

	private void computeBounds(Drawable drawable) {
		float drawableHeight = drawable.getBounds().height();
		float drawableWidth = drawable.getBounds().width();
		int width = getWidth();
		int height = getHeight();
		int realWidth;
		int realHeight;
		// The ratio uses the view size inside the padding.
		int horizontalPadding = getPaddingLeft() + getPaddingRight();
		int verticalPadding = getPaddingBottom() + getPaddingTop();
		// fitWidth is true when the height leaves more room than the width, so the width is filled
		// and the image centered vertically. Example: a 1000x800 view with no padding and a
		// 400x200 drawable gives 800/200 = 4 > 1000/400 = 2.5, so bounds becomes 1000x500, moved
		// down by (800 - 500) / 2 = 150.
		fitWidth = (height - verticalPadding) / drawableHeight > (width - horizontalPadding) / drawableWidth;

		if (fitWidth) {
			realWidth = getWidth() - horizontalPadding;
			realHeight = (int) (realWidth / drawableWidth * drawableHeight);
			int delta = (height - realHeight - verticalPadding) / 2;
			bounds.set(0, 0, realWidth, realHeight);
			bounds.offset(getPaddingLeft(), getPaddingTop() + delta);
		} else {
			// Here the height is filled and the leftover width split evenly on both sides.
			realHeight = getHeight() - verticalPadding;
			realWidth = (int) (realHeight / drawableHeight * drawableWidth);
			int delta = (width - realWidth - horizontalPadding) / 2;
			bounds.set(0, 0, realWidth, realHeight);
			bounds.offset(getPaddingLeft() + delta, getPaddingTop());
		}
	}

	public boolean isFitWidth() {
		return fitWidth;
	}

	/**
	 * @return 返回一个数组: int[0] = width; int[1] = height
	 */
	public int[] getImageWH() {
		// This reads bounds as onDraw last left it, so after a draw the size includes the stroke
		// inflation.
		return new int[]{bounds.width(), bounds.height()};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// Failures in the base drawing go to ErrorHandler so the overlay is still drawn.
			super.onDraw(canvas);
		}catch (Exception e){
			ErrorHandler.handle(e);
		}

		Drawable drawable = getDrawable();
		// With no drawable, neither border nor faces are drawn and bounds keeps its last value.
		if (drawable == null) {
			return;
		}
		computeBounds(drawable);
		contentBounds.set(bounds);
		drawOverlay(canvas);
		if (needRect && showRect) {
			canvas.drawRect(toView(firstFace), paint);
			canvas.drawRect(toView(secondFace), paint);
		}
	}

	/** A rect in image pixels, where it shows in the view. */
	private RectF toView(RectF face) {
		Drawable drawable = getDrawable();
		// The scale is the drawn width over the drawable width, e.g. 1000 / 400 = 2.5 maps a face
		// left of 40 to contentBounds.left + 100. A missing or zero-width drawable uses 1.
		float scale = drawable == null || drawable.getBounds().width() == 0 ? 1
				: (float) contentBounds.width() / drawable.getBounds().width();
		return new RectF(contentBounds.left + face.left * scale, contentBounds.top + face.top * scale,
				contentBounds.left + face.right * scale, contentBounds.top + face.bottom * scale);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press is handled here only with both flags on and a listener set; every other event
		// goes to the image view.
		if (!needRect || !showRect || faceTouchListener == null || event.getAction() != MotionEvent.ACTION_DOWN) {
			return super.onTouchEvent(event);
		}
		// The first face is tested first, so where the two overlap, the first wins.
		if (toView(firstFace).contains(event.getX(), event.getY())) {
			faceTouchListener.onFaceSelected();
		} else if (toView(secondFace).contains(event.getX(), event.getY())) {
			faceTouchListener.onFaceDeselected();
		}
		invalidate();
		// The press is consumed even when it lands outside both faces.
		return true;
	}

	public void setNeedRect(boolean needRect) {
		this.needRect = needRect;
		invalidate();
	}

	public void setShowRect(boolean showRect) {
		// Setting this doesn't redraw; refreshRect applies it.
		this.showRect = showRect;
	}

	public void refreshRect() {
		invalidate();
	}

	public void setFirstFace(RectF face) {
		firstFace.set(face);
		invalidate();
	}

	public void setSecondFace(RectF face) {
		secondFace.set(face);
		invalidate();
	}

	public void setOnFaceTouchListener(FaceTouchListener listener) {
		this.faceTouchListener = listener;
	}

	/** A tap on the first face (selected) or on the second (the first deselected). */
	public interface FaceTouchListener {
		void onFaceSelected();

		void onFaceDeselected();
	}

	public void setMask(Bitmap mask) {
		this.mask = mask;
		invalidate();
	}

	public void setOnBoundsChangeListener(OnBoundsChangeListener listener) {
		this.boundsListener = listener;
	}

	@FunctionalInterface
	public interface OnBoundsChangeListener {
		void onBoundsChanged(Rect bounds);
	}
}
