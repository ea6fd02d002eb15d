/*
 * Binds each FAQ row's question and answer, with the answer collapsed. Tapping a row toggles only
 * that row's answer, in place, without notifying the adapter.
 */
package com.cymezo.idpicture.ui.activity.services

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.base.BaseAdapter
import com.cymezo.idpicture.bean.Faq

/**
 * The FAQ list of ServiceFragment: each question, whose answer a tap shows or hides.
 */
class FaqAdapter(context: Context, list: List<Faq>) : BaseAdapter<Faq>(context, list) {
    override val layoutResId: Int = R.layout.item_faq

    override fun bindHolder(holder: Holder, position: Int) {
        val answer = holder.itemView.findViewById<TextView>(R.id.answer)
        holder.itemView.findViewById<TextView>(R.id.question).text = list[position].question
        answer.text = list[position].answer
        // Hides the answer on every bind, so a recycled row never keeps another row's expanded
        // state.
        answer.visibility = View.GONE
        holder.itemView.setOnClickListener {
            // Flips between visible and gone; an answer the user opened closes again once the row
            // is rebound.
            answer.visibility = if (answer.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }
}
