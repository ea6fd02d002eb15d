/*
 * Gives every screen in the app a shared lifecycle and set of helpers. onCreate inflates the
 * layout from contentViewId, binds views, injects dependencies and then runs the initView and
 * setAllListener hooks, in that order. Three dialogs are built on first use and reused afterwards,
 * and hideLoading and onDestroy dismiss them. A CompositeDisposable is rebuilt on demand and
 * disposed in onDestroy. Screen changes go through start and goTo so they use the app's fade
 * transitions, and image picking waits for a storage permission grant.
 */
package com.cymezo.idpicture.base

import android.Manifest
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.InflateException
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import butterknife.ButterKnife
import com.google.gson.Gson
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.http.NetworkService
import com.cymezo.idpicture.ui.activity.SplashActivity
import com.cymezo.idpicture.ui.activity.main.NewMainActivity
import com.cymezo.idpicture.ui.activity.webinfo.WebInfoActivity
import com.cymezo.idpicture.ui.dialog.GifDialog
import com.cymezo.idpicture.util.AccountManager
import com.cymezo.idpicture.util.LocalStorage
import com.cymezo.idpicture.util.OnlineConfigHelper
import com.cymezo.idpicture.util.PermissionHelper
import com.cymezo.idpicture.util.TokenLoader
import com.cymezo.idpicture.util.ViewAnimator
import com.cymezo.idpicture.util.Toasts
import com.cymezo.idpicture.util.getColorCompat
import com.cymezo.idpicture.util.show
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.umeng.analytics.MobclickAgent
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

abstract class BaseActivity : AppCompatActivity(), BaseView {
    /**
     * Stays null until showLoading first calls initLoadingDialog; showProgressDialog relies on it
     * being set by then.
     */
    private var dialog: ProgressDialog? = null
    private var oneButtonDialog: AlertDialog? = null
    private var imageDialog: GifDialog? = null
    /**
     * Read only through compositeDisposable, which swaps in a new container once this one is
     * disposed, because a disposed CompositeDisposable disposes anything added to it at once.
     */
    private var disposables: CompositeDisposable? = null

    @Inject
    protected lateinit var tokenLoader: Lazy<TokenLoader>

    @Inject
    protected lateinit var accountManager: Lazy<AccountManager>

    @Inject
    protected lateinit var locations: LocalStorage

    @Inject
    override lateinit var gson: Gson

    @Inject
    override lateinit var networkService: NetworkService

    @Inject
    lateinit var wxApi: IWXAPI


    /**
     * Assigned as the last step of onCreate, so reading it from initView or setAllListener throws
     * an uninitialized-property exception.
     */
    lateinit var permissionHelper: PermissionHelper

    /**
     * Skipped while finishing, since a dialog cannot attach to a window that is going away; a
     * RuntimeException from show is reported through show() rather than crashing.
     */
    private fun showProgressDialog() {
        if (!isFinishing) {
            try {
                dialog!!.show()
            } catch (e: RuntimeException) {
                e.show()
            }

        }
    }

    /**
     * A contentViewId of 0 lets a subclass inflate nothing here; an inflation failure is reported
     * and the activity is finished, though onCreate still carries on afterwards.
     */
    private fun initContentView() {
        val id = contentViewId
        if (id != 0) {
            try {
                setContentView(id)
            } catch (e: InflateException) {
                e.show()
                finish()
            }

        }
    }

    private fun choose() {
        val chooseImageIntent = Intent()
                .setAction(Intent.ACTION_PICK)
                .setType("image/*")
        // Checks for a gallery app first, because startActivityForResult would throw
        // ActivityNotFoundException if none can handle ACTION_PICK.
        if (chooseImageIntent.resolveActivity(packageManager) != null) {
            startActivityForResult(chooseImageIntent, REQUEST_CODE_PICK_IMAGE)
        } else {
            Toasts.show(getString(R.string.no_album))
        }
    }

    /**
     * Each dismissal is posted to the UI thread so background callers can use this, but the
     * isShowing checks run on the calling thread.
     */
    override fun hideLoading() {
        val d = dialog
        if (d != null && d.isShowing) {
            runOnUiThread { dialog!!.dismiss() }
        }
        val d1 = imageDialog
        if (d1 != null && d1.isShowing) {
            runOnUiThread { imageDialog!!.dismiss() }
        }
    }

