/*
 * Base activity that the app's screens extend, giving them shared setup, dialogs, navigation and
 * permission-gated image picking. onCreate runs a fixed order: inflate the layout id from
 * getContentViewId, bind ButterKnife views, run Dagger injection, build the PermissionHelper, then
 * call initView and setAllListener. The loading dialog, image dialog, one-button dialog and
 * CompositeDisposable are created lazily on first use and reused after that, and onDestroy
 * releases them. Navigation helpers pair each startActivity or finish call with
 * overridePendingTransition so screen changes use the app's fade animations.
 */
package com.cymezo.idpicture.ui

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
import com.cymezo.idpicture.util.ViewAnimator
import com.cymezo.idpicture.util.Logger
import com.cymezo.idpicture.util.PermissionHelper
import com.cymezo.idpicture.util.ColorUtil
import com.cymezo.idpicture.util.ServiceConfig
import com.cymezo.idpicture.util.SettingsJumper
import com.cymezo.idpicture.util.TokenLoader
import com.cymezo.idpicture.util.AccountManager
import com.cymezo.idpicture.util.ToastUtil
import com.cymezo.idpicture.http.NetworkService
import com.cymezo.idpicture.ui.activity.SplashActivity
import com.cymezo.idpicture.ui.activity.main.NewMainActivity
import com.cymezo.idpicture.ui.activity.webinfo.WebInfoActivity
import com.cymezo.idpicture.ui.dialog.ImageLoading
import com.cymezo.idpicture.ui.dialog.TwoButtonAlertDialog
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.umeng.analytics.MobclickAgent
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

abstract class BaseActivity : AppCompatActivity(), MvpView {


    @Inject
    override lateinit var gson: Gson
    @Inject
    lateinit var iwxapi: IWXAPI

    private var loadingDialog: ProgressDialog? = null
    private var oneButtonDialog: AlertDialog? = null
    private var imageDialog: ImageLoading? = null
    private var disposableBag: CompositeDisposable? = null
    /**
     * Assigned in onCreate, so calling chooseImage before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var permissionHelper: PermissionHelper
    @Inject
    lateinit var tokenLoader: dagger.Lazy<TokenLoader>
    @Inject
    override lateinit var networkService: NetworkService
    @Inject
    lateinit var accountManager: dagger.Lazy<AccountManager>

    /**
     * Resolves the string through the App context and hands it to showToast(String), which shows
     * the loading dialog with that text rather than a toast.
     */
    override fun showToast(@StringRes id: Int) {
        showToast(App.context().getString(id))
    }

    /**
     * Posts to the UI thread, so this can be called from a background thread.
     */
    fun showImgLoading(text: String) {
        runOnUiThread {
            showImageLoading(R.drawable.making, text)
        }
    }

    override val context: BaseActivity get() = this

    fun gson(): Gson = gson

    fun networkService(): NetworkService = networkService

    protected open fun setAllListener() {}

    /**
     * 子类在这里 setContentView
     */
    protected open fun initView() {}

    protected abstract fun getContentViewId(): Int

    /**
     * 检查application当前状态，目前只检查specPackage设置情况
     *
     * @return 状态是否正常，false表示state有问题
     */
    fun checkAppState(): Boolean {
        // When no spec is current, goToSplash clears back to the splash screen and finishes this
        // activity, and the caller gets false.
        val specStore = App.specStore()
        val spec = specStore.current()
        if (spec == null) {
            goToSplash()
            return false
        }
        return true
    }

    /**
     * 获取当前规格，app状态不正常时返回默认规格
     */
    val currentSpec: PhotoSpec
        get() {
            val spec = App.specStore().current()
            // The spec is read before the check, and the check reads current() again, so spec!!
            // relies on both reads returning the same non-null value.
            return if (!checkAppState()) PhotoSpec.empty() else spec!!
        }

    /**
     * 跳转到Splash
     */
    fun goToSplash() {
        clearAndStart(SplashActivity::class.java)
        noAnimation()
    }

    fun goToMain() {
        clearAndStart(NewMainActivity::class.java)
    }

    /**
     * 清除intent的切换动画
     */
    fun noAnimation() {
        // goToSplash calls this after clearAndStart, so the zero animations replace the exit
        // animation set there.
        overridePendingTransition(0, 0)
    }

    private fun choose() {
        // The picked image comes back through onActivityResult with request code 26. Any launch
        // failure is logged and its message is shown with ToastUtil.
        val intent = Intent().setAction(Intent.ACTION_PICK).setType("image/*")
        try {
            startActivityForResult(intent, 26)
        } catch (e: Exception) {
            Logger.logError(e.message)
            ToastUtil.showToast(e.message.toString())
        }
    }

