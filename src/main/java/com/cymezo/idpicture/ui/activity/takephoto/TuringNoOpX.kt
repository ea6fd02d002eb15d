/*
 * Singleton no-argument callback; calling it has no effect and returns Unit.
 */
package com.cymezo.idpicture.ui.activity.takephoto

internal object TuringNoOpX : () -> Unit {
        override fun invoke() = Unit
}
