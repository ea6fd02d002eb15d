/*
 * For each JsonObject passed to 晚, calls UploadHelper.upload with null and ignores the object.
 */
package com.cymezo.idpicture.ui.activity.order

import com.google.gson.JsonObject

object OrderDetailUploadResultConsumer : f.a.x0.g_2<JsonObject> {
    override fun 晚(t: JsonObject) {
        UploadHelper.upload(null)
    }

}
