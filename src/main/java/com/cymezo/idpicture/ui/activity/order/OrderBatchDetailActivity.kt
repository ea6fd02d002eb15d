package com.cymezo.idpicture.ui.activity.order

/**
 * A batch order (type "batch") is fetched and shown like a single order: number, state and the
 * amount paid for the whole batch.
 */
class OrderBatchDetailActivity : OrderDetailActivity()
