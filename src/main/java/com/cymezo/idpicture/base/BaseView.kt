/*
 * Contract a presenter uses to reach its screen: messages, context and loading dismissal, plus
 * shared Gson, disposable container and network service.
 */
package com.cymezo.idpicture.base

import android.content.Context
import androidx.annotation.StringRes
import com.google.gson.Gson
import com.cymezo.idpicture.http.NetworkService
import io.reactivex.disposables.CompositeDisposable

interface BaseView {

    fun showToast(@StringRes id: Int)
    fun showToast(message: String)
    val context: Context
    fun hideLoading()
    val gson: Gson
    val compositeDisposable: CompositeDisposable
    val networkService: NetworkService
}
