/*
 * Bottom dialog with two buttons that share the app on WeChat, one to a chat and one to the
 * timeline, each recording its own click code first. The host context decides whether sharing
 * happens, since the constructor keeps no reference of its own.
 */
package com.cymezo.idpicture.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.base.BaseActivity
import com.cymezo.idpicture.util.ShareHelper
import com.cymezo.idpicture.util.trackClick
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

class ShareDialog(
    activity: Context
) : BottomDialog(activity) {
    /**
     * Runs BottomDialog's onCreate before setting dialog_share as the content and wiring the
     * buttons.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_share)
        findViewById<TextView>(R.id.session).setOnClickListener {
            trackClick("052")
            share(SendMessageToWX.Req.WXSceneSession)
        }

        findViewById<TextView>(R.id.timeline).setOnClickListener {
            trackClick("051")
            share(SendMessageToWX.Req.WXSceneTimeline)
        }
    }

    /**
     * Dismisses first; shares only when hostContext is a BaseActivity with a non-null wxApi.
     */
    private fun share(
        scene: Int
    ) {
        dismiss()
        (this.getHostContext() as? BaseActivity)?.wxApi?.let {
            ShareHelper.shareAppWithLogo(it, scene)
        }
    }
}
