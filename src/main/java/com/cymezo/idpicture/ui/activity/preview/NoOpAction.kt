package com.cymezo.idpicture.ui.activity.preview

/**
 * Does nothing; a shared placeholder where a no-argument action is required.
 */
internal val NO_OP_ACTION: () -> Unit = {}
