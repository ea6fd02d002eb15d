/*
 * Stateless singleton (String) -> Unit that ignores the string it receives.
 */
package com.cymezo.idpicture.ui.activity.preview

internal object NoOpStringAction : (String) -> Unit {
    fun onValue(value: String) = Unit

    override fun invoke(value: String) = onValue(value)
}
