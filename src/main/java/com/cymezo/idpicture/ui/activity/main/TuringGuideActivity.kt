/*
 * Guide screen with a close button and two action buttons. Submit logs analytics, disables itself
 * and subscribes to loadSpec, which fetches spec 1. On success the spec is stored in the App
 * singleton and TakePhotoActivity opens. On error a toast is shown and submit is re-enabled. The
 * subscription is held in compositeDisposable. Each onResume enables submit and disables aisubmit.
 */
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
import com.cymezo.idpicture.ui.activity.take_photo.TakePhotoActivity
import com.cymezo.idpicture.util.NewImages
import com.cymezo.idpicture.util.Toasts
import com.cymezo.idpicture.util.analyClick
import com.cymezo.idpicture.util.analyPage
import com.cymezo.idpicture.util.clickEvent
import com.cymezo.idpicture.util.singleClick
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class TuringGuideActivity : BaseActivity3() {
    override fun getLayoutId(): Int {
        return R.layout.activity_turing_guide
    }

    override fun initView() {
        super.initView()

    }

    override fun bindClicks() {
        super.bindClicks()
        // Close routes through onBackPressed, so it acts like the system back action.
        findViewById<ImageView>(R.id.close).singleClick(onClick = {
            onBackPressed()
        })
        // Submit is disabled before subscribing so further taps cannot start a second load;
        // onSubmitError or onResume enables it again.
        findViewById<TextView>(R.id.submit).singleClick(onClick = {
            val clickText = "精修"
            analyClick("精修指导页", clickText)
            clickEvent("319")

            findViewById<TextView>(R.id.submit).isEnabled = false

            val single = loadSpec( )

            compositeDisposable.add(
                single.subscribe(
                    ::navigateToTakePhoto,
                    ::onSubmitError
                )
            )
        })

        // Disables itself and resets the shared NewImages face-model state by emptying the list
        // and setting the similar key to null.
        findViewById<TextView>(R.id.aisubmit).singleClick(onClick = {
            val clickText = "AI精修"
            analyClick("精修指导页", clickText)
            clickEvent("357")
            findViewById<TextView>(R.id.aisubmit).isEnabled = false


            NewImages.change_face_model_list.clear()
            NewImages.change_face_model_key_similar = null


        })
    }

    /**
     * Stores the spec in the App singleton before starting the page, so the value is already set
     * when the new activity launches.
     */
    private fun navigateToTakePhoto(result: SingleSpecResult) = run {

        App.getInstance().currentSpec = result.getSpec()
        startPage(Intent(this, TakePhotoActivity::class.java))
    }

    private fun passThrough(it: SingleSpecResult) = it

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        analyPage("精修指导页")
    }

    /**
     * Spec id defaults to 1. doOnError shows a toast before the error reaches the subscriber's
     * onSubmitError.
     */
    private fun loadSpec(specid: Int = 1): Observable<SingleSpecResult> {
        return networkService()
            .getSpecWithId(specid)
            .map(ResponseMapper())
            .map(::passThrough)
            .compose(RxSchedulers.applySchedulers())
            .doOnSubscribe(::showLoading)
            .doOnError(::showError)
    }

    /**
     * Hooked to doOnSubscribe, but its body is empty, so no loading indicator appears.
     */
    private fun showLoading(c: Disposable) = run {
    }

    private fun showError(e: Throwable) = run {
        Toasts.showError(e)
    }


    /**
     * Only re-enables submit; showError has already shown the toast.
     */
    private fun onSubmitError(e: Throwable?) = run {
        findViewById<TextView>(R.id.submit).isEnabled = true
    }

    override fun onResume() {
        super.onResume()
        findViewById<TextView>(R.id.submit).isEnabled = true
        findViewById<TextView>(R.id.aisubmit).isEnabled = false
    }
}
