/*
 * OkHttp interceptor that adds a User-Agent built from the given agent, fixed fields, a Z or Y
 * flag and the channel, plus the stored auth token when present.
 */
package com.cymezo.idpicture.http

import com.cymezo.idpicture.App
import com.cymezo.idpicture.util.Prefs
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor (userAgent: String, channel: String): Interceptor {

    /**
     * Built once at construction, so App.instance.illegal is read only then.
     */
    private val userAgent = userAgent + " IdPhoto/" + ("4.0.5" + "(" + "31eabc03"
            + "; " + (if (App.instance.illegal) "Z" else "Y") + "; " + channel + ")")

    override fun intercept(chain: Interceptor.Chain) : Response {
        val requestBuilder = chain.request().newBuilder()
        requestBuilder.addHeader("User-Agent", userAgent)

        if (!Prefs.isTokenEmpty()) {
            requestBuilder.addHeader("Authorization", Prefs.authToken)
        }
        return chain.proceed(requestBuilder.build())
    }
}
