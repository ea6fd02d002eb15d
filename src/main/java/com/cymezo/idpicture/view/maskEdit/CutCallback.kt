package com.cymezo.idpicture.view.maskEdit

/**
 * The outcome of a cut-out: done, refused by the server, or failed on the way.
 */
interface CutCallback {
    fun onSuccess()
    fun onFailure()
    fun onError()
}
