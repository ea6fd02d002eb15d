/*
 * Supplies a callback that does nothing when invoked, for wherever a no-argument action is
 * required.
 */
package com.cymezo.idpicture.ui.activity.webinfo

class PhotoWebNoopAction : () -> Unit {
    override fun invoke() {// 默认的空操作;
    }
}
