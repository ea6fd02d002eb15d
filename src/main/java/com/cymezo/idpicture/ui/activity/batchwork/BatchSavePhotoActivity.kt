/*
 * Lists the batch's output photos in a three-column grid and shows the server's price for that
 * many photos of the current spec. Saving first calls connection(): success goes straight to
 * order(), while a 404 opens the login layout and sets waitingForLogin, so that a later
 * onLoginSuccess binds the account and resumes the order. order() asks for one upload slot per
 * photo, PUTs each file to its slot, then posts the slot keys as a batch order and launches
 * payment. When payment returns, the order is fetched again, and CancelPayAction runs for it if it
 * is still unpaid.
 */
package com.cymezo.idpicture.ui.activity.batchwork

import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.LoginPost
import com.cymezo.idpicture.bean.order.BatchPhotosOrder
import com.cymezo.idpicture.http.HttpUtils
import com.cymezo.idpicture.http.ResponseMapper
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.BaseActivity2
import com.cymezo.idpicture.ui.activity.pay.PayLauncher
import com.cymezo.idpicture.util.ActivityResults
import com.cymezo.idpicture.util.BatchImage
import com.cymezo.idpicture.util.FormatUtil
import com.cymezo.idpicture.util.Toasts
import com.cymezo.idpicture.util.setOnSafeClickListener
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File

/**
 * Saves the ID photos of a batch (BatchImage.outputImages()): they are listed with the price of
 * the lot; saving needs a wallet account, and without one the login page shows, whose QQ, WeChat
 * and Weibo logins wait for the terms to be agreed. The photos are then uploaded, ordered as one
 * batch order and paid in PayBillActivity; paid or not, the batch order's detail opens (a paid
 * one from PayBillActivity, as wherever a batch is paid).
 */
class BatchSavePhotoActivity : BaseActivity2(), ActivityResults.LoginResultListener {

    /** The order waiting for its payment's outcome. */
    var pendingOrderId: Int? = null

    /** The one-tap login page, when one is open; this screen offers the third-party logins, so none is. */
    var mAuthHelper: PhoneNumberAuthHelper? = null

    var isPhoneLoginShowing = false

