package com.cymezo.idpicture.http

/**
 * The name the newer Kotlin screens use for NetworkException (the server could not be reached).
 */
typealias HttpNetworkException = NetworkException
