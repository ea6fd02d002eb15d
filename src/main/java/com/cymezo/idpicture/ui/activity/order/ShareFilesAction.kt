/*
 * Builds content uris for a set of files and hands them to AppUtil's share helpers. A batch order
 * shares them as generic files; a refined order shares them as images to QQ. Only one activity
 * reference is non-null, and invoke picks the path from it.
 */
package com.cymezo.idpicture.ui.activity.order

import androidx.core.content.FileProvider
import com.cymezo.idpicture.util.AppUtil
import java.io.File
import kotlin.jvm.internal.Ref

/** Collects a content uri for every file into the activity's list and shares them together. */
/** For a batch order as files, for a refined order (OrderTuringDetailActivity) as images to QQ. */
internal class ShareFilesAction private constructor(
    private val files: Ref.ObjectRef<Array<File>>,
    private val batchActivity: OrderBatchDetailActivity?,
    private val turingActivity: OrderTuringDetailActivity?,
) : () -> Unit {

    /**
     * The array is read from the ref only when invoked, so whatever is assigned to element by then
     * is what gets shared.
     */
    constructor(
        files: Ref.ObjectRef<Array<File>>,
        activity: OrderBatchDetailActivity,
    ) : this(files, activity, null)

    constructor(
        files: Array<File>,
        activity: OrderTuringDetailActivity
    ) : this(Ref.ObjectRef<Array<File>>().apply { element = files }, null, activity)

    override fun invoke() {
        if (turingActivity != null) {
            shareToQq(files.element, turingActivity)
            return
        }
        val activity = batchActivity!!
        files.element.forEach {
            activity.uriList.add(activity.getFileUri(activity, it)!!)
        }
        AppUtil.shareFiles(activity.uriList, activity)
    }

    private fun shareToQq(files: Array<File>, activity: OrderTuringDetailActivity) {
        for (file in files) {
            // getUriForFile throws IllegalArgumentException when the file lies outside the
            // provider's configured paths.
            val uri = FileProvider.getUriForFile(
                activity,
                "com.cymezo.idpicture.provider",
                File(file.path)
            )
            activity.shareUris.add(uri)
        }
        AppUtil.shareImagesToQq(activity.shareUris, activity)
    }
}
