package com.cymezo.idpicture.ui.activity.order;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Draws the given drawable between the rows of a vertical order list.
 */
class DrawableDividerDecoration extends DividerItemDecoration {

    DrawableDividerDecoration(Context context, Drawable divider) {
        super(context, VERTICAL);
        setDrawable(divider);
    }
}
