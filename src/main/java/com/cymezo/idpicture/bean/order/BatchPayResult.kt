package com.cymezo.idpicture.bean.order

/**
 * Answer of a batch pay request: the batch order that pays the chosen orders together.
 */
class BatchPayResult(val order: BatchPayOrder)
