package com.cymezo.idpicture.ui.activity.pay;

import android.app.Activity;
import android.content.Intent;

import com.cymezo.idpicture.bean.order.Order;

/**
 * Opens PayBillActivity for one order. PayBillActivity fetches the order by "order_id" and pays
 * it as an order (order_from 1). The screen is started for result with REQUEST_PAY, which
 * BaseOrderActivity answers by reloading the order.
 */
public final class PayLauncher {
    public static final int REQUEST_PAY = 1000;

    private PayLauncher() {
    }

    /** from names where the payment was started ("to_photo_list", "result"); it rides along as "from". */
    public static void launch(Activity activity, String from, Order order) {
        activity.startActivityForResult(payIntent(activity, order.getId()).putExtra("from", from), REQUEST_PAY);
    }

    /** kind is the order's kind (1 stored photo, 2 print), sent as "order_kind". */
    public static void launch(Activity activity, int kind, int orderId) {
        activity.startActivityForResult(payIntent(activity, orderId).putExtra("order_kind", kind), REQUEST_PAY);
    }

    public static void launchWithId(Activity activity, int kind, int orderId) {
        launch(activity, kind, orderId);
    }

    private static Intent payIntent(Activity activity, int orderId) {
        return new Intent(activity, PayBillActivity.class)
                .putExtra("order_from", PayBillActivity.PAY_FROM_ORDER)
                .putExtra("order_id", orderId);
    }
}
