/*
 * Callback reporting whether an edit is still available to undo.
 */
package com.cymezo.idpicture.view.maskEdit

interface CanRevokeChangeListener {
    fun onCanRevokeChanged(canRevoke: Boolean)
}
