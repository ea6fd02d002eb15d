/*
 * Shows a warning dialog before saving photos in the chosen zip mode, so the user can either save
 * anyway or choose another way.
 */
package com.cymezo.idpicture.ui.activity.order

import android.graphics.Color
import com.cymezo.idpicture.util.Analytics
import com.cymezo.idpicture.ui.dialog.SaveModeDialog

class OrderDetailSaveModeLambda(
    private val activity: OrderDetailActivity
) : (Boolean) -> Unit {

    override fun invoke(zip: Boolean) {
        showSaveOptions(zip)
    }

    fun showSaveOptions(zip: Boolean) {
        activity.setZipMode(zip)
        // Save type 0 marks a plain save, unlike share (1) and upload (2).
        activity.setSaveType(0)
        val dialog = SaveModeDialog(activity)
        dialog.setConfirmListener {
            // Confirming clears the zip check, logs 079 and saves before closing; cancelling only
            // closes the dialog.
            activity.setZipChecked(false)
            Analytics.logEvent("079")
            activity.saveFiles()
            dialog.dismiss()
        }
        dialog.setCancelListener { dialog.dismiss() }
        dialog.show()
        // Button texts, message, title and color are applied after show, to the dialog that is
        // already visible.
        dialog.confirmText = "仍然保存"
        dialog.cancelText = "其他方式"
        dialog.setMessage("手机软件传输会改变照片文件大小，建议您选择发送到邮箱或者提取码提取")
        dialog.setTitle("当前照片大小将改变")
        dialog.setColor(Color.BLACK)
    }

}
