package com.cymezo.idpicture.view.maskEdit

import com.cymezo.idpicture.bean.ImageResult

/**
 * The outcome of a cut-out with its result: the cut-out person and its keys, a refusal, or a
 * failure on the way.
 */
interface MaskEditListener {
    fun onSuccess(re: ImageResult)
    fun onFailure()
    fun onError()
}
