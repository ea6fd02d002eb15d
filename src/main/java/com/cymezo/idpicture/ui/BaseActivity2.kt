package com.cymezo.idpicture.ui

import android.content.Intent
import android.os.Bundle
import androidx.annotation.DrawableRes
import com.cymezo.idpicture.base.BaseToolbarActivity
import com.cymezo.idpicture.http.NetworkService

/**
 * The base of the newer screens: base.BaseToolbarActivity under the names these screens use. The
 * layout comes from getLayoutId(); setupViews() and bindClicks() run once the views are bound, then
 * initData() and startPayment() at the end of onCreate.
 */
abstract class BaseActivity2 : BaseToolbarActivity() {

    abstract fun getLayoutId(): Int

    override val contentViewId: Int
        get() = getLayoutId()

    override fun initView() {
        super.initView()
        setupViews()
        bindClicks()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        startPayment()
    }

    protected open fun setupViews() {}

    protected open fun initData() {}

    protected open fun startPayment() {}

    protected open fun onReload() {}

    protected open fun bindClicks() {}

    fun networkService(): NetworkService = networkService

    fun startPage(intent: Intent) = start(intent)

    fun setToolbarTitle(title: String) = setTitleText(title)

    fun setPageTitle(title: String?) = setTitleText(title)

    fun showLoading(@DrawableRes resId: Int, text: String) = showImageLoading(resId, text)

    fun contactCustomerService() = contactService()
}
