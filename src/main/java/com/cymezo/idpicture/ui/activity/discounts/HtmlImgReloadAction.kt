/*
 * Wraps an HtmlImgActivity as a no-argument callback that calls its reloadHtml when invoked.
 */
package com.cymezo.idpicture.ui.activity.discounts

internal class HtmlImgReloadAction(
    private val activity: HtmlImgActivity
) : () -> Unit {
    private fun refresh() {
        activity.reloadHtml()
    }

    override fun invoke() = refresh()
}
