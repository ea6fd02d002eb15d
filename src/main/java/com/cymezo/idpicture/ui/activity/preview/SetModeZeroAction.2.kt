package com.cymezo.idpicture.ui.activity.preview

/**
 * 将模式设置为0的操作类
 * 用于将TuringNewPreviewActivity的模式设置为0
 *
 * @param activity TuringNewPreviewActivity实例，用于访问setMode方法
 */
class SetModeZeroAction(private val activity: TuringNewPreviewActivity) : () -> Unit {
    override fun invoke() {
        // A fixed 0 is passed to setMode, for places that take a no-argument callback.
        activity.setMode(0)
    }
}
