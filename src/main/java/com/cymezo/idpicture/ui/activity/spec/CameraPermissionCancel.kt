package com.cymezo.idpicture.ui.activity.spec

import com.cymezo.idpicture.util.analyClicks

/**
 * Records the cancel tap on the camera permission dialog as a click event.
 */
internal object CameraPermissionCancel : Function0<Unit> {
    override fun invoke() {
        analyClicks("相机权限弹窗", "取消")
    }
}
