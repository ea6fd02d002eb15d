/*
 * Stand-in for XPopup (com.lxj.xpopup): not served by any registry; only the members the app
 * calls. A popup whose content fills the screen, up to getMaxWidth() (see BasePopupView).
 */
package com.lxj.xpopup.impl;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class FullScreenPopupView extends BasePopupView {

    public FullScreenPopupView(Context context) {
        super(context);
    }
}
