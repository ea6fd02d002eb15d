package com.cymezo.idpicture.util;

import com.cymezo.idpicture.bean.order.Order;

/**
 * Sums what the chosen orders cost (pay_money, in cents) and what the merge discount takes off
 * them: each order, by its kind, takes DiscountManager's amount off when two or more are paid
 * together. The total is what is left to pay.
 */
public class PriceCalculator {
    public static final int KIND_SHIPPING = 1;
    public static final int KIND_PICKUP = 2;
    public static final int KIND_DIY = 3;

    private final int[] counts = new int[4];
    private int sum;
    private int discount;

    public static int kindOf(Order order) {
        if (!"printing".equals(order.getType())) return KIND_DIY;
        return order.getDeliveryType() == 100 ? KIND_SHIPPING : KIND_PICKUP;
    }

    public void reset() {
        counts[KIND_SHIPPING] = counts[KIND_PICKUP] = counts[KIND_DIY] = 0;
        sum = 0;
        discount = 0;
    }

    public void clear() {
        reset();
    }

    public void add(Order order) {
        counts[kindOf(order)]++;
        sum += order.getPayMoney();
    }

    /** add, then calculate. */
    public void addOrder(Order order) {
        add(order);
        calculate();
    }

    public void calculate() {
        discount = Math.min(sum, getDiscountOf(KIND_SHIPPING)
                + getDiscountOf(KIND_PICKUP) + getDiscountOf(KIND_DIY));
    }

    public void resetDiscount() {
        discount = 0;
    }

    public int getCount() {
        return counts[KIND_SHIPPING] + counts[KIND_PICKUP] + counts[KIND_DIY];
    }

    public int getCount(int kind) {
        return counts[kind];
    }

    /** What the orders of this kind take off together (nothing for a single order). */
    public int getDiscountOf(int kind) {
        return getCount() < 2 ? 0 : counts[kind] * DiscountManager.INSTANCE.discountOf(kind);
    }

    public int getTotal() {
        return sum - discount;
    }

    public int getTotalPrice() {
        return getTotal();
    }

    public int getDiscount() {
        return discount;
    }

    public int getDiscountPrice() {
        return discount;
    }
}
