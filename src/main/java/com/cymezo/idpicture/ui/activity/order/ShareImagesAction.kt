/*
 * Turns each listed file into a content URI through the app's FileProvider authority and appends
 * it to the activity's imageUris. It then shares the whole list with AppUtil.shareImagesToQq.
 */
package com.cymezo.idpicture.ui.activity.order

import androidx.core.content.FileProvider
import com.cymezo.idpicture.util.AppUtil
import java.io.File
import kotlin.jvm.internal.Ref

class ShareImagesAction(private val files: Ref.ObjectRef<Array<File>?>, private val activity: OrderBatchDetailActivity) :
    () -> Unit {
    override fun invoke() {
        files.element!!.forEach {
            val uri = FileProvider.getUriForFile(activity, "com.cymezo.idpicture.provider", File(it.path))
            activity.imageUris.add(uri)
        }
        AppUtil.shareImagesToQq(activity.imageUris, activity)
    }
}
