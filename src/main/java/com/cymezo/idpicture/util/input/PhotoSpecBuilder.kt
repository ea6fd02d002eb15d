package com.cymezo.idpicture.util.input

import android.text.InputFilter

/**
 * Input settings for the text added to a photo: the length filter and the prompt shown above the
 * input, taken from the spec's id hint.
 */
class PhotoSpecBuilder {
    fun setMaxLength(maxLength: Int): InputFilter = InputFilter.LengthFilter(maxLength)

    fun build(idHint: String?): String = idHint.orEmpty()
}
