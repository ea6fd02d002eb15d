package com.cymezo.idpicture.ui.activity.order

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import androidx.core.content.FileProvider
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.order.Order
import com.cymezo.idpicture.ui.dialog.ActionDialog
import com.cymezo.idpicture.util.ActivityResults
import com.cymezo.idpicture.util.Toasts
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import java.io.File

/**
 * A batch order (type "batch", one bill for several photos), as PayBillActivity opens it: shown
 * like a single order. Saving asks first (ActionDialog: ConfirmSendAction saves, CancelSendAction
 * doesn't); the saved photos of the chosen definition are sent on to WeChat (SendPhotosAction) or
 * exported to QQ (ExportClickAction, which saves them first when there are none yet), as images
 * or as their zip, which is kept in the app's files for these callbacks. Signing in (agreement
 * first: one-tap phone, WeChat, QQ, or another phone number) keeps the order with the account.
 */
class OrderBatchDetailActivity : OrderDetailActivity(), ActivityResults.LoginResultListener {

    val order: Order
        get() = orderInfo

    /** The photos handed to WeChat, rebuilt by each send. */
    val photoUris = ArrayList<Uri>()

    /** The photos handed to QQ, rebuilt by each export. */
    val imageUris = ArrayList<Uri>()

    var sendEnabled = true
        set(value) {
            field = value
            findViewById<View>(R.id.orderDetailSave).isEnabled = value
        }

    var progressVisible = false
        set(value) {
            field = value
            if (value) showLoading() else hideLoading()
        }

    /** 1 while an export waits for the photos to be saved. */
    var loadingStage = 0

    /** 2 while photos are being sent. */
    private var status = 0

    override val actionIds = intArrayOf(R.id.orderDetailSave, R.id.orderDetailSend, R.id.orderDetailShare)

    var authHelper: PhoneNumberAuthHelper? = null

    /** A login was asked for from this screen and not given up. */
    var loginPending = false

    val termsAgreed: Boolean
        get() = findViewById<CheckBox>(R.id.agreement).isChecked

    var loginPageShowing: Boolean
        get() = findViewById<View>(R.id.loginPanel).visibility == View.VISIBLE
        set(value) {
            findViewById<View>(R.id.loginPanel).visibility = if (value) View.VISIBLE else View.GONE
        }

    override fun setupActions() {
        findViewById<View>(R.id.loginHint).visibility = View.VISIBLE
        findViewById<View>(R.id.loginHint).setOnClickListener {
            loginPending = true
            loginPageShowing = true
        }
        findViewById<View>(R.id.loginPhone).setOnClickListener(AgreedPhoneClickAction(this))
        findViewById<View>(R.id.loginWechat).setOnClickListener(AgreedLoginClickAction(this))
        findViewById<View>(R.id.loginQq).setOnClickListener(AgreedCallbackClickAction(this))
        findViewById<View>(R.id.loginOther).setOnClickListener(OauthClickAction(this))
        findViewById<View>(R.id.loginClose).setOnClickListener(LoginCancelAction(this))
        findViewById<View>(R.id.orderDetailSave).setOnClickListener {
            chooseDefinition { hd ->
                setZipMode(hd)
                sendEnabled = true
                loadingStage = 0
                val dialog = ActionDialog(this)
                dialog.setTitle(getString(R.string.save_to_photo_album))
                dialog.setMessage(getString(R.string.batch_save_message))
                dialog.setConfirmAction(ConfirmSendAction(this, dialog))
                dialog.setCancelAction(CancelSendAction(this, dialog))
                dialog.show()
            }
        }
        findViewById<View>(R.id.orderDetailSend).setOnClickListener {
            chooseDefinition { hd ->
                setZipMode(hd)
                SendPhotosAction(this, hd)()
            }
        }
        findViewById<View>(R.id.orderDetailShare).setOnClickListener {
            chooseDefinition { hd ->
                setZipMode(hd)
                getPermissionManager().request(1003, Manifest.permission.READ_EXTERNAL_STORAGE, ExportClickAction(this, hd),
                    { Toasts.show(R.string.image_save_error_without_permission) }, PermissionRationaleAction(this),
                    getString(R.string.permission_read))
            }
        }
    }

    /** One-tap sign-in with this phone's number. */
    fun startPhoneLogin() {
        ActivityResults.loginResultListener = this
        authHelper = PhoneNumberAuthHelper.getInstance(this, object : TokenResultListener {
            override fun onTokenSuccess(result: String) {}

            override fun onTokenFailed(result: String) = onLoginFailed(getString(R.string.cancelled))
        })
        authHelper!!.getLoginToken(this, 5000)
    }

    /** WeChat sign-in. */
    fun startLogin() {
        ActivityResults.loginResultListener = this
        ActivityResults.loginWechat(iwxapi)
    }

    /** QQ sign-in, answered through this screen's activity result. */
    fun startCallbackLogin() {
        ActivityResults.loginResultListener = this
        ActivityResults.loginQQ(this, App.instance.getTencent())
    }

    fun launchForResult(intent: Intent, requestCode: Int) = startActivityForResult(intent, requestCode)

    override fun onLoginSuccess(platform: String, uid: String, accessToken: String) {
        loginPending = false
        accountManager.get().createConnection(platform, accessToken, uid)
    }

    override fun onLoginFailed(message: String) = Toasts.show(message)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ActivityResults.dispatcher.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        if (ActivityResults.loginResultListener === this) ActivityResults.loginResultListener = null
        authHelper?.setAuthListener(null)
        super.onDestroy()
    }

    fun setStatus(status: Int) {
        this.status = status
    }

    fun getFileUri(activity: Activity, file: File): Uri? =
        FileProvider.getUriForFile(activity, "com.cymezo.idpicture.provider", file)

    /** Sending found no saved photos. */
    fun showEmptyHint() = Toasts.show(R.string.batch_no_saved_photos)

    /** Saves the order's photos in the chosen definition; an export waiting for them goes on. */
    fun sendBatchOrder() = saveFiles()

    override fun zipDir(): File = filesDir

    override fun onFilesSaved(dir: File) {
        if (loadingStage == 1) {
            loadingStage = 0
            status = 0
            ExportClickAction(this, isHighDefinition)()
        } else {
            super.onFilesSaved(dir)
        }
    }
}
