/*
 * Builds the preview and loads the price in parallel, then lets the user save the photo. The
 * intent's "type", "backdrop id", "basecolor" and "text" extras are read first. The preview bitmap
 * is composed off the main thread, and the storage price of the spec is fetched separately; each
 * result is kept in a field, and both callbacks get the same `loading` flag, which starts true.
 * The save button either opens delivery selection for prints, or posts a storage-photo order and
 * then sends the order to its detail page or to payment. Login handlers in other classes reach
 * this screen's private state only through the companion functions, and third-party login results
 * come back through onActivityResult.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.StoragePrice
import com.cymezo.idpicture.bean.order.Order
import com.cymezo.idpicture.bean.photo.Backdrop
import com.cymezo.idpicture.bean.photo.Backdrop1
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.http.ResponseMapper
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.BaseActivity2
import com.cymezo.idpicture.ui.activity.DeliverySelectActivity
import com.cymezo.idpicture.ui.activity.order.OrderDetailActivity
import com.cymezo.idpicture.ui.activity.pay.PayLauncher
import com.cymezo.idpicture.util.ActivityResults
import com.cymezo.idpicture.util.FormatUtil
import com.cymezo.idpicture.util.ImageProcess
import com.cymezo.idpicture.util.NewImages
import com.cymezo.idpicture.util.Toasts
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import io.reactivex.Observable
import kotlin.jvm.internal.Ref

/**
 * Saves the photo made on the compare page (TuringComparePreviewActivity): "type" 1 buys the
 * electronic photo of the plain cut-out, or of the refined one in turing mode, as a stored-photo
 * order and pays it; "type" 2 goes on to order prints. The photo is the current one of NewImages
 * on the spec's backdrop "backdrop id" ("basecolor" 0) or its special one, with "text" at its
 * foot. Signing in (agreement first: one-tap phone, WeChat, Weibo) lets the balance pay.
 */
class SavePhotoActivity : BaseActivity2(), ActivityResults.LoginResultListener {

    /**
     * Assigned in initData before anything reads it; backdrop() and both requests depend on it.
     */
    private lateinit var photoSpec: PhotoSpec
    private var type = 1
    private var position = 0
    /**
     * 0 picks the spec's regular backdrops; any other value picks its special ones.
     */
    private var baseColor = 0
    private var text: String? = null

    /** 1 while the order is being made, so a second tap makes no second order. */
    private var step = 0
    /**
     * True from the start of a login until onLoginSuccess or onLoginFailed clears it.
     */
    private var loginLoading = false
    /**
     * Set only by loginByPhone; showLogin(false) and onDestroy use it only when it is non-null.
     */
    private var authHelper: PhoneNumberAuthHelper? = null
    private var storagePrice: StoragePrice? = null
    /**
     * Stays null until composition finishes, so an earlier refreshPreview shows no image.
     */
    private var preview: Bitmap? = null

    override fun getLayoutId(): Int = R.layout.activity_save_photo

    override fun initData() {
        super.initData()
        photoSpec = getCurrentSpec()
        type = intent.getIntExtra("type", 1)
        // Index into the backdrop list that backdrop() chooses, so it must be within that list's
        // range.
        position = intent.getIntExtra("backdrop id", 0)
        baseColor = intent.getIntExtra("basecolor", 0)
        text = intent.getStringExtra("text")
        // Type 2 titles the page for prints; every other value gets the save title.
        setPageTitle(getString(if (type == 2) R.string.save_photo_print_title else R.string.save_photo_title))

        SavePhotoResetFlagLambdaY(Ref.BooleanRef(), this)()
        val loading = Ref.BooleanRef().apply { element = true }
        // Runs the composition on an IO thread and delivers the bitmap on the main thread; a
        // failure only shows a toast, and preview stays null.
        compositeDisposable.add(Observable.fromCallable { NewImages.composeBackground(backdrop(), photoSpec, text) }
            .compose(RxSchedulers.ioToMain())
            .subscribe({
                preview = it
                SavePhotoResetFlagLambdaX(loading, this)()
            }, { Toasts.showError(it) }))
        // Fetches the price for this spec; refreshLayout does nothing until this result has been
        // stored.
        compositeDisposable.add(networkService.getStoragePrice(photoSpec.id)
            .map(ResponseMapper())
            .compose(RxSchedulers.ioToMain())
            .subscribe({
                storagePrice = it
                SavePhotoResetFlagLambdaW(loading, this)()
            }, { Toasts.showError(it) }))
    }

