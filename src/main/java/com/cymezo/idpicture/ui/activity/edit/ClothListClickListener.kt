/*
 * Handles a tap on a cloth group: the tapped index selects a key, the click is recorded and
 * tracked, and the shared clothes list is emptied and refilled with that group's items before the
 * cloth adapter redraws.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.bean.Cloth
import com.cymezo.idpicture.util.Clicks
import com.cymezo.idpicture.util.trackClick

class ClothListClickListener(
    private val keys: List<String>,
    private val activity: TuringNewEditActivity,
    private val clothes: MutableList<Cloth>
) : (Int) -> Unit {

    fun onItemClick(i: Int) {
        // i must be a valid index into keys, or this throws IndexOutOfBoundsException.
        val clo = keys[i]
        Clicks.record(clo)
        trackClick("精修证件照编辑页", clo)
        val cloth = with(activity) { clothGroups()[clo] }
        clothes.clear()
        clothes.addAll(cloth!!)
        activity.clothAdapter().notifyDataSetChanged()
    }

    override fun invoke(i: Int): Unit {
        onItemClick(i)
    }
}
