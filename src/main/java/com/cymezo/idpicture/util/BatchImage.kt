package com.cymezo.idpicture.util

/**
 * The photos of the batch under way: the paths of the photos given and of the ID photos made from
 * them, which the save screen hands on.
 */
object BatchImage {
    private val inputs = ArrayList<String>()
    private val outputs = ArrayList<String>()

    fun inputImages(): MutableList<String> = inputs

    fun outputImages(): MutableList<String> = outputs
}
