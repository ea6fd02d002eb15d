/*
 * Holds one nullable width and height pair for the whole process, cleared together.
 */
package com.cymezo.idpicture.util

object CachedDimensions  {
    var width: Double? = null
    var height: Double? = null

    fun clear() {
        width = null
        height = null
    }

    fun hasBothValues() = width != null && height != null

}
