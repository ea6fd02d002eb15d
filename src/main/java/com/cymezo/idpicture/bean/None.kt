package com.cymezo.idpicture.bean

/**
 * A value that carries nothing, for streams that only signal completion.
 */
object None
