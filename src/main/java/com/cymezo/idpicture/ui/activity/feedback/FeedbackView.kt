/*
 * Callbacks the presenter uses to show a loaded image, success, or a failure with its feedback.
 */
package com.cymezo.idpicture.ui.activity.feedback

import android.graphics.Bitmap
import com.cymezo.idpicture.base.BaseView
import com.cymezo.idpicture.bean.Feedback

interface FeedbackView : BaseView {

  fun showImage(bitmap: Bitmap)

  fun showSuccess()

  fun showError(feedback: Feedback, e: Throwable)
}
