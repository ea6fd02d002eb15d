package com.cymezo.idpicture.http

import io.reactivex.disposables.CompositeDisposable

/**
 * The name the Java order screens use for DisposingObserver.
 */
abstract class ResultObserver<T : Any>(disposables: CompositeDisposable) : DisposingObserver<T>(disposables)
