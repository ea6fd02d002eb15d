package com.cymezo.idpicture.ui.activity.order;

import com.cymezo.idpicture.bean.order.Order;

import java.util.ArrayList;

/**
 * Process-wide cache of the stored-photo and print order lists. A null list means it must be
 * fetched again; an order that changes clears both through refresh.
 */
public final class OrderEvents {
    public static final OrderEvents instance = new OrderEvents();

    private ArrayList<Order> storageOrderList;
    private ArrayList<Order> printingOrderList;

    private OrderEvents() {
    }

    public ArrayList<Order> getStorageOrderList() {
        return storageOrderList;
    }

    // A copy is kept, because callers pass the list their adapter keeps clearing and refilling.
    public void setStorageOrderList(ArrayList<Order> orders) {
        storageOrderList = orders == null ? null : new ArrayList<>(orders);
    }

    public ArrayList<Order> getPrintingOrderList() {
        return printingOrderList;
    }

    public void setPrintingOrderList(ArrayList<Order> orders) {
        printingOrderList = orders == null ? null : new ArrayList<>(orders);
    }

    /** An order was paid, cancelled or completed: both lists are loaded again on next show. */
    public void refresh(Order changed) {
        storageOrderList = null;
        printingOrderList = null;
    }
}
