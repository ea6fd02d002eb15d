/*
 * Shared no-argument callback that does nothing when it is invoked.
 */
package com.cymezo.idpicture.ui.activity.preview

internal val NO_OP_VOID_ACTION: () -> Unit = {}
