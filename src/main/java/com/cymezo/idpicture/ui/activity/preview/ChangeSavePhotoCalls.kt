package com.cymezo.idpicture.ui.activity.preview

import android.content.Intent
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.photo.Backdrop
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.ui.activity.spec.SpecDetailActivity
import com.cymezo.idpicture.util.BitmapHolder
import com.cymezo.idpicture.util.PreviewImageHolder
import com.cymezo.idpicture.util.Toasts

/*
 * The spec as the save-with-choice page (ChangeSavePhotoActivity) reads it, and the page's own
 * checks.
 */

/** The spec's name. */
internal fun PhotoSpec.title(): String = name

/** Print size, e.g. "25×35mm". */
internal fun PhotoSpec.sizeMm(): String = size1

/** Pixel size, e.g. "295×413px". */
internal fun PhotoSpec.sizePx(): String = size2

/** The basic backdrops, one price each. */
internal fun PhotoSpec.baseColors(): List<Backdrop> = backdrops

/** A spec that can be printed has a print sheet. */
internal fun PhotoSpec.hasPaper(): Boolean = canPrint

/** How many photos of it go in one order (a set of several copies is sold at its own price); one unless the spec says. */
internal fun PhotoSpec.copies(): Int? = count ?: 1

/** A spec with other (gradient) backdrops besides the basic ones is sold at the higher price. */
internal fun PhotoSpec.hasHighOption(): Boolean = !getBackdropsSpecial().isNullOrEmpty()

/**
 * The photo the page saves must still be held: the background screens' (BitmapHolder, "changetype"
 * 0) or the crop screen's (PreviewImageHolder, 1). Without it the page says so and closes.
 */
internal fun ChangeSavePhotoActivity.hasValidCache(): Boolean {
    val valid = when (intent.getIntExtra("changetype", -1)) {
        0 -> BitmapHolder.hasCache()
        1 -> PreviewImageHolder.hasCache()
        else -> true
    }
    if (!valid) {
        Toasts.show(R.string.save_choice_no_photo)
        finish()
    }
    return valid
}

/** Back to the spec's detail screen to make the photo again. */
internal fun ChangeSavePhotoActivity.remake() {
    start(Intent(this, SpecDetailActivity::class.java)
        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        .putExtra("SPEC", currentSpec))
    finish()
}
