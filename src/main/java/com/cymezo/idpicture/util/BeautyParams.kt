package com.cymezo.idpicture.util

/**
 * The beauty levels of a face on the older beauty screens: eyes and mouth from -5 to 5, skin
 * smoothing from 0 to 2, whitening from 0 to 10. A slider gives a level as progress out of max,
 * mapped linearly onto its range. One set is kept for a photo of one face, one for each of two
 * faces, and none() is the photo as it is.
 */
class BeautyParams {
    var leftEye = 0.0
    var rightEye = 0.0
    var mouth = 0.0
    var skin = 0.0
    var whitening = 0.0

    fun setLeftEye(max: Int, progress: Int) {
        leftEye = level(-5.0, 5.0, max, progress)
    }

    fun setRightEye(max: Int, progress: Int) {
        rightEye = level(-5.0, 5.0, max, progress)
    }

    fun setMouth(max: Int, progress: Int) {
        mouth = level(-5.0, 5.0, max, progress)
    }

    fun setSkin(max: Int, progress: Int) {
        skin = level(0.0, 2.0, max, progress)
    }

    fun setWhitening(max: Int, progress: Int) {
        whitening = level(0.0, 10.0, max, progress)
    }

    fun setWhiteningValue(value: Double) {
        whitening = value
    }

    fun reset() {
        leftEye = 0.0
        rightEye = 0.0
        mouth = 0.0
        skin = 0.0
        whitening = 0.0
    }

    /** The levels under the keys of the device's beauty (PhotoRenderer.applyBeauty), rounded. */
    fun toKeyMap(): Map<String, Int> = mapOf(
        "leyelarge" to Math.round(leftEye).toInt(),
        "reyelarge" to Math.round(rightEye).toInt(),
        "mouthlarge" to Math.round(mouth).toInt(),
        "skinsoft" to Math.round(skin).toInt(),
        "skinwhite" to Math.round(whitening).toInt()
    )

    private fun level(low: Double, high: Double, max: Int, progress: Int): Double =
        low + (high - low) * progress / max

    /** The set being edited and the untouched one, as the newer beauty screen names them. */
    class Store {
        fun current(): BeautyParams = single

        fun original(): BeautyParams = NONE
    }

    companion object {
        private val NONE = BeautyParams()
        private var single = BeautyParams()
        private var first = BeautyParams()
        private var second = BeautyParams()

        @JvmField
        val STORE = Store()

        @JvmStatic
        fun none(): BeautyParams = NONE

        @JvmStatic
        fun single(): BeautyParams = single

        @JvmStatic
        fun firstFace(): BeautyParams = first

        @JvmStatic
        fun secondFace(): BeautyParams = second

        @JvmStatic
        fun setSingle(params: BeautyParams) {
            single = params
        }

        @JvmStatic
        fun setFirstFace(params: BeautyParams) {
            first = params
        }

        @JvmStatic
        fun setSecondFace(params: BeautyParams) {
            second = params
        }
    }
}
