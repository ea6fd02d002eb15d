package com.cymezo.idpicture.bean

/**
 * A refined cut-out the server has taken on: taskId is its path under the host, which
 * NetworkService.getDealCutBitmap polls.
 */
class CutTask(
    val taskId: String
)