    override val compositeDisposable: CompositeDisposable
        get() {
            var cd = disposables
            if (cd == null || cd.isDisposed) {
                cd = CompositeDisposable()
                disposables = cd
            }
            return cd
        }

    override val context: BaseActivity
        get() = this

    /**
     * The layout resource that initContentView inflates; return 0 to skip inflation.
     */
    protected abstract val contentViewId: Int

    fun goToSplash() {
        goTo(SplashActivity::class.java)
        noAnimation()
    }

    /**
     * Back finishes this screen with the exit fade instead of the default transition.
     */
    override fun onBackPressed() {
        finish()
        exitAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Layout inflation must come before ButterKnife.bind so the views exist, and injection
        // before the hooks so subclasses can use the injected fields in initView.
        super.onCreate(savedInstanceState)
        initContentView()
        ButterKnife.bind(this)
        App.component().inject(this)
        initView()
        setAllListener()
        permissionHelper = PermissionHelper(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
        imageDialog?.dismiss()
        val cd = disposables
        // Clears every subscription still pending so none calls back into a destroyed activity.
        if (cd != null && !cd.isDisposed) {
            cd.dispose()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // The back key is consumed and routed to onBackPressed so it gets the same fade exit.
            KeyEvent.KEYCODE_BACK -> {
                onBackPressed()
                return true
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume so the analytics SDK can time each session of this screen.
        MobclickAgent.onPause(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes grant results on to permissionHelper, which runs the granted or denied callbacks
        // given to request.
        permissionHelper.handleResult(requestCode, grantResults)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    protected fun setStatusBarColor(@ColorInt color: Int) {
        window.statusBarColor = color
    }

    fun start(intent: Intent) {
        startActivity(intent)
        enterAnimation()
    }

    fun enterAnimation() {
        overridePendingTransition(R.anim.anim_enter_fade_in, R.anim.anim_enter_fade_out)
    }

    fun callServicePhone() {
        val phoneNumber = OnlineConfigHelper.getCustomerService(this)
        // A blank configured number falls back to the built-in default.
        dial(if (phoneNumber.isBlank()) "12345678900" else phoneNumber)
    }

    protected open fun initView() {

    }

    protected fun initLoadingDialog() {
        // Dismisses any dialog that is showing first, so replacing the reference never leaves an
        // orphaned dialog on screen.
        hideLoading()
        dialog = ProgressDialog(this, R.style.ProgressDialogTheme).apply {
            setProgressStyle(ProgressDialog.STYLE_SPINNER)
            setMessage(getString(R.string.loading_data))
        }
    }

    val networkServiceOrThrow: NetworkService
        get() = networkService

    protected open fun setAllListener() {

    }

    fun showLoading(text: String?, cancelable: Boolean) {
        if (dialog == null) {
            initLoadingDialog()
        }
        // Null or blank text keeps the previous message, which starts as the loading_data string.
        if (text != null && text.isNotBlank()) {
            dialog!!.setMessage(text)
        }
        dialog!!.setCancelable(cancelable)
        showProgressDialog()
    }


    override fun showToast(@StringRes id: Int) {
        // Resolved through the application context, so this works even when this activity's
        // resources aren't at hand.
        val text: String = App.context().getString(id)
        showToast(text)
    }

    override fun showToast(text: String) {
        // A background caller needs the UI thread.
        runOnUiThread { Toasts.showShort(text) }
    }

    fun noAnimation() {
        overridePendingTransition(0, 0)
    }

    fun exitAnimation() {
        overridePendingTransition(R.anim.anim_exit_fade_in, R.anim.anim_exit_fade_out)
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target and drops the activities
     * above it, instead of stacking a new copy; this activity then finishes.
     */
    fun goTo(toActivity: Class<out AppCompatActivity>) {
        val intent = Intent(this, toActivity)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        start(intent)
        exitAnimation()
        finish()
    }

    fun hideLoadingText() {
        // Because the text is empty, this shows the spinner as non-cancelable and keeps whatever
        // message it last had.
        runOnUiThread { showLoading("", false) }
    }

    /**
     * One AlertDialog is kept; the first call builds it and later calls only replace its title and
     * message.
     */
    fun showDialog(title: CharSequence, message: CharSequence?) {
        val tempDialog = oneButtonDialog
        if (tempDialog == null) {
            initOneButtonDialog(title, message)
        } else {
            tempDialog.setTitle(title)
            tempDialog.setMessage(message)
        }
        if (!isFinishing) {
            oneButtonDialog!!.show()
        }
    }

    protected fun setSecure() {
        // FLAG_SECURE blocks screenshots and blanks this window in the recent-apps preview.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    protected fun translateY(view: View) {
        ViewAnimator.fadeIn(view, 500)
    }
    private fun initOneButtonDialog(title: CharSequence, message: CharSequence?) {
        oneButtonDialog = AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create()
    }

    fun showUrl(url: String?) {
        // A null or empty url does nothing; otherwise WebInfoActivity opens with
        // OPEN_WITH_WEB_VIEW set to false.
        if (url != null && url.isNotEmpty()) {
            openWebView(url, false)
        }
    }


    fun showUrlWithWebView(url: String, from: String = "") {
        openWebView(url, true, from)
    }

    private fun openWebView(url: String, withWebView: Boolean, from: String = "") {
        val intent = Intent(this, WebInfoActivity::class.java)
                .putExtra("url", url)
                .putExtra("OPEN_WITH_WEB_VIEW", withWebView)
                .putExtra("from", from)
        start(intent)
    }

    fun getDrawable(@DrawableRes id: Int, @ColorRes color: Int?): Drawable {
        // A missing resource throws instead of returning null.
        val drawable = AppCompatResources.getDrawable(context, id)
                ?: throw RuntimeException("drawable not found")
        // mutate gives this copy its own state, so tinting it does not recolor other drawables
        // loaded from the same resource.
        val mutated = drawable.mutate()
        // A null color leaves the drawable untinted.
        color?.let {
            DrawableCompat.setTint(mutated, getColorCompat(this, it))
        }
        return mutated
    }

    fun setDrawableLeft(@DrawableRes id: Int, textView: TextView, @ColorRes color: Int?) {
        textView.setCompoundDrawablesWithIntrinsicBounds(getDrawable(id, color), null, null, null)
    }


    fun getCurrentSpec(): PhotoSpec {
        // With no currentSpec, checkAppState starts the splash screen and returns false, so the
        // caller gets PhotoSpec.default while that navigation runs; the throw branch runs only if
        // currentSpec becomes set between the two reads.
        return App.instance.currentSpec ?: if (checkAppState()) {
            throw NullPointerException()
        } else {
            PhotoSpec.default
        }
    }

    fun checkAppState(): Boolean {
        // Returns true when a spec is loaded; otherwise goToSplash finishes this activity as a
        // side effect.
        return if (App.instance.currentSpec == null) {
            goToSplash()
            false
        } else true
    }

    fun goToMain() {
        goTo(NewMainActivity::class.java)
    }

    fun showImageLoading(resId: Int, text: String) {
        // Created once and reused, so repeated calls only swap the GIF and message.
        if (imageDialog == null) {
            imageDialog = GifDialog(this)
        }
        imageDialog!!.showGifWithMessage(resId, text)
    }

    fun contactService() {
        Unicorn.openServiceActivity(this, "客服", ConsultSource("", getString(R.string.app_name), ""))
    }

    fun dial(number: String) {
        try {
            // Adds the tel: scheme unless present, so "555" becomes "tel:555" and "tel:555" stays
            // as it is.
            val phoneNumber = if (number.startsWith("tel:")) number else "tel:$number"
            // ACTION_DIAL only opens the dialer with the number filled in, so no call-phone
            // permission is needed.
            val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber))
            dialIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(dialIntent)
        } catch (e: ActivityNotFoundException) {
            Toasts.show(getString(R.string.no_call_app))
        }
    }

    fun chooseImage() {
        // Asks for read access to external storage under REQUEST_CODE_READ_STORAGE; a grant runs
        // choose, a denial shows a toast, and the last argument is the explanation string.
        permissionHelper.request(
                REQUEST_CODE_READ_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                { choose() },
                { Toasts.show("没有读相册的权限") },
                getString(R.string.permission_read)
        )
    }

    val gsonOrThrow: Gson
        get() = gson

    companion object {
        /**
         * Tags the picker's result in onActivityResult; REQUEST_CODE_READ_STORAGE tags the
         * permission request that onRequestPermissionsResult receives.
         */
        private const val REQUEST_CODE_PICK_IMAGE = 0x1A
        private const val REQUEST_CODE_READ_STORAGE = 1003
    }
}
