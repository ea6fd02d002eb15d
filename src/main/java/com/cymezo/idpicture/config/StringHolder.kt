package com.cymezo.idpicture.config

/**
 * The spec name last searched for: set by SpecSearchActivity, sent with a storage order by
 * PreviewPopup.
 */
object StringHolder {
    var value: String? = null
}
