package com.cymezo.idpicture.http

/**
 * The name the newer Kotlin screens use for ResultUnwrapper.
 */
typealias ResponseMapper<T> = ResultUnwrapper<T>
