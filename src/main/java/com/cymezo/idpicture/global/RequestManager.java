package com.cymezo.idpicture.global;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley queue; requests carry a tag so a screen can cancel its own.
 */
public class RequestManager {
    private final RequestQueue queue;

    RequestManager(Context context) {
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        queue.add(request);
    }

    public void cancelPendingRequests(Object tag) {
        queue.cancelAll(tag);
    }
}
