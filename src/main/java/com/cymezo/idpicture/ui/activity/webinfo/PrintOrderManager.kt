package com.cymezo.idpicture.ui.activity.webinfo

import android.content.Intent
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.ui.BaseActivity
import com.cymezo.idpicture.ui.activity.DeliverySelectActivity
import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * Print orders of the photos made on the save pages.
 */
object PrintOrderManager {

    /**
     * Goes on to ordering prints of the photo of spec on its backdrop position (changetype: how the
     * photo was made), which starts with the delivery.
     */
    fun submit(spec: PhotoSpec, position: Int, activity: BaseActivity, api: IWXAPI, changetype: Int) {
        activity.start(Intent(activity, DeliverySelectActivity::class.java))
    }
}
