/*
 * Stand-in for the share module's callback registry (package share): not served by any registry;
 * only the members the app calls. It holds the listeners the app sets; nothing here shares: the
 * app runs the share-done listener when WeChat reports a share (WXEntryActivity).
 */
package share;

public final class ShareCallbacks {
    public interface TextCheck {
        void accept(String text);
    }

    private static Runnable shareDoneListener;
    private static TextCheck acceptTextCheck;
    private static TextCheck copyTextListener;
    private static TextCheck shareTextListener;

    private ShareCallbacks() {
    }

    public static void setShareDoneListener(Runnable listener) {
        shareDoneListener = listener;
    }

    public static Runnable getShareDoneListener() {
        return shareDoneListener;
    }

    public static void setAcceptTextCheck(TextCheck check) {
        acceptTextCheck = check;
    }

    public static void setOnCopyText(TextCheck listener) {
        copyTextListener = listener;
    }

    public static void setOnShareText(TextCheck listener) {
        shareTextListener = listener;
    }
}
