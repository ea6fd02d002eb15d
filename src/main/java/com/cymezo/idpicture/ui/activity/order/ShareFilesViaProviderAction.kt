/*
 * Turns each given file into a content URI, appends it to the activity's shareUris list, then
 * shares that whole list through AppUtil.shareImagesToWeChat.
 */
package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.util.AppUtil
import java.io.File

class ShareFilesViaProviderAction(
    private val files: Array<File>,
    private val activity: OrderTuringDetailActivity
) : () -> Unit {
    override fun invoke() {
        for (file in files) {
            // The !! throws if toContentUri returns null; entries already in shareUris are shared
            // too, since nothing here clears the list.
            activity.shareUris.add(
                activity.toContentUri(
                    activity,
                    file
                )!!
            )
        }

        AppUtil.shareImagesToWeChat(
            activity.shareUris,
            activity,
        )
    }
}
