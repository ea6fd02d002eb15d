/*
 * Handles the checked result of a submit choice. It may first demand a stored recharge record,
 * then records the chosen photo mode in NewImages and in analytics. It then opens the result
 * screen with the spec, beauty settings, cloth key and paper type taken from the activity.
 */
package com.cymezo.idpicture.ui.activity.preview

import com.cymezo.idpicture.ui.activity.edit.BeautyMapFactory
import com.cymezo.idpicture.ui.activity.webinfo.PhotoResultNavigator
import com.cymezo.idpicture.util.AccountManager
import com.cymezo.idpicture.util.NewImages
import com.cymezo.idpicture.util.Toasts
import com.cymezo.idpicture.util.logClick
import com.cymezo.idpicture.util.trackClick

class PhotoSubmitCallback(private val activity: BasePreviewActivity) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        submit(isChecked)
    }

    @Suppress("UNCHECKED_CAST")
    private fun submit(isChecked: Boolean) {
        // When login is required, a missing rechargeInfo sends the user to the login prompt and
        // nothing is submitted.
        if (activity.isLoginRequired) {
            val mRechargeInfo = (activity.accountManagerHolder.get() as AccountManager).rechargeInfo
            if (mRechargeInfo == null) {
                activity.promptLogin()
                return
            }
        }
        // Mode 2 marks the photo as Turing, mode 1 clears that mark, and any other value, such as
        // 0, stops with a toast.
        if (activity.selectedMode == 2) {
            trackClick("基础证件照页", "精修冲印")
            logClick("279")
            NewImages.isTuring = true
            if (NewImages.isSuited) {
                NewImages.setTurnkey(null)
            }
        } else if (activity.selectedMode == 1) {
            NewImages.isTuring = false
            logClick("281")
            trackClick("基础证件照页", "基础冲印")
        } else {
            Toasts.showToast("提示，您还没有选择证件照类型哦～")
            return
        }

        // The intent's map is replaced by NewImages.beautifyMap when isUseLocal is set. If the
        // result is still null, a default map is built.
        var beautifyMap: Map<String, Int?>? = activity.intent.getSerializableExtra("beauty map") as HashMap<String, Int?>?
        if (NewImages.isUseLocal) {
            beautifyMap = NewImages.beautifyMap
        }
        // Cloth is applied only when suited and a cloth is selected. The Turing flag is passed
        // only when isChecked and mode 2 both hold.
        PhotoResultNavigator.openResult(
            activity.photoSpec, activity.specId, activity.specName, activity,
            activity.wxApi, (NewImages.isSuited && activity.isClothSelected),
            beautifyMap as HashMap<String, Int?>? ?: BeautyMapFactory.createDefault(),
            activity.intent.getStringExtra("cloth key"), activity.paperType,
            isChecked && NewImages.isTuring, NewImages.firstbeautyTemplate
                ?: NewImages.beautyTemplate, true, isChecked
        )
    }
}
