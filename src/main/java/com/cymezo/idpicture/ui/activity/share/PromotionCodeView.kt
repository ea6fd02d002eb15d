package com.cymezo.idpicture.ui.activity.share

import com.cymezo.idpicture.bean.GroundBuyRespone
import com.cymezo.idpicture.bean.ShareInvite

/**
 * What PromotionCodePresenter tells its screen. A screen overrides only what it shows.
 */
interface PromotionCodeView {
    /** The user's invite code and promotion codes. */
    fun showShareInvite(shareInvite: ShareInvite) {}

    fun onLoadFailed(e: Throwable) {}

    /** The group buy the user leads. */
    fun onGroundBuyLoaded(shareInvite: GroundBuyRespone) {}

    fun onFailure(e: Throwable) {}

    fun onInviteCreated(shareInvite: ShareInvite) {}

    fun onShareInvite(shareInvite: ShareInvite) {}

    fun onShareInviteReceived(shareInvite: ShareInvite) {}

    fun onInviteLoaded(shareInvite: ShareInvite) {}

    fun onInviteFailed(e: Throwable) {}

    fun onError(e: Throwable) {}

    fun onCodeFailed(e: Throwable) {}
}
