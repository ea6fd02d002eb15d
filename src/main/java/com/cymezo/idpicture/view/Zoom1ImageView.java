/*
 * Wraps an ImageView as the content of an IMGStickerView, and stores an int type tag and an
 * optional mask bitmap alongside it. createView builds the ImageView. Every image setter and
 * getImageDrawable use that field, so they work only after createView has run. The three notify
 * methods pass this view to the single ZoomTextViewInterface listener registered through
 * setZoomTextViewInterface.
 */
package com.cymezo.idpicture.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cymezo.idpicture.R;

import org.jetbrains.annotations.Nullable;

public class Zoom1ImageView extends IMGStickerView {
    private Context context;

    private ImageView imageView;
    private static final int ZOOM_LEVEL = 26;
    private int type;
    private Bitmap maskBitmap = null;

    public Zoom1ImageView(Context context) {
        this(context, null, 0);
        this.context = context;
    }

    /**
     * Casts the current drawable to BitmapDrawable, so it throws if the drawable is null or of
     * another kind, such as a non-bitmap resource passed to setImageResource.
     */
    public Bitmap getImageDrawable() {
        return ((BitmapDrawable)imageView.getDrawable()).getBitmap();
    }

    public Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    public int getType() {
        return type;
    }

    public ZoomTextViewInterface getZoomTextViewInterface() {
        return zoomTextViewInterface;
    }

    public void setImageBitmap(@Nullable Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImageDrawable(@Nullable Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setZoomTextViewInterface(ZoomTextViewInterface zoomTextViewInterface) {
        this.zoomTextViewInterface = zoomTextViewInterface;
    }

    public interface ZoomTextViewInterface {
        public abstract void onZoomStart(Zoom1ImageView textView);

        public abstract void onZoomChange(Zoom1ImageView textView);

        public abstract void onZoomEnd(Zoom1ImageView textView);
    }


    @Override
    public View createView(Context context) {
        // Kept in the field so the setters and getImageDrawable can reach it; it shows the
        // launcher icon until an image is set.
        imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.ic_launcher);
        return imageView;
    }

    @Override
    public void notifyZoomStart() {
        // There is no null check here, so a listener must be set before any zoom notification or
        // this throws a NullPointerException.
        zoomTextViewInterface.onZoomStart(this);
    }

    @Override
    public void notifyZoomChange() {
        zoomTextViewInterface.onZoomChange(this);
    }

    @Override
    public void notifyZoomEnd() {
        zoomTextViewInterface.onZoomEnd(this);
    }

    /**
     * Calls the superclass one-argument constructor and records the caller's type tag; the other
     * constructors leave type at 0.
     */
    public Zoom1ImageView(Context m_context, int typeInt) {
        super(m_context);
        type = typeInt;
        context = m_context;
    }

    private ZoomTextViewInterface zoomTextViewInterface;

    public Zoom1ImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public Zoom1ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }
}
