package com.cymezo.idpicture.global;

import com.cymezo.idpicture.App;
import com.tencent.tauth.Tencent;

/**
 * What the oldest screens reach through the application: the app's App, its QQ SDK, one request
 * queue and one share controller.
 */
public class MyApplication {
    private static RequestManager requestManager;
    private static ShareController shareController;

    public static Tencent getTencent() {
        return App.Companion.getInstance().getTencent();
    }

    public static synchronized RequestManager getRequestManager() {
        if (requestManager == null) {
            requestManager = new RequestManager(App.Companion.getInstance());
        }
        return requestManager;
    }

    public static synchronized ShareController getShareController() {
        if (shareController == null) {
            shareController = new ShareController();
        }
        return shareController;
    }
}
