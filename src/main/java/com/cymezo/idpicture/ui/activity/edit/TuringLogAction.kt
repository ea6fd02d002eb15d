/*
 * Logs the retouch click on the edit page. The debug line prints the shared NewImages.turing value
 * rather than the argument.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.util.LogUtil
import com.cymezo.idpicture.util.NewImages
import com.cymezo.idpicture.util.trackClick as logAnalyClick
import com.cymezo.idpicture.util.trackClick as logClick

object TuringLogAction : (Boolean) -> Unit {
    override fun invoke(turing: Boolean) {
        logTuring(turing)
    }

    private fun logTuring(turing: Boolean) {
        // logClick and logAnalyClick are both imports of trackClick, so these two lines are two
        // trackClick calls.
        logClick("266")
        logAnalyClick("证件照编辑页", "精修")
        LogUtil.debug("turing" + NewImages.turing)
    }
}
