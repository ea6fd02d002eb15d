package com.cymezo.idpicture.ui.activity.spec

import com.cymezo.idpicture.util.analyClicks
import com.cymezo.idpicture.util.trackClick

/**
 * Records the cancel tap on the camera permission dialog as a click event.
 * Logs the cancel tap on the camera permission dialog and does nothing else.
 */
internal object CameraPermissionCancel : Function0<Unit> {
    override fun invoke() {
        analyClicks("相机权限弹窗", "取消")
    }

    /** The same record through trackClick. */
    fun trackCancel() {
        trackClick("相机权限弹窗", "取消")
    }
}
