/*
 * A single-method interface, so validators can be written as lambdas.
 */
package com.cymezo.idpicture.validation

fun interface Validator {
    fun validate(input: String): Boolean
}