    /**
     * When baseColor isn't 0, the spec must have a non-null special list, or the !! throws.
     */
    private fun backdrop(): Backdrop =
        (if (baseColor == 0) photoSpec.backdrops else photoSpec.getBackdropsSpecial()!!)[position]

    override fun bindClicks() {
        super.bindClicks()
        findViewById<Button>(R.id.save).setOnClickListener {
            // Ignores taps while step is 1, so a pending order request isn't sent twice.
            if (step == 1) return@setOnClickListener
            // Type 2 only opens delivery selection and creates no storage order here.
            if (type == 2) print() else saveOrder()
        }
        findViewById<View>(R.id.loginHint).setOnClickListener { showLogin(true) }
        findViewById<View>(R.id.loginPhone).setOnClickListener(AgreementGuardedLoginAction(this))
        findViewById<View>(R.id.loginWechat).setOnClickListener(AgreementGuardedLoginAltAction(this))
        findViewById<View>(R.id.loginWeibo).setOnClickListener(AgreementGuardedSecondAction(this))
        findViewById<View>(R.id.loginClose).setOnClickListener { showLogin(false) }
        findViewById<View>(R.id.loginOther).setOnClickListener(OauthLoginAction(this))
    }

    /** The spec's name and sizes. */
    fun refreshSpecs() {
        findViewById<TextView>(R.id.specName).text = photoSpec.name
        findViewById<TextView>(R.id.specSize).text = photoSpec.sizeText
    }

    fun refreshPreview() {
        findViewById<ImageView>(R.id.preview).setImageBitmap(preview)
    }

    /** The price of what is saved: the refined photo in turing mode, else the plain one. */
    fun refreshLayout() {
        // Returns early while the price request hasn't delivered.
        val price = storagePrice ?: return
        // In turing mode a missing turingPrice falls back to basePrice.
        val cents = if (NewImages.turing) price.turingPrice ?: price.basePrice else price.basePrice
        findViewById<TextView>(R.id.price).text = "¥" + FormatUtil.formatPrice(cents.toLong())
        findViewById<Button>(R.id.save).setText(if (type == 2) R.string.save_photo_print else R.string.save_photo_pay)
    }

    private fun showLogin(show: Boolean) {
        // Closes the one-tap login page only when hiding the panel; showing it never calls the
        // helper.
        if (!show) authHelper?.quitLoginPage()
        findViewById<View>(R.id.loginPanel).visibility = if (show) View.VISIBLE else View.GONE
    }

    fun launchForResult(intent: Intent, requestCode: Int) = startActivityForResult(intent, requestCode)

    private fun print() {
        // The caption text travels under the "CARD_NUMBER" key.
        startPage(Intent(this, DeliverySelectActivity::class.java).putExtra("CARD_NUMBER", text))
    }

    /** The server's key of the photo saved: the refined cut-out in turing mode, else the uploaded photo. */
    private fun imageKey(): String? =
        if (NewImages.turing) (if (NewImages.isSuited()) NewImages.refinedSuitKey() else NewImages.refinedKey()) else ImageProcess.imageKey

