/*
 * Shows one row per entry in codes, with the code, its formatted discount and its status. A row is
 * enabled only when the status is "using". A tap reports the holder's current adapter position to
 * the listener, if one is set.
 */
package com.cymezo.idpicture.ui.activity.share

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.Code
import com.cymezo.idpicture.util.FormatUtil

/**
 * The user's promotion codes: code, what it takes off and whether it can still be used.
 */
class PromotionCodeAdapter(private val context: Context, var codes: List<Code>) :
    RecyclerView.Adapter<PromotionCodeAdapter.Holder>() {

    /**
     * Optional; while it is null, taps on rows are ignored.
     */
    private var onIndexSelected: ((Int) -> Unit)? = null

    fun setOnIndexSelected(listener: (Int) -> Unit) {
        onIndexSelected = listener
    }

    /**
     * Replacing codes changes the count, but this adapter does not notify the view of the change.
     */
    override fun getItemCount(): Int = codes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_promotion_code, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val code = codes[position]
        holder.code.text = code.code
        // The amount is formatted with formatAmount(price, false) and inserted into the code_price
        // string.
        holder.price.text = context.getString(R.string.code_price, FormatUtil.formatAmount(code.price, false))
        // Only the exact status "using" counts as usable; any other value, null included, shows as
        // used.
        val usable = code.status == "using"
        holder.status.text = context.getString(if (usable) R.string.code_usable else R.string.code_used)
        // Disables rows for used codes.
        holder.itemView.isEnabled = usable
        // Reads adapterPosition at tap time, so the index is correct after rows move.
        holder.itemView.setOnClickListener { onIndexSelected?.invoke(holder.adapterPosition) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val code: TextView = view.findViewById(R.id.code)
        val price: TextView = view.findViewById(R.id.price)
        val status: TextView = view.findViewById(R.id.status)
    }
}
