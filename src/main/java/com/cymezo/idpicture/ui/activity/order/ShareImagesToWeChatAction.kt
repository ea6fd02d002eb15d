package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.util.AppUtil
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Turns every file in the referenced array into a URI through activity.getFileUri and shares them
 * all to WeChat at once.
 */
class ShareImagesToWeChatAction(
	private val filesRef: Ref.ObjectRef<Array<File>>,
	private val activity: OrderTuringDetailActivity
) : () -> Unit {
	override fun invoke() {
		// This appends to activity.shareUris without clearing it, and a null URI throws here.
		filesRef.element.forEach { file ->
			activity.shareUris.add(
				activity.getFileUri(
					activity,
					file
				)!!
			)
		}
		AppUtil.shareImagesToWeChat(activity.shareUris, activity)
	}
}
