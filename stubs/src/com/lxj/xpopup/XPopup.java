/*
 * Stand-in for XPopup (com.lxj.xpopup): not served by any registry; only the members the app
 * calls.
 */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.core.CenterPopupView;

public final class XPopup {
    private XPopup() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public BottomPopupView asCustom(BottomPopupView popupView) {
            return popupView;
        }

        public CenterPopupView asCustom(CenterPopupView popupView) {
            return popupView;
        }
    }
}
