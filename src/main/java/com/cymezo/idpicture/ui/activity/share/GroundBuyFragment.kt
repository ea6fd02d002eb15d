/*
 * Group-buy screen: it asks the presenter for the current group, shows the members in a two-column
 * grid and turns one button into either an invite or a go-to-main action. The presenter is
 * attached in onActivityCreated, and later calls reach it through safe calls, so requests made
 * before then do nothing. The list and inviteCode are shared by onGroundBuyLoaded, the dialog and
 * the adapter's invite callback. Inviting first requests a code, then opens a dialog whose submit
 * button sends that code to a WeChat chat.
 */
package com.cymezo.idpicture.ui.activity.share

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.GroundBuyRespone
import com.cymezo.idpicture.bean.GroundUserInfo
import com.cymezo.idpicture.bean.ShareInvite
import com.cymezo.idpicture.ui.BaseFragment
import com.cymezo.idpicture.base.BaseActivity
import com.cymezo.idpicture.ui.dialog.InputAlertDialog
import com.cymezo.idpicture.util.IntentUtil
import com.cymezo.idpicture.util.setOnDebounceClickListener
import com.cymezo.idpicture.util.trackClick
import com.lxj.xpopup.XPopup
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import kotlinx.android.synthetic.main.fragment_ground_buy.*
import share.ShareCallbacks

class GroundBuyFragment : BaseFragment(), PromotionCodeView {
  private var presenter: PromotionCodePresenter? = null
  /**
   * The adapter is built on this same list, and onGroundBuyLoaded refills it in place.
   */
  private val list = mutableListOf<GroundUserInfo>()
  private var groundAdapter: GroundAdapter? = null
  private var inviteCode = ""

  companion object {
    fun newInstance(): GroundBuyFragment {
      return GroundBuyFragment()
    }
  }

  override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflateView(inflater, parent, R.layout.fragment_ground_buy)
  }

  /**
   * Nothing is shown when the presenter returns null for the "create" request.
   */
  private fun showInviteDialog() {
    trackClick("373")
    presenter?.requestCode("create") {
      if (it != null) {
        inviteCode = it.inviteCode
        val dialog = InputAlertDialog(requireActivity())
        val pop = XPopup.Builder(requireActivity()).asCustom(dialog) as InputAlertDialog
        pop.show()
        // Posted so that the view lookup runs after show() has been queued.
        pop.post {
          pop.getImplView().findViewById<TextView>(R.id.submit).setOnDebounceClickListener {
            trackClick("374")
            // Reads the field, not the callback value, so a later onGroundBuyLoaded can replace
            // the code sent.
            doShare(SendMessageToWX.Req.WXSceneSession, inviteCode)
          }
        }
      }
    }
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    presenter = PromotionCodePresenter()
    presenter?.attachView(this)

    setupRecyclerView()

    imgSubmit.setOnDebounceClickListener {
      // The threshold of 2 matches the count used in onGroundBuyLoaded.
      if (list.size >= 2) {
        when (val activity = hostActivity) {
          is BaseActivity -> {
            trackClick("382")
            // The main screen comes back on its first tab (its pager and tab bar stay in step).
            activity.goToMain()
          }
        }
      } else {
        showInviteDialog()
      }
    }

    ShareCallbacks.setOnCopyText {
    }

    ShareCallbacks.setOnShareText {
    }

  }




  private fun setupRecyclerView() {
    groundAdapter = GroundAdapter(requireContext(), list)
    dataList.adapter = groundAdapter

    dataList.layoutManager = GridLayoutManager(requireContext(), 2)

    groundAdapter?.onInviteClick = {
      showInviteDialog()
    }
  }

  private fun doShare(scene: Int, code: String) {
    // The code is wrapped in the same marker character on both sides inside a fixed promotional
    // text.
    val message =
      "复制口令\uffe1$code\uffe1打开智能证件照App参与拼团活动，立享低至1元拍证件照，【点击链接下载智能证件照https://a.app.qq.com/o/simple.jsp?pkgname=com.cymezo.idpicture&from=singlemessage&isappinstalled=0】"
    // Does nothing when there is no host activity or WeChat API.
    hostActivity?.wxApi?.let {
      IntentUtil.shareToWx(it, scene, message, message)
    }
  }

  override fun onUserVisibleChanged(isVisibleToUser: Boolean) {
    super.onUserVisibleChanged(isVisibleToUser)
    if (isVisibleToUser) {
      // Both this and onResume query the group, so a single return to the screen may send two
      // requests.
      presenter?.loadPromotionCode("only_query")
    }
  }

  override fun onResume() {
    super.onResume()
    presenter?.loadPromotionCode("only_query")
  }

  override fun onPause() {
    super.onPause()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onInviteCreated(shareInvite: ShareInvite) {
  }

  override fun onShareInvite(shareInvite: ShareInvite) {
  }

  override fun onInviteLoaded(shareInvite: ShareInvite) {
  }

  override fun onInviteFailed(s: Throwable) {
  }

  override fun onError(s: Throwable) {
  }

  override fun onGroundBuyLoaded(shareInvite: GroundBuyRespone) {
    inviteCode = shareInvite.inviteCode
    if (shareInvite.userList.isNotEmpty()) {
      list.clear()
      list.addAll(shareInvite.userList)
      // The first returned user is never shown or counted. For example, 3 users leave 2 in the
      // list, which means success; 2 users leave 1, which shows "1 more needed".
      list.removeAt(0)
      groundAdapter?.updateData(list)
      groundAdapter?.notifyDataSetChanged()
      if (list.size < 2) {
        txtNum.text = Html.fromHtml("还差<span style=\"color:#FE8200;\">${2 - list.size}</span>人组团成功")
        imgSubmit.setImageResource(R.drawable.icon_ground_buy_invite)
      } else {
        txtNum.text = Html.fromHtml("恭喜<span style=\"color:#FE8200;\">组团成功</span>")
        imgSubmit.setImageResource(R.drawable.icon_ground_buy_shoot)
      }
    }else{
      list.clear()
      groundAdapter?.updateData(list)
      groundAdapter?.notifyDataSetChanged()
      // With an empty list this always shows 2 more needed.
      txtNum.text = Html.fromHtml("还差<span style=\"color:#FE8200;\">${2 - list.size}</span>人组团成功")
      imgSubmit.setImageResource(R.drawable.icon_ground_buy_invite)
    }
  }

  override fun onFailure(s: Throwable) {
  }
}
