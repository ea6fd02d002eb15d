/*
 * Preference screen inflated from the preferences XML resource, with its root view painted in the
 * BackgroundColor colour.
 */
package com.cymezo.idpicture.ui.activity.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.preference.PreferenceFragmentCompat
import com.cymezo.idpicture.R

class SettingPreferenceFragment : PreferenceFragmentCompat() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // super may return null, hence the safe call; the background is applied before the view is
        // handed back to the host.
        return super.onCreateView(inflater, container, savedInstanceState).apply { this?.setBackgroundColor(resources.getColor(R.color.BackgroundColor)) }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Loads every preference item from R.xml.preferences into this screen.
        addPreferencesFromResource(R.xml.preferences)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
