package com.cymezo.idpicture.ui.activity.preview

/**
 * Ignores its text; the non-null String type still rejects null at call sites.
 */
internal object NonNullStringAction : (String) -> Unit {
    override fun invoke(text: String) {
        // no-op
    }
}
