package com.cymezo.idpicture.ui.activity.share

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.GroundUserInfo

/**
 * The places of a group buy: one for each of the two members it needs. A member's place shows
 * the member's name; an empty place invites (onInviteClick).
 */
class GroundAdapter(private val context: Context, private var users: List<GroundUserInfo>) :
    RecyclerView.Adapter<GroundAdapter.Holder>() {

    var onInviteClick: (() -> Unit)? = null

    fun updateData(list: List<GroundUserInfo>) {
        users = list
    }

    override fun getItemCount(): Int = Math.max(PLACES, users.size)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_ground_user, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val user = users.getOrNull(position)
        if (user != null) {
            holder.name.text = user.nickname
            holder.invite.visibility = View.GONE
            holder.itemView.setOnClickListener(null)
        } else {
            holder.name.text = context.getString(R.string.ground_place_empty)
            holder.invite.visibility = View.VISIBLE
            holder.itemView.setOnClickListener { onInviteClick?.invoke() }
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
        val invite: TextView = view.findViewById(R.id.invite)
    }

    companion object {
        /** Members a group needs besides its leader. */
        private const val PLACES = 2
    }
}
