/*
 * Fills a RecyclerView with a header row, one row per order, an empty/loading/error row, and a
 * type 0 row built by the base adapter. Clicks and buttons are passed out through the nullable
 * callback fields, which the owner assigns. The empty-state methods reach views only after the
 * empty row has been bound once, because that binding stores the holder they edit.
 */
package com.cymezo.idpicture.ui.activity.order

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.order.Order
import com.cymezo.idpicture.http.NetworkException
import com.cymezo.idpicture.adapter.CanLoadMoreAdapter
import com.cymezo.idpicture.util.getCompatDrawable
import kotlinx.android.synthetic.main.order_list_empty.view.*
import kotlinx.android.synthetic.main.order_list_header.view.*
import kotlinx.android.synthetic.main.order_photo_item.view.*

class OrderAdapter(context: Context, orders: List<Order>) :
    CanLoadMoreAdapter<Order>(context, orders) {

    // The order count shown in the header; it is read only when the header row is bound, so set it
    // before a refresh.
    var total: Int = 0

    var onRetry: (() -> Unit)? = null
    var onToSearch: (() -> Unit)? = null
    var onPrinting: (() -> Unit)? = null

    var onItemClick: ((position: Int) -> Unit)? = null
    var onSave: ((position: Int) -> Unit)? = null
    var onPay: ((position: Int) -> Unit)? = null
    var onCancel: ((position: Int) -> Unit)? = null

    // Set when the empty row is bound; until then the three state methods below change no views
    // but still refresh the list.
    private var emptyHolder: EmptyHolder? = null

    fun hideEmptyView() {
        emptyHolder?.itemView?.let {
            it.emptyView.visibility = View.GONE

            it.loadingView.visibility = View.GONE
        }

        notifyDataSetChanged()
    }

    // A NetworkException or any other error shows a retry state wired to onRetry, each in its own
    // style; null means no orders and shows the empty message with an image and an action wired to
    // onToSearch.
    fun showEmpty(e: Throwable?) {
        emptyHolder?.itemView?.let {
            it.emptyView.visibility = View.VISIBLE

            it.loadingView.visibility = View.GONE

            it.emptyView.apply {
                when (e) {
                    is NetworkException -> setOnRetry { this@OrderAdapter.onRetry?.invoke() }
                    null -> {
                        setEmpty("空空如也，快去拍一张吧！", "拍摄证件照") {
                            this@OrderAdapter.onToSearch?.invoke()
                        }
                        setImage(this@OrderAdapter.context.getCompatDrawable(R.drawable.robot_take_photo))
                    }
                    else -> setOnError { this@OrderAdapter.onRetry?.invoke() }
                }
            }
        }

        notifyDataSetChanged()
    }

    fun showLoading() {
        emptyHolder?.itemView?.let {
            it.emptyView.visibility = View.GONE

            it.loadingView.visibility = View.VISIBLE
        }

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // 1: order item; any other unknown type is created by the base adapter
            1 -> OrderItemHolder(inflater.inflate(R.layout.order_photo_item, parent, false))
            HEADER_TYPE -> HeaderHolder(inflater.inflate(R.layout.order_list_header, parent, false))
            EMPTY_TYPE -> EmptyHolder(inflater.inflate(R.layout.order_list_empty, parent, false))
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            HEADER_TYPE -> {
                holder as HeaderHolder

                holder.itemView.toPrinting.setOnClickListener {
                    onPrinting?.invoke()
                }

                // For example, a total of 5 reads 共5单.
                holder.itemView.total.text = "共$total" + "单"
            }
            1 -> bindOrderItem(position, holder as OrderItemHolder)
            // Binding is where the empty row's holder is captured for showEmpty, showLoading and
            // hideEmptyView.
            EMPTY_TYPE -> emptyHolder = holder as EmptyHolder
            else -> super.onBindViewHolder(holder, position)
        }
    }

    private fun bindOrderItem(position: Int, holder: OrderItemHolder) {
        // position 0 is the header
        val itemPosition = position - 1

        // With 3 orders, adapter positions 1 to 3 map to indices 0 to 2; the callbacks below
        // receive this index, not the adapter position.
        val order = orders[itemPosition]

        with(holder.itemView) {
            // Exactly one backdrop shows its own name; zero or several show the multi-background
            // label.
            val backdropName = if (order.spec.backdrops.size == 1) {
                order.spec.backdrops[0].name
            } else {
                "多背景"
            }

            val name = "${order.spec.specInfo.specName}($backdropName" + "色)"
            this.name.text = name

            orderNumber.text = order.orderNumber

            totalPrice.text = order.totalPrice

            val label = OrderStatus.getStatusLabel(order.status)
            status.text = label.first

            // The image is reset to the placeholder first so a recycled row never keeps the
            // previous order's photo; refunded orders keep the placeholder.
            val uri = Uri.Builder()
                .scheme("res")
                .path(R.drawable.photo_placeholder.toString())
                .build()
            image.setImageURI(uri, null)
            if (order.status != "refunded") {
                holder.showPhoto(this@OrderAdapter.context, order)
            }

            item.setOnClickListener {
                onItemClick?.invoke(itemPosition)
            }

            // Both branches set the right button's visibility because a recycled row may still
            // hold the other branch's state.
            if (order.canSave) {
                rightButton.visibility = View.GONE
                leftButton.text = "保存电子照"
                leftButton.setOnClickListener {
                    onSave?.invoke(itemPosition)
                }
            } else {
                rightButton.text = "去支付"
                rightButton.visibility = View.VISIBLE
                rightButton.setOnClickListener {
                    onPay?.invoke(itemPosition)
                }

                leftButton.text = "取消订单"
                leftButton.setOnClickListener {
                    onCancel?.invoke(itemPosition)
                }
            }

            // The divider is hidden only under the last order.
            line.visibility = if (itemPosition != orders.size - 1) View.VISIBLE else View.GONE
        }
    }

    // With 3 orders, position 0 is the header, 1 to 3 are orders, 4 is the empty row and 5 gets
    // type 0 from the base adapter.
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> HEADER_TYPE
            orders.size + 1 -> EMPTY_TYPE
            orders.size + 2 -> 0
            else -> 1
        }
    }

    override fun getItemCount(): Int {
        // Adds two rows to the base count, which getItemViewType uses for the header and the empty
        // row.
        return super.getItemCount() + 2
    }

    inner class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
