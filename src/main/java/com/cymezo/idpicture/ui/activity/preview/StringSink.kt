/*
 * Shared (String) -> Unit callable that accepts a message and discards it unread.
 */
package com.cymezo.idpicture.ui.activity.preview

internal object StringSink : (String) -> Unit {
    override fun invoke(message: String) {
        // no-op
    }
}
