package com.cymezo.idpicture.ui

/**
 * The screen contract of ui.BaseActivity: the same one base.BaseView declares.
 */
typealias MvpView = com.cymezo.idpicture.base.BaseView
