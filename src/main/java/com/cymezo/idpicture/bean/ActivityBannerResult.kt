package com.cymezo.idpicture.bean

/**
 * The running activity of the top-up page: its rule text and banners.
 */
class ActivityBannerResult(
    val shareStr: String?,
    val banners: List<Banner>?
) {
    class Banner(
        val key: String,
        val text: String?
    )
}
