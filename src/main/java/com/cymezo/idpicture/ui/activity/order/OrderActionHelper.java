package com.cymezo.idpicture.ui.activity.order;

import android.content.Intent;

import com.cymezo.idpicture.base.BaseActivity;
import com.cymezo.idpicture.bean.order.Order;
import com.cymezo.idpicture.ui.activity.pay.PayLauncher;

import io.reactivex.disposables.CompositeDisposable;

/**
 * What the older order screens do with an order: action 1 pays it (the bill, for the result
 * request 1000 the screens answer), action 2 opens its photos (the stored-photo order's detail).
 */
class OrderActionHelper {
  private final BaseActivity activity;

  /** The screen's subscriptions are taken as the callers pass them; these actions start no request. */
  OrderActionHelper(BaseActivity activity, CompositeDisposable subscriptions) {
    this.activity = activity;
  }

  void handleAction(Order order, int action) {
    switch (action) {
      case 1:
        // The bill's order kind: 1 a stored photo, 2 a print.
        PayLauncher.launch(activity, "storage".equals(order.getType()) ? 1 : 2, order.getId());
        break;
      case 2:
        activity.start(new Intent(activity, StorageOrderDetailActivity.class).putExtra("ORDER", order));
        break;
    }
  }
}