    /** Whether the login page shows. */
    var mLoginDialogShowing: Boolean
        get() = findViewById<View>(R.id.loginLayout).visibility == View.VISIBLE
        set(value) {
            // No field backs this flag: true shows loginLayout, false hides it with GONE, and the
            // getter reads that same visibility back.
            findViewById<View>(R.id.loginLayout).visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * Read from the agreement checkbox on every access, never cached.
     */
    val isAgreementChecked: Boolean
        get() = findViewById<CheckBox>(R.id.agreement).isChecked

    /**
     * Set when save() found no bound account and asked for a login, so that a later login goes on
     * to order(); order() clears it.
     */
    private var waitingForLogin = false

    override fun getLayoutId(): Int = R.layout.activity_batch_save

    override fun initData() {
        setPageTitle(getString(R.string.batch_save))
        val photos = BatchImage.outputImages().toList()
        val spec = App.instance.currentSpec
        // Leaves at once when there is nothing to save or no current spec, since both the count
        // and the price request need them.
        if (photos.isEmpty() || spec == null) {
            finish()
            return
        }
        val list = findViewById<RecyclerView>(R.id.list)
        list.layoutManager = GridLayoutManager(this, 3)
        list.adapter = PhotoAdapter(photos)
        findViewById<TextView>(R.id.info).text = getString(R.string.batch_save_count, photos.size, spec.name)
        // The price is asked for by spec id and photo count; a failure only shows a toast and
        // leaves the price text as the layout has it.
        compositeDisposable.add(networkService().getStoragePrice(spec.id, photos.size)
            .map(ResponseMapper())
            .compose(RxSchedulers.applySchedulers())
            .subscribe({
                findViewById<TextView>(R.id.price).text = getString(R.string.batch_price, FormatUtil.formatPrice(it.price.toLong()))
            }, { Toasts.showError(it) }))
        findViewById<View>(R.id.btnQq).setOnClickListener(AgreementGatedClickOne(this))
        findViewById<View>(R.id.btnWechat).setOnClickListener(AgreementGatedClickTwo(this))
        findViewById<View>(R.id.btnWeibo).setOnClickListener(AgreementGatedClickThree(this))
        findViewById<View>(R.id.btnClose).setOnClickListener(QuitLoginClick(this))
        findViewById<View>(R.id.btnPhone).setOnClickListener(OauthLoginClick(this))
        findViewById<View>(R.id.save).setOnSafeClickListener { save() }
    }

    /** Orders the photos when the wallet account is bound; asks for a login when none is. */
    private fun save() {
        // connection() succeeding means an account is bound; HttpUtils.is404 marks the unbound
        // case, which opens the login instead of showing an error.
        compositeDisposable.add(networkService().connection()
            .map(ResponseMapper())
            .compose(RxSchedulers.applySchedulers())
            .subscribe({ order() }, {
                if (HttpUtils.is404(it)) {
                    waitingForLogin = true
                    mLoginDialogShowing = true
                } else {
                    Toasts.showError(it)
                }
            }))
    }

    private fun order() {
        waitingForLogin = false
        // The photos and spec are read again because order() can also run later, from
        // onLoginSuccess; with no spec it does nothing.
        val photos = BatchImage.outputImages().toList()
        val spec = App.instance.currentSpec ?: return
        showLoading(getString(R.string.batch_ordering), false)
        compositeDisposable.add(networkService().getOssUploadNum(photos.size)
            .map(ResponseMapper())
            .concatMap { slots ->
                Observable.fromCallable {
                    // Slot i receives photos[i], so the slots are matched to the photo list by
                    // position. Uploads run one after another, and any unsuccessful response
                    // throws, which ends the chain in the error branch with the loading hidden and
                    // a toast shown.
                    slots.forEachIndexed { i, slot ->
                        val request = Request.Builder().url(slot.url)
                            .put(RequestBody.create(MediaType.parse("image/png"), File(photos[i]).readBytes())).build()
                        App.instance.getHttpClient().newCall(request).execute().use {
                            if (!it.isSuccessful) throw RuntimeException("upload failed: " + it.code())
                        }
                    }
                    // The keys, in slot order, name the uploaded files in the batch order.
                    slots.map { it.key }
                }
            }
            .concatMap { keys -> networkService().postBatchOrder(BatchPhotosOrder(spec.id, keys)).map(ResponseMapper()) }
            .compose(RxSchedulers.applySchedulers())
            .subscribe({
                hideLoading()
                // Kept so that onActivityResult can check this order once the payment screen
                // returns.
                pendingOrderId = it.order.id
                PayLauncher.launch(this, 1, it.order.id)
            }, {
                hideLoading()
                Toasts.showError(it)
            }))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to ActivityResults.dispatcher first, whatever its request code, before
        // the payment check below.
        ActivityResults.dispatcher.onActivityResult(requestCode, resultCode, data)
        // RESULT_FIRST_USER: the bill, cancelled, opened the order's detail itself.
        if (requestCode != PayLauncher.REQUEST_PAY || resultCode == RESULT_FIRST_USER) return
        val id = pendingOrderId ?: return
        compositeDisposable.add(networkService().getOrder(id)
            .map(ResponseMapper())
            .compose(RxSchedulers.applySchedulers())
            .subscribe({
                // An order still in state "created" after the payment screen has closed was not
                // paid; CancelPayAction then handles it by its id.
                if (it.order.state == "created") CancelPayAction(id, this).invoke()
            }, { Toasts.showError(it) }))
    }

    fun launchActivity(intent: Intent) = startPage(intent)

    fun startQqLogin() {
        // The listener is set before the login starts, so the outcome comes back to this screen's
        // onLoginSuccess or onLoginFailed.
        ActivityResults.loginResultListener = this
        ActivityResults.loginQQ(this, App.instance.getTencent())
    }

    fun startWechatLogin() {
        ActivityResults.loginResultListener = this
        ActivityResults.loginWechat(wxApi)
    }

    fun startWeiboLogin() {
        ActivityResults.loginResultListener = this
        ActivityResults.loginWeibo(this)
    }

    override fun onLoginSuccess(platform: String, uid: String, accessToken: String) {
        // Binds the third-party account; the order continues only if save() was the one that asked
        // for this login.
        compositeDisposable.add(networkService().connectionCreate(LoginPost(platform, accessToken, uid))
            .map(ResponseMapper())
            .compose(RxSchedulers.applySchedulers())
            .subscribe({ if (waitingForLogin) order() }, { Toasts.showError(it) }))
    }

    override fun onLoginFailed(message: String) {
        Toasts.show(message)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared only if it still points here, so a listener that another screen has set since
        // then is kept.
        if (ActivityResults.loginResultListener === this) ActivityResults.loginResultListener = null
    }

    /**
     * Decodes each photo file at full size when it is bound, reusing BatchAdapter's holder and the
     * item_batch layout with the state view hidden.
     */
    private class PhotoAdapter(private val photos: List<String>) : RecyclerView.Adapter<BatchAdapter.Holder>() {
        override fun getItemCount(): Int = photos.size

        override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): BatchAdapter.Holder =
            BatchAdapter.Holder(android.view.LayoutInflater.from(parent.context).inflate(R.layout.item_batch, parent, false))

        override fun onBindViewHolder(holder: BatchAdapter.Holder, position: Int) {
            holder.image.setImageBitmap(BitmapFactory.decodeFile(photos[position]))
            holder.state.visibility = View.GONE
        }
    }
}
