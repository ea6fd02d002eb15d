/*
 * Callbacks through which InformationPresenter reports a loaded news page or a failed load.
 */
package com.cymezo.idpicture.ui.activity.information

import com.cymezo.idpicture.bean.Inform

interface InformationView {
    fun onInformLoaded(invoice: Inform)

    fun onLoadFailed(e: Throwable)
}
