package com.cymezo.idpicture.ui.activity.preview

/**
 * Ignores its text; the non-null String type still rejects null at call sites.
 * Ignores its argument; typed String, so callers cannot pass a nullable value.
 */
internal object NonNullStringAction : (String) -> Unit {
    override fun invoke(text: String) {
        // no-op
    }
}
