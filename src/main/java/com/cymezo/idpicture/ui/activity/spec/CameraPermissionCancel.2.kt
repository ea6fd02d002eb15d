package com.cymezo.idpicture.ui.activity.spec

import com.cymezo.idpicture.util.trackClick

/**
 * Logs the cancel tap on the camera permission dialog and does nothing else.
 */
internal object CameraPermissionCancel : () -> Unit {
        override fun invoke() {
                trackClick("相机权限弹窗", "取消")
        }
}
