/*
 * Decodes the photo named by the "path" extra and turns it upright, closing with a toast if it
 * cannot be read, then shows its current file size. On save, resize() reads the KB target and
 * tries JPEG qualities from 95 downward in steps of 5, measuring each one in memory with jpegSize.
 */
package com.cymezo.idpicture.ui.activity.edit

import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.ui.BaseActivity2
import com.cymezo.idpicture.ui.activity.background.CropEditActivity
import com.cymezo.idpicture.util.FileUtil
import com.cymezo.idpicture.util.PhotoComposer
import com.cymezo.idpicture.util.Toasts
import com.cymezo.idpicture.util.setOnSafeClickListener
import java.io.ByteArrayOutputStream

/**
 * Changes a picked photo's ("path") file size: the photo is saved as JPEG at the highest quality
 * whose file is no larger than the size asked for (KB), in the app's picture folder.
 */
class ReSizeActivity : BaseActivity2() {

    private var photo: Bitmap? = null

    override fun getLayoutId(): Int = R.layout.activity_resize

    override fun initData() {
        setPageTitle(getString(R.string.tool_kb))
        val path = intent.getStringExtra("path")
        photo = path?.let { PhotoComposer.decodeSampledBitmap(it, 1280, 1280)?.let { b -> PhotoComposer.rotateByExif(it, b) } }
        if (photo == null) {
            Toasts.show(getString(R.string.loading_picture_fail))
            finish()
            return
        }
        findViewById<ImageView>(R.id.image).setImageBitmap(photo)
        findViewById<TextView>(R.id.info).text = getString(R.string.tool_kb_now, FileUtil.getFileSizeKb(path!!))
        findViewById<View>(R.id.save).setOnSafeClickListener { resize() }
    }

    private fun resize() {
        // Anything that is not a positive whole number only shows the hint.
        val kb = findViewById<EditText>(R.id.kb).text.toString().trim().toIntOrNull()
        if (kb == null || kb <= 0) {
            Toasts.show(getString(R.string.tool_kb_hint))
            return
        }
        var quality = 95
        var size = jpegSize(quality)
        // At most 19 tries: for a 50 KB target the limit is 51200 bytes, and quality drops 95, 90,
        // and so on until a size fits or quality 5 is reached.
        while (size > kb * 1024 && quality > 5) {
            quality -= 5
            size = jpegSize(quality)
        }
        if (size > kb * 1024) {
            // Even quality 5 is too large; the toast gives that size rounded up to whole KB, so
            // 60000 bytes shows as 59.
            Toasts.show(getString(R.string.tool_kb_too_small, (size + 1023) / 1024))
            return
        }
        val file = CropEditActivity.saveToPictures(this, photo!!, quality)
        // Reports the saved file's own length in whole KB.
        findViewById<TextView>(R.id.info).text = getString(R.string.tool_kb_saved, file.length() / 1024, file.absolutePath)
    }

    private fun jpegSize(quality: Int): Int =
        ByteArrayOutputStream().also { photo!!.compress(Bitmap.CompressFormat.JPEG, quality, it) }.size()
}
