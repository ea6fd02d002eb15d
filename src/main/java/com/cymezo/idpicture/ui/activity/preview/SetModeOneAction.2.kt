package com.cymezo.idpicture.ui.activity.preview

/**
 * 模式一的操作类
 * 以1调用TuringNewPreviewActivity的switchMode方法
 */
class SetModeOneAction(private val activity: TuringNewPreviewActivity) : () -> Unit {
    override fun invoke() {
        // This calls switchMode, not setMode, with a fixed 1.
        activity.switchMode(1)
    }
}
