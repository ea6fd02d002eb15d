/*
 * Requests hot specs, configs, categories and orders for the main screen and hands each result to
 * the attached view. Every request goes through ResultUnwrapper and HttpUtils.setThreads. A
 * request starts only while a view is attached, and callbacks read view again because it may
 * detach before the response arrives. The hot spec, category and order subscriptions are added to
 * compositeDisposable, but the config subscription is not.
 */
package com.cymezo.idpicture.ui.activity.main

import com.cymezo.idpicture.base.BasePresenter
import com.cymezo.idpicture.bean.photo.Specs
import com.cymezo.idpicture.http.HttpUtils
import com.cymezo.idpicture.http.ResultUnwrapper
import com.cymezo.idpicture.util.Logger
import com.cymezo.idpicture.util.VersionChecker
import io.reactivex.functions.Consumer

class MainPresenter : BasePresenter<MainMvpView>() {

    fun fetchHotSpecs() {
        view?.run {
            compositeDisposable.add(
                    networkService.getHotSpecs()
                            .map(ResultUnwrapper())
                            .compose(HttpUtils.setThreads())
                            .subscribe(Consumer { fetchHotSpecsFinished(it.toString()) },
                                    Consumer {
                                        Logger.logError(it)
                                        view?.showSpecsError()
                                    })
            )
        }
    }

    fun fetchConfigs() {
        view?.run {
            networkService.getConfigs()
                    .map(ResultUnwrapper())
                    .compose(HttpUtils.setThreads())
                    .subscribe(Consumer {
                        // Kept in VersionChecker before the view sees it.
                        VersionChecker.configs = it
                        view?.showConfigs(it)
                    }, Consumer { Logger.logError(it) })
        }
    }

    fun fetchCategories() {
        view?.run {
            compositeDisposable.add(
                    networkService.getCategories()
                            .map(ResultUnwrapper())
                            .compose(HttpUtils.setThreads())
                            .subscribe(Consumer { view?.showCategories(it) },
                                    Consumer {
                                        Logger.logError(it)
                                        view?.showCategoriesError()
                                    })
            )
        }
    }

    /** Loads the order again from the server and hands it to the view (the post-order popup). */
    fun fetchOrder(id: Int) {
        view?.run {
            compositeDisposable.add(
                    networkService.getOrder(id)
                            .map(ResultUnwrapper())
                            .compose(HttpUtils.setThreads())
                            .subscribe(Consumer { view?.onOrderUpdated(it.order) },
                                    Consumer { Logger.logError(it) })
            )
        }
    }

    /**
     * Parses the JSON text into Specs with gson and shows its specs list; a null string shows the
     * spec error instead.
     */
    private fun fetchHotSpecsFinished(jsonString: String?) {
        view?.run {
            jsonString?.run {
                val iRsList = gson.fromJson(this, Specs::class.java)
                showHotSpecs(iRsList.specs)
            } ?: showSpecsError()
        }
    }

}
