package com.cymezo.idpicture.http

/**
 * The name the Java screens use for ResultUnwrapper: unwraps a Result<T> to T or throws.
 */
class ResultMapper<T> : ResultUnwrapper<T>()
