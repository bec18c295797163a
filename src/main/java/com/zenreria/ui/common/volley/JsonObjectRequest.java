/*
 * Parses a Volley network response body into a JSONObject and turns any decoding or JSON failure
 * into a ParseError instead of throwing. The body map given to either constructor is returned to
 * Volley through getParams, so the request carries those key/value pairs as its parameters.
 */
package com.zenreria.ui.common.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends JsonRequest<JSONObject> {
    /**
     * Stored as given, without copying; it may be null, and getParams then returns null.
     */
    private Map<String,String> mBody;
    public JsonObjectRequest(String url,Map<String,String> body, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        super(url, listener,errorListener);
        this.mBody = body;
    }

    public JsonObjectRequest(int method,String url,Map<String,String> body, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        super(method,url,listener,errorListener);
        this.mBody = body;
    }


    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            String jsonString = new String(response.data,"utf-8");
            // The response's charset header is ignored because the body is always decoded as
            // UTF-8, while its cache headers decide the cache entry delivered with the result.
            result = Response.success(new JSONObject(jsonString),HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }catch (JSONException je){
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mBody;
    }
}
