/*
 * Shows the details of one photo spec and lets the user pick a source image from the album, the
 * system camera or an in-app camera, then passes it to the presenter for loading and cut-out.
 * onCreate reads the spec from the "SPEC" extra, stores it in the activity and in App.instance,
 * checks its status and fills the views. The button clicks start another activity for a result,
 * and onActivityResult routes the returned image to the presenter. The presenter answers through
 * the SpecDetailMvpView callbacks: showImage checks the size and opens PictureEditActivity,
 * showSuccess starts the cut, and the error callbacks show toasts or dialogs. The presenter is
 * attached in onCreate and detached in onDestroy, and hasStartedAnotherActivity blocks double
 * launches until onResume clears it.
 */
package com.cymezo.idpicture.ui.activity.spec

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.config.AppConfig
import com.cymezo.idpicture.http.HttpException
import com.cymezo.idpicture.http.HttpUtils
import com.cymezo.idpicture.http.NetworkException
import com.cymezo.idpicture.ui.ActionBarActivity
import com.cymezo.idpicture.ui.activity.edit.PictureEditActivity
import com.cymezo.idpicture.ui.activity.take_photo.TakePhotoActivity
import com.cymezo.idpicture.ui.activity.takephoto.TakePhotoXActivity
import com.cymezo.idpicture.ui.dialog.TwoButtonAlertDialog
import com.cymezo.idpicture.util.FileHelper
import com.cymezo.idpicture.util.ImageProcess
import com.cymezo.idpicture.util.Logger
import com.cymezo.idpicture.util.PhotoComposer
import com.cymezo.idpicture.util.PhotoComposer2
import com.cymezo.idpicture.util.Prefs
import com.cymezo.idpicture.util.Toasts
import com.cymezo.idpicture.util.showSpecIcon
import com.cymezo.idpicture.util.toBackdropNameString
import com.cymezo.idpicture.util.trackClick

import kotlinx.android.synthetic.main.activity_spec_detail.*

import java.io.File

class SpecDetailActivity : ActionBarActivity(), SpecDetailMvpView {
    /**
     * Assigned only in doAfterGetSpec, so when the extra is missing it stays unset and the
     * activity closes at once.
     */
    private lateinit var spec: PhotoSpec
    /**
     * For the system camera this is the file path made before launch, and for the in-app camera it
     * is the "path" extra that comes back; deletePicture reads it with !!.
     */
    private var chooseImgPath: String? = null
    private var presenter: SpecDetailPresenter? = null
    /**
     * Set to true only for camera results with RESULT_OK and to false for any album result, so
     * deletePicture never removes album images.
     */
    private var isImageFromCamera = false
    private var hasStartedAnotherActivity = false

