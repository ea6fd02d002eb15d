/*
 * Add-to-cart click handler. When the handler's purchased count already reaches count, it only
 * shows a toast. Otherwise it relabels the button, records count as purchased, refreshes the
 * handler and passes count to the optional onPurchased callback.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.view.View
import android.widget.TextView
import com.cymezo.idpicture.util.Toasts
import kotlin.jvm.internal.Ref

/**
 * 加购按钮点击：已加购时只提示，否则更新按钮文字、记录加购并回调 [count]。
 * textRef 是 Ref.ObjectRef<TextView?>，只读其 element 字段。
 */
internal class PurchaseClickListener(
    private val count: Int,
    private val handler: TuringNewPreviewActivity.PurchaseHandler,
    private val textRef: Ref.ObjectRef<TextView?>,
) : (View) -> Unit {

    override fun invoke(p1: View) {
        // For example, with count 2 and 2 already purchased, 2 <= 2, so only the toast shows. With
        // count 3 the purchase proceeds.
        if (count <= TuringNewPreviewActivity.PurchaseHandler.getPurchasedCount(handler)) {
            Toasts.show("已加购")
        } else {
            // A null TextView in the ref skips the relabel, but the purchase is still recorded.
            textRef.element?.text = "已加购"
            TuringNewPreviewActivity.PurchaseHandler.markPurchased(handler, count)
            handler.refresh()
            handler.getOnPurchased()?.invoke(count)
        }
    }
}
