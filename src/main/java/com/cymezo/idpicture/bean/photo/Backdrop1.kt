package com.cymezo.idpicture.bean.photo

/**
 * A backdrop as an order names it: the colour at its top and the colour it runs to.
 */
class Backdrop1(
    val startColor: Int,
    val endColor: Int
)
