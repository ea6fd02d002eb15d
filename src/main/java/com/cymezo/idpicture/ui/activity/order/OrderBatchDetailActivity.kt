package com.cymezo.idpicture.ui.activity.order

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.view.View
import androidx.core.content.FileProvider
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.order.Order
import com.cymezo.idpicture.ui.dialog.ActionDialog
import com.cymezo.idpicture.util.Toasts
import java.io.File

/**
 * A batch order (type "batch", one bill for several photos), as PayBillActivity opens it: shown
 * like a single order. Saving asks first (ActionDialog: ConfirmSendAction saves, CancelSendAction
 * doesn't); the saved photos of the chosen definition are sent on to WeChat (SendPhotosAction) or
 * exported to QQ (ExportClickAction, which saves them first when there are none yet), as images
 * or as their zip, which is kept in the app's files for these callbacks.
 */
class OrderBatchDetailActivity : OrderDetailActivity() {

    val order: Order
        get() = orderInfo

    /** The photos handed to WeChat, rebuilt by each send. */
    val photoUris = ArrayList<Uri>()

    /** The photos handed to QQ, rebuilt by each export. */
    val imageUris = ArrayList<Uri>()

    var sendEnabled = true
        set(value) {
            field = value
            findViewById<View>(R.id.orderDetailSave).isEnabled = value
        }

    var progressVisible = false
        set(value) {
            field = value
            if (value) showLoading() else hideLoading()
        }

    /** 1 while an export waits for the photos to be saved. */
    var loadingStage = 0

    /** 2 while photos are being sent. */
    private var status = 0

    override fun setupActions() {
        findViewById<View>(R.id.orderDetailSave).setOnClickListener {
            chooseDefinition { hd ->
                setZipMode(hd)
                sendEnabled = true
                loadingStage = 0
                val dialog = ActionDialog(this)
                dialog.setTitle(getString(R.string.save_to_photo_album))
                dialog.setMessage(getString(R.string.batch_save_message))
                dialog.setConfirmAction(ConfirmSendAction(this, dialog))
                dialog.setCancelAction(CancelSendAction(this, dialog))
                dialog.show()
            }
        }
        findViewById<View>(R.id.orderDetailSend).setOnClickListener {
            chooseDefinition { hd ->
                setZipMode(hd)
                SendPhotosAction(this, hd)()
            }
        }
        findViewById<View>(R.id.orderDetailShare).setOnClickListener {
            chooseDefinition { hd ->
                setZipMode(hd)
                getPermissionManager().request(1003, Manifest.permission.READ_EXTERNAL_STORAGE, ExportClickAction(this, hd),
                    { Toasts.show(R.string.image_save_error_without_permission) }, PermissionRationaleAction(this),
                    getString(R.string.permission_read))
            }
        }
    }

    fun setStatus(status: Int) {
        this.status = status
    }

    fun getFileUri(activity: Activity, file: File): Uri? =
        FileProvider.getUriForFile(activity, "com.cymezo.idpicture.provider", file)

    /** Sending found no saved photos. */
    fun showEmptyHint() = Toasts.show(R.string.batch_no_saved_photos)

    /** Saves the order's photos in the chosen definition; an export waiting for them goes on. */
    fun sendBatchOrder() = saveFiles()

    override fun zipDir(): File = filesDir

    override fun onFilesSaved(dir: File) {
        if (loadingStage == 1) {
            loadingStage = 0
            status = 0
            ExportClickAction(this, isHighDefinition)()
        } else {
            super.onFilesSaved(dir)
        }
    }
}
