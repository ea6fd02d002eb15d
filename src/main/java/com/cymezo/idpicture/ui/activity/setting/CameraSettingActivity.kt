/*
 * Camera settings screen that places a SettingPreferenceFragment into setting_container on
 * creation and sets the toolbar title.
 */
package com.cymezo.idpicture.ui.activity.setting

import android.os.Bundle
import com.cymezo.idpicture.R
import com.cymezo.idpicture.base.BaseToolbarActivity

class CameraSettingActivity : BaseToolbarActivity() {
    override val contentViewId: Int
        get() = R.layout.activity_camera_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // replace swaps out whatever fragment currently sits in setting_container, so only one
        // settings fragment is shown there.
        supportFragmentManager.beginTransaction().replace(R.id.setting_container, SettingPreferenceFragment()).commit()
        setTitleText(getString(R.string.camera_settings))
    }
}
