/*
 * Stand-in for the sign-in module's callback registry (package auth): not served by any registry;
 * only the members the app calls. It holds the listeners the app sets for a WeChat sign-in code
 * and its error; there is no such module here, so nothing calls them (the app's own
 * WXEntryActivity answers WeChat sign-ins).
 */
package auth;

public final class AuthCallbacks {
    public interface Listener {
        void on(String value);
    }

    private static Listener codeListener;
    private static Listener errorListener;

    private AuthCallbacks() {
    }

    public static void setCodeListener(Listener listener) {
        codeListener = listener;
    }

    public static void setErrorListener(Listener listener) {
        errorListener = listener;
    }
}
