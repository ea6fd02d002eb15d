package com.cymezo.idpicture.ui.activity.share

import com.cymezo.idpicture.App
import com.cymezo.idpicture.bean.GroundBuyRespone
import com.cymezo.idpicture.http.HttpUtils
import com.cymezo.idpicture.http.ResultUnwrapper
import com.cymezo.idpicture.util.Logger
import io.reactivex.disposables.CompositeDisposable

/**
 * Loads the user's promotion codes and the group buy the user leads, for the attached view.
 */
class PromotionCodePresenter {
    private var view: PromotionCodeView? = null
    private val disposables = CompositeDisposable()
    private val networkService get() = App.component().networkService

    fun attach(view: PromotionCodeView) {
        this.view = view
    }

    fun attachView(view: PromotionCodeView) = attach(view)

    /** Drops the view and what is still loading for it. */
    fun detachView() {
        disposables.clear()
        view = null
    }

    fun loadCodes() {
        disposables.add(
            networkService.InviteInfo()
                .map(ResultUnwrapper())
                .compose(HttpUtils.setThreads())
                .subscribe({ view?.showShareInvite(it) }, { view?.onLoadFailed(it) })
        )
    }

    /** type "only_query" looks at the group without starting one. */
    fun loadPromotionCode(type: String) {
        disposables.add(
            networkService.groundBuy(mapOf("type" to type))
                .map(ResultUnwrapper())
                .compose(HttpUtils.setThreads())
                .subscribe({ view?.onGroundBuyLoaded(it) }, { view?.onFailure(it) })
        )
    }

    /** type "create" starts the group if it isn't yet; the callback gets null when that failed. */
    fun requestCode(type: String, callback: (GroundBuyRespone?) -> Unit) {
        disposables.add(
            networkService.groundBuy(mapOf("type" to type))
                .map(ResultUnwrapper())
                .compose(HttpUtils.setThreads())
                .subscribe({ callback(it) }, {
                    Logger.logError(it)
                    callback(null)
                })
        )
    }
}
