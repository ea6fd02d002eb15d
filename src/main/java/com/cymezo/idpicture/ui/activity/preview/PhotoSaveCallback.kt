/*
 * Turns the answer from the preview screen's save confirmation into a save-and-navigate action.
 * The Boolean is stored on the activity as aiEnabled. When it is true, missing recharge info sends
 * the user to login first. certificateType then picks the refined (1) or basic (2) flow. saveMode
 * picks between saving the source file through PhotoResultNavigator.saveAndNavigate and loading
 * the banner's current AI image with Glide into a target that finishes the job. NewImages is
 * shared state, and flags written here are read back as arguments in the same call.
 */
package com.cymezo.idpicture.ui.activity.preview

import com.bumptech.glide.Glide
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.ChangeFaceModelBitmapResult
import com.cymezo.idpicture.ui.activity.edit.BeautyMapFactory
import com.cymezo.idpicture.ui.activity.webinfo.PhotoResultNavigator
import com.cymezo.idpicture.util.NewImages
import com.cymezo.idpicture.util.Toasts
import com.cymezo.idpicture.util.analyClick
import com.cymezo.idpicture.util.trackClick
import com.youth.banner.Banner

/**
 * 照片保存回调类
 * 处理照片保存确认后的主要业务逻辑
 *
 * @param activity TuringNewPreviewActivity实例，用于访问UI组件和活动方法
 */
