/*
 * Unwraps a Retrofit Result into its body, throwing NetworkException for transport failures or
 * HttpException for error responses.
 */
package com.cymezo.idpicture.http

import com.cymezo.idpicture.App
import io.reactivex.functions.Function
import retrofit2.adapter.rxjava2.Result

open class ResultUnwrapper<T> : Function<Result<T>, T> {
    private val app = App.instance
    override fun apply(httpResult: Result<T>): T {
        // Must come first: for a failed Result, response() is null and the non-null assertion
        // below would fail.
        HttpUtils.handleHttpResult(app, httpResult)
        val response = httpResult.response()
        HttpUtils.handlerHttpError(app, response!!)
        return response.body()!!
    }
}
