package com.cymezo.idpicture.bean

/**
 * Asks the server to cut out the person and fit the photo to widthPx x heightPx. The photo goes as
 * base64 in image on the first call; later calls send the imageKey the server returned. clothKey
 * adds a cloth, beauty maps beauty options to levels, flags lists the spec's processing flags
 * joined by ", ". forOrder asks for the final image of an order.
 */
class CutRequest(
    val algorithmKey: String,
    val widthPx: Int,
    val heightPx: Int,
    val clothKey: String?,
    val flags: String,
    val beauty: Map<String, Int>?,
    val image: String?,
    val imageKey: String?,
    val forOrder: Boolean
) {
    /** The spec the refined cut-out is made to; width and height are used without one. */
    var specId: Int? = null
    var advanceCutout: Boolean = false
    /** Asks for the refined ("turing") cut-out. */
    var turing: Boolean = false
    /** Fits the refined cut-out to the size. */
    var needResize: Boolean = false

    /**
     * The request of a refined cut-out (NetworkService.cutPicForSmart) of the uploaded photo
     * imageKey, made to the spec specId or, without one, to widthPx x heightPx; flags is the crop
     * spec, needResize fits it to the size.
     */
    constructor(
        specId: Int?, algorithmKey: String?, heightPx: Int?, widthPx: Int?, clothKey: String?, flags: String,
        beauty: Map<String, Int>?, image: String?, imageKey: String?, needResize: Boolean, advanceCutout: Boolean,
        turing: Boolean
    ) : this(algorithmKey ?: "", widthPx ?: 0, heightPx ?: 0, clothKey, flags, beauty, image, imageKey, false) {
        this.specId = specId
        this.needResize = needResize
        this.advanceCutout = advanceCutout
        this.turing = turing
    }
}
