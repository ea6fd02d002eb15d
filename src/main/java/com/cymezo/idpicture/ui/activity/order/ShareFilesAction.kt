package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.util.AppUtil
import java.io.File
import kotlin.jvm.internal.Ref

/** Collects a content uri for every file into the activity's list and shares them together. */
internal class ShareFilesAction(
    private val files: Ref.ObjectRef<Array<File>>,
    private val activity: OrderBatchDetailActivity,
) : () -> Unit {
    override fun invoke() {
        // The array is read from the ref when invoked, so updates made after construction are
        // seen.
        files.element.forEach {
            // A null uri throws here, before anything is shared.
            activity.uriList.add(activity.getFileUri(activity, it)!!)
        }
        AppUtil.shareFiles(activity.uriList, activity)
    }
}
