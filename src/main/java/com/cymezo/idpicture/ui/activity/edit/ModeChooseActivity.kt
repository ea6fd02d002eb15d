/*
 * Lists three shapes, 1:1, 3:4 and 4:3; tapping one records it and opens a single-photo picker
 * that can also use the camera. The picked photo is decoded, turned upright from its EXIF data and
 * placed in EditNewImage. The largest centred frame of the chosen shape goes to ModeCropActivity
 * as left, top, width and height. After the crop, the image in EditNewImage.croppedImage is shown,
 * and save writes it at quality 100.
 */
package com.cymezo.idpicture.ui.activity.edit

import android.content.Intent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.ui.BaseActivity2
import com.cymezo.idpicture.ui.activity.background.CropEditActivity
import com.cymezo.idpicture.util.EditNewImage
import com.cymezo.idpicture.util.PhotoComposer
import com.cymezo.idpicture.util.Toasts
import com.cymezo.idpicture.util.setOnSafeClickListener
import com.donkingliang.imageselector.utils.ImageSelector

/**
 * Avatar photos: the user chooses a shape (its width and height proportions), then a photo; the
 * largest centred frame of that shape is cut in ModeCropActivity, shown and saved to the app's
 * picture folder.
 */
class ModeChooseActivity : BaseActivity2() {

    private val modes = listOf(R.string.mode_square to (1 to 1), R.string.mode_portrait to (3 to 4), R.string.mode_landscape to (4 to 3))
    /**
     * Index into modes of the last tapped shape, read when the picker returns.
     */
    private var mode = 0

    override fun getLayoutId(): Int = R.layout.activity_mode_choose

    override fun initData() {
        setPageTitle(getString(R.string.tool_head))
        val list = findViewById<ListView>(R.id.list)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, modes.map { getString(it.first) })
        list.setOnItemClickListener { _, _, position, _ ->
            mode = position
            ImageSelector.builder().useCamera(true).setSingle(true).canPreview(false).start(this, REQUEST_PHOTO)
        }
        findViewById<View>(R.id.save).setOnSafeClickListener {
            // Does nothing until a crop has produced an image.
            val cropped = EditNewImage.croppedImage ?: return@setOnSafeClickListener
            val file = CropEditActivity.saveToPictures(this, cropped, 100)
            findViewById<TextView>(R.id.info).text = getString(R.string.tool_saved, file.absolutePath)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_PHOTO -> {
                val path = data?.getStringArrayListExtra(ImageSelector.SELECT_RESULT)?.firstOrNull() ?: return
                // Sampled against 1280 by 1280 before being rotated; a photo that cannot be read
                // ends in a toast.
                val photo = PhotoComposer.decodeSampledBitmap(path, 1280, 1280)?.let { PhotoComposer.rotateByExif(path, it) }
                if (photo == null) {
                    Toasts.show(getString(R.string.loading_picture_fail))
                    return
                }
                val (w, h) = modes[mode].second
                // Integer division keeps the frame whole: a 1000x1280 photo in 3:4 gives min(333,
                // 320) = 320, so the frame is 960x1280 at left 20, top 0.
                val scale = minOf(photo.width / w, photo.height / h)
                EditNewImage.bitmap = photo
                // The new photo replaces the old one, and clearing the content bitmap and the
                // previous crop means only a crop from this photo can be shown or saved.
                EditNewImage.contentBitmap = null
                EditNewImage.croppedImage = null
                startActivityForResult(Intent(this, ModeCropActivity::class.java)
                    .putExtra("left", (photo.width - w * scale) / 2)
                    .putExtra("top", (photo.height - h * scale) / 2)
                    .putExtra("width", w * scale)
                    .putExtra("height", h * scale), REQUEST_CROP)
            }
            REQUEST_CROP -> {
                // A crop result with no new image leaves the screen as it was.
                val cropped = EditNewImage.croppedImage ?: return
                findViewById<ImageView>(R.id.image).setImageBitmap(cropped)
                findViewById<View>(R.id.save).isEnabled = true
                findViewById<TextView>(R.id.info).text = getString(R.string.mode_cropped, cropped.width, cropped.height)
            }
        }
    }

    companion object {
        private const val REQUEST_PHOTO = 31
        private const val REQUEST_CROP = 32
    }
}
