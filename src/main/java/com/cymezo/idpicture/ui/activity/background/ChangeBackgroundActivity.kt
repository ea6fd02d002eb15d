/*
 * Builds a one-off PhotoSpec from the picked photo's own size and its three plain backdrops, then
 * makes it the app's current spec. SpecPresenter loads the photo against that spec and answers
 * through the SpecView callbacks. On success the activity goes to PictureEditActivity with the
 * spec. If the presenter asks for a crop, ImageCutDialog does the crop first. Every failure or
 * cancel finishes this screen, so it never stays open without a photo.
 */
package com.cymezo.idpicture.ui.activity.background

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.appcompat.app.AlertDialog
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.photo.Backdrop
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.BaseActivity2
import com.cymezo.idpicture.ui.activity.edit.PictureEditActivity
import com.cymezo.idpicture.ui.activity.spec.SpecPresenter
import com.cymezo.idpicture.ui.activity.spec.SpecView
import com.cymezo.idpicture.ui.dialog.ImageCutDialog
import com.cymezo.idpicture.util.Toasts

/**
 * Changes the background of a picked photo ("path"): the photo is made into an ID photo of its
 * own proportions (at most 1280 px a side) with the plain white, blue and red backgrounds, cut out
 * by the server, and the edit screen then changes its background.
 */
class ChangeBackgroundActivity : BaseActivity2(), SpecView {

    private val presenter = SpecPresenter()
    private lateinit var spec: PhotoSpec

    override fun getLayoutId(): Int = R.layout.activity_change_background

    override fun initData() {
        setPageTitle(getString(R.string.tool_change))
        val path = intent.getStringExtra("path")
        // inJustDecodeBounds reads only the dimensions and allocates no pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        if (path != null) BitmapFactory.decodeFile(path, bounds)
        // A missing extra or an unreadable file leaves outWidth or outHeight at zero or below, so
        // it takes the same failure path as a null path.
        if (path == null || bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            Toasts.show(getString(R.string.loading_picture_fail))
            finish()
            return
        }
        // The longer side is scaled to 1280 and the picture is never enlarged. For example,
        // 4000x3000 gives a scale of 0.32 and a size of 1280x960, while 800x600 keeps a scale of
        // 1.
        val scale = minOf(1f, 1280f / maxOf(bounds.outWidth, bounds.outHeight))
        val widthPx = (bounds.outWidth * scale).toInt()
        val heightPx = (bounds.outHeight * scale).toInt()
        // The millimetre size is the pixel size at 300 dpi, rounded to the nearest whole number.
        // For example, 1280 px gives 1280*25.4/300 = 108.37, and adding 0.5 truncates to 108; 960
        // px gives 81.
        spec = PhotoSpec(
            backdrops = listOf(plain(0xFFFFFFFF.toInt(), "白色"), plain(0xFF438EDB.toInt(), "蓝色"), plain(0xFFFF0000.toInt(), "红色")),
            width = (widthPx * 25.4f / 300 + 0.5f).toInt(), height = (heightPx * 25.4f / 300 + 0.5f).toInt(),
            widthPx = widthPx, heightPx = heightPx, name = getString(R.string.tool_change), status = 1
        ).apply { category = 1 }
        App.instance.currentSpec = spec
        presenter.attach(this)
        showLoading(getString(R.string.cut_in_progress), false)
        // Loading starts only after the presenter is attached, so its callbacks have a view to
        // reach.
        presenter.loadPath(path, false)
    }

    private fun plain(color: Int, name: String) = Backdrop(color, color, null).apply { this.name = name }

    /**
     * Detaching after super stops presenter callbacks from reaching a destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    /**
     * The bitmap is not passed on; the edit screen gets only the spec, which is also the current
     * spec.
     */
    override fun onBitmapLoaded(bitmap: Bitmap) {
        hideLoading()
        startEditActivity(Intent(this, PictureEditActivity::class.java).putExtra("SPEC", spec))
        finish()
    }

    /**
     * The presenter wants a manual crop. The dialog's result goes back through onBitmapLoaded, its
     * error through showLoadError, and cancelling it closes this screen.
     */
    override fun onCropRequested() {
        hideLoading()
        val dialog = ImageCutDialog(this, spec, false)
        dialog.setOnBitmapListener { onBitmapLoaded(it) }
        dialog.setOnErrorListener { showLoadError(it) }
        dialog.setOnCancelListener { finish() }
        dialog.show()
    }

    /**
     * The dialog cannot be dismissed by Back, so OK is the only way out, and it finishes the
     * screen.
     */
    override fun showLoadError(e: Throwable) {
        hideLoading()
        AlertDialog.Builder(this)
            .setMessage(RxSchedulers.getErrorMessage(e))
            .setPositiveButton(android.R.string.ok) { _, _ -> finish() }
            .setCancelable(false)
            .show()
    }

    override fun onLoadPictureFailed(e: Throwable) {
        hideLoading()
        Toasts.show(getString(R.string.loading_picture_fail))
        finish()
    }

    // A picked photo leaves no camera original behind.
    override fun saveOriginalImage() {}
}
