/*
 * Shows one order named by the "order_id" extra, and lets the user save its photo, send it, reset
 * those choices and sign in. initView reads the extras and fetches the order through load, whose
 * result reaches showOrder. showOrder stores order, which the later handlers read, and it may ask
 * once which definition to save. saveSelection asks for storage permission before save runs. save
 * and sendImagesDirectly both run saveFiles off the main thread and record the definition in
 * selection, which the send buttons read. The companion functions take the screen as an argument
 * and reach its private state from outside.
 */
package com.cymezo.idpicture.ui.activity.order

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.order.Order
import com.cymezo.idpicture.bean.order.OrderResult
import com.cymezo.idpicture.config.AppConfig
import com.cymezo.idpicture.http.ResponseMapper
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.BaseActivity
import com.cymezo.idpicture.ui.dialog.TwoButtonAlertDialog
import com.cymezo.idpicture.util.ActivityResults
import com.cymezo.idpicture.util.FileUtil
import com.cymezo.idpicture.util.PhotoComposer
import com.cymezo.idpicture.util.Prefs
import com.cymezo.idpicture.util.Toasts
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import io.reactivex.Observable
import java.io.File

/**
 * A refined-photo order after payment ("order_id"): its number, state and photo. Once paid, the
 * photo is saved to the phone in high definition (高清, as the server holds it) or standard (标准,
 * at the spec's pixel size), each also packed in a zip in the app's files, and can be sent to QQ or
 * WeChat as images or as the zip. "show dialog save" asks once per order which one to save.
 * Signing in (agreement first: one-tap phone, WeChat, QQ) keeps the order with the account.
 */
class OrderTuringDetailActivity : BaseActivity(), ActivityResults.LoginResultListener {

    /**
     * Set by showOrder when a fetch succeeds. The handlers that read it depend on a fetch having
     * succeeded first.
     */
    lateinit var order: Order

    /** The order's id as the per-order marks are kept under it. */
    var orderId: String = ""

    /** Marks the orders whose save choice was made, so the choice is asked once. */
    val configStore: MutableMap<String, String>? = HashMap()

    /** What is being sent; filled again by each send. */
    val shareUris = ArrayList<Uri>()

    /** The photos listed for a send. */
    val pages = ArrayList<File>()

    /**
     * The raw extra. A value of 0 means no order was given, and load passes this id to the server.
     */
    private var id = 0

    /** "show dialog": the order was just paid; "show dialog save": ask which photo to save. */
    private var flagOne = false
    /**
     * Cleared as soon as the save question is asked, so fetching the order again does not ask a
     * second time.
     */
    private var flagTwo = false

    /** 1 high definition, 0 standard: what was saved last, and so what is sent. */
    private var selection = -1
    private var step = 0
    private var loadingState = 0
    private var oauthSelecting = false
    private var agreementPending = false
    /**
     * Kept so that onDestroy can detach its listener.
     */
    private var authHelper: PhoneNumberAuthHelper? = null

    override fun getContentViewId(): Int = R.layout.activity_order_turing_detail

    /**
     * The extras are read before the id check. An id of 0 closes the screen and returns before any
     * fetch starts.
     */
    override fun initView() {
        id = intent.getIntExtra("order_id", 0)
        orderId = id.toString()
        flagOne = intent.getBooleanExtra("show dialog", false)
        flagTwo = intent.getBooleanExtra("show dialog save", false)
        if (id == 0) {
            finish()
            return
        }
        reloadOrder(this)
    }