    private fun saveOrder() {
        val key = imageKey()
        // Without a key nothing is posted, and step is left unchanged.
        if (key == null) {
            Toasts.show(R.string.save_photo_no_photo)
            return
        }
        val backdrop = backdrop()
        // For example, a key "k1" is sent as image_url "oss.k1". The chosen backdrop goes as a
        // one-element list holding its start and end colors.
        val body = mapOf<String, Any?>(
            "spec_id" to photoSpec.id,
            "image_url" to "oss.$key",
            "backdrops" to listOf(Backdrop1(backdrop.startColor, backdrop.endColor)),
            "text" to text
        )
        // Runs before the request is subscribed, so the guard on the save button is already in
        // place when the request begins.
        SetStepOneAction(this)()
        // doOnTerminate runs ResetPhotoStateAction on both success and error, before the
        // subscriber's callbacks.
        compositeDisposable.add(networkService.saveStoragePhoto(body)
            .map(ResponseMapper())
            .compose(RxSchedulers.ioToMain())
            .doOnTerminate { ResetPhotoStateAction(this)() }
            .subscribe({ onOrderCreated(it.order) }, { Toasts.showError(it) }))
    }

    /** A paid or free order opens its detail; any other goes to payment. */
    private fun onOrderCreated(order: Order) {
        // isFree is nullable, and only true counts, so null is treated as not free.
        if (order.isPaid || order.isFree == true) {
            startPage(Intent(this, OrderDetailActivity::class.java)
                .putExtra("order_id", order.id)
                .putExtra("show dialog", true)
                .putExtra("show dialog save", true))
        } else {
            // Unpaid orders go to payment, tagged "FromSave" as the source.
            PayLauncher.launch(this, "FromSave", order)
        }
    }

    private fun loginByPhone() {
        loginLoading = true
        // Token success does nothing here; a token failure reports the cancelled string through
        // onLoginFailed.
        authHelper = PhoneNumberAuthHelper.getInstance(this, object : TokenResultListener {
            override fun onTokenSuccess(result: String) {}

            override fun onTokenFailed(result: String) = onLoginFailed(getString(R.string.cancelled))
        })
        authHelper!!.getLoginToken(this, 5000)
    }

    private fun loginByWechat() {
        loginLoading = true
        // Registered before the SDK is started, so the shared result listener reaches this screen.
        ActivityResults.loginResultListener = this
        ActivityResults.loginWechat(wxApi)
    }

    private fun loginByWeibo() {
        loginLoading = true
        ActivityResults.loginResultListener = this
        ActivityResults.loginWeibo(this)
    }

    override fun onLoginSuccess(platform: String, uid: String, accessToken: String) {
        loginLoading = false
        // Binds the third-party account, then closes the login panel.
        accountManager.get().createConnection(platform, accessToken, uid)
        showLogin(false)
    }

    override fun onLoginFailed(message: String) {
        loginLoading = false
        Toasts.show(message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to the shared dispatcher, which the WeChat and Weibo flows rely on
        // to finish.
        ActivityResults.dispatcher.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Clears the shared listener only if it still points here, so a later screen's
        // registration is kept.
        if (ActivityResults.loginResultListener === this) ActivityResults.loginResultListener = null
        authHelper?.setAuthListener(null)
        super.onDestroy()
    }

    /**
     * Lets the click-handler classes read and change this activity's private state.
     */
    companion object {
        fun isAgreementChecked(activity: SavePhotoActivity): Boolean =
            activity.findViewById<CheckBox>(R.id.agreement).isChecked

        fun setLoginLoading(activity: SavePhotoActivity, loading: Boolean) {
            activity.loginLoading = loading
        }

        fun getAuthHelper(activity: SavePhotoActivity): PhoneNumberAuthHelper? = activity.authHelper

        /** The login page shows or not. */
        fun setAuthPageShowing(activity: SavePhotoActivity, showing: Boolean) = activity.showLogin(showing)

        fun startPhoneLogin(activity: SavePhotoActivity) = activity.loginByPhone()

        fun startWechatLogin(activity: SavePhotoActivity) = activity.loginByWechat()

        fun startWeiboLogin(activity: SavePhotoActivity) = activity.loginByWeibo()

        fun setStep(activity: SavePhotoActivity, step: Int) {
            activity.step = step
        }

        /**
         * Same assignment as setStep; the caller supplies the value to restore.
         */
        fun resetStep(activity: SavePhotoActivity, step: Int) {
            activity.step = step
        }
    }
}
