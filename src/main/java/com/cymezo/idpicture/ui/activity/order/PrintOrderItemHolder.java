/*
 * Order row for print orders that adds a total-price view and a delivery view to the base row.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.cymezo.idpicture.R;

class PrintOrderItemHolder extends OrderItemHolder {

  @BindView(R.id.OrderList_tv_price_total) TextView tvPriceTotal;
  @BindView(R.id.OrderList_tv_delivery) TextView tvDelivery;

  PrintOrderItemHolder(View itemView) {
    super(itemView);
  }
}
