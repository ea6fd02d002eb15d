/*
 * Implements BackdropBitmapCache.Callback with empty onConfirm and onCancel, so both choices do
 * nothing.
 */
package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.d.BackdropBitmapCache

class OrderDetailSaveDialogCallback : BackdropBitmapCache.Callback {
    override fun onConfirm() {
    }

    override fun onCancel() {
    }

}
