/*
 * A named ArrayList of Code entries that adds no members.
 */
package com.cymezo.idpicture.bean

class CodeList : ArrayList<Code>()