class PhotoSaveCallback(
    private val activity: TuringNewPreviewActivity
) : (Boolean) -> Unit {
    /**
     * Entry point when this object is used as a (Boolean) -> Unit callback; it passes the
     * confirmation flag straight on.
     */
    override fun invoke(it: Boolean) {
        handleConfirm(it)
    }

    /**
     * Branches in this order: the flag, then login state (only when the flag is true), then
     * certificateType, then saveMode. Each leaf either saves, starts an image load or shows a
     * toast.
     */
    private fun handleConfirm(it: Boolean) {
        // Written before the test so the activity keeps the chosen value after this call returns;
        // the branch below reads it back from the activity.
        activity.aiEnabled = it
            if (activity.aiEnabled) {
                // A null recharge info sends the user to login and nothing is saved; the false
                // branch further down has no such check.
                if (activity.accountManager.get().getRechargeInfo() == null) {
                    activity.goToLogin()
                } else {
                    if (activity.certificateType == 1) {//精修照片
                        analyClick("精修证件照页", "精修冲印")
                        trackClick("279")
                        // saveMode 0 saves the local source file; any other value uses the AI
                        // image currently shown in the banner.
                        if (activity.saveMode == 0) {
                            // Must run before the call below, whose isTurning and isScattered
                            // arguments read this flag back, giving true and false here.
                            NewImages.setTuring(true)
                            if (NewImages.isSuited()) {
                                // The stored turnkey is cleared only for suited images; other
                                // images keep whatever was set earlier.
                                NewImages.setTurnkey(null)
                            }
                            // A missing extra gives null, while a present extra of another type
                            // makes this cast throw. When local use is on, the local beautify map
                            // replaces it, and a map that is still null falls back to
                            // BeautyMapFactory.create().
                            var map = activity.intent.getSerializableExtra("beauty map") as HashMap<String, String>?
                            if (NewImages.isUseLocal()) {
                                map = NewImages.getBeautifyMap()
                            }
                            // beautyTemplate is the chosen template or, if there is none, the
                            // first one. saveAble here comes from the activity, unlike the basic
                            // flow, which passes the confirmation flag.
                            PhotoResultNavigator.saveAndNavigate(
                                specValue = activity.spec,
                                specCode = activity.specCode,
                                filePath = activity.sourcePath,
                                activity = activity,
                                api = activity.wxApi,
                                isSuited = NewImages.isSuited(),
                                params = map ?: BeautyMapFactory.create(),
                                wallTemplateId = activity.intent.getStringExtra("cloth key"),
                                aiTemplateId = activity.aiTemplateId,
                                isTurning = NewImages.isTuring(),
                                beautyTemplate = NewImages.getBeautyTemplate() ?: NewImages.getFirstbeautyTemplate() ?: NewImages.getFirstbeautyTemplate(),
                                isScattered = !NewImages.isTuring(),
                                saveAble = activity.saveAble
                            )
                        } else {
                            analyClick("AI保存页", "精修冲印")
                            // The list entry at the banner's current index must be a
                            // ChangeFaceModelBitmapResult or the cast throws. Its url is loaded as
                            // a Bitmap and handed to the target when ready.
                            Glide.with(activity)
                                .asBitmap()
                                .load((NewImages.getAibitmaps()[activity.findViewById<Banner>(R.id.banner).currentItem] as ChangeFaceModelBitmapResult).url)
                                .into(ChangeFaceBitmapTarget(activity))
                        }
                    } else if (activity.certificateType == 2) {//基础照片
                        if (activity.saveMode == 0) {
                            // Basic photos clear the flag, so the call below gets isTurning false
                            // and isScattered true.
                            NewImages.setTuring(false)
                            // Compare mirrors isSuited: true for suited images, false otherwise.
                            if (NewImages.isSuited()) {
                                NewImages.setCompare(true)
                            } else {
                                NewImages.setCompare(false)
                            }
                            trackClick("281")
                            analyClick("精修证件照页", "基础冲印")
                            var map = activity.intent.getSerializableExtra("beauty map") as HashMap<String, String>?
                            if (NewImages.isUseLocal()) {
                                map = NewImages.getBeautifyMap()
                            }
                            // saveAble receives the confirmation flag itself, which is always true
                            // inside this branch and always false in the matching call in the else
                            // branch.
                            PhotoResultNavigator.saveAndNavigate(
                                specValue = activity.spec,
                                specCode = activity.specCode,
                                filePath = activity.sourcePath,
                                activity = activity,
                                api = activity.wxApi,
                                isSuited = NewImages.isSuited(),
                                params = map ?: BeautyMapFactory.create(),
                                wallTemplateId = activity.intent.getStringExtra("cloth key"),
                                aiTemplateId = activity.aiTemplateId,
                                isTurning = NewImages.isTuring(),
                                beautyTemplate = NewImages.getBeautyTemplate() ?: NewImages.getFirstbeautyTemplate() ?: NewImages.getFirstbeautyTemplate(),
                                isScattered = !NewImages.isTuring(),
                                saveAble = it
                            )
                        } else {
                            analyClick("AI保存页", "精修冲印")
                            // Same load as the refined AI path, but the bitmap goes to
                            // ChangeFaceBitmapReloadTarget.
                            Glide.with(activity)
                                .asBitmap()
                                .load((NewImages.getAibitmaps()[activity.findViewById<Banner>(R.id.banner).currentItem] as ChangeFaceModelBitmapResult).url)
                                .into(ChangeFaceBitmapReloadTarget(activity))
                        }
                    } else {
                        // Any certificateType other than 1 or 2, such as 0, only shows this toast.
                        Toasts.show("提示，您还没有选择证件照类型哦～")
                    }
                }
            } else {
                // Reached when the flag is false. The type and mode branches follow the true
                // branch without the login check, and the AI image paths use ResultBitmapTarget or
                // RetryBitmapTarget.
                if (activity.certificateType == 1) {//精修照片
                    analyClick("精修证件照页", "精修冲印")
                    trackClick("279")
                    if (activity.saveMode == 0) {
                        NewImages.setTuring(true)
                        if (NewImages.isSuited()) {
                            NewImages.setTurnkey(null)
                        }
                        var map = activity.intent.getSerializableExtra("beauty map") as HashMap<String, String>?
                        if (NewImages.isUseLocal()) {
                            map = NewImages.getBeautifyMap()
                        }
                        PhotoResultNavigator.saveAndNavigate(
                            specValue = activity.spec,
                            specCode = activity.specCode,
                            filePath = activity.sourcePath,
                            activity = activity,
                            api = activity.wxApi,
                            isSuited = NewImages.isSuited(),
                            params = map ?: BeautyMapFactory.create(),
                            wallTemplateId = activity.intent.getStringExtra("cloth key"),
                            aiTemplateId = activity.aiTemplateId,
                            isTurning = NewImages.isTuring(),
                            beautyTemplate = NewImages.getBeautyTemplate() ?: NewImages.getFirstbeautyTemplate() ?: NewImages.getFirstbeautyTemplate(),
                            isScattered = !NewImages.isTuring(),
                            saveAble = activity.saveAble
                        )
                    } else {
                        analyClick("AI保存页", "精修冲印")
                        // ResultBitmapTarget stores the loaded bitmap and opens the result page
                        // with source 5.
                        Glide.with(activity)
                            .asBitmap()
                            .load((NewImages.getAibitmaps()[activity.findViewById<Banner>(R.id.banner).currentItem] as ChangeFaceModelBitmapResult).url)
                            .into(ResultBitmapTarget(activity))
                    }
                } else if (activity.certificateType == 2) {//基础照片
                    if (activity.saveMode == 0) {
                        NewImages.setTuring(false)
                        if (NewImages.isSuited()) {
                            NewImages.setCompare(true)
                        } else {
                            NewImages.setCompare(false)
                        }
                        trackClick("281")
                        analyClick("精修证件照页", "基础冲印")
                        var map = activity.intent.getSerializableExtra("beauty map") as HashMap<String, String>?
                        if (NewImages.isUseLocal()) {
                            map = NewImages.getBeautifyMap()
                        }
                        PhotoResultNavigator.saveAndNavigate(
                            specValue = activity.spec,
                            specCode = activity.specCode,
                            filePath = activity.sourcePath,
                            activity = activity,
                            api = activity.wxApi,
                            isSuited = NewImages.isSuited(),
                            params = map ?: BeautyMapFactory.create(),
                            wallTemplateId = activity.intent.getStringExtra("cloth key"),
                            aiTemplateId = activity.aiTemplateId,
                            isTurning = NewImages.isTuring(),
                            beautyTemplate = NewImages.getBeautyTemplate() ?: NewImages.getFirstbeautyTemplate() ?: NewImages.getFirstbeautyTemplate(),
                            isScattered = !NewImages.isTuring(),
                            saveAble = it
                        )
                    } else {
                        analyClick("AI保存页", "精修冲印")
                        // RetryBitmapTarget performs the same steps as ResultBitmapTarget.
                        Glide.with(activity)
                            .asBitmap()
                            .load((NewImages.getAibitmaps()[activity.findViewById<Banner>(R.id.banner).currentItem] as ChangeFaceModelBitmapResult).url)
                            .into(RetryBitmapTarget(activity))
                    }
                } else {
                    // Unknown types end here with a toast and no navigation.
                    Toasts.show("提示，您还没有选择证件照类型哦～")
                }
            }
    }
}
