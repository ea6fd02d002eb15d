/*
 * Invoking this callable builds a team invitation text from the activity's teamGroup, shows it in
 * a DingTalk share dialog, and keeps that dialog on the activity.
 */
package com.cymezo.idpicture.ui.activity.team

import com.cymezo.idpicture.ui.dialog.DingTalkShareDialog
import com.cymezo.idpicture.ui.dialog.ShareDialogHost

class ShareTextAction(
    private val activity: TeamDetailActivity,
    private val host: ShareDialogHost
) : () -> Unit {
    override fun invoke() {
        showShareDialog()
    }

    // Builds the team invitation text and shows it in the DingTalk share dialog.
    private fun showShareDialog() {
        // The `!!` on the code throws when teamGroup or its code is null; a null name or spec name
        // is written into the text as "null".
        val builder = DingTalkShareDialog(
            host.activity,
            "钉钉",
            "复制这行话￡${activity.teamGroup?.code!!}￡打开智能证件照App，立即拍摄${activity.teamGroup?.name}团队的${activity.teamGroup?.spec?.name}规格证件照" + "【点击链接下载智能证件照https://a.app.qq.com/o/simple.jsp?pkgname=com.cymezo.idpicture&from=singlemessage&isappinstalled=0    】"
        )
        builder.setListener(ShareTextActionListener(activity))
        // The dialog is assigned to the activity before being shown, so the activity holds the
        // dialog it displays.
        activity.dialog = builder
        activity.dialog?.show()
    }
}
