/*
 * Sends a request with an optional form body and delivers the response body as a String decoded as
 * UTF-8, whatever the headers say, with a cache entry built from the headers.
 */
package com.zenreria.ui.common.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley request whose response is the body as a String (UTF-8, whatever the headers say); params
 * are sent as the form body of a POST. Delivery and cancelling are Volley's StringRequest's.
 */
public class StrRequest extends StringRequest {

    private final Map<String, String> mParams;

    public StrRequest(int method, String url, Map<String, String> params, Response.Listener<String> listener,
                      Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        mParams = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Decoding always uses UTF-8; the platform default is used only if that charset were
            // missing.
            parsed = new String(response.data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // The cache entry comes from the response headers, so server caching rules apply.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
