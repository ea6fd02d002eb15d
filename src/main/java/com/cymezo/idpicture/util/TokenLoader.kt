/*
 * Obtains a token from the network service only when Prefs reports that none is stored, and saves
 * it under "token". The request sends the stored "uuid" value as install_id, and the outcome goes
 * to an optional listener. Set the listener before calling load, because each callback reads it
 * when the call finishes. The subscription is added to the caller's CompositeDisposable, so
 * disposing that container cancels a request still in flight.
 */
package com.cymezo.idpicture.util

import com.cymezo.idpicture.bean.Token
import com.cymezo.idpicture.http.HttpUtils
import com.cymezo.idpicture.http.NetworkService
import com.cymezo.idpicture.http.ResultUnwrapper
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class TokenLoader @Inject constructor(private val networkService: NetworkService) {

    private var loadListener: LoadListener? = null

    fun load(disposables: CompositeDisposable) {
        // A token is already stored, so no request is needed
        if (!Prefs.isTokenEmpty()) {
            loadListener?.done()
            return
        }

        val map = HashMap<String, String>().apply {
            put("install_id", Prefs.getString("uuid"))
        }

        disposables.add(
            networkService.getToken(map)
                .compose(HttpUtils.setThreads())
                .map(ResultUnwrapper<Token>())
                .subscribe(
                    { token ->
                        Prefs.putString("token", token.token)
                        // done() runs only after the token has been handed to Prefs.putString.
                        loadListener?.done()
                    },
                    { e ->
                        Toasts.showError(e)
                        // The error toast is shown first, then onError(), which does nothing
                        // unless the listener overrides it.
                        loadListener?.onError()
                    }
                )
        )
    }

    /**
     * Returns this so that setting the listener and calling load can be chained.
     */
    fun setLoadListener(loadListener: LoadListener): TokenLoader {
        this.loadListener = loadListener
        return this
    }

    interface LoadListener {

        fun done()

        fun onError() {}
    }
}
