/*
 * Shared click callback that ignores the view it receives and returns Unit.
 */
package com.cymezo.idpicture.ui.activity.cartoon

import android.view.View

internal object NoOpViewClick : (View) -> Unit { // 点击时不做任何处理的空回调。
    override fun invoke(view: View) = Unit
}
