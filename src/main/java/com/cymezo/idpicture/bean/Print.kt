/*
 * Groups a string key with its Tokens and Headers in read-only properties.
 */
package com.cymezo.idpicture.bean

class Print(val key: String,
            val tokens: Tokens,
            val headers: Headers)
