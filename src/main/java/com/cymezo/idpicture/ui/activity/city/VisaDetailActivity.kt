/*
 * Shows the details of one photo size spec and takes the user from there to a photo from the
 * album, an in-app camera screen or the system camera, and then on to the edit screen. initData
 * reads the PhotoSpec and fills the views, and the two bottom buttons start picking or shooting.
 * hasStartedAnotherActivity guards those launches against repeated taps. Results come back in
 * onActivityResult by request code and go to SpecPresenter as a path or Uri; the presenter answers
 * through the SpecView callbacks onBitmapLoaded, onCropRequested, showLoadError and
 * onLoadPictureFailed. A bitmap of sufficient size opens PictureEditActivity, while a smaller one
 * asks the user whether to continue or shoot again; the presenter lives from onCreate to
 * onDestroy.
 */
package com.cymezo.idpicture.ui.activity.city

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.core.os.EnvironmentCompat
import com.bumptech.glide.Glide
import com.donkingliang.imageselector.utils.ImageUtil
import com.donkingliang.imageselector.utils.VersionUtils
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.config.AppConfig
import com.cymezo.idpicture.http.ApiException
import com.cymezo.idpicture.http.HttpNetworkException
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.BaseActivity2
import com.cymezo.idpicture.ui.activity.edit.PictureEditActivity
import com.cymezo.idpicture.ui.activity.spec.SpecPresenter
import com.cymezo.idpicture.ui.activity.spec.SpecView
import com.cymezo.idpicture.ui.activity.take_photo.TakePhotoActivity
import com.cymezo.idpicture.ui.activity.takephoto.TakePhotoXActivity
import com.cymezo.idpicture.ui.dialog.AlbumTipDialog
import com.cymezo.idpicture.ui.dialog.ConfirmDialog
import com.cymezo.idpicture.ui.dialog.ImageCutDialog
import com.cymezo.idpicture.util.FileUtil
import com.cymezo.idpicture.util.ImageProcess
import com.cymezo.idpicture.util.LogUtil
import com.cymezo.idpicture.util.PhotoComposer
import com.cymezo.idpicture.util.PhotoComposer2
import com.cymezo.idpicture.util.Prefs
import com.cymezo.idpicture.util.SharedPreferenceHelper
import com.cymezo.idpicture.util.Toasts
import com.cymezo.idpicture.util.analyClick
import com.cymezo.idpicture.util.analyPageView
import com.cymezo.idpicture.util.click
import com.cymezo.idpicture.util.color
import com.cymezo.idpicture.util.drawable
import com.cymezo.idpicture.util.throttleClick
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_visa_detail.*
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VisaDetailActivity : BaseActivity2(), SpecView {

    /**
     * Path of the image being processed, set from the in-app camera's "path" extra or to a new
     * file path for the system camera; saveOriginalImage deletes the file at this path.
     */
    private var chooseImgPath: String? = null
    /**
     * Set before starting a camera, album or capture screen so repeated taps start only one;
     * cleared in onResume, in resetStartFlag and when the system camera cannot be started.
     */
    private var hasStartedAnotherActivity: Boolean = false
    /**
     * Time the system capture intent was sent, later handed to ImageUtil.savePicture together with
     * the returned Uri.
     */
    private var mTakeTime: Long = 0
    private var imageCutDialog: ImageCutDialog? = null
    /**
     * True after a result for either camera request (27 or 28) and false after request 26;
     * saveOriginalImage deletes originals only when it is true.
     */
    private var isImageFromCamera: Boolean = false
    /**
     * MediaStore row inserted before a system camera capture on Android Q and later, and deleted
     * again when that capture is cancelled.
     */
    private var mCameraUri: Uri? = null
    private var mCameraImagePath: String? = null
    /**
     * Assigned in initData from getPhotoSpec(); the other members read it, so none of them may run
     * before initData.
     */
    private lateinit var spec: PhotoSpec
    private var presenter: SpecPresenter? = null
    /**
     * Passed unchanged as the SELECTED_CATEGORY_TURING extra and to ImageCutDialog.
     */
    private var IsTuring: Boolean = false



    override fun initData() {
        super.initData()
        // spec has to be assigned before checkSpecExpired, which reads its category.
        spec = getPhotoSpec()
        checkSpecExpired()
        analyPageView("签证尺寸详情页")
        analyPageView("尺寸详情页总")
        "304".click()

        titleText.text = spec.name
        size1Text.text = spec.size1
        size3Text.text = spec.size3;

        // The background color row is hidden when the spec has its own background and is shown
        // with the color list only when bgColors is non-null and non-empty; it is hidden in every
        // other case, including hasBackground null with no colors.
        if (spec.hasBackground == true) {
            bg.visibility=View.GONE

        } else if (spec.bgColors != null) {
            if (spec.bgColors!!.size > 0) {
                bg.visibility=View.VISIBLE

                bgColor.setColors(spec.bgColors!!, false, R.layout.color_item_24, null)
            } else {
                bg.visibility=View.GONE

            }

        } else {
            bg.visibility=View.GONE
        }

        otherText.text = getOtherText()
        // The notice card shows msg.title on msg.color, using a fixed fallback color when that
        // string is null or empty; Color.parseColor throws IllegalArgumentException for a string
        // it cannot parse.
        if (spec.msg != null) {


            reTop.visibility = View.VISIBLE
            txtTop.text = spec.msg?.title

            if (!spec.msg?.color.isNullOrEmpty()) {
                reTop.setCardBackgroundColor(Color.parseColor(spec.msg?.color))
            } else {
                reTop.setCardBackgroundColor(Color.parseColor("#FF5554"))

            }
        } else {
            reTop.visibility = View.GONE

        }
        // canPrintFlag is a nullable Boolean, so both null and false hide the second card.
        reTop2.visibility = if (spec.canPrintFlag == true) View.VISIBLE else View.GONE
        canSave.setCompoundDrawablesWithIntrinsicBounds(
            drawable(R.drawable.success), null, null, null)
        canSave.text = getString(R.string.can_save)


        canPrint.visibility = if (spec.canPrint()) View.VISIBLE else View.GONE
        canPrint.setCompoundDrawablesWithIntrinsicBounds(if (spec.canPrint()) {
            drawable(R.drawable.success)
        } else {
            drawable(R.drawable.error)
        }, null, null, null)

        canPrint.text = getString(R.string.can_print, getString(R.string.support))
        // Glide shows the placeholder until spec.iconUrl has loaded.
        Glide.with(this).asBitmap().load(spec.iconUrl).placeholder(R.drawable.default_spec_icon)
            .into(imgIcon)
    }

    override fun getLayoutId(): Int = com.cymezo.idpicture.R.layout.activity_visa_detail


    override fun resetStartFlag() {
        super.resetStartFlag()
        hasStartedAnotherActivity = false
    }

    override fun bindClicks() {
        super.bindClicks()
        leftText.throttleClick {
            analyClick("签证详情页", "上传")
            showAlbumTipDialog()
        }
        rightText.throttleClick {
            analyClick("签证详情页", "直接拍摄")
            launchCamera()
        }


    }

    private fun checkSpecExpired() {
        // A spec without a category counts as expired: the dialog cannot be cancelled and its OK
        // button finishes the activity.
        if (spec.category == null) {

            @Suppress("DEPRECATION") val mBuilder =
                AlertDialog.Builder(this@VisaDetailActivity).setMessage(R.string.spec_expired)
            mBuilder.setPositiveButton(android.R.string.ok) { dialogInterface: DialogInterface, i: Int ->
                finish()
            }.setCancelable(false).create().show()
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File? {
        // The name comes from the current time to the second, JPEG_ followed by the
        // yyyyMMdd_HHmmss stamp, so two calls within the same second produce the same name.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date());

        val imageFileName = String.format("JPEG_%s.jpg", timeStamp);

        val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        if (!storageDir.exists()) {
            storageDir.mkdir()
        }
        val tempFile = File(storageDir, imageFileName);
        // Returns null when the storage holding the file is not mounted; the caller then leaves
        // the capture Uri null.
        if (Environment.MEDIA_MOUNTED != EnvironmentCompat.getStorageState(tempFile)) {
            return null
        }

        return tempFile
    }

    @SuppressLint("Recycle")
    private fun createMediaStoreUri(): Uri? {
        @Suppress("DEPRECATION") val state = Environment.getExternalStorageState()
        val df = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
        val nowStr = df.format(Date(System.currentTimeMillis()))
        val values = ContentValues(2)
        //使用MediaStore保存图片Uri
        values.put(MediaStore.Images.Media.DISPLAY_NAME, nowStr)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        // The row goes into the external MediaStore volume when external storage is mounted,
        // otherwise into the internal one; insert may return null, and that null becomes the
        // capture Uri.
        return if (Environment.MEDIA_MOUNTED == state) {
            //外存可用
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

        } else {
            //外存不可用,保存在内部存储中
            contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values)

        }
    }

    @Suppress("DEPRECATION")
    private fun launchCamera() {

        // "notUseSystemCamera" defaults to true, so unless it was stored as false the in-app
        // camera screens are used; the system camera path first asks for the CAMERA permission.
        if (SharedPreferenceHelper.getBoolean("notUseSystemCamera", true)) {
            if (hasStartedAnotherActivity) {
                return
            }
            hasStartedAnotherActivity = true
            // AppConfig.RANDOM_FLAG selects TakePhotoXActivity; both in-app cameras use request
            // code 27, whose result onActivityResult reads the "path" extra from.
            if (AppConfig.RANDOM_FLAG) {
                startActivityForResult(Intent(this, TakePhotoXActivity::class.java), 27)
            } else {
                // With a background, category 1 opens the camera (TakePhotoActivity, which does the
                // QQ camera's job) without the turing extra and every other category with it. Both
                // return early, so the last launch only runs when hasBackground is null or false.
                if (spec.hasBackground != null && spec.hasBackground!!) {
                    if (spec.category != 1) {
                        "171".click()
                        startActivityForResult(Intent(this, TakePhotoActivity::class.java).putExtra("SELECTED_CATEGORY_TURING",
                            IsTuring), 27)
                    } else {
                        startActivityForResult(Intent(this,
                            TakePhotoActivity::class.java), 27)
                    }
                    return
                }
                startActivityForResult(Intent(this, TakePhotoActivity::class.java).putExtra("SELECTED_CATEGORY_TURING",
                    IsTuring), 27)
            }
        } else {
            // Of the three callbacks, the first starts the system camera; the other two log a
            // cancel, and the third also shows the permission alert.
            permissionHelper.requestPermission(
                1001,
                Manifest.permission.CAMERA,
                {
                    analyClick("相机权限弹窗", "同意")
                    takePhotoWithSystemCamera()
                },
                {
                    analyClick("相机权限弹窗", "取消")
                },
                {
                    analyClick("相机权限弹窗", "取消")
                    showPermissionAlert(getString(R.string.permission_camera))
                },
                getString(R.string.permission_camera))
        }
    }


    @Suppress("DEPRECATION")
    private fun takePhotoWithSystemCamera() {
        // On this path launchCamera does not check the start flag, so this check is the only guard
        // against a second capture.
        if (hasStartedAnotherActivity) {
            return
        }
        hasStartedAnotherActivity = true


        val imageCaptureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        //启动系统相机
        try {
            // The target folder is AppConfig.SAVE_ORIGINAL_PATH when READ_EXTERNAL_STORAGE is
            // granted and the app's files directory otherwise.
            chooseImgPath = FileUtil.newCameraFilePath(if (permissionHelper.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) AppConfig.SAVE_ORIGINAL_PATH else filesDir.path);
            var mCameraCaptureURI: Uri? = null;

            // On Android Q and later the capture goes to a new MediaStore row. On older versions
            // it goes to the file at chooseImgPath, wrapped by FileProvider from Android N and as
            // a file Uri before that, and only when createImageFile returned a file.
            if (VersionUtils.isAndroidQ()) {
                mCameraCaptureURI = createMediaStoreUri();
            } else {
                var imgFile: File? = null
                try {
                    imgFile = createImageFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                //如果照相机图片不为null

                if (imgFile != null) {

                    mCameraImagePath = imgFile.absolutePath

                    mCameraCaptureURI = if (VersionUtils.isAndroidN()) {

                        FileProvider.getUriForFile(this, "com.cymezo.idpicture.provider", File(chooseImgPath))
                    } else {

                        Uri.fromFile(File(chooseImgPath))

                    }

                }

            }

            // Kept so onActivityResult can read the captured image or delete the row.
            mCameraUri = mCameraCaptureURI

            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraCaptureURI);
            startActivityForResult(imageCaptureIntent, 28);
            // Any exception while preparing or starting the capture, such as no app handling
            // ACTION_IMAGE_CAPTURE, clears the start flag and shows a toast instead.
            mTakeTime = System.currentTimeMillis();
        } catch (e: Exception) {
            hasStartedAnotherActivity = false
            Toasts.showResource(R.string.no_system_camera_to_use)
        }
    }

    private fun getOtherText(): String {
        val text = spec.otherText
        // A null or empty otherText falls back to the no_other string.
        return if (text == null || text.isEmpty()) getString(R.string.no_other) else text
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request 26 delivers a content Uri in data.data, which the presenter loads; a
            // cancelled result or null data ends here.
            26 -> {
                isImageFromCamera = false
                if (resultCode != Activity.RESULT_OK) return
                if (data == null) return

                data.data?.apply { presenter?.loadUri(this) }
            }
            27, 28 -> {
                if (resultCode != Activity.RESULT_OK) {
                    // A cancelled system capture on Q would leave the empty row created by
                    // createMediaStoreUri, so it is deleted and the Uri forgotten.
                    if (requestCode == 28 && VersionUtils.isAndroidQ()) {
                        mCameraUri?.let { contentResolver.delete(it, null, null) }
                        mCameraUri = null
                    }
                    return
                }
                isImageFromCamera = true

                // A request 27 result continues only when the in-app camera put a "path" extra;
                // its "reversal" flag, false when absent, goes to loadPath with the path.
                if (requestCode == 27) {
                    if (data == null) {
                        return
                    }
                    if (data.hasExtra("path")) {
                        chooseImgPath = data.getStringExtra("path");
                        PhotoComposer.saveOriginal(chooseImgPath, this);
                        val reversal = data.getBooleanExtra("reversal", false);

                        presenter?.loadPath(chooseImgPath,reversal)
                    }
                } else {

                    val mUriFromCamera: Uri?;

                    // On Q the Uri comes from mCameraUri and on older versions from chooseImgPath;
                    // if either is missing, handling ends silently.
                    if (VersionUtils.isAndroidQ()) {
                        mUriFromCamera = mCameraUri ?: return
                    } else {
                        if (chooseImgPath == null) {
                            return
                        }
                        // 拍照后照片的Uri
                        mUriFromCamera = Uri.fromFile(File(chooseImgPath))
                    }


                    // The stored capture time goes with the Uri to ImageUtil.savePicture before
                    // the presenter loads the image.
                    ImageUtil.savePicture(this, mUriFromCamera, mTakeTime);

                    presenter?.loadUri(mUriFromCamera!!)


                }
            }

        }

    }




    override fun onBackPressed() {
        ImageProcess.reset()
        finish()


        finishAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        // 内容延伸到状态栏下，状态栏使用深色图标
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Drawing system bar backgrounds and clearing the translucent flag are needed for
        // statusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //设置状态栏为透明色
        window.statusBarColor = Color.argb(0, 0, 0, 0)

        // Bitmaps held by PhotoComposer2 are cleared before the presenter attaches, so the page
        // starts without bitmaps from an earlier one.
        PhotoComposer2.clearBitmaps();
        presenter = SpecPresenter()
        presenter?.attach(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detach()
    }

    override fun onResume() {
        super.onResume()
        hasStartedAnotherActivity = false
    }

    /**
     * An ApiException gets a confirm dialog whose retry reopens the crop dialog. Other errors get
     * a plain alert: network errors use RxSchedulers' message, IllegalArgumentException a fixed
     * decode message, and anything else its localized message or toString().
     */
    override fun showLoadError(e: Throwable) {
        dismissLoading()
        if (e is ApiException) {
            ConfirmDialog.Builder(this)
                .setTitle(RxSchedulers.getErrorMessage(e))
                .setPositiveButton(getString(R.string.retry)) { showImageCutDialog() }
                .create()
                .show()
            return
        }

        val msg: String = when (e) {
            is HttpNetworkException -> RxSchedulers.getErrorMessage(e)
            is IllegalArgumentException -> {
                LogUtil.log(e)
                getString(R.string.decode_mask_with_rect_error)
            }
            else -> {
                LogUtil.logError(e.localizedMessage ?: e.toString())
                e.localizedMessage ?: e.toString()
            }
        }

        @Suppress("DEPRECATION") val mBuilder = AlertDialog.Builder(this)
            .setMessage(if (msg.contains("bucket.storage.example")) "图片获取失败" else msg)
            .setPositiveButton(android.R.string.ok, null)
        mBuilder.create().show()
    }

    override fun onLoadPictureFailed(e: Throwable) {
        // The user sees a toast and the cleanup in handleLoadFailure runs before the error is
        // logged.
        handleLoadFailure(getString(R.string.loading_picture_fail))
        LogUtil.logError(e.localizedMessage)
    }

    override fun onBitmapLoaded(bitmap: Bitmap) {
        dismissLoading()
        // Both sides must reach the spec size: with a spec width of 390 and height of 567, a 400
        // by 600 bitmap opens the editor, while 400 by 500 fails on height and shows the result
        // dialog.
        if (bitmap.width >= spec.width && bitmap.height >= spec.height) {
            navigateToEdit()
        } else {
            showTakePhotoResultDialog()
        }
    }

    override fun onCropRequested() {
        showImageCutDialog()
    }

    override fun saveOriginalImage() {
        // Removes the camera original kept when the photo was taken, as the user keeps none
        // ("saveOrigin" stored false); only for camera images with write permission, and it needs
        // chooseImgPath to be set.
        if (!SharedPreferenceHelper.getBoolean("saveOrigin", true) &&
            isImageFromCamera &&
            permissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PhotoComposer.deleteOriginal(this, chooseImgPath!!)
        }
    }

    /**
     * Runs in order: toast, delete the original where the settings allow, hide loading, then
     * dispose the presenter's pending work.
     */
    private fun handleLoadFailure(msg: String) {
        Toasts.show(msg);
        saveOriginalImage();
        dismissLoading();
        presenter?.dispose();
    }

    /**
     * Lets the user continue with the undersized photo or delete the original and reopen the
     * camera.
     */
    private fun showTakePhotoResultDialog() {
        ConfirmDialog.Builder(this)
            .setTitle(getString(R.string.take_photo_result_dialog_title))
            .setMessage(getString(R.string.take_photo_result_dialog_tips1))
            .setPositiveButton(getString(R.string.take_photo_result_dialog_next)) {
                "038".click()
                navigateToEdit()
            }
            .setNegativeButton(getString(R.string.take_photo_result_dialog_camera)) {
                "049".click()
                saveOriginalImage()
                launchCamera()
            }
            .create()
            .show()
    }

    private fun showImageCutDialog() {
        dismissLoading();
        // A new ImageCutDialog is built on every call. Its listeners are attached after show: a
        // finished bitmap opens the editor, errors go to showLoadError (whose ApiException retry
        // calls back here), and cancel discards the original and relaunches the camera.
        imageCutDialog = ImageCutDialog(this, spec, IsTuring)
        imageCutDialog?.show()

        imageCutDialog?.setOnBitmapListener {
            navigateToEdit()
        }
        imageCutDialog?.setOnErrorListener { showLoadError(it) }
        imageCutDialog?.setOnCancelListener {
            saveOriginalImage();
            "049".click()
            launchCamera()
        }
    }

    private fun showAlbumTipDialog() {
        val dialog = AlbumTipDialog(this)
        dialog.setAction { chooseFromAlbum() }
        // XPopup shows AlbumTipDialog, whose action continues to chooseFromAlbum.
        XPopup.Builder(this).asCustom(dialog).show()
    }

    private fun chooseFromAlbum() {
        if (hasStartedAnotherActivity) {
            return
        }
        hasStartedAnotherActivity = true
        // The watermark notice appears once, since the flag is stored before the dialog shows; the
        // album opens only after its button is pressed, and the start flag is already set while
        // the dialog is open.
        if (!Prefs.getBoolean("watermark_shown")) {
            Prefs.putBoolean("watermark_shown", true)
            ConfirmDialog.Builder(this, false).setTitle("温馨提示")
                .setMessage("建议您不要上传带有水印的图片").setPositiveButton("知道了") { openAlbum() }
                .setPositiveColor(color(R.color.Accent)).create().show()
        } else {
            openAlbum()
        }
    }

    private fun navigateToEdit() {
        // An already open PictureEditActivity is finished before a new one is started.
        PictureEditActivity.getCurrentActivity()?.finish()

        // Unlike checkSpecExpired, the OK button here only closes the dialog. Only category 1
        // starts the editor, with spec as the "SPEC" extra; other categories open nothing.
        if (spec.category == null) {

            @Suppress("DEPRECATION") val mBuilder =
                AlertDialog.Builder(this@VisaDetailActivity).setMessage(R.string.spec_expired)
            mBuilder.setPositiveButton(android.R.string.ok) { dialogInterface: DialogInterface, i: Int ->
            }.setCancelable(false).create().show()
        } else {
            when (spec.category) {
                1 -> {
                    startEditActivity(Intent(this,
                        PictureEditActivity::class.java).putExtra("SPEC",
                        spec))
                }
            }
        }
    }

}