    private fun checkSpec() {
        // Only status 1 passes; null or any other value shows a non-cancelable dialog whose OK
        // button finishes the activity.
        if (this.spec.status == null || this.spec.status != 1) {
            AlertDialog.Builder(this)
                    .setMessage(R.string.spec_expired)
                    .setPositiveButton(android.R.string.ok) { _, _ -> finish() }
                    .setCancelable(false)
                    .create().show()
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // TAKE_PHOTO_X_REQUEST has the same value, 27, as TAKE_PHOTO_REQUEST, so results from
            // both in-app cameras arrive in this branch.
            TAKE_PHOTO_REQUEST, TAKE_PHOTO_SYSTEM_REQUEST -> {
                if (resultCode != Activity.RESULT_OK) return
                isImageFromCamera = true
                handleTakePhotoResult(requestCode, data)
            }
            ALBUM_REQUEST -> {
                isImageFromCamera = false
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // When the album returns RESULT_OK with data, its content URI is handed to the
                    // presenter; any other result is ignored.
                    presenter?.loadImageFromAlbum(data.data!!)
                }
            }

            else -> {

            }
        }
    }

    override fun onBackPressed() {
        finish()
        exitAnimation()
        // Finishes first, then plays the exit animation and resets the shared ImageProcess state.
        ImageProcess.reset()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_spec_detail
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears bitmaps held by PhotoComposer2 before the new spec is shown.
        PhotoComposer2.clearBitmaps()
        presenter = SpecDetailPresenter()
        presenter!!.attachView(this)
        // May be null; doAfterGetSpec then closes the activity instead of filling the views.
        val spec = intent.getParcelableExtra<PhotoSpec>("SPEC")
        doAfterGetSpec(spec)
        left.setOnClickListener {
            trackClick("050")
            toAlbum()
        }
        right.setOnClickListener {
            trackClick("049")
            goTakePhoto()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun onResume() {
        super.onResume()
        // Runs when a launched camera or picker returns, so the next tap can launch again.
        hasStartedAnotherActivity = false
    }

    @SuppressLint("SetTextI18n", "StringFormatInvalid")
    private fun setContent() {
        setTitle(getString(R.string.specs_select_requirement))
        titleText.text = spec.name
        size1Text.text = spec.size1
        size2Text.text = spec.size2
        size3Text.text = spec.size3
        ppiValue.text = getString(R.string.ppi, spec.ppi)
        bgColor.text = getBgColor()
        otherText.text = getOther()
        canSave.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.success), null, null, null)
        canSave.text = getString(R.string.can_save)
        // The save row always shows the success icon, and only the print row depends on
        // spec.canPrint.
        val canPrintDrawable = if (spec.canPrint) {
            R.drawable.success
        } else {
            R.drawable.error
        }
        canPrint.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, canPrintDrawable), null, null, null)
        canPrint.text = getString(R.string.can_print, getString(if (spec.canPrint) R.string.support else R.string.not_support))
        icon.showSpecIcon(spec, this, compositeDisposable)
    }

    private fun getBgColor(): String {
        return spec.backdrops.toBackdropNameString()
    }

    private fun getOther(): String {
        val requirement = spec.requirement
        // Null and empty both fall back to the no_requirement text.
        return if (requirement.isNullOrEmpty()) {
            getString(R.string.no_requirement)
        } else {
            requirement
        }
    }

    override fun showSuccess() {
        startSegmentWork()
    }

    override fun hideImageLoading() {
        hideLoading()
    }

    /**
     * Reached from showSuccess, from the retry button in showLoadError and from the companion
     * retry; it replaces the plain loader with the making loader before asking the presenter to
     * cut.
     */
    private fun startSegmentWork() {
        hideLoading()
        showImageLoading(R.drawable.making, "证件照制作中")
        presenter?.cut(spec)
    }

    // Removes the camera original when the user chose not to keep originals
    private fun deletePicture() {
        // All three must hold: the "saveOrigin" pref (default true) is explicitly false, the image
        // came from a camera, and write permission is granted.
        if (!Prefs.instance.getBoolean("saveOrigin", true) && isImageFromCamera
                && permissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PhotoComposer.deleteOriginal(this, chooseImgPath!!)
        }
    }

    private fun goTakePhoto() {
        // Defaults to true, so the in-app camera is used unless the pref is set to false; this
        // path asks for no camera permission here.
        val notUseSystemCamera = Prefs.instance.getBoolean("notUseSystemCamera", true)
        if (notUseSystemCamera) {
            if (hasStartedAnotherActivity) return
            hasStartedAnotherActivity = true
            // AppConfig.RANDOM_FLAG picks which in-app camera activity starts.
            if (AppConfig.RANDOM_FLAG) {
                startActivityForResult(Intent(this, TakePhotoXActivity::class.java), TAKE_PHOTO_X_REQUEST)
            } else {
                startActivityForResult(Intent(this, TakePhotoActivity::class.java), TAKE_PHOTO_REQUEST)
            }
        } else {
            // The system camera path asks for CAMERA at runtime; a grant dispatches the capture
            // intent and a denial shows a toast.
            permissionHelper.request(CAMERA_PERMISSION_REQUEST,
                    Manifest.permission.CAMERA,
                    {
                        dispatchTakePictureIntent()
                    },
                    {
                        Toasts.show(getString(R.string.no_camera_permission))
                    },
                    getString(R.string.permission_camera))
        }
    }

    private fun toAlbum() {
        // The denial callback is empty, so a refused read permission shows nothing.
        permissionHelper.request(READ_EXTERNAL_STORAGE_PERMISSION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                {
                    dispatchAlbumIntent()
                },
                {},
                getString(R.string.permission_read))
    }

    private fun dispatchTakePictureIntent() {
        // The flag is set before the resolve check and cleared again when no camera app is
        // found.
        if (hasStartedAnotherActivity) return
        hasStartedAnotherActivity = true
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(this.packageManager) == null) {
            hasStartedAnotherActivity = false
            Toasts.showResource(R.string.no_system_camera_to_use)
            return
        }
        // With read permission the capture file goes under AppConfig.SAVE_ORIGINAL_PATH, otherwise
        // under the app's private filesDir.
        val filePath = if (permissionHelper.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            FileHelper.createCameraFilePath(AppConfig.SAVE_ORIGINAL_PATH)
        } else {
            FileHelper.createCameraFilePath(filesDir.path)
        }
        chooseImgPath = filePath
        val file = File(filePath)
        // The camera app writes the full image to this content URI, so the result intent is never
        // read and the file is found again through chooseImgPath.
        val photoURI = FileProvider.getUriForFile(this,
                "com.cymezo.idpicture.provider",
                file)
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        startActivityForResult(takePictureIntent, TAKE_PHOTO_SYSTEM_REQUEST)
    }

    private fun dispatchAlbumIntent() {
        if (hasStartedAnotherActivity) return
        hasStartedAnotherActivity = true
        chooseImage()
    }

    private fun handleTakePhotoResult(requestCode: Int, data: Intent?) {
        if (requestCode == TAKE_PHOTO_SYSTEM_REQUEST) {
            // With no stored path, the result is dropped without loading anything.
            val pic = chooseImgPath ?: return
            PhotoComposer.saveOriginal(pic, this)
            presenter?.loadImageFromAlbum(Uri.fromFile(File(pic)))
        } else {
            // The in-app camera returns its file path in the "path" extra; the original is saved
            // and the image loaded from it.
            if (data != null && data.hasExtra("path")) {
                chooseImgPath = data.getStringExtra("path")
                PhotoComposer.saveOriginal(chooseImgPath, this)
                presenter?.loadImageFromPath(chooseImgPath)
            }

        }
    }

    private fun toBackgroundEdit() {
        // The spec is passed on under the same "SPEC" key that onCreate reads.
        start(Intent(this, PictureEditActivity::class.java)
                .putExtra("SPEC", spec))
    }

    private fun showDialogSizeError() {
        // The buttons are crossed: ok carries the cancel label and drops the camera original,
        // while cancel carries the "next" label and goes on to editing.
        TwoButtonAlertDialog.Builder(this)
                .title(getString(R.string.take_photo_result_dialog_title))
                .message(getString(R.string.take_photo_result_dialog_tips1))
                .ok(getString(android.R.string.cancel)) {
                    deletePicture()
                    trackClick("037")
                }
                .cancel(getString(R.string.take_photo_result_dialog_next)) {
                    trackClick("038")
                    toBackgroundEdit()
                }
                .build()
                .show()
    }

    /**
     * Shows the message, drops the camera original, and hides both the activity's loader and the
     * presenter's.
     */
    private fun retry(string: String) {
        Toasts.show(string)
        deletePicture()
        hideLoading()
        presenter?.hideLoading()
    }

    /**
     * A null spec leaves through onBackPressed, which finishes and resets ImageProcess without
     * touching the views.
     */
    private fun doAfterGetSpec(spec: PhotoSpec?) {
        if (spec == null) {
            onBackPressed()
            return
        }
        this.spec = spec
        // Stored app-wide as well, for screens opened later.
        App.instance.currentSpec = spec
        checkSpec()
        setContent()
    }

    companion object {
        /**
         * The permission request codes, 1001 and 1003, are kept apart from the activity result
         * codes 26 to 28.
         */
        private const val CAMERA_PERMISSION_REQUEST = 1001
        private const val ALBUM_REQUEST = 26
        private const val READ_EXTERNAL_STORAGE_PERMISSION = 1003
        private const val TAKE_PHOTO_REQUEST = 27
        private const val TAKE_PHOTO_X_REQUEST = 27
        private const val TAKE_PHOTO_SYSTEM_REQUEST = 28

        /** The retry of the error dialog (showErrorDialog): the cut-out runs again. */
        @JvmStatic
        fun retry(activity: SpecDetailActivity) = activity.startSegmentWork()
    }

    override fun showLoadError(e: Throwable) {
        hideLoading()
        // Network failures get a dialog whose retry button runs the cut again; every other error
        // gets a single-button message dialog.
        if (e is NetworkException) {
            TwoButtonAlertDialog.Builder(this)
                    .title(HttpUtils.getErrorMessage(e))
                    .ok(getString(R.string.retry)) {
                        startSegmentWork()
                    }
                    .build()
                    .show()
        } else {
            val errorMessage = when (e) {
                is HttpException -> {
                    HttpUtils.getErrorMessage(e)
                }
                is IllegalArgumentException -> {
                    Logger.logException(e)
                    getString(R.string.decode_mask_with_rect_error)
                }
                else -> {
                    Logger.logError(e.localizedMessage)
                    e.localizedMessage
                }
            }
            AlertDialog.Builder(this)
                    .setMessage(errorMessage)
                    .setPositiveButton(android.R.string.ok, null)
                    .create()
                    .show()
        }
    }

    override fun showError(e: Throwable) {
        // The toast, the cleanup and the loaders are handled first, and the cause is logged
        // afterwards.
        retry(getString(R.string.loading_picture_fail))
        Logger.logError(e.localizedMessage)
    }

    override fun showImage(bitmap: Bitmap) {
        hideLoading()
        // Either side being short is enough: for a spec of 295×413 pixels, a 300×400 bitmap fails
        // on height and opens the size dialog, and only when both sides reach the spec does it go
        // straight to editing.
        return if (bitmap.width < spec.pixelWidth || bitmap.height < spec.pixelHeight) {
            showDialogSizeError()
        } else {
            toBackgroundEdit()
        }
    }
}
