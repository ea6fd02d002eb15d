/*
 * Parameterless action that applies mode 0 to its owner. On TuringNewPreviewActivity it calls
 * setMode(0); otherwise it sets selectedMode to 0.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.app.Activity

/**
 * 将模式设置为0的操作类
 * 用于将TuringNewPreviewActivity的模式设置为0
 * On BasePreviewActivity it resets the selected mode to 0.
 *
 * @param activity TuringNewPreviewActivity实例，用于访问setMode方法
 */
internal class SetModeZeroAction private constructor(private val owner: Activity) : () -> Unit {

    constructor(activity: BasePreviewActivity) : this(activity as Activity)

    constructor(activity: TuringNewPreviewActivity) : this(activity as Activity)

    override fun invoke() {
        val activity = owner
        if (activity is TuringNewPreviewActivity) {
            activity.setMode(0)
            return
        }
        // With selectedMode at 0, PhotoSubmitCallback treats the photo type as unselected and
        // shows its toast instead of opening the result screen.
        activity as BasePreviewActivity
        activity.selectedMode = 0
    }
}
