/*
 * Decodes the picked photo, stores it in the shared EditImages state and gets a spec, either the
 * current one or one fetched from the server. The spec's pixel size becomes the crop size.
 * ImageModeCropActivity then crops and leaves its result in EditImages.croppedImage. When that
 * screen returns, the crop is shown and saving is enabled. The save button writes the crop as a
 * JPEG through saveToPictures.
 */
package com.cymezo.idpicture.ui.activity.background

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.config.AppConfig
import com.cymezo.idpicture.http.ResponseMapper
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.BaseActivity2
import com.cymezo.idpicture.ui.activity.edit.ImageModeCropActivity
import com.cymezo.idpicture.util.EditImages
import com.cymezo.idpicture.util.FileUtil
import com.cymezo.idpicture.util.PhotoComposer
import com.cymezo.idpicture.util.Toasts
import com.cymezo.idpicture.util.setOnSafeClickListener
import java.io.File

/**
 * Crops a picked photo ("path") to the size of the current spec (the first spec when none is
 * chosen) in ImageModeCropActivity, shows the crop and saves it to the app's picture folder.
 */
class CropEditActivity : BaseActivity2() {

    override fun getLayoutId(): Int = R.layout.activity_tool_result

    override fun initData() {
        setPageTitle(getString(R.string.tool_crop))
        val path = intent.getStringExtra("path")
        // The photo is decoded at most about 1280 px a side and turned upright by its EXIF
        // orientation. A null path or a failed decode gives null.
        val photo = path?.let { PhotoComposer.decodeSampledBitmap(it, 1280, 1280)?.let { b -> PhotoComposer.rotateByExif(it, b) } }
        if (photo == null) {
            Toasts.show(getString(R.string.loading_picture_fail))
            finish()
            return
        }
        EditImages.originalImage = photo
        // Clearing an earlier crop matters because onActivityResult treats a non-null croppedImage
        // as this crop's result.
        EditImages.croppedImage = null
        val spec = App.instance.currentSpec
        if (spec != null) {
            crop(spec)
        } else {
            // The spec is fetched only when none is current. A failure shows the error and closes
            // the screen, because there is no size to crop to.
            compositeDisposable.add(networkService().getSpecWithId()
                .map(ResponseMapper())
                .compose(RxSchedulers.applySchedulers())
                .subscribe({ crop(it.spec) }, {
                    Toasts.showError(it)
                    finish()
                }))
        }
        findViewById<View>(R.id.save).setOnSafeClickListener { save() }
    }

    private fun crop(spec: PhotoSpec) {
        // The crop size is put in the shared EditImages fields before the crop screen starts.
        EditImages.cropWidth = spec.widthPx
        EditImages.cropHeight = spec.heightPx
        findViewById<TextView>(R.id.info).text = getString(R.string.tool_crop_size, spec.name, spec.widthPx, spec.heightPx)
        startActivityForResult(Intent(this, ImageModeCropActivity::class.java), REQUEST_CROP)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Success is judged by whether EditImages holds a crop, not by resultCode.
        if (requestCode != REQUEST_CROP) return
        val cropped = EditImages.croppedImage
        if (cropped == null) {
            // Cancelled: nothing to show or save.
            finish()
            return
        }
        findViewById<ImageView>(R.id.image).setImageBitmap(cropped)
        findViewById<View>(R.id.save).isEnabled = true
    }

    private fun save() {
        // Nothing is saved until a crop exists.
        val cropped = EditImages.croppedImage ?: return
        val file = saveToPictures(this, cropped, 100)
        findViewById<TextView>(R.id.info).text = getString(R.string.tool_saved, file.absolutePath)
        Toasts.show(getString(R.string.tool_saved, file.name))
    }

    companion object {
        private const val REQUEST_CROP = 30

        /** Saves the photo as JPEG at quality in the app's picture folder and lets the gallery know. */
        fun saveToPictures(activity: BaseActivity2, bitmap: Bitmap, quality: Int): File {
            val dir = File(AppConfig.SAVE_ALL_SIZE_PIC_PATH)
            FileUtil.createDirectory(dir)
            // The name comes from the current time in milliseconds, so two saves in the same
            // millisecond would write the same file.
            val file = File(dir, "photo_" + System.currentTimeMillis() + ".jpg")
            // use closes the stream even if compress throws.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
            PhotoComposer.scanFile(file, activity)
            return file
        }
    }
}
