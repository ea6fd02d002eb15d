/*
 * Builds a retryWhen handler that pairs each error with an attempt number and waits attempt ×
 * retryDuration seconds. It rethrows once the attempt number reaches retryTimes + 1 or
 * abortCondition matches.
 */
package com.cymezo.idpicture.http

import io.reactivex.Observable
import io.reactivex.exceptions.Exceptions
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

private const val DEFAULT_RETRY_TIMES = 10

class RetryWithDelay(private val retryDuration: Int) : Function<Observable<out Throwable>, Observable<*>> {
    private var retryTimes = DEFAULT_RETRY_TIMES

    constructor(retryDuration: Int, retryTimes: Int) : this(retryDuration) {
        this.retryTimes = retryTimes
    }

    var abortCondition: ((Throwable) -> Boolean)? = null

    override fun apply(attempts: Observable<out Throwable>): Observable<*> {
        val maxAttempts = retryTimes + 1
        return attempts.zipWith(Observable.range(1, maxAttempts), BiFunction<Throwable, Int, Int> { throwable, i ->
            abortCondition?.let {
                if (it(throwable)) throw Exceptions.propagate(throwable)
            }
            // With retryTimes 3, maxAttempts is 4: errors 1 to 3 wait 1×, 2× and 3× retryDuration,
            // and error 4 is rethrown.
            if (i >= maxAttempts) throw Exceptions.propagate(throwable) else i
        }).flatMap { i -> Observable.timer((i * retryDuration).toLong(), TimeUnit.SECONDS) }
    }
}
