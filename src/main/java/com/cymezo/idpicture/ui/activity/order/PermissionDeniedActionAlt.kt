package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.Toasts

/**
 * What StoragePermissionCallbackAlt does when reading storage is refused: it says the photos can't
 * be shared without the permission.
 */
class PermissionDeniedActionAlt private constructor() : () -> Unit {
    override fun invoke() {
        Toasts.show(R.string.image_save_error_without_permission)
    }

    companion object {
        @JvmField
        val INSTANCE = PermissionDeniedActionAlt()
    }
}
