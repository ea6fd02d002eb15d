/*
 * Runs account and purse requests against NetworkService and reports each outcome to one
 * registered RechargeListener and MvpView. Every call builds an Rx chain: it maps the reply
 * through ResultUnwrapper, applies HttpUtils.setThreads, and subscribes with a DisposingObserver
 * built on the shared disposables. Successful fetch, connect and nickname replies are stored as
 * JSON text in rechargeInfo before the listener is told. A screen calls registerListener before
 * making requests and unregisterListener when it leaves; while nothing is registered, the
 * null-safe listener and view calls are skipped. checkConnectAccount, fetchPhone and
 * createConnection do nothing while Prefs reports an empty token.
 */
package com.cymezo.idpicture.util

import com.google.gson.JsonObject
import com.cymezo.idpicture.bean.LoginPost
import com.cymezo.idpicture.http.DisposingObserver
import com.cymezo.idpicture.http.HttpUtils
import com.cymezo.idpicture.http.NetworkService
import com.cymezo.idpicture.http.ResultUnwrapper
import com.cymezo.idpicture.ui.MvpView
import io.reactivex.disposables.CompositeDisposable
import java.util.HashMap

class AccountManager(private val networkService: NetworkService) {

  /**
   * The screen that gets toasts and hideLoading. It is set and cleared together with listener.
   */
  private var view: MvpView? = null

    /**
     * JSON text of the last successful fetch, connect or nickname reply. Callers can read it, but
     * only this class writes it. It stays null until one of those calls succeeds.
     */
    var rechargeInfo: String? = null
        private set

    private var listener: RechargeListener? = null

    private val disposables = CompositeDisposable()

    /**
     * True while no token is stored; the guarded calls then return at once without any request.
     */
    private fun isNotConnected() = Prefs.isTokenEmpty()

    /**
     * Clears each slot only if it still holds this same instance. A screen that leaves after
     * another has registered therefore does not wipe the newer listener or view.
     */
    @Synchronized
    fun unregisterListener(listener: RechargeListener, view: MvpView) {
        if (this.listener === listener) {
            this.listener = null
        }
        if (this.view === view) {
            this.view = null
        }
    }


    /**
     * Replaces any earlier listener and view, so only the last registered screen is served.
     */
    @Synchronized
    fun registerListener(listener: RechargeListener, view: MvpView) {
        this.listener = listener
        this.view = view
    }

    /**
     * needLoading decides whether the start toast and the final hideLoading are shown; the default
     * quiet refresh passes false.
     */
    private fun fetchRechargeAccount(needLoading: Boolean) {
        networkService.connection()
            .map(ResultUnwrapper())
            .compose(HttpUtils.setThreads())
            .doOnSubscribe {
                if (needLoading) {
                    view?.showToast("正在获取账户信息")
                }
            }
            .doOnTerminate {
                if (needLoading) {
                    view?.hideLoading()
                }
            }
            .subscribe(object : DisposingObserver<JsonObject>(disposables) {
                override fun onError(e: Throwable) {
                    // A 404 is reported as onConnectionFailed with no error toast. Any other error
                    // is shown and reported as onRequestFailed.
                    if (HttpUtils.is404(e)) {
                        listener?.onConnectionFailed()
                    } else {
                        Toasts.showError(e)
                        listener?.onRequestFailed()
                    }
                }

                override fun onNext(t: JsonObject) {
                    // Stored before the listener is notified, so a listener that reads
                    // rechargeInfo gets this same text.
                    rechargeInfo = t.toString()
                    listener?.onRechargeInfo(AccountAction.TYPE_FETCH, rechargeInfo)
                }
            })
    }

    fun checkConnectAccount(needLoading: Boolean = false) {
        if (isNotConnected()) {
            return
        }

        fetchRechargeAccount(needLoading)
    }

    /**
     * Signs in with a phone number: the connection when this phone is the connected account, else
     * an answer with no purse once the server has texted a code to the phone.
     */
    fun fetchPhone(phone: String) {
        if (isNotConnected()) {
            return
        }
        // Unlike the fetch, connect and nickname replies, this reply is passed on without being
        // stored in rechargeInfo.
        networkService.connectionPhone(mapOf("phone" to phone))
            .map(ResultUnwrapper())
            .compose(HttpUtils.setThreads())
            .doOnTerminate { view?.hideLoading() }
            .subscribe(object : DisposingObserver<JsonObject>(disposables) {
                override fun onError(e: Throwable) {
                    Toasts.showError(e)
                    listener?.onRequestFailed()
                }

                override fun onNext(t: JsonObject) {
                    listener?.onRechargeInfo(AccountAction.TYPE_FETCH, t.toString())
                }
            })
    }

    fun createConnection(type: String, accessToken: String, uid: String) {
        if (isNotConnected()) {
            return
        }

        // This chain has no doOnTerminate, so onError and onNext each call hideLoading themselves.
        view?.showToast("关联账户中")

        networkService.connectionCreate(LoginPost(type, accessToken, uid))
            .map(ResultUnwrapper())
            .compose(HttpUtils.setThreads())
            .subscribe(object : DisposingObserver<JsonObject>(disposables) {
                override fun onError(e: Throwable) {
                    Logger.log(e)
                    Toasts.showError(e)
                    view?.hideLoading()
                }

                override fun onNext(t: JsonObject) {
                    rechargeInfo = t.toString()
                    // TYPE_CONNECT lets the listener tell a new link apart from a plain fetch.
                    listener?.onRechargeInfo(AccountAction.TYPE_CONNECT, rechargeInfo)
                    view?.hideLoading()
                }
            })

    }

    /**
     * Has no token check. Errors are split as in fetchRechargeAccount, with a 404 going to
     * onConnectionFailed; a success only sends onUnlinked.
     */
    fun cancelConnection() {
        view?.showToast("正在取消账户关联")

        networkService.connectionCancel()
            .map(ResultUnwrapper())
            .compose(HttpUtils.setThreads())
            .doOnTerminate {
                view?.hideLoading()
            }
            .subscribe(object : DisposingObserver<JsonObject>(disposables) {
                override fun onError(e: Throwable) {

                    if (HttpUtils.is404(e)) {
                        listener?.onConnectionFailed()
                    } else {
                        Toasts.showError(e)
                        listener?.onRequestFailed()
                    }
                }

                override fun onNext(t: JsonObject) {
                    listener?.onUnlinked()
                }
            })

    }

    /**
     * Has no token check. Sends the nickname as the only field of the body map; the reply replaces
     * rechargeInfo and is reported as TYPE_FETCH.
     */
    fun putNickname(nickname: String) {
        view?.showToast("正在修改昵称")
        val map = HashMap<String, String>()
        map["nickname"] = nickname
        networkService.putConnectionPurse(map)
            .map(ResultUnwrapper())
            .compose(HttpUtils.setThreads())
            .subscribe(object : DisposingObserver<JsonObject>(disposables) {
                override fun onError(e: Throwable) {
                    Logger.log(e)
                    Toasts.showError(e)
                    view?.hideLoading()
                }

                override fun onNext(t: JsonObject) {
                    rechargeInfo = t.toString()
                    listener?.onRechargeInfo(AccountAction.TYPE_FETCH, rechargeInfo)
                    view?.hideLoading()
                }
            })
    }

    /**
     * onRechargeInfo gets an AccountAction type and the JSON text. onConnectionFailed follows a
     * 404 and onRequestFailed follows any other error.
     */
    interface RechargeListener {

        fun onRechargeInfo(type: Int, info: String?)

        fun onRequestFailed()

        fun onUnlinked()

        fun onConnectionFailed()
    }
}