    override fun setAllListener() {
        findViewById<View>(R.id.saveHd).setOnClickListener { askToSave(1) }
        findViewById<View>(R.id.saveStandard).setOnClickListener { askToSave(0) }
        // The send buttons pass true only when the last save was high definition. With selection
        // at -1, meaning nothing was saved yet, they get false.
        findViewById<View>(R.id.sendQq).setOnClickListener { SendDialogAction(this, selection == 1)() }
        findViewById<View>(R.id.sendWechat).setOnClickListener { SendImagesAction(this, selection == 1)() }
        findViewById<View>(R.id.sendZipQq).setOnClickListener {
            // Selection 1 picks the variant built with true, and any other value picks the
            // alternative built with false.
            if (selection == 1) ShareSelectedZipAction(true, this)() else ShareSelectedZipAltAction(false, this)()
        }
        findViewById<View>(R.id.sendZipWechat).setOnClickListener {
            if (selection == 1) ShareZipVariantAction(true, this)() else ShareZipVariantAltAction(false, this)()
        }
        findViewById<View>(R.id.reset).setOnClickListener { confirmReset() }
        findViewById<View>(R.id.refresh).setOnClickListener { ReloadOrderAction(this)() }
        findViewById<View>(R.id.loginHint).setOnClickListener { showLogin(true) }
        findViewById<View>(R.id.loginPhone).setOnClickListener(AgreeGateLoginClick(this))
        findViewById<View>(R.id.loginWechat).setOnClickListener(AgreeGateOtherClick(this))
        findViewById<View>(R.id.loginQq).setOnClickListener(AgreeGateThirdClick(this))
        findViewById<View>(R.id.loginClose).setOnClickListener(QuitLoginClick(this))
        findViewById<View>(R.id.loginOther).setOnClickListener(OpenOauthLoginClick(this))
    }

    /**
     * Runs on the main thread, because load delivers its result there. The photo download then
     * moves back to io, and its bitmap or error comes back to the main thread.
     */
    private fun showOrder(order: Order) {
        this.order = order
        findViewById<TextView>(R.id.orderNumber).text = order.orderNo
        ApplyPrimaryTextAction(this)()
        ApplySecondaryTextAction(this)()
        if (order.isPaid) OrderStatusOneAction(this)() else OrderStatusZeroAction(this)()
        // fileUrl() is called inside the callable, so its exception for an order with no photo
        // reaches the error handler as a toast and does not crash here.
        compositeDisposable.add(Observable.fromCallable { FileUtil.downloadBitmap(fileUrl()) }
            .compose(RxSchedulers.ioToMain())
            .subscribe({ findViewById<ImageView>(R.id.photo).setImageBitmap(it) }, { Toasts.showError(it) }))
        // Asked once per order, right after it was paid.
        if (order.isPaid && flagTwo && configStore?.containsKey(orderId) != true) {
            flagTwo = false
            TwoButtonAlertDialog.Builder(this)
                .setMessage(getString(R.string.turing_order_save_which))
                .setPositiveButton(getString(R.string.turing_order_save_hd)) { OnSelectedSaveAction(this)(1) }
                .setNegativeButton(getString(R.string.turing_order_save_standard)) { OnSelectedSaveAction(this)(0) }
                .create().show()
        }
    }

    /**
     * Uses fileUrl first, then url, and throws when both are null.
     */
    private fun fileUrl(): String = order.photo.fileUrl ?: order.photo.url ?: throw IllegalStateException(getString(R.string.turing_order_no_photo))

    fun setLabelText(index: Int, text: String) {
        // Index 0 writes the first label, and any other index writes the alternative label.
        findViewById<TextView>(if (index == 0) R.id.label else R.id.labelAlt).text = text
    }

    fun setLabelTextAlt(index: Int, text: String) = setLabelText(index, text)

    fun setFlagOne(flag: Boolean) {
        flagOne = flag
    }

    fun setFlagTwo(flag: Boolean) {
        flagTwo = flag
    }

    fun setStep(step: Int) {
        this.step = step
    }

    /** 1 while a send is being prepared. */
    fun setLoadingState(state: Int) {
        loadingState = state
    }

    fun showMessage(message: String) = Toasts.show(message)

    fun showTip(message: String) = Toasts.show(message)

    fun startForResult(intent: android.content.Intent, requestCode: Int) = startActivityForResult(intent, requestCode)

    fun showNoFilesTip() = Toasts.show(R.string.turing_order_save_first)

    private fun askToSave(type: Int) {
        // An unpaid order only gets a toast, so nothing is saved before payment.
        if (!order.isPaid) {
            Toasts.show(R.string.turing_order_not_paid)
            return
        }
        OnSelectedSaveAction(this)(type)
    }

