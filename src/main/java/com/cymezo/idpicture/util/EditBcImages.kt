package com.cymezo.idpicture.util

/**
 * The images of a background change: the cut-out, its mask and the results, which PhotoRenderer
 * keeps for the edit screen.
 */
object EditBcImages {
    fun clearCache() = PhotoRenderer.clearAll()
}
