/*
 * Fetches the news page from the network service, unwraps the result and delivers it on HttpUtils'
 * threads to the attached view. It also keeps the page so getInform can return it later. Loads
 * started between attach and detach report to the view. detach disposes pending loads and drops
 * the view, so their results are not delivered.
 */
package com.cymezo.idpicture.ui.activity.information

import com.cymezo.idpicture.App
import com.cymezo.idpicture.bean.Inform
import com.cymezo.idpicture.http.HttpUtils
import com.cymezo.idpicture.http.ResultUnwrapper
import io.reactivex.disposables.CompositeDisposable

/**
 * Loads the news page (articles and the spec rankings) for the attached view and keeps the last
 * one loaded.
 */
class InformationPresenter {
    private var view: InformationView? = null
    private val disposables = CompositeDisposable()
    private var inform: Inform? = null

    fun attach(view: InformationView) {
        this.view = view
    }

    fun detach() {
        disposables.clear()
        this.view = null
    }

    fun getInform(): Inform? = inform

    fun loadInform() {
        disposables.add(
            App.component().networkService.getInform()
                .map(ResultUnwrapper())
                .compose(HttpUtils.setThreads())
                .subscribe({
                    inform = it
                    view?.onInformLoaded(it)
                }, { view?.onLoadFailed(it) })
        )
    }
}
