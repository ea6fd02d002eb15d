package com.cymezo.idpicture.ui.activity.photo

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.global.AgreementUrls
import com.cymezo.idpicture.global.AppPaths2
import com.cymezo.idpicture.ui.BaseActivity2
import com.cymezo.idpicture.ui.activity.webinfo.PhotoWebActivity
import com.cymezo.idpicture.util.BitmapUtil
import com.cymezo.idpicture.util.FileUtil
import com.cymezo.idpicture.util.IntentUtil
import com.cymezo.idpicture.util.Toasts
import com.cymezo.idpicture.util.logClick
import com.cymezo.idpicture.util.onSingleClick
import com.cymezo.idpicture.util.trackClick
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File

class PhotoActivity : BaseActivity2() {

    override fun layoutId(): Int = R.layout.activity_photo

    fun saveImage() {
        // Decoding and writing run on the io scheduler, while the loading dialog and toasts run on
        // the main thread.
        compositeDisposable.add(Observable.fromCallable { saveIconToFile() }
                .subscribeOn(App.schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showLoading(R.string.saving) }
                .doOnTerminate { hideLoading() }
                .subscribe ({
                    Toasts.showToast(Throwable("保存成功"))
                }) {
                    // Any exception from creating the folder, decoding or writing the image ends
                    // up here.
                    Toasts.showToast(Throwable("保存失败"))
                })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle("线上相馆")
        findViewById<RelativeLayout>(R.id.next).onSingleClick {
            logClick("156")
            "在线相馆H5页" trackClick "进入相馆"
            launchActivity(Intent(this, PhotoWebActivity::class.java)
                    .putExtra("url", AgreementUrls.online.url() + "?appid=YOUR_APP_ID")
                    .putExtra("OPEN_WITH_WEB_VIEW", true)
                    .putExtra("from",""))
        }

        findViewById<ImageView>(R.id.code).onSingleClick {
            saveImage()
        }

        findViewById<View>(R.id.copy).onSingleClick {
            try {
                IntentUtil.copyWechat(this@PhotoActivity, "copywechat", "example_wechat_id")
                Toasts.showText("复制成功")

            } catch (e: Exception) {
            }


        }

    }

    // Writes the bundled QR code image to the shared folder and hands it to the media scanner.
    private fun saveIconToFile() {
        val file = File(AppPaths2.iconDir)
        // The folder is created first because writing the image file needs its parent directory to
        // exist.
        FileUtil.createDirectory(file)

        // The name is fixed, so every save targets the same file path.
        val iconFile = File(file, "智能证件照小助手.jpg")

        val temp = BitmapFactory.decodeResource(this.resources, R.drawable.icon_zing)

        BitmapUtil.saveBitmap(temp,
                iconFile, null,300)

        FileUtil.scanMediaFile(iconFile, this)
    }

}
