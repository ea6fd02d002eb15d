/*
 * Callback contract for reporting a scale-and-translate transform and its end.
 */
package com.cymezo.idpicture.view.maskEdit

interface MatrixListener {
    fun onTransform(scale: Float, transX: Float, transY: Float)
    fun onEnd()
}
