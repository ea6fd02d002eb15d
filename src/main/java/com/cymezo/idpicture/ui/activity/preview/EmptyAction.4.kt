package com.cymezo.idpicture.ui.activity.preview

/**
 * 空操作类，实现Function0<Unit>接口
 * 该函数不执行任何操作，用作回调占位符
 */
object EmptyAction : () -> Unit {
    /**
     * Passed where a callback is required but no follow-up action should run.
     */
    override fun invoke() {
        // no-op
    }
}
