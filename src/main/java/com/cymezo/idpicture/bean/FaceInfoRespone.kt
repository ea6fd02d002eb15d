/*
 * Holds a face-detection reply as read-only properties, with nested Rgp and DetInfo values.
 */
package com.cymezo.idpicture.bean

/**
 * As a data class, its equals, hashCode and copy use all fifteen properties.
 */
data class FaceInfoRespone(
    val _rgp: Rgp,
    val algo_id: String,
    val algo_server_timing: Double,
    val allot_code: Int,
    val allot_version: String,
    val cache: Boolean,
    val code: Int,
    val custom_char: String,
    val det_info: List<DetInfo>,
    val duration: Double,
    val id: String,
    val num: Int,
    val server_type: String,
    val task_id: String,
    val version: String
)
