package com.cymezo.idpicture.ui.activity.order

import androidx.core.content.FileProvider
import com.cymezo.idpicture.util.AppUtil
import java.io.File

class ShareFilesAction(
    private val files: Array<File>,
    private val activity: OrderTuringDetailActivity
) : () -> Unit {
    override fun invoke() {
        // Each file must lie under the FileProvider's shared paths, or getUriForFile throws before
        // anything is shared.
        for (file in files) {
            val uri = FileProvider.getUriForFile(
                activity,
                "com.cymezo.idpicture.provider",
                File(file.path)
            )

            activity.shareUris.add(uri)
        }

        // Runs only after every URI is built, as one multi-file share to QQ.
        AppUtil.shareImagesToQq(activity.shareUris, activity)
    }
}
