package com.cymezo.idpicture.bean

/**
 * Reports a share made for a promotion activity.
 */
class ActivityCodes(
    val activityKey: String,
    val request_record: String
)
