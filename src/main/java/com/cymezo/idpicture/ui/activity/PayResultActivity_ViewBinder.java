/*
 * ButterKnife entry point for PayResultActivity: bind casts the untyped target and passes it to
 * bindWithFinder, which returns a new PayResultUnbinder built from the target, finder and source.
 */
package com.cymezo.idpicture.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PayResultActivity_ViewBinder implements ViewBinder {
    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        return bindWithFinder(finder, (PayResultActivity) target, source);
    }

    public Unbinder bindWithFinder(Finder finder, PayResultActivity target, Object source) {
        return new PayResultUnbinder<>(target, finder, source);
    }
}
