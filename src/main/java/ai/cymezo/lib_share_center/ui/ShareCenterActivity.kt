/*
 * Hosts a ShareCenterFragment in a container with a translucent, light-mode status bar, and sends
 * back presses to the fragment until it reports it can no longer go back. onCreate must run before
 * onBackPressed, since it assigns the lateinit fragment field.
 */
package ai.cymezo.lib_share_center.ui

import ai.cymezo.lib_share_center.R

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.qmuiteam.qmui.util.QMUIStatusBarHelper

class ShareCenterActivity : AppCompatActivity() {

    private lateinit var mShareCenterFragment: ShareCenterFragment

    override fun onBackPressed() {
        // Let the fragment handle back navigation first
        if (mShareCenterFragment.canGoBack()) {
            mShareCenterFragment.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_center)
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        mShareCenterFragment = ShareCenterFragment.newInstance()
        val args = Bundle()
        args.putBoolean("showBack", true)
        mShareCenterFragment.arguments = args
        // replace, not add, so the container holds only this fragment instance.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, mShareCenterFragment)
                .commit()
    }
}
