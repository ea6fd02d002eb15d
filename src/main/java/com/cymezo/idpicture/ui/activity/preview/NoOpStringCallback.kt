/*
 * Shared String callback that ignores its argument and does nothing.
 */
package com.cymezo.idpicture.ui.activity.preview

internal val NO_OP_STRING_CALLBACK: (String) -> Unit = {}
