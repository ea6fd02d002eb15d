package com.cymezo.idpicture.global;

import com.cymezo.idpicture.App;
import com.tencent.tauth.Tencent;

/**
 * What the oldest screens reach through the application: the app's App, its QQ SDK, one request
 * queue, one share controller and one photo engine.
 */
public class MyApplication {
    private static RequestManager requestManager;
    private static ShareController shareController;
    private static PhotoEngine engine;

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

    public static synchronized PhotoEngine getEngine() {
        if (engine == null) {
            engine = new PhotoEngine();
        }
        return engine;
    }
}
