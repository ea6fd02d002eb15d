package com.cymezo.idpicture.bean

/**
 * State of a refined cut-out task: status "SUCCESS" with its result, "FAILURE" (or "failure"), or
 * another value while it runs.
 */
class CutTaskState(
    val status: String,
    val result: CutResponse?
)
