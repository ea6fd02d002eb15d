package com.cymezo.idpicture.ui.activity.preview

/** 空回调的单例。 */
internal object EmptyAction : () -> Unit {

    /**
     * Does nothing; a shared instance for a required no-op callback.
     */
    override fun invoke() {
        // 无操作
    }
}