    /**
     * Saves the order's photo, high definition (1) or standard (0), to the pictures folder
     * (AppConfig.SAVE_ALL_SIZE_PIC_PATH/<order number>/高清 or 标准) and as a zip in the files.
     */
    fun saveSelection(type: Int) {
        // save runs only in the grant callback. A denial or rationale goes to the action objects
        // instead.
        permissionHelper.requestPermission(
            1004, Manifest.permission.WRITE_EXTERNAL_STORAGE, { save(type) },
            ReadPermissionDeniedAction(this), ShowReadPermissionAction(this),
            getString(R.string.permission_read)
        )
    }

    private fun save(type: Int) {
        // Recorded before the save starts, so the send buttons follow this choice even while the
        // save runs or if it fails.
        selection = type
        showLoading(getString(R.string.saving), false)
        // doOnTerminate hides the loading on both success and error, before the subscriber runs.
        compositeDisposable.add(Observable.fromCallable { saveFiles(type) }
            .compose(RxSchedulers.ioToMain())
            .doOnTerminate { hideLoading() }
            .subscribe({
                SaveFlagsAction(this)()
                // it is the saved PNG, so its parent is the folder that the toast shows.
                Toasts.show(getString(R.string.turing_order_saved, it.parent))
            }, { Toasts.showError(it) }))
    }

    private fun saveFiles(type: Int): File {
        // Type 1 gives the high-definition folder name, and any other type gives the standard one.
        val quality = if (type == 1) "高清" else "标准"
        var bitmap = FileUtil.downloadBitmap(fileUrl())
        val spec = order.photo.spec
        // Standard resizes to the spec only when both sizes are positive. For example, a 295×413
        // spec gives a 295×413 image. A spec with a 0 size keeps the downloaded size. High
        // definition is never resized.
        if (type == 0 && spec.widthPx > 0 && spec.heightPx > 0) bitmap = PhotoComposer.resize(spec.widthPx, spec.heightPx, bitmap)
        val dir = File(File(AppConfig.SAVE_ALL_SIZE_PIC_PATH, order.orderNo), quality)
        FileUtil.createDirectory(dir)
        // Both definitions are written as PNG. They differ only in size and folder, and the file
        // is named after the order number.
        val file = PhotoComposer.saveBitmap(bitmap, File(dir, "${order.orderNo}.png"), Bitmap.CompressFormat.PNG)
        // The zip goes to the app's files folder, with the definition in its name. For order "A1"
        // in standard, that is A1标准.zip, so each definition keeps its own zip.
        FileUtil.zipFiles(listOf(file.path), File(filesDir, "${order.orderNo}$quality.zip").path)
        // The scan comes after the file is complete, so the gallery indexes the finished PNG.
        FileUtil.scanMediaFile(file, this)
        return file
    }

    /** Nothing saved yet to list: the photo is saved now as chosen and sent to WeChat. */
    fun sendImagesDirectly() {
        // With nothing chosen yet, high definition is used.
        val type = if (selection == -1) 1 else selection
        compositeDisposable.add(Observable.fromCallable { saveFiles(type) }
            .compose(RxSchedulers.ioToMain())
            .subscribe({
                // Unlike save, selection changes only after the save succeeds.
                selection = type
                // Emptied first, so the share lists only this file and not earlier ones.
                shareUris.clear()
                ShareFilesViaProviderAction(arrayOf(it), this)()
            }, { Toasts.showError(it) }))
    }

    fun toContentUri(context: Context, file: File): Uri? =
        FileProvider.getUriForFile(context, "com.cymezo.idpicture.provider", file)

    fun getFileUri(context: Context, file: File): Uri? = toContentUri(context, file)

    /** Forgets what was saved and sent, so the choice is made again. */
    fun resetAll() {
        selection = -1
        shareUris.clear()
        pages.clear()
        // Removing the mark lets showOrder ask the save question again, but only while flagTwo is
        // still true.
        configStore?.remove(orderId)
        // Both per-order marks are keyed by the order's id followed by a suffix.
        Prefs.putBoolean("${order.id}cancel", false)
        Prefs.putBoolean("${order.id}feedback", false)
    }

    private fun confirmReset() {
        // lateinit lets the button lambdas refer to the dialog that this same expression builds.
        // They run only on a click, after the assignment.
        lateinit var dialog: TwoButtonAlertDialog
        dialog = TwoButtonAlertDialog.Builder(this)
            .setMessage(getString(R.string.turing_order_reset))
            .setPositiveButton(getString(R.string.turing_order_reset_ok)) { ConfirmResetAction(this, dialog)() }
            .setNegativeButton(getString(R.string.cancel)) { ResetFlagsDismissAction(this, dialog)() }
            .create()
        dialog.show()
    }

