package com.cymezo.idpicture.ui.activity

/**
 * Delay in milliseconds: 2000 is two seconds. This value is private to this file.
 */
private const val delayMillis = 2000L
