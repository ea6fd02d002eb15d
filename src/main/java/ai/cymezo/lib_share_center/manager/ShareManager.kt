package ai.cymezo.lib_share_center.manager

import ai.cymezo.lib_share_center.ui.ShareCenterActivity
import android.content.Context
import android.content.Intent

/**
 * The share library's entry for a screen: show() opens the share center.
 */
class ShareManager private constructor(private val context: Context) {

    fun show() {
        context.startActivity(Intent(context, ShareCenterActivity::class.java))
    }

    companion object {
        fun get(context: Context?): ShareManager? = context?.let { ShareManager(it) }
    }
}
