/*
 * Parameterless singleton callback whose invoke returns Unit without any side effect.
 */
package com.cymezo.idpicture.ui.activity.takephoto

internal object TuringNoOpV : () -> Unit {
        override fun invoke() = Unit
}
