/*
 * Wraps a fixed toast message in a no-argument function object, so it can be passed wherever a ()
 * -> Unit callback is accepted.
 */
package com.cymezo.idpicture.ui.activity.spec

import com.cymezo.idpicture.util.Toasts

internal object AlbumPermissionWarning : () -> Unit {
    override fun invoke() = warnNoAlbumPermission()
}

private fun warnNoAlbumPermission() = Toasts.showToast("没有读相册的权限")
