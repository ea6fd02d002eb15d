/*
 * Single-method predicate that decides whether an input string is acceptable.
 */
package com.cymezo.idpicture.util.check

fun interface InputChecker{
    fun isValid(input:String):Boolean
}
