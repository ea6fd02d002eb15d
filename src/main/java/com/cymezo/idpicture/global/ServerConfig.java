package com.cymezo.idpicture.global;

import com.cymezo.idpicture.util.AppUtils;

/**
 * Server address of the oldest screens: the app's own server setting (AppUtils.apiHost).
 */
public class ServerConfig {
    public static final String SERVER_URL = AppUtils.INSTANCE.getApiHost();
}
