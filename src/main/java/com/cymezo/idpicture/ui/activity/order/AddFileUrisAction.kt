/*
 * Adds a content URI for each given file to the activity's shared photoUris list, then passes the
 * whole list to AppUtil.shareImagesToWeChat.
 */
package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.util.AppUtil
import java.io.File

class AddFileUrisAction(private val files: Array<File>, private val activity: OrderBatchDetailActivity) : () -> Unit {

    override fun invoke() {
        addFilesAndShare()
    }

    private fun addFilesAndShare() {
        files.forEach {
            // The !! makes a null URI from getFileUri throw here, before anything is shared; the
            // list is only appended to, so clearing it is left to the caller.
            activity.photoUris.add(activity.getFileUri(activity, it)!!)
        }
        AppUtil.shareImagesToWeChat(activity.photoUris, activity)
    }
}
