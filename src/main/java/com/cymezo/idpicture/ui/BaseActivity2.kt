package com.cymezo.idpicture.ui

import android.content.Intent
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.base.BaseToolbarActivity
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.http.NetworkService
import io.reactivex.disposables.CompositeDisposable

/**
 * Base of the newer Kotlin screens: the toolbar screen (base/BaseToolbarActivity) under the names
 * these screens call. Once the layout is set and the fields injected, the hooks a screen fills in
 * run in this order: initCropView, setupViews, initData, initDialogs, initToolButtons, bindClicks.
 */
abstract class BaseActivity2 : BaseToolbarActivity() {

    abstract fun getLayoutId(): Int

    override val contentViewId: Int
        get() = getLayoutId()

    override fun initView() {
        super.initView()
        initCropView()
        setupViews()
        initData()
        initDialogs()
        initToolButtons()
        bindClicks()
    }

    protected open fun initCropView() {}

    protected open fun setupViews() {}

    protected open fun initData() {}

    protected open fun initDialogs() {}

    protected open fun initToolButtons() {}

    protected open fun bindClicks() {}

    /** Clears the flag a screen sets when it has started another one; runs on every return. */
    protected open fun resetStartFlag() {}

    override fun onResume() {
        super.onResume()
        resetStartFlag()
    }

    val activityContext: BaseActivity2
        get() = this

    fun networkService(): NetworkService = networkService

    /** The page's subscriptions, disposed with the page. */
    fun autoDispose(): CompositeDisposable = compositeDisposable

    fun startPage(intent: Intent) = start(intent)

    fun startEditActivity(intent: Intent) = start(intent)

    fun setToolbarTitle(title: String) = setTitleText(title)

    fun setPageTitle(title: String) = setTitleText(title)

    fun showHtmlDialog(title: CharSequence, message: CharSequence) = showDialog(title, message)

    fun dismissLoading() = hideLoading()

    /** The system's picker, after the read permission; the photo comes back under request code 26. */
    fun openAlbum() = chooseImage()

    /** Tells the user that a permission the page needs was refused. */
    fun showPermissionAlert(message: String) = showDialog(getString(R.string.permission_title), message)

    fun finishAnimation() = exitAnimation()

    /** The spec the screen was opened with ("SPEC"), which becomes the current one; else the current one. */
    fun getPhotoSpec(): PhotoSpec =
        intent.getParcelableExtra<PhotoSpec>("SPEC")?.also { App.instance.currentSpec = it } ?: getCurrentSpec()
}
