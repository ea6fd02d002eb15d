package com.cymezo.idpicture.bean.order

/**
 * Body of a batch order: the spec the photos were made to and the keys of the uploaded photos.
 */
class BatchPhotosOrder(val specId: Int?, val imageKeys: List<String>)
