/*
 * Parameterless action that applies mode 1 to its owner. On TuringNewPreviewActivity it calls
 * switchMode(1) and returns; otherwise it stores 1 in dialogOption.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.app.Activity

/**
 * 模式一的操作类
 * 以1调用TuringNewPreviewActivity的switchMode方法
 * On BasePreviewActivity it sets the dialog option to 1.
 */
internal class SetModeOneAction private constructor(private val owner: Activity) : () -> Unit {

    constructor(activity: BasePreviewActivity) : this(activity as Activity)

    constructor(activity: TuringNewPreviewActivity) : this(activity as Activity)

    override fun invoke() {
        val activity = owner
        if (activity is TuringNewPreviewActivity) {
            activity.switchMode(1)
            return
        }
        // Only the two constructors can build this action, so any owner that is not the Turing
        // screen is a BasePreviewActivity.
        activity as BasePreviewActivity
        activity.dialogOption = 1
    }
}
