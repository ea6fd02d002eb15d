/*
 * Screen offering three actions: opening an online studio page in WebInfoActivity, saving a
 * bundled image into the app's shared picture folder, and copying a fixed ID to the clipboard.
 * Saving runs saveIconToFile on an IO thread through RxJava, while the loading indicator and
 * result toast are handled on the main thread.
 */
package com.cymezo.idpicture.ui.activity.photo

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.cymezo.idpicture.R
import com.cymezo.idpicture.config.AppConfig
import com.cymezo.idpicture.ui.BaseActivity2
import com.cymezo.idpicture.ui.activity.webinfo.WebInfoActivity
import com.cymezo.idpicture.util.PhotoComposer
import com.cymezo.idpicture.util.AppUtils
import com.cymezo.idpicture.util.FileUtil
import com.cymezo.idpicture.util.ShareHelper
import com.cymezo.idpicture.util.Toasts
import com.cymezo.idpicture.util.click
import com.cymezo.idpicture.util.onSingleClick
import com.cymezo.idpicture.util.trackClick
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class PhotoActivity : BaseActivity2() {

    override fun getLayoutId(): Int = R.layout.activity_photo

    fun saveImage() {
        // The subscription is added to compositeDisposable. doOnTerminate fires after both success
        // and error, so the loading indicator is hidden either way.
        compositeDisposable.add(Observable.fromCallable { saveIconToFile() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showLoading(getString(R.string.saving), false) }
                .doOnTerminate { hideLoading() }
                .subscribe ({
                    Toasts.showToast("保存成功")
                }) {
                    // Any exception from saveIconToFile (creating the directory, decoding, writing
                    // or scanning) ends up here as a failure toast rather than a crash.
                    Toasts.showToast("保存失败")
                })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle("线上相馆")
        findViewById<RelativeLayout>(R.id.next).onSingleClick {
            "156".click()
            "在线相馆H5页".trackClick("进入相馆")
            // The URL is plain string concatenation onto AppUtils.apiHost, so apiHost needs a
            // trailing '/' for the path to join correctly.
            startPage(Intent(this, WebInfoActivity::class.java)
                    .putExtra("url", AppUtils.apiHost + "pages/online_studio.html?appid=YOUR_APP_ID")
                    .putExtra("OPEN_WITH_WEB_VIEW", true)
                    .putExtra("from",""))
        }

        findViewById<ImageView>(R.id.code).onSingleClick {
            saveImage()
        }

        findViewById<View>(R.id.copy).onSingleClick {
            // If copying throws, the exception is swallowed and the success toast is skipped.
            try {
                ShareHelper.copyToClipboard(this@PhotoActivity, "copywechat", "example_wechat_id")
                Toasts.show("复制成功")

            } catch (e: Exception) {
            }


        }

    }

    // Writes the bundled QR code image to the shared folder and hands it to the media scanner.
    private fun saveIconToFile() {
        val file = File(AppConfig.SAVE_ALL_SIZE_PIC_PATH)
        // The target folder is created first so the write below has a directory to go into.
        FileUtil.createDirectory(file)

        // The file name is fixed, so every save targets the same path.
        val iconFile = File(file, "智能证件照小助手.jpg")

        val temp = BitmapFactory.decodeResource(this.resources, R.drawable.icon_zing)

        PhotoComposer.saveBitmap(temp,
                iconFile, Bitmap.CompressFormat.JPEG)

        FileUtil.scanMediaFile(iconFile, this)
    }

}
