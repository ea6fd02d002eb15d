package com.cymezo.idpicture.ui.activity.preview

/**
 * Ignores its argument; typed String, so callers cannot pass a nullable value.
 */
object NonNullStringAction : (String) -> Unit {
    override fun invoke(it: String) {
        // no-op
    }
}
