package com.cymezo.idpicture.util

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Hands an order's saved photos to other apps (ShareHelper): the photos themselves, or their zip
 * when there are many. "share" lets the user pick any app; "send" the same, titled for sending
 * the photos on; "upload" is the same hand-over, titled
 * for sending the files on to a computer (a mail, chat or drive app).
 */
object LogHelper {

    object ShareHelper {
        private const val ZIP_TYPE = "application/zip"

        fun shareImages(uris: List<Uri>, activity: Activity) =
            send(activity, images(uris), "分享照片")

        fun shareZip(uri: Uri?, activity: Activity) {
            send(activity, single(uri ?: return, ZIP_TYPE), "分享压缩包")
        }

        fun sendImages(uris: List<Uri>, activity: Activity) =
            send(activity, images(uris), "发送照片")

        fun sendZip(uri: Uri?, activity: Activity) {
            send(activity, single(uri ?: return, ZIP_TYPE), "发送压缩包")
        }

        fun uploadImages(uris: List<Uri>, activity: Activity) =
            send(activity, images(uris), "发送到电脑")

        fun uploadZip(uri: Uri?, activity: Activity) {
            send(activity, single(uri ?: return, ZIP_TYPE), "发送到电脑")
        }

        private fun images(uris: List<Uri>) = Intent(Intent.ACTION_SEND_MULTIPLE)
            .setType("image/*")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))

        private fun single(uri: Uri, type: String) = Intent(Intent.ACTION_SEND)
            .setType(type)
            .putExtra(Intent.EXTRA_STREAM, uri)

        private fun send(activity: Activity, intent: Intent, title: String) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            activity.startActivity(Intent.createChooser(intent, title))
        }
    }
}
