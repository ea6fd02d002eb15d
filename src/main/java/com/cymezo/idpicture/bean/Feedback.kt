package com.cymezo.idpicture.bean

/**
 * What a user reports: the text, how to reach them, and the keys of the uploaded pictures, which
 * FeedbackPresenter attaches once the server has granted the upload slots.
 */
class Feedback(
    val content: String,
    val contact: String?
) {
    var images: List<String>? = null
}

/**
 * Upload slots for a feedback's pictures: one token per picture, and the keys that name them in
 * the feedback.
 */
class FeedbackTokenResult(
    val images: List<String>,
    val tokens: List<PostUploadResult>
)
