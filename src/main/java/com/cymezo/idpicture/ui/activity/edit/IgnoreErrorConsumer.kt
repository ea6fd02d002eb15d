/*
 * RxJava error consumer that drops every throwable without logging or showing anything.
 */
package com.cymezo.idpicture.ui.activity.edit

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
    }
}
