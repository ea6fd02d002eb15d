package com.cymezo.idpicture.ui.activity.preview

/**
 * 无需调用任何方法
 */
object EmptyAction : () -> Unit {
    /**
     * A shared singleton, so every caller refers to the same no-op instance.
     */
    override fun invoke() {
    }
}
