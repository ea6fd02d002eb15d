/*
 * Extension that sends the receiver string as a bare analytics event name through
 * UmengEvents.trackEvent.
 */
package com.cymezo.idpicture.util

/**
 * 点击扩展方法
 */
fun String.click() {
    UmengEvents.trackEvent(this)
}
