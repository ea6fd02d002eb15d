package com.cymezo.idpicture.http

import io.reactivex.disposables.CompositeDisposable

/**
 * The name the newer screens use for DisposingObserver.
 */
abstract class BaseObserver<T : Any>(disposables: CompositeDisposable) : DisposingObserver<T>(disposables)
