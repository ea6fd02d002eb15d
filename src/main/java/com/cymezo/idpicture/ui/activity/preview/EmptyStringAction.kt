/*
 * Stateless no-op that accepts a String and discards it.
 */
package com.cymezo.idpicture.ui.activity.preview

/**
 * 接收一个String， 但不调用任何方法
 */
object EmptyStringAction : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
