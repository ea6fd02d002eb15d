package com.cymezo.idpicture.view.maskEdit

/**
 * An action a dialog runs for its caller.
 */
typealias Action = () -> Unit
