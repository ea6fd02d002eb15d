package com.cymezo.idpicture.ui

import android.view.Window
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.http.NetworkService
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable

/*
 * What the guide and refined-photo screens call on their base (BaseActivity2) under their own
 * names.
 */

fun BaseActivity2.api(): NetworkService = networkService

fun BaseActivity2.gson(): Gson = gson

/** The page's subscriptions, disposed with the page. */
fun BaseActivity2.disposables(): CompositeDisposable = compositeDisposable

/** As disposables(), or null once the page is closing, so that late answers start nothing. */
fun BaseActivity2.disposablesOrNull(): CompositeDisposable? =
    if (isFinishing || isDestroyed) null else compositeDisposable

/** The spec the user is working on (App.currentSpec); without one the app goes back to Splash. */
fun BaseActivity2.requirePhotoSpec(): PhotoSpec = getCurrentSpec()

/**
 * Before super.onCreate: lets the page share a view with the page it opens (a scene transition,
 * as ScalePreviewActivity's photo).
 */
fun BaseActivity2.beforeCreate() {
    window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
}

/** After finish(): the page's exit animation. */
fun BaseActivity2.afterFinish() = exitAnimation()
