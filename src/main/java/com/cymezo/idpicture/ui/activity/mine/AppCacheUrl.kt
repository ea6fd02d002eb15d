package com.cymezo.idpicture.ui.activity.mine

import com.facebook.imagepipeline.request.ImageRequest
import com.cymezo.idpicture.App
import com.facebook.drawee.backends.pipeline.Fresco

/**
 * App.cacheUrl, which BuyCardActivity calls on the purse avatar, is missing from App: this keeps
 * the image at that url in Fresco's disk cache.
 */
fun App.cacheUrl(url: String) {
    Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(url), null)
}
