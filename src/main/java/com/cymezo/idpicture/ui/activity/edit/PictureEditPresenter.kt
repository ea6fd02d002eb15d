/*
 * Loads data for the picture edit screen off the calling thread and hands results to the attached
 * view on the threads chosen by setThreads. Each call does nothing while no view is attached. The
 * view is read again when a result arrives, so nothing is delivered if it has become null by then.
 * Every subscription goes into compositeDisposable.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.ui.Presenter
import com.cymezo.idpicture.http.ResultUnwrapper
import com.cymezo.idpicture.http.setThreads
import com.cymezo.idpicture.util.ImageLoader
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.concurrent.Callable

class PictureEditPresenter : Presenter<PictureEditView>() {

    fun fetchDialogImage() {
        view?.let {
            Observable.fromCallable(Callable {
                ImageLoader.downloadBitmap("https://images.example/explore-more.png")
            }).compose(setThreads()).subscribe(Consumer {
                view?.showDialogImage(it)
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                }
            }).let { disposable -> compositeDisposable.add(disposable) }
        }
    }

    fun fetchClothes() {
        view?.let {
            // Server results pass through ResultUnwrapper before delivery, and failures go to
            // showError.
            it.networkService
                .getClothes().map(ResultUnwrapper())
                .compose(setThreads())
                .subscribe({
                    view?.showClothes(it)
                }, {
                    view?.showError(it)
                })
                .let { disposable -> compositeDisposable.add(disposable) }
        }
    }
}
