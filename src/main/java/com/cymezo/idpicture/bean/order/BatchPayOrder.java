/*
 * Holds one batch payment order in a shared singleton. set copies an order's id, number, prices,
 * discount and state into INSTANCE. clear puts every field back to its cleared value (-1, empty
 * text, null or false), and isNull reports whether any required field still has that value.
 */
package com.cymezo.idpicture.bean.order;

public class BatchPayOrder {
    private int id = -1;
    private String orderNo = "";
    private int totalPrice = -1;
    private int priceAfterDiscount = -1;
    private int discount = -1;
    private String state;
    /** Whether the payment under way is of a batch order (several orders together). */
    private boolean batchPayOrder;
    /**
     * Single shared instance, so values written through it are seen by every caller that reads
     * INSTANCE.
     */
    public static final BatchPayOrder INSTANCE = new BatchPayOrder();

    /**
     * Copies the six order fields but leaves batchPayOrder as it was; only setBatchPayOrder and
     * clear change that flag.
     */
    public void set(BatchPayOrder batchPayOrder) {
        id = batchPayOrder.id;
        orderNo = batchPayOrder.orderNo;
        totalPrice = batchPayOrder.totalPrice;
        priceAfterDiscount = batchPayOrder.priceAfterDiscount;
        discount = batchPayOrder.discount;
        state = batchPayOrder.state;
    }

    public void clear() {
        id = -1;
        orderNo = "";
        totalPrice = -1;
        priceAfterDiscount = -1;
        discount = -1;
        state = null;
        batchPayOrder = false;
    }

    /**
     * True while any of id, orderNo, totalPrice, priceAfterDiscount or discount still has its
     * cleared value (-1 or empty). state and the batch flag are not checked, so right after
     * clear() this returns true.
     */
    public boolean isNull() {
        return id == -1 || orderNo.isEmpty() || totalPrice == -1 || priceAfterDiscount == -1 || discount == -1;
    }

    public int getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getPriceAfterDiscount() {
        return priceAfterDiscount;
    }

    public int getDiscount() {
        return discount;
    }

    public String getState() {
        return state;
    }

    public void setBatchPayOrder(boolean batchPayOrder) {
        this.batchPayOrder = batchPayOrder;
    }
}
