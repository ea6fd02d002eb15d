package com.cymezo.idpicture.bean.photo

/**
 * One spec, as the server answers a request for it by id.
 */
class SingleSpecResult(val spec: PhotoSpec)
