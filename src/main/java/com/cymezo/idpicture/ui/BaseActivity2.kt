package com.cymezo.idpicture.ui

import android.content.Intent
import android.os.Bundle
import androidx.annotation.DrawableRes
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.base.BaseToolbarActivity
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.http.NetworkService
import io.reactivex.disposables.CompositeDisposable

/**
 * The base of the newer screens: base.BaseToolbarActivity under the names these screens use. The
 * layout comes from getLayoutId(); initCropView() and setupViews() run once the views are bound,
 * then initData(), initDialogs(), initToolButtons(), bindClicks() and startPayment() at the end of
 * onCreate.
 */
abstract class BaseActivity2 : BaseToolbarActivity() {

    abstract fun getLayoutId(): Int

    override val contentViewId: Int
        get() = getLayoutId()

    override fun initView() {
        super.initView()
        initCropView()
        setupViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        initDialogs()
        initToolButtons()
        bindClicks()
        startPayment()
    }

    override fun onResume() {
        super.onResume()
        resetStartFlag()
    }

    protected open fun initCropView() {}

    protected open fun setupViews() {}

    protected open fun initData() {}

    protected open fun initDialogs() {}

    protected open fun initToolButtons() {}

    protected open fun bindClicks() {}

    protected open fun startPayment() {}

    protected open fun onReload() {}

    /** Clears the flag a screen sets when it has started another one; runs on every return. */
    protected open fun resetStartFlag() {}

    fun setPageTitle(title: String?) = setTitleText(title)

    fun setToolbarTitle(title: String?) = setTitleText(title)

    fun showLoading(@DrawableRes resId: Int, text: String) = showImageLoading(resId, text)

    fun contactCustomerService() = contactService()

    val activityContext: BaseActivity2
        get() = this

    fun networkService(): NetworkService = networkService

    /** The page's subscriptions, disposed with the page. */
    fun autoDispose(): CompositeDisposable = compositeDisposable

    fun startPage(intent: Intent) = start(intent)

    fun startEditActivity(intent: Intent) = start(intent)

    fun showHtmlDialog(title: CharSequence, message: CharSequence) = showDialog(title, message)

    fun dismissLoading() = hideLoading()

    fun finishAnimation() = exitAnimation()

    /** The system's picker, after the read permission; the photo comes back under request code 26. */
    fun openAlbum() = chooseImage()

    /** Tells the user that a permission the page needs was refused. */
    fun showPermissionAlert(message: String) = showDialog(getString(R.string.permission_title), message)

    /** The spec the screen was opened with ("SPEC"), which becomes the current one; else the current one. */
    fun getPhotoSpec(): PhotoSpec =
        intent.getParcelableExtra<PhotoSpec>("SPEC")?.also { App.instance.currentSpec = it } ?: getCurrentSpec()
}
