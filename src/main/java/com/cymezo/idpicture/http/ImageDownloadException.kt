/*
 * Marks a failed image download; getErrorMessage gives it a fixed message.
 */
package com.cymezo.idpicture.http

class ImageDownloadException(val e: Throwable) : RuntimeException(e) {

}
