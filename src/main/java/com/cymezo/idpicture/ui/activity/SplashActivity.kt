package com.cymezo.idpicture.ui.activity

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.cymezo.idpicture.R
import com.cymezo.idpicture.ui.BaseActivity
import com.cymezo.idpicture.ui.activity.guide.GuideActivity

/**
 * Launcher screen: shows the app name for [delayMillis], then opens GuideActivity (which does the
 * first-run registration and decides between the guide and the home screen) and finishes.
 */
class SplashActivity : BaseActivity() {

    private val handler = Handler(Looper.getMainLooper())

    private val openGuide = Runnable {
        start(Intent(this, GuideActivity::class.java).putExtra(GuideActivity.EXTRA_FROM_SPLASH, true))
        finish()
    }

    override fun getContentViewId(): Int = R.layout.activity_splash

    override fun initView() {
        handler.postDelayed(openGuide, delayMillis)
    }

    override fun onDestroy() {
        handler.removeCallbacks(openGuide)
        super.onDestroy()
    }
}
