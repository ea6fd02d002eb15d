/*
 * Sends the wallet requests (fetch, bind, rename, unbind) through NetworkService and passes each
 * outcome on to the listeners. Every request runs the same unwrap-and-threads chain and ends in
 * result, failed or, for logout, a session-invalid notice. The last account answer is kept as a
 * JSON string in cachedResult, so a fragment that registers later can read it without a new
 * request; a successful logout empties it.
 */
package com.cymezo.idpicture.util

import com.cymezo.idpicture.App
import com.cymezo.idpicture.bean.LoginPost
import com.cymezo.idpicture.http.DisposingObserver
import com.cymezo.idpicture.http.HttpUtils
import com.cymezo.idpicture.http.NetworkService
import com.cymezo.idpicture.http.ResultUnwrapper
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The wallet account (the purse connection) shared by the recharge tab's fragments: every added
 * listener hears each result. onResult gets AccountAction.TYPE_FETCH or TYPE_CONNECT and the
 * account JSON; a 404 means no account is bound yet (onNeedLogin).
 */
@Singleton
class RechargeNotifier @Inject constructor(private val networkService: NetworkService) {

    /**
     * A LinkedHashSet: adding the same listener twice registers it once, and listeners are told in
     * the order they were first added.
     */
    private val listeners = LinkedHashSet<RechargeListener>()

    private val disposables = CompositeDisposable()

    /**
     * The last account JSON as a string. It is set before the listeners hear it, so reading it
     * inside onResult gives the same value as the argument. A failed request leaves it as it was.
     */
    var cachedResult: String? = null
        private set

    var needRefresh = false

    @Synchronized
    fun addListener(listener: RechargeListener) {
        listeners.add(listener)
    }

    @Synchronized
    fun removeListener(listener: RechargeListener) {
        listeners.remove(listener)
    }

    /**
     * Iterates a copy, so a listener can add or remove listeners, itself included, from inside its
     * callback without disturbing the loop.
     */
    private fun each(action: (RechargeListener) -> Unit) = listeners.toList().forEach(action)

    fun isLoggedIn(): Boolean = !Prefs.isTokenEmpty()

    fun refresh() {
        // Without a token nothing is sent and no listener is called.
        if (!isLoggedIn()) return
        networkService.connection()
            .map(ResultUnwrapper())
            .compose(HttpUtils.setThreads())
            .subscribe(object : DisposingObserver<JsonObject>(disposables) {
                override fun onError(e: Throwable) = failed(e)

                override fun onNext(t: JsonObject) = result(AccountAction.TYPE_FETCH, t)
            })
    }

    /**
     * Binds the wallet to the third-party account the user signed in with.
     */
    fun bindAccount(type: String, accessToken: String, uid: String) {
        // Like refresh, this returns quietly when no token is stored.
        if (!isLoggedIn()) return
        networkService.connectionCreate(LoginPost(type, accessToken, uid))
            .map(ResultUnwrapper())
            .compose(HttpUtils.setThreads())
            .subscribe(object : DisposingObserver<JsonObject>(disposables) {
                override fun onError(e: Throwable) = failed(e)

                override fun onNext(t: JsonObject) = result(AccountAction.TYPE_CONNECT, t)
            })
    }

    /**
     * Renames the wallet; the server answers with the account, reported as TYPE_FETCH.
     */
    fun putNickname(nickname: String) {
        networkService.putConnectionPurse(mapOf("nickname" to nickname))
            .map(ResultUnwrapper())
            .compose(HttpUtils.setThreads())
            .subscribe(object : DisposingObserver<JsonObject>(disposables) {
                override fun onError(e: Throwable) = failed(e)

                override fun onNext(t: JsonObject) = result(AccountAction.TYPE_FETCH, t)
            })
    }

    fun logout() {
        networkService.connectionCancel()
            .map(ResultUnwrapper())
            .compose(HttpUtils.setThreads())
            .subscribe(object : DisposingObserver<JsonObject>(disposables) {
                override fun onError(e: Throwable) = failed(e)

                override fun onNext(t: JsonObject) {
                    // Cleared before notifying, so a listener that reads cachedResult in
                    // onSessionInvalid gets null.
                    cachedResult = null
                    each { it.onSessionInvalid() }
                }
            })
    }

    private fun result(type: Int, t: JsonObject) {
        cachedResult = t.toString()
        each { it.onResult(type, cachedResult) }
    }

    private fun failed(e: Throwable) {
        // A 404 is not shown as an error: listeners only get onNeedLogin. Any other failure is
        // shown as a toast and reported as onLoadFailed.
        if (HttpUtils.is404(e)) {
            each { it.onNeedLogin() }
        } else {
            Toasts.showError(e)
            each { it.onLoadFailed() }
        }
    }

    companion object {
        /** The app's one notifier, for the older wallet screens, which are not injected. */
        @JvmStatic
        fun get(): RechargeNotifier = App.component().rechargeNotifier
    }

    interface RechargeListener {
        fun onResult(status: Int, result: String?)

        fun onLoadFailed()

        fun onSessionInvalid()

        fun onNeedLogin()
    }
}