    fun chooseImage() {
        // Request code 1003 must match the code that onRequestPermissionsResult passes to
        // handlePermissionResult. choose runs as the first callback, the second callback is empty,
        // and the third opens a dialog pointing to the app settings.
        permissionHelper.requestPermission(
            1003, Manifest.permission.READ_EXTERNAL_STORAGE, this::choose,
            {}, { showToSettingDialog(getString(R.string.permission_read)) },
            getString(R.string.permission_read)
        )
    }

    override val compositeDisposable: CompositeDisposable get() {
        // The bag is rebuilt once disposed, because an RxJava CompositeDisposable that has been
        // disposed also disposes anything added to it later, straight away.
        if (disposableBag == null || disposableBag!!.isDisposed) {
            disposableBag = CompositeDisposable()
        }
        return disposableBag!!
    }

    override fun onBackPressed() {
        // The back key is routed here from onKeyDown, so both paths finish with the exit fade.
        finish()
        exitAnimation()
    }

    fun startresult(intent: Intent, int: Int) {
        startActivityForResult(intent, int)
        enterAnimation()
    }

    /**
     * 进入这个activity的动画
     */
    fun enterAnimation() {
        overridePendingTransition(R.anim.anim_enter_fade_in, R.anim.anim_enter_fade_out)
    }

    fun exitAnimation() {
        overridePendingTransition(R.anim.anim_exit_fade_in, R.anim.anim_exit_fade_out)
    }

    /**
     * Order matters: the layout must be set before ButterKnife.bind looks up views, and injection
     * and permissionHelper must be ready before subclasses use them in initView or setAllListener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyContentView()
        ButterKnife.bind(this)
        App.component().inject(this)
        permissionHelper = PermissionHelper(this)
        initView()
        setAllListener()
    }

    private fun applyContentView() {
        val layoutId = getContentViewId()
        // A layout id of 0 skips inflation, so a subclass can call setContentView itself in
        // initView.
        if (layoutId == 0) return

        try {
            setContentView(layoutId)
        } catch (inflateException: InflateException) {
            // If inflation fails, the activity finishes, but onCreate still goes on to bind,
            // inject and call initView.
            Logger.logError(inflateException)
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is consumed here, so the framework's default back handling does not run.
        return if (KeyEvent.KEYCODE_BACK == keyCode) {
            onBackPressed()
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // Paired with MobclickAgent.onResume in onResume so that Umeng analytics can measure time
        // on each screen.
        MobclickAgent.onPause(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper.handlePermissionResult(requestCode, grantResults, permissions)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    /**
     * The dialogs are dismissed so no window outlives the activity, and pending subscriptions are
     * disposed.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.dismiss()
        imageDialog?.dismiss()
        if (disposableBag != null && !disposableBag!!.isDisposed) {
            disposableBag!!.dispose()
        }
    }

    protected fun initLoadingDialog() {
        // Any showing dialog is dismissed before the field is replaced, so the old dialog is not
        // left on screen.
        hideLoading()
        loadingDialog = ProgressDialog(this, R.style.ProgressDialogTheme).apply {
            setProgressStyle(ProgressDialog.STYLE_SPINNER)
            setMessage(resources.getString(R.string.loading_data))
        }
    }

    protected fun setSecure() {
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun showToast(text: String) {
        // Shows a non-cancelable loading dialog with the text as its message. A blank text keeps
        // whatever message the dialog already has.
        runOnUiThread { showLoading(text, false) }
    }

    fun showLoading() {
        showToast("")
    }

    /**
     * 顯示正載入dialog
     */
    fun showLoading(text: String?, cancelable: Boolean) {
        // For example, showLoading("Saving", true) creates the dialog if needed, sets its message
        // to "Saving", makes it cancelable and shows it. A later null text keeps the "Saving"
        // message.
        if (null == loadingDialog) initLoadingDialog()
        if (!text.isNullOrBlank()) loadingDialog!!.setMessage(text)
        loadingDialog!!.setCancelable(cancelable)
        loadingShow()
    }

    private fun loadingShow() {
        // Showing a dialog on a finishing activity can throw, so this returns early. Any
        // RuntimeException from show() is logged instead of crashing.
        if (isFinishing) return
        try {
            loadingDialog?.show()
        } catch (ex: RuntimeException) {
            Logger.logError(ex)
        }
    }

