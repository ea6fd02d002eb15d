/*
 * Switches the cloth list to a tapped category. It logs the tap, refills the shared clothes list
 * from the activity's map, shows or hides the cloth panel, then redraws the adapter.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.Cloth
import com.cymezo.idpicture.util.Clicks
import com.cymezo.idpicture.util.trackEvent
import com.cymezo.idpicture.view.ClothView

internal class ClothCategoryAction(private val keys:List<String>,
                                  private val activity:TuringEditActivity,
                                  private val clothes:MutableList<Cloth>):(Int)->Unit{
    override fun invoke(clothId: Int) {
        Clicks.recordClick(keys[clothId])
        trackEvent("精修证件照编辑页",keys[clothId])
        // The !! throws if clothMap has no entry for the key, and by then the tap has already been
        // logged.
        val list=activity.clothMap[keys[clothId]]!!
        clothes.clear()
        clothes.addAll(list)
        if(activity.clothAdapter.selectedCloth==null){
            activity.clothAdapter.showClothPanel()
            activity.findViewById<ClothView>(R.id.clothSwitch).toggle()
        }else{
            activity.clothAdapter.hideClothPanel()
        }
        activity.clothAdapter.notifyDataSetChanged()
    }

}
