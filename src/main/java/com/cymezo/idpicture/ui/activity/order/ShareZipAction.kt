/*
 * Turns an order's zip archive into a FileProvider content uri and passes it to a share helper.
 * highDef chooses the high-definition or the standard archive. The batch constructor shares from
 * the activity's filesDir, naming the file by order number. The SaveImagesAction constructor
 * instead finds the zip under AppDirs.BABY through that action's callback activity. shareToQq and
 * shareZip go through the activity getter, so they only work on an instance built with the batch
 * constructor.
 */
package com.cymezo.idpicture.ui.activity.order

import androidx.core.content.FileProvider
import com.cymezo.idpicture.config.AppDirs
import com.cymezo.idpicture.util.AppUtil
import com.cymezo.idpicture.util.LogHelper
import java.io.File

/** Shares the order's high-definition or standard zip archive from the app's files directory. */
/** As a file (invoke), to QQ (shareToQq) or to WeChat (shareZip). */
/** For the order detail's send (SaveImagesAction) it is the zip beside the order's photo folder. */
internal class ShareZipAction private constructor(
    private val highDef: Boolean,
    private val batchActivity: OrderBatchDetailActivity?,
    private val saveImagesAction: SaveImagesAction?,
) : () -> Unit {

    constructor(highDef: Boolean, activity: OrderBatchDetailActivity) : this(highDef, activity, null)

    /**
     * Reads isHighDefinition once at construction, so later changes to it are not seen.
     */
    constructor(saveImagesAction: SaveImagesAction) : this(saveImagesAction.isHighDefinition, null, saveImagesAction)

    /**
     * Throws NullPointerException on an instance built from a SaveImagesAction, where
     * batchActivity is null.
     */
    private val activity: OrderBatchDetailActivity
        get() = batchActivity!!

    override fun invoke() {
        if (saveImagesAction != null) {
            val activityRef = saveImagesAction.callback.activity
            // For an order number N with highDef true, the file name is N高清.zip; its directory is
            // AppDirs.BABY, not filesDir.
            val name = activityRef.currentOrder().orderNo + if (highDef) "高清.zip" else "标准.zip"
            LogHelper.ShareHelper.sendZip(FileProvider.getUriForFile(activityRef, "com.cymezo.idpicture.provider", File(AppDirs.BABY, name)), activityRef)
            return
        }
        // Uses the same naming as shareToQq and shareZip; only the helper that receives the uri
        // differs.
        val uri = if (highDef) {
            FileProvider.getUriForFile(activity, "com.cymezo.idpicture.provider", File(activity.filesDir.path, "${activity.order.orderNo}高清.zip"))
        } else {
            FileProvider.getUriForFile(activity, "com.cymezo.idpicture.provider", File(activity.filesDir.path, "${activity.order.orderNo}标准.zip"))
        }
        AppUtil.shareFile(uri, activity)
    }

    fun shareToQq() {
        val isHighQuality = highDef
        val uri = if (isHighQuality) {
            FileProvider.getUriForFile(
                activity,
                "com.cymezo.idpicture.provider",
                File(activity.filesDir.path, "${activity.order.orderNo}高清.zip")
            )
        } else {
            FileProvider.getUriForFile(
                activity,
                "com.cymezo.idpicture.provider",
                File(activity.filesDir.path, "${activity.order.orderNo}标准.zip")
            )
        }
        AppUtil.shareImageToQq(uri, activity)
    }

    fun shareZip() {
        val highQuality = highDef
        val uri = if (highQuality) FileProvider.getUriForFile(
            activity,
            "com.cymezo.idpicture.provider",
            File(activity.filesDir.path, "${activity.order.orderNo}高清.zip")
        ) else FileProvider.getUriForFile(
            activity,
            "com.cymezo.idpicture.provider",
            File(activity.filesDir.path, "${activity.order.orderNo}标准.zip")
        )
        AppUtil.shareImageToWeChat(uri, activity)
    }
}
