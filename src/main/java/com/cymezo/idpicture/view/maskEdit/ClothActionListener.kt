package com.cymezo.idpicture.view.maskEdit

/**
 * The outcome of putting clothes on the photo.
 */
interface ClothActionListener {
    fun onSuccess()

    fun onFail()

    fun onCancel()
}
