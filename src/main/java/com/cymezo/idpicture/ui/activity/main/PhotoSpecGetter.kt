/*
 * Runs a paged photo-spec search against the network service and reports results to an optional
 * SpecsListener. searchSpec starts the request, announces onSearchStart at subscription, and
 * routes the unwrapped JsonObject to searchFinished, which turns it back into a string and parses
 * it with Gson into a spec list and page info. Every failure, including a blank response, goes
 * through handleError. The subscription is registered in the caller's CompositeDisposable, so
 * disposing that container cancels pending searches.
 */
package com.cymezo.idpicture.ui.activity.main

import com.google.gson.JsonObject
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.Pages
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.bean.photo.SpecsSearchResult
import com.cymezo.idpicture.http.DisposingObserver
import com.cymezo.idpicture.http.HttpUtils
import com.cymezo.idpicture.http.ResultUnwrapper
import io.reactivex.disposables.CompositeDisposable

class PhotoSpecGetter(private val specsListener: SpecsListener?, private val disposables: CompositeDisposable) {

    interface SpecsListener {
        fun onError(error: Throwable)

        fun onSearchStart()

        fun onSpecsLoaded(list: ArrayList<PhotoSpec>, pages: Pages)
    }

    private fun handleError(e: Throwable?) {
        if (this.specsListener == null) {
            return
        }
        // The callback wraps the message from checkError in a RuntimeException, falling back to
        // the get_spec_failed string when the message is null.
        HttpUtils.checkError(e) { str -> specsListener.onError(RuntimeException(str ?: App.instance.getString(R.string.get_spec_failed))) }
    }

    fun searchSpec(name: String, page: Int?) {
        // An empty name sends no request and calls no listener method.
        if (!name.isEmpty()) {
            App.component().networkService.searchSpec(name, page)
                    .map(ResultUnwrapper())
                    .compose(HttpUtils.setThreads())
                    .doOnSubscribe { specsListener?.onSearchStart() }
                    .subscribe(object : DisposingObserver<JsonObject>(disposables) {
                        override fun onNext(t: JsonObject) {
                            searchFinished(t.toString())
                        }

                        override fun onError(e: Throwable) {
                            handleError(e)
                        }
                    })
        }
    }


    private fun searchFinished(jsonString: String?) {
        if (jsonString == null || jsonString.isBlank()) {
            handleError(null)
        } else {
            val result = App.component().gson.fromJson(jsonString, SpecsSearchResult::class.java)
            val list = result.list
            val pages = result.pages
            this.specsListener?.onSpecsLoaded(list, pages)
        }
    }

}