    private fun showLogin(show: Boolean) {
        findViewById<View>(R.id.loginPanel).visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun showStatus(status: Int, message: String) {
        findViewById<TextView>(R.id.status).text = message
        // The action buttons show only for status 1. Every other status hides them.
        findViewById<View>(R.id.actions).visibility = if (status == 1) View.VISIBLE else View.GONE
    }

    private fun load() {
        showLoading()
        // The loading is hidden when the fetch ends either way. A success shows the order, and a
        // failure only shows a toast.
        compositeDisposable.add(networkService.getOrder(id)
            .map(ResponseMapper<OrderResult>())
            .compose(RxSchedulers.ioToMain())
            .doOnTerminate { hideLoading() }
            .subscribe({ showOrder(it.order) }, { Toasts.showError(it) }))
    }

    private fun login(platform: String) {
        // The panel is hidden before any sign-in starts. The listener is registered first, so
        // results routed through ActivityResults reach this screen.
        showLogin(false)
        ActivityResults.loginResultListener = this
        when (platform) {
            "phone" -> {
                authHelper = PhoneNumberAuthHelper.getInstance(this, object : TokenResultListener {
                    // A token success does nothing here. Only a failure is reported, as cancelled.
                    override fun onTokenSuccess(result: String) {}

                    override fun onTokenFailed(result: String) = onLoginFailed(getString(R.string.cancelled))
                })
                authHelper!!.getLoginToken(this, 5000)
            }
            "wechat" -> ActivityResults.loginWechat(iwxapi)
            else -> ActivityResults.loginQQ(this, App.instance.getTencent())
        }
    }

    override fun onLoginSuccess(platform: String, uid: String, accessToken: String) {
        // Links the signed-in platform account through the account manager, using the token and
        // uid it returned.
        accountManager.get().createConnection(platform, accessToken, uid)
    }

    override fun onLoginFailed(message: String) = Toasts.show(message)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is also handed to the shared dispatcher, after the base class has seen it.
        ActivityResults.dispatcher.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // The shared listener is cleared only if it still points here, so a newer screen's
        // listener is left in place.
        if (ActivityResults.loginResultListener === this) ActivityResults.loginResultListener = null
        authHelper?.setAuthListener(null)
        super.onDestroy()
    }

    companion object {
        fun isAgreementChecked(activity: OrderTuringDetailActivity): Boolean =
            activity.findViewById<CheckBox>(R.id.agreement).isChecked

        fun setOauthSelecting(activity: OrderTuringDetailActivity, selecting: Boolean) {
            activity.oauthSelecting = selecting
        }

        fun setAgreementPending(activity: OrderTuringDetailActivity, pending: Boolean) {
            activity.agreementPending = pending
            // Clearing the pending flag also hides the login panel. Setting it leaves the panel as
            // it is.
            if (!pending) activity.showLogin(false)
        }

        fun getAuthHelper(activity: OrderTuringDetailActivity): PhoneNumberAuthHelper? = activity.authHelper

        fun loginWithPhone(activity: OrderTuringDetailActivity) = activity.login("phone")

        fun loginWithOther(activity: OrderTuringDetailActivity) = activity.login("wechat")

        fun loginWithThirdParty(activity: OrderTuringDetailActivity) = activity.login("qq")

        fun getOrder(activity: OrderTuringDetailActivity): Order = activity.order

        fun showOrderStatus(activity: OrderTuringDetailActivity, status: Int, message: String) =
            activity.showStatus(status, message)

        /**
         * The same as showOrderStatus.
         */
        fun updateOrderStatus(activity: OrderTuringDetailActivity, status: Int, message: String) =
            activity.showStatus(status, message)

        fun reloadOrder(activity: OrderTuringDetailActivity) = activity.load()
    }
}

/** The order's label: the name of its spec. */
val Order.label: String?
    get() = photo.spec.name

/** What the order's state means to the user. */
val Order.orderMessage: String?
    get() = OrderStatusMapper.map(state).first
