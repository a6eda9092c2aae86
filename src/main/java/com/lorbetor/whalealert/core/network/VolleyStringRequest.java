/*
 * Behaves as a Volley StringRequest and also records whether its response came from Volley's
 * cache, by watching the event markers Volley adds as the request moves through the queue. The
 * three-argument constructor defaults to GET.
 */
package com.lorbetor.whalealert.core.network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class VolleyStringRequest extends StringRequest {

    public boolean cacheHit;

    public VolleyStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public VolleyStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        this(Method.GET, url, listener, errorListener);
    }

    @Override
    public void addMarker(String tag) {

        super.addMarker(tag);

        // "add-to-queue" resets the flag on each enqueue, and "cache-hit" sets it when the cache
        // answers.
        if (tag.equals("add-to-queue"))
            cacheHit = false;

        if (tag.equals("cache-hit"))
            cacheHit = true;
    }
}
