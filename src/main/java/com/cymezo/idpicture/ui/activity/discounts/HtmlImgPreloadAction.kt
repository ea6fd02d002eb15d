/*
 * Asks ShareManager to save each image URL in an optional list, passing a callback that reloads
 * the activity's HTML.
 */
package com.cymezo.idpicture.ui.activity.discounts

import ai.cymezo.lib_share_center.manager.ShareManager

internal class HtmlImgPreloadAction(
    private val list: List<String>?,
    private val activity: HtmlImgActivity
) : () -> Unit {
    private fun preloadImages() {
        // A null list or a null ShareManager instance means nothing is requested, and every URL
        // gets its own reload callback.
        list?.forEach { url ->
            ShareManager.getInstance(activity)?.saveImage(url, HtmlImgReloadAction(activity))
        }
    }

    override fun invoke() = preloadImages()
}
