/*
 * Shows one DiscountFragment over the whole screen. onCreate makes the window draw behind a fully
 * transparent status bar with dark status icons. It then places the fragment in the layout's
 * container.
 */
package com.cymezo.idpicture.ui.activity.discounts

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.cymezo.idpicture.R
import com.cymezo.idpicture.ui.BaseActivity3

class DiscountMainActivity: BaseActivity3() {

    override fun getLayoutId(): Int {
        return R.layout.activity_discount_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fullscreen layout flag lets content extend under the status bar, and the
        // light-status-bar flag switches the icons to dark so they stay visible on light content.
        window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Setting FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and clearing translucency is what lets
        // statusBarColor take effect. An alpha of 0 makes that color fully transparent.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = Color.argb(0, 0, 0, 0)


        showMainFragment()
    }

    private fun showMainFragment() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val mainFragment = DiscountFragment(true)
        // replace removes any fragment already in the container before adding the new one.
        fragmentTransaction.replace(R.id.fragment_container_view_tag, mainFragment)
        fragmentTransaction.commit()
    }
}
