package com.cymezo.idpicture.ui.activity.preview

/** 空回调的单例。 */
/**
 * Zero-argument callback that does nothing; one instance is shared.
 * 无需调用任何方法
 * 空操作类，实现Function0<Unit>接口
 * 该函数不执行任何操作，用作回调占位符
 */
internal object EmptyAction : () -> Unit {
    /**
     * A shared singleton, so every caller refers to the same no-op instance.
     * Does nothing; a shared instance for a required no-op callback.
     * Passed where a callback is required but no follow-up action should run.
     */
    override fun invoke() {
        // no-op
        // 无操作
    }
}
