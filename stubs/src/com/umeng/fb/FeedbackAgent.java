/*
 * Stand-in for Umeng's old feedback SDK (com.umeng.fb): not served by any registry; only the
 * members the app calls. There is no feedback service here: its conversation screen opens nothing.
 */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
    public FeedbackAgent(Context context) {
    }

    public void startFeedbackActivity() {
    }
}
