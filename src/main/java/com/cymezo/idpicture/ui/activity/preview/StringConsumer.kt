/*
 * Stateless String callback that discards its argument, for callers needing a (String) -> Unit.
 */
package com.cymezo.idpicture.ui.activity.preview

private object StringConsumer : (String) -> Unit {
    override fun invoke(p1: String) {
        // nothing to do
    }
}
