package com.cymezo.idpicture.ui.activity.order

import android.os.Bundle
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.order.Order
import com.cymezo.idpicture.bean.order.OrderResult
import com.cymezo.idpicture.util.PriceFormatter
import com.cymezo.idpicture.http.DisposingObserver
import com.cymezo.idpicture.http.ResponseMapper
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.ActionBarActivity

/**
 * Shows one order after payment: its number, state and amount paid. The order is fetched by the
 * "order_id" extra; without one the screen closes.
 */
open class OrderDetailActivity : ActionBarActivity() {

    override fun getContentViewId(): Int = R.layout.activity_order_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val orderId = intent.getIntExtra("order_id", 0)
        if (orderId == 0) {
            finish()
            return
        }
        showLoading()
        networkService.getOrder(orderId)
            .map(ResponseMapper())
            .compose(RxSchedulers.io())
            .subscribe(object : DisposingObserver<OrderResult>(compositeDisposable) {
                override fun onNext(t: OrderResult) {
                    hideLoading()
                    showOrder(t.get())
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    hideLoading()
                }
            })
    }

    protected open fun showOrder(order: Order) {
        findViewById<TextView>(R.id.orderDetailNumber).text = order.orderNo
        findViewById<TextView>(R.id.orderDetailStatus).text = OrderStatusMapper.map(order.state).first
        findViewById<TextView>(R.id.orderDetailPrice).text = PriceFormatter.format(order.payMoney.toLong(), true)
    }
}
