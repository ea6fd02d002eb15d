/*
 * Reads named parameters from the online-configuration agent, one fixed key per method, and
 * returns them as strings, except useCache, which becomes a Boolean.
 */
package com.cymezo.idpicture.util

import android.content.Context
import com.umeng.onlineconfig.OnlineConfigAgent

object OnlineConfigHelper {
    private val agent: OnlineConfigAgent
        get() = OnlineConfigAgent.getInstance()

    fun getHotSearch(context: Context): String {
        return agent.getConfigParams(context, "hotSearch")
    }

    fun getLotteryPhoneNumber(context: Context): String {
        return agent.getConfigParams(context, "lotteryPhoneNumber")
    }

    fun getCustomerService(context: Context): String {
        return agent.getConfigParams(context, "customer_service")
    }

    fun isUseCache(context: Context): Boolean {
        // The !! throws if the agent returns null; otherwise toBoolean gives true only for "true"
        // in any letter case, and false for anything else.
        return agent.getConfigParams(context, "useCache")!!.toBoolean()
    }

    fun getCheckUpdate(context: Context): String {
        return agent.getConfigParams(context, "checkUpdate")
    }
}
