package com.cymezo.idpicture.bean

/**
 * A clothed photo, as NewImages lists them (clouthBtmapResults, aigcclouthBtmapResults).
 */
class ClouthBtmapResult
