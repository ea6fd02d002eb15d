/*
 * Handles dialog button clicks by passing the dialog and clicked button index to the SensorsData
 * auto-track helper, and does nothing else.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.content.DialogInterface
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal object SavePhotoDialogClickListener : DialogInterface.OnClickListener {
  @SensorsDataInstrumented
  override fun onClick(di: DialogInterface, i: Int) {
    SensorsDataAutoTrackHelper.trackDialog(di, i)
  }
}
