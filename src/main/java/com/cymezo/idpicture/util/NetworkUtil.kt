package com.cymezo.idpicture.util

import android.content.Context
import android.net.ConnectivityManager
import com.umeng.onlineconfig.OnlineConfigAgent

/**
 * Connectivity checks and the phone numbers and switches kept in the Umeng online config.
 */
object NetworkUtil {

    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun isAvailable(context: Context): Boolean = isConnected(context)

    @JvmStatic
    fun getServicePhone(context: Context): String = OnlineConfigHelper.getCustomerService(context)

    fun servicePhone(context: Context): String = getServicePhone(context)

    @JvmStatic
    fun getSupportPhone(context: Context): String = OnlineConfigHelper.getLotteryPhoneNumber(context)

    /**
     * JSON of the emergency phone ({"number": ...}); empty when not configured.
     */
    @JvmStatic
    fun getPhoneJson(context: Context): String =
        OnlineConfigAgent.getInstance().getConfigParams(context, "phone")

    /**
     * Whether the online config turns the invite code row on.
     */
    @JvmStatic
    fun isInviteSupported(context: Context): Boolean =
        OnlineConfigAgent.getInstance().getConfigParams(context, "invite").toBoolean()
}

typealias ServiceConfig = NetworkUtil
