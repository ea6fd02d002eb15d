package com.cymezo.idpicture.ui.activity.spec;

import com.cymezo.idpicture.bean.photo.Backdrop;

import java.util.ArrayList;

/**
 * Backgrounds offered for a custom spec of CustomSpecView: plain white, blue and red.
 */
class BackdropList extends ArrayList<Backdrop> {

    BackdropList() {
        add(plain(0xFFFFFFFF, "白色"));
        add(plain(0xFF438EDB, "蓝色"));
        add(plain(0xFFFF0000, "红色"));
    }

    private static Backdrop plain(int color, String name) {
        Backdrop backdrop = new Backdrop(color, color, null);
        backdrop.setName(name);
        return backdrop;
    }
}
