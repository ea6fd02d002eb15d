/*
 * Dialog shown after a save that invites the user to share the app on WeChat, either to a chat or
 * to the timeline. onCreate shows a message built from name. setMessage overwrites the same view
 * with the saved path and returns the dialog for chaining, so it needs the layout that onCreate
 * sets. Each share button records a click code, and share() then dismisses the dialog before
 * sending.
 */
package com.cymezo.idpicture.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.base.BaseActivity
import com.cymezo.idpicture.util.ShareHelper
import com.cymezo.idpicture.util.trackClick
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

class SaveSuccessDialog(
        private val activity: Context,
        private val name: String
) : Dialog(activity, R.style.normal_dialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.save_success_dialog)

        findViewById<AppCompatImageView>(R.id.close).setOnClickListener {
            dismiss()
            trackClick("075")
        }

        // The text embeds name in a prompt to share the app with friends.
        val message = "您的朋友肯定也着急拍$name，觉得好用就分享给她吧~"

        findViewById<TextView>(R.id.savedMessage).text = message

        findViewById<TextView>(R.id.session).setOnClickListener {
            trackClick("076")
            share(SendMessageToWX.Req.WXSceneSession)
        }

        findViewById<TextView>(R.id.timeline).setOnClickListener {
            trackClick("077")
            share(SendMessageToWX.Req.WXSceneTimeline)
        }
    }

    /**
     * Works only after onCreate has set the content view, because it looks up savedMessage.
     */
    fun setMessage(path: String): SaveSuccessDialog {
        val message = "电子照已保存到「$path」，觉得好用就分享给朋友吧~"
        findViewById<TextView>(R.id.savedMessage).text = message
        return this
    }

    /**
     * Dismisses first; nothing is shared unless the context is a BaseActivity whose wxApi is not
     * null.
     */
    private fun share(
            scene: Int
    ) {
        dismiss()
        (activity as? BaseActivity)?.wxApi?.let {
            ShareHelper.shareAppWithLogo(it, scene)
        }
    }
}
