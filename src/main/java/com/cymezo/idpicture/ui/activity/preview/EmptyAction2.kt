package com.cymezo.idpicture.ui.activity.preview

/**
 * 无需调用任何方法 (2)
 */
/** 空回调的单例。 */
object EmptyAction2 : () -> Unit {
    /**
     * A separate singleton from EmptyAction with the same no-op behaviour.
     * Does nothing; a shared instance for a required no-op callback.
     */
    override fun invoke() {
        // 无操作
    }
}
