package com.cymezo.idpicture.ui.activity.main

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.photo.SingleSpecResult
import com.cymezo.idpicture.http.ResponseMapper
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.BaseActivity3
import com.cymezo.idpicture.ui.activity.takephoto.TuringTakePhotoActivity
import com.cymezo.idpicture.util.NewImages
import com.cymezo.idpicture.util.Toasts
import com.cymezo.idpicture.util.analyClick
import com.cymezo.idpicture.util.analyPage
import com.cymezo.idpicture.util.clickEvent
import com.cymezo.idpicture.util.singleClick
import com.qmuiteam.qmui.util.p_2
import io.reactivex.b0_2
import io.reactivex.disposables.Disposable

class TuringGuideActivity : BaseActivity3() {
    override fun getLayoutId(): Int {
        return R.layout.activity_turing_guide
    }

    override fun initView() {
        super.initView()

    }

    override fun bindListeners() {
        super.bindListeners()
        findViewById<ImageView>(R.id.close).singleClick(onClick = {
            onBackPressed()
        })
        // Submit is disabled while the spec request runs, so repeated taps start only one request;
        // onSubmitError and onResume enable it again.
        findViewById<TextView>(R.id.submit).singleClick(onClick = {
            val clickText = "精修"
            analyClick("精修指导页", clickText)
            clickEvent("319")

            findViewById<TextView>(R.id.submit).isEnabled = false

            val single = loadSpec( )

            compositeDisposable().add(
                single.subscribe(
                    ::navigateToTakePhoto,
                    ::onSubmitError
                )
            )
        })

        findViewById<TextView>(R.id.aisubmit).singleClick(onClick = {
            val clickText = "AI精修"
            analyClick("精修指导页", clickText)
            clickEvent("357")
            findViewById<TextView>(R.id.aisubmit).isEnabled = false


            NewImages.changeFaceModelList.clear()
            NewImages.changeFaceModelKeySimilar = null


        })
    }

    /**
     * The fetched spec is stored on the App instance before the take-photo screen is launched.
     */
    private fun navigateToTakePhoto(result: SingleSpecResult) = run {

        App.getInstance().setSpecInfo(result.getSpec())
        launchActivity(Intent(this, TuringTakePhotoActivity::class.java))
    }

    private fun passThrough(it: SingleSpecResult) = it

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        p_2.晚晚晩晚(this)
        p_2.晩晚晩(this)
        analyPage("精修指导页")
    }

    /**
     * specid defaults to 1. Errors are shown as a toast by doOnError before the subscriber's
     * onSubmitError runs.
     */
    private fun loadSpec(specid: Int = 1): b0_2<SingleSpecResult> {
        return networkService()
            .getSpecWithId(specid)
            .map(ResponseMapper())
            .map(::passThrough)
            .compose(RxSchedulers.applySchedulers())
            .doOnSubscribe(::showLoading)
            .doOnError(::showError)
    }

    private fun showLoading(c: Disposable) = run {
    }

    private fun showError(e: Throwable) = run {
        Toasts.showError(e)
    }


    private fun onSubmitError(e: Throwable?) = run {
        findViewById<TextView>(R.id.submit).isEnabled = true
    }

    /**
     * Coming back to this screen enables submit again, but aisubmit is set to disabled.
     */
    override fun onResume() {
        super.onResume()
        findViewById<TextView>(R.id.submit).isEnabled = true
        findViewById<TextView>(R.id.aisubmit).isEnabled = false
    }
}
