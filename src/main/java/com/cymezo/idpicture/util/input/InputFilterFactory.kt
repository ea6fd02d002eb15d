package com.cymezo.idpicture.util.input

import android.text.InputFilter

/**
 * The input filter that limits the text added to a photo to the spec's length.
 */
class InputFilterFactory {
    fun create(maxLength: Int): InputFilter = InputFilter.LengthFilter(maxLength)
}
