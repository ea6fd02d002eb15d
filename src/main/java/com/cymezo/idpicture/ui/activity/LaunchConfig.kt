package com.cymezo.idpicture.ui.activity

/**
 * Delay in milliseconds: 2000 is two seconds. SplashActivity waits this long before the guide.
 */
internal const val delayMillis = 2000L
