/*
 * Turns each given file into a FileProvider content URI under the app's provider authority,
 * appends the URIs to the activity's photoUris, and shares the list through
 * AppUtil.shareImagesToQq.
 */
package com.cymezo.idpicture.ui.activity.order

import androidx.core.content.FileProvider
import com.cymezo.idpicture.util.AppUtil
import java.io.File

class ShareExtractedFilesAction(
    private val files: Array<File>,
    private val activity: OrderBatchDetailActivity
) : () -> Unit {
    override fun invoke() {
        shareExtractedFiles()
    }

    private fun shareExtractedFiles() {
        files.forEach {
            val uri = FileProvider.getUriForFile(
                activity,
                "com.cymezo.idpicture.provider",
                File(it.path)
            )
            // The list is appended to without being cleared, so any URIs already in it are shared
            // as well.
            activity.photoUris.add(uri)
        }
        AppUtil.shareImagesToQq(activity.photoUris, activity)
    }
}
