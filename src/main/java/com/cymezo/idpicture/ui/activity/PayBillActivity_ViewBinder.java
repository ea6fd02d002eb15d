/*
 * ButterKnife entry point for PayBillActivity: bind casts the untyped target and passes it to
 * bindWithFinder, which returns a new PayBillUnbinder built from the target, finder and source.
 */
package com.cymezo.idpicture.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife生成，用于绑定控件等 */

public final class PayBillActivity_ViewBinder implements ViewBinder {
    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        return bindWithFinder(finder, (PayBillActivity) target, source);
    }

    public Unbinder bindWithFinder(Finder finder, PayBillActivity target, Object source) {
        return new PayBillUnbinder<>(target, finder, source);
    }
}
