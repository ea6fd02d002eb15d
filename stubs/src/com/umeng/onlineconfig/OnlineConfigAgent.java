/*
 * Stand-in for Umeng online config (com.umeng.onlineconfig): not served by any registry; only the
 * members the app calls. Its console's params are the file online_config.properties beside it;
 * a key the file lacks reads as empty.
 */
package com.umeng.onlineconfig;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class OnlineConfigAgent {
    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    private final Properties params = new Properties();

    private OnlineConfigAgent() {
        try (InputStream in = OnlineConfigAgent.class.getResourceAsStream("online_config.properties")) {
            params.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    /** The params are the file's, read once, so nothing is updated. */
    public void updateOnlineConfig(Context context) {
    }

    /** The console's value of the key; the empty string when it has none. */
    public String getConfigParams(Context context, String key) {
        return params.getProperty(key, "");
    }
}
