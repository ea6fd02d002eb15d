package com.cymezo.idpicture.ui.activity.order;

import androidx.core.util.Pair;

/**
 * Maps an order's state string to its label and colour, and tells whether it still awaits
 * payment. The states and labels are those of OrderStatus.
 */
public final class OrderStatusMapper {
    private OrderStatusMapper() {
    }

    /** Label text and colour resource for the state. */
    public static Pair<String, Integer> map(String state) {
        return OrderStatus.INSTANCE.getStatusLabel(state);
    }

    /** True for an order that has been created and not paid yet. */
    public static boolean isPendingPayment(String state) {
        return OrderStatus.CREATED.equals(state);
    }

    public static boolean isPayable(String state) {
        return isPendingPayment(state);
    }
}
