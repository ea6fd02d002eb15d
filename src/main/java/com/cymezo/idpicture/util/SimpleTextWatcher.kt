package com.cymezo.idpicture.util

import android.text.TextWatcher

/**
 * Supplies empty beforeTextChanged and onTextChanged so subclasses implement only
 * afterTextChanged, which stays abstract.
 */
abstract class SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(
        s: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {
    }
}
