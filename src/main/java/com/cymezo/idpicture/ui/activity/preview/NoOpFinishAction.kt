/*
 * Stateless singleton () -> Unit whose invoke and run do nothing.
 */
package com.cymezo.idpicture.ui.activity.preview

internal object NoOpFinishAction : () -> Unit {
    fun run() = Unit

    override fun invoke() = run()
}
