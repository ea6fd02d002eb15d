package com.cymezo.idpicture.http

/**
 * The server answered with an error status (as opposed to a NetworkException): HttpException.
 */
typealias ApiException = HttpException