    fun showImageLoading(id: Int, message: String) {
        // One ImageLoading instance is created lazily and reused for each later call.
        if (imageDialog == null) {
            imageDialog = ImageLoading(this)
        }
        imageDialog!!.showImage(id, message)
    }

    override fun hideLoading() {
        // isShowing is checked on the calling thread, while the dismiss itself is posted to the UI
        // thread.
        if (loadingDialog?.isShowing == true) {
            runOnUiThread {
                loadingDialog?.dismiss()
            }
        }
        if (imageDialog?.isShowing == true) {
            runOnUiThread {
                imageDialog?.dismiss()
            }
        }
    }

    /**
     * 顯示錯誤的Dialog
     */
    fun showOneButtonDialog(title: CharSequence, message: CharSequence?) {
        // The first call builds the dialog. Later calls reuse it and only replace the title and
        // message.
        if (null == oneButtonDialog) createOneButtonDialog(title, message)
        else {
            oneButtonDialog!!.setTitle(title)
            oneButtonDialog!!.setMessage(message)
        }
        if (!isFinishing) oneButtonDialog!!.show()
    }

    private fun createOneButtonDialog(title: CharSequence, message: CharSequence?) {
        oneButtonDialog = AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    fun showUrl(url: String?) {
        // A null or empty url is ignored. Otherwise the page opens with openWithWebView set to
        // false.
        if (url?.isNotEmpty() == true) showUrl(url, false)
    }

    fun showUrlWithWebView(url: String, from: String = "") {
        showUrl(url, true, from)
    }

    fun showWechatDialog() {
        // Opens the Unicorn customer-service screen, with the app name as the consult source
        // title.
        val info = ConsultSource("", getString(R.string.app_name), "")
        Unicorn.openServiceActivity(this, "客服", info)
    }

    /**
     * 执行activity并做动画效果
     */
    fun start(intent: Intent) {
        startActivity(intent)
        enterAnimation()
    }

    private fun showUrl(url: String, openWithWebView: Boolean, from: String = "") {
        // The url, web-view choice and caller tag are passed to WebInfoActivity as intent extras.
        val intent = Intent(this, WebInfoActivity::class.java)
            .putExtra("url", url)
            .putExtra("OPEN_WITH_WEB_VIEW", openWithWebView)
            .putExtra("from",from)
        start(intent)
    }

    fun clearAndStart(clazz: Class<out AppCompatActivity>) {
        val intent = Intent(this, clazz)
        // CLEAR_TOP together with SINGLE_TOP means that if the target is already in the stack, the
        // activities above it are removed and the existing instance receives the intent. This
        // activity is then finished.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        start(intent)
        // Called after start, so this exit animation replaces the enter animation that start set.
        exitAnimation()
        finish()
    }

    fun dial(number: String) {
        try {
            // For example, "5551234" becomes "tel:5551234", while "tel:5551234" is kept as it is.
            // ACTION_DIAL only opens the dialer with the number filled in.
            val telUrl = if (number.startsWith("tel:")) number else "tel:$number"
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse(telUrl))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtil.showToast(getString(R.string.no_call_app))
        }
    }

    fun callServicePhone() {
        val phone = ServiceConfig.servicePhone(this)
        // When the configured service phone is blank, a built-in number is dialed instead.
        val target = if (phone.isBlank()) "12345678901" else phone
        dial(target)
    }

    fun showToSettingDialog(message: String) {
        TwoButtonAlertDialog.Builder(this)
            .ok(getString(R.string.to_setting)) {
                SettingsJumper.openAppSettings(this)
            }
            .setMessage(message)
            .build().show()
    }

    fun setTintColor(@ColorInt color: Int) {
        // This writes the status bar color. The method name says tint, but only the status bar is
        // changed.
        window.statusBarColor = color
    }

    protected fun showView(view: View) {
        ViewAnimator.fadeIn(view, 500)
    }

    private fun initDrawable(@DrawableRes id: Int, @ColorRes colorId: Int?): Drawable {
        // mutate() keeps the tint from changing other drawables that share the same resource
        // state. A null colorId leaves the drawable untinted, and a missing resource throws a
        // RuntimeException.
        return AppCompatResources.getDrawable(context, id)?.mutate()?.also {
            if (colorId != null) DrawableCompat.setTint(it, ColorUtil.getColor(this, colorId))
        } ?: throw RuntimeException("drawable not found")
    }

    fun setDrawableLeft(@DrawableRes id: Int, view: TextView, @ColorRes colorId: Int?) {
        view.setCompoundDrawablesWithIntrinsicBounds(initDrawable(id, colorId), null, null, null)
    }
}
