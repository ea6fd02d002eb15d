/*
 * Long-click handler that asks PrintingOrderDetailActivity to copy its order number. It returns
 * that method's boolean, which tells Android whether the long press was consumed.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.view.View;

/**
 * Long-press on the order number: PrintingOrderDetailActivity copies it.
 */
class CopyOrderNumberListener implements View.OnLongClickListener {
    private final PrintingOrderDetailActivity target;

    CopyOrderNumberListener(PrintingOrderDetailActivity_ViewBinding binding, PrintingOrderDetailActivity target) {
        this.target = target;
    }

    @Override
    public boolean onLongClick(View v) {
        return target.copyOrderNumber();
    }
}
