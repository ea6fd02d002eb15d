/*
 * A frame layout that draws a base image and hosts sticker child views on top of it, with a
 * StickerManager holding the image and the sticker list. Each add method builds the child,
 * positions it by absolute x/y or by centred gravity, adds it as a child and registers it with the
 * manager. Removing and clearing undo both of those steps. Sticker callbacks forward moves and
 * additions to the manager and redraw. On screen, onDraw uses the manager's on-screen sticker
 * pass. toBitmap instead prepares the manager for export and renders the image plus the export
 * pass into a bitmap of the view's size.
 */
package com.cymezo.idpicture.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.cymezo.idpicture.util.LogUtil;

public class IMGView extends FrameLayout implements StickerPortrait.StickerListener {

    private static final String TAG = "IMGView";
    /**
     * Created with the view and never reassigned.
     */
    private StickerManager stickerManager = new StickerManager();
    /**
     * Together with textTypeface and textColor, this is the style used for empty text stickers
     * built by replaceTextSticker and clampStickerPosition. These stay zero or null until
     * setTextStyle runs.
     */
    private float textSize = 0.0F;
    private Typeface textTypeface = null;
    private int textColor = 0;

    public IMGView(Context context) {
        this(context, null, 0);
    }

    public IMGView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // A FrameLayout skips onDraw by default, and clearing this flag lets the image and
        // manager-drawn stickers be painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Child views are drawn after onDraw, so they appear above the image.
        drawAboveStickers(canvas);
    }

    private void drawBelowStickers(Canvas canvas) {
        // save/restore keeps any canvas state change made while drawing the image out of the
        // sticker pass that follows.
        canvas.save();
        stickerManager.drawImage(canvas);
        canvas.restore();
        stickerManager.drawStickersForExport(canvas);
    }

    private void drawAboveStickers(Canvas canvas) {
        canvas.save();
        stickerManager.drawImage(canvas);
        canvas.restore();
        stickerManager.drawStickersOnScreen(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public Sticker getSticker(){
        if(stickerManager != null){
            return stickerManager.getCurrentSticker();
        }
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stickerManager.release();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // hasTouchedSticker returns false, so a down event is intercepted only when
            // FrameLayout itself would intercept it.
            return hasTouchedSticker(event) || super.onInterceptTouchEvent(event);
        }else {
            return super.onInterceptTouchEvent(event);
        }
    }

    boolean hasTouchedSticker(final MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // The manager receives the touch point on down, but on up or cancel it receives
                // the view's scroll offset.
                stickerManager.onTouchDown(event.getX(), event.getY());
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                stickerManager.onTouchUp(getScrollX(), getScrollY());
                break;
            }
        }
        // The value FrameLayout returns decides whether the rest of the gesture, including up, is
        // delivered here.
        return super.onTouchEvent(event);
    }

    /**
     * 设置图片
     * @param bitmap
     */
    public void setImageBitmap(final Bitmap bitmap) {
        stickerManager.setImage(bitmap);
        invalidate();
    }

    public void addTextSticker(final TextSticker tv, float dpiX, float dpiY) {
        LogUtil.d(dpiX + ":" + dpiY + getWidth() + getHeight());
        TextOverlay overlay = new TextOverlay(getContext());
        overlay.setText(tv);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        LogUtil.d(getLeft() + ":" + getTop());
        overlay.setX(dpiX);
        overlay.setY(dpiY);
        addStickerView(overlay, params);
    }

    public void addCenteredTextSticker(final TextSticker tv) {
        TextOverlay overlay = new TextOverlay(getContext());
        overlay.setText(tv);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addStickerView(overlay, params);
    }

    /**
     * Null is ignored. Otherwise the view becomes a child and a manager entry at once, and
     * onStickerRemoved and clearStickers undo both.
     */
    public <V extends Sticker> void addStickerView(final V stickerView, final FrameLayout.LayoutParams params) {
        if (stickerView != null) {
            addView(stickerView, params);
            stickerManager.addSticker(stickerView);
        }
    }

    @Override
    public <V extends Sticker> void onStickerMoved(V sticker) {
        stickerManager.onStickerMoved(sticker);
        invalidate();
    }

    @Override
    public <V extends Sticker> void onStickerAdded(final V sticker) {
        stickerManager.onStickerAdded(sticker);
        invalidate();
    }

    @Override
    public void onStickerFocusChanged(boolean hasFocus) {
    }

    @Override
    public <V extends Sticker> boolean onStickerRemoved(final V sticker) {
        if (stickerManager != null) {
            stickerManager.removeSticker(sticker);
        }
        // Detaches the sticker from whatever parent it actually has.
        final ViewParent group = sticker.getParent();
        if (group != null) {
            ((ViewGroup) group).removeView(sticker);
        }
        return true;
    }

    public void clearStickers() {
        if (stickerManager != null) {
            stickerManager.clearStickers();
        }
        // Removes every child view, not only those registered as stickers.
        removeAllViews();
    }

    public Bitmap toBitmap() {
        stickerManager.prepareForExport();
        LogUtil.d(getWidth() + ":ccc" + getHeight());
        //定义位图（注：这个位图是一个空的位图，并没有得到东西）
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Only the image and the manager's export pass are drawn; child views are not rendered
        // into the bitmap.
        drawBelowStickers(canvas);//draw IMG
        return bitmap;
    }

    public void replaceTextSticker(TextSticker tv) {
        if (stickerManager != null) {
            if (stickerManager.getCurrentSticker() != null) {
                // With a sticker selected, tv is not used and the update is an empty text in the
                // stored style. Otherwise tv becomes a new centred sticker.
                stickerManager.updateText(new TextSticker("",textColor,textSize,textTypeface));
            } else {
                addCenteredTextSticker(tv);
            }
        }
    }

    public void updateTextSticker(TextSticker tv) {
        if (stickerManager != null) {
            stickerManager.updateText(tv);
        }
    }

    public void addTextStickerAt(final TextSticker tv, float dpiX, float dpiY) {
        LogUtil.d(dpiX + ":" + dpiY + ":" + (getWidth() + ":" + (getHeight())));
        TextOverlay overlay = new TextOverlay(getContext());
        overlay.setText(tv);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        LogUtil.d(getLeft() + ":" + getTop());
        // The position is set through setX/setY in this view's pixel coordinates, not through
        // layout params.
        overlay.setX(dpiX);
        overlay.setY(dpiY);
        addStickerView(overlay, params);
    }

    public void setTextStyle(float textSize, Typeface textTypeface, int textColor) {
        this.textSize = textSize;
        this.textTypeface = textTypeface;
        this.textColor = textColor;
    }

    /**
     * These hold the last clamped position and are written only by clampStickerPosition.
     */
    private int stickerX = 0;
    private int stickerY = 0;

    /**
     * 在当前装饰图偏移处添加一份新的装饰，位置限制在视图范围内
     */
    @Override
    public void clampStickerPosition() {
        if (stickerManager != null && stickerManager.getCurrentSticker() != null) {
            // For example, with width 1000, getX() 0 and textSize 40, x is capped at 1000 - 0 - 40
            // * 5 = 800. With height 600 and getY() 0, y is capped at 600 - 80 = 520. A sticker at
            // (795, 10) then yields (800, 20).
            stickerX = (int) stickerManager.getCurrentSticker().getX() + 10;
            stickerY = (int) stickerManager.getCurrentSticker().getY() + 10;
            if (stickerX <= 0)
                stickerX = 0;
            if (stickerX >= (getWidth() - getX() - (textSize * 5))) {
                stickerX = (int) (getWidth() - getX() - (textSize * 5));
            }
            if (stickerY <= 0)
                stickerY = 0;
            if (stickerY >= (getHeight() - getY() - (textSize * 2))) {
                stickerY = (int) (getHeight() - getY() - (textSize * 2));
            }
            // An image sticker is copied with its image, and any other sticker becomes an empty
            // text sticker in the stored style.
            if (stickerManager.getCurrentSticker() instanceof ImageStickerView) {
                addImageSticker(((ImageStickerView) stickerManager.getCurrentSticker()).getImage(), stickerX, stickerY);
            } else {
                addTextStickerAt(new TextSticker("",textColor,textSize,textTypeface), stickerX, stickerY);
            }
        }
    }

    public void addImageSticker(StickerImage stickerImage, float dpiX, float dpiY) {
        LogUtil.d(dpiX + ":" + dpiY + ":" + (getWidth()) + ":" + (getHeight()));
        ImageStickerView imageStickerView = new ImageStickerView(getContext());
        imageStickerView.setImage(stickerImage);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        LogUtil.d(getLeft() + ":" + getTop());
        imageStickerView.setX(dpiX);
        imageStickerView.setY(dpiY);
        addStickerView(imageStickerView, params);
    }

}
