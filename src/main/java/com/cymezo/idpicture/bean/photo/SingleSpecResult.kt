package com.cymezo.idpicture.bean.photo

/**
 * One spec of the catalogue, as the server answers it by id.
 */
class SingleSpecResult(
    private val spec: PhotoSpec
) {
    fun getSpec(): PhotoSpec = spec
}
