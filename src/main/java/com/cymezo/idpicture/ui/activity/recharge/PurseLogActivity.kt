/*
 * Shows a purse's consumption log by reading a purse id from the intent, fetching logs from the
 * API and switching between loading, empty or error, and list views. onCreate hides all three
 * views before calling fetchLogs, whose subscription shows the loading view. Success goes to
 * showLogs and failure goes to onError, and both offer the user a way to retry or leave.
 */
package com.cymezo.idpicture.ui.activity.recharge

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.Log
import com.cymezo.idpicture.http.ApiException
import com.cymezo.idpicture.http.ResponseMapper
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.ActionBarActivity
import com.cymezo.idpicture.util.Analytics
import com.cymezo.idpicture.util.LayoutHelper
import com.cymezo.idpicture.util.ToastUtil
import kotlinx.android.synthetic.main.activity_purse_log.*

class PurseLogActivity : ActionBarActivity() {

  private val showView = LayoutHelper()

  override fun getContentViewId() = R.layout.activity_purse_log

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // A missing extra defaults to 0, so the screen closes without fetching.
    val userPurseId = intent.getIntExtra("purse id", 0)
    if (userPurseId == 0) {
      onBackPressed()
      return
    }
    setTitle("消费记录")

    loadingView.loadGif(R.drawable.loading_gray)

    showView.hide(emptyView)
    showView.hide(loadingView)
    showView.hide(logs)

    fetchLogs()

  }

  private fun fetchLogs() {
    val subscription = networkService.purseLogs
        .map(ResponseMapper())
        .compose(RxSchedulers.applySchedulers())
        .doOnSubscribe { showView.show(loadingView) }
        .subscribe(
            { result -> showLogs(result.logs) },
            { e -> onError(e) }
        )
    // Added to the activity's composite so it can be disposed with the others.
    compositeDisposable.add(subscription)
  }

  private fun onError(e: Throwable) {
    ToastUtil.showError(e)
    // API errors and other failures get different empty-view messages, but both retry by calling
    // fetchLogs again.
    if (e is ApiException) {
      emptyView.showNetworkError { fetchLogs() }
    } else {
      emptyView.showInternetError { fetchLogs() }
    }
    showView.show(emptyView)
  }

  private fun showLogs(logList: List<Log>) {
    if (logList.isEmpty()) {
      emptyView.showNoResult("暂无充值记录，去充值吧～", "去充值") {
        onBackPressed()
        Analytics.track("025")
      }
      showView.show(emptyView)
    } else {
      showView.show(logs)
      val adapter = PurseLogAdapter(this, logList)
      logs.adapter = adapter
      logs.layoutManager = LinearLayoutManager(this)
    }
  }
}
