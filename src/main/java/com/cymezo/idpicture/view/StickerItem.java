package com.cymezo.idpicture.view;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.widget.TextView;

/**
 * One text sticker of StickerTextView: its view, the canvas that draws it onto the work bitmap, its
 * bounds, whether its width follows its text, and its colour.
 */
class StickerItem {
    private final TextView view;
    private final Canvas canvas;
    private final boolean valid;
    private final RectF rect;
    private final int color;

    StickerItem(TextView view, Canvas canvas, boolean valid, RectF rect, int color) {
        this.view = view;
        this.canvas = canvas;
        this.valid = valid;
        this.rect = rect;
        this.color = color;
    }

    TextView getView() {
        return view;
    }

    Canvas getCanvas() {
        return canvas;
    }

    RectF getRect() {
        return rect;
    }
}
