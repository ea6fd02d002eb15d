/*
 * Acts as a predicate that accepts a ChangeFaceModelBitmapResult only when its key equals the key
 * of the ChangeFaceModelResult held since construction.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.bean.ChangeFaceModelBitmapResult
import com.cymezo.idpicture.bean.ChangeFaceModelResult

class ChangeFaceResultFilter(private val result: ChangeFaceModelResult) : (ChangeFaceModelBitmapResult) -> Boolean {

    override fun invoke(s: ChangeFaceModelBitmapResult): Boolean {
        return result.key == s.key
    }
}
