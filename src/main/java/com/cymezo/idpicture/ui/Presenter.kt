package com.cymezo.idpicture.ui

/**
 * The presenter base of the ui.* screens: the same one base.BasePresenter declares.
 */
typealias Presenter<V> = com.cymezo.idpicture.base.BasePresenter<V>
