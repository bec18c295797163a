/*
 * Builds and enqueues Volley GET and POST requests whose responses arrive as strings or as
 * JSONObjects. Callers first fill a Params builder with a URL, tag, queue and key/value pairs, and
 * build() copies these into a VolleyUtils. One of the get or post methods then creates the
 * request, tags it and adds it to the stored queue. GET variants encode the pairs into the URL
 * through getUrl, while POST variants pass them as the request's parameter map.
 */
package com.zenreria.ui.common.volley;

import android.support.annotation.NonNull;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 网络请求。
 * <p>
 * RequestQueue 不能为null
 */
public class VolleyUtils {
    private String                url;
    private Map<String, String>   mBody;
    /**
     * This 'TAG' default never survives, because Params.build always overwrites it with the
     * builder's tag, which is null unless tag() was called.
     */
    private Object                mTag = "TAG";
    private RequestQueue          mQueue;

    private VolleyUtils() {
    }

    /**
     * 请求参数
     */
    public static Params init() {
        return new Params();
    }

    /**
     * GET 请求(字符)
     */
    public void get(Response.Listener<String> listener) {
        // Neither string GET sets a retry policy, so Volley's default applies, unlike the POST and
        // getJson variants.
        String url = getUrl();
        StrRequest request = new StrRequest(Request.Method.GET, url, null, listener, null);
        request.setTag(mTag);
        mQueue.add(request);
    }

    /**
     * GET 请求（使用 url 拼接的方式访问，）
     */
    @NonNull
    private String getUrl() {
        // url must be non-null because StringBuilder rejects null. The map itself is never null,
        // since Params creates it eagerly.
        StringBuilder stringBuilder = new StringBuilder(url);

        if (mBody.size() != 0) {
            stringBuilder.append("?");
            Set<Map.Entry<String, String>> entries = mBody.entrySet();
            for (Map.Entry<String, String> entity : entries) {
                stringBuilder.append(entity.getKey());
                stringBuilder.append("=");
                stringBuilder.append(Utf8URLencode(entity.getValue()));
                // Every pair ends with '&', and the last one is deleted afterwards. For example,
                // {a=1, b=x y} yields url?a=1&b=x%20y in HashMap iteration order, and an empty map
                // returns the URL untouched.
                stringBuilder.append("&");
            }
            stringBuilder.delete(stringBuilder.length()-1,stringBuilder.length());
        }
        return stringBuilder.toString();
    }
    /**
     * Letters, digits and "-_.~" pass through unescaped, every other character is written as
     * percent-encoded UTF-8 bytes, and a null value throws.
     */
    private static String Utf8URLencode(String text) {
        StringBuffer result = new StringBuffer();

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Unlike the encoder in VU, this one does not count '*' as safe, so it becomes %2A.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.' || c == '~') {
                result.append(c);
            } else {
                byte[] b = new byte[0];
                try {
                    b = Character.toString(c).getBytes("UTF-8");
                } catch (Exception ex) {
                }
                for (int j = 0; j < b.length; j++) {
                    int k = b[j];
                    // Signed bytes are shifted into 0-255, and values below 16 get a leading zero
                    // so that every escape has two hex digits. For example, a newline gives %0A
                    // and byte C3 (-61) gives %C3.
                    if (k < 0) k += 256;
                    result.append(k < 16 ? "%0" : "%").append(Integer.toHexString(k).toUpperCase());
                }
            }
        }
        return result.toString();
    }

    /**
     * GET 请求
     */
    public void get(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String url = getUrl();
        StrRequest request = new StrRequest(Request.Method.GET, url, null, listener, errorListener);
        request.setTag(mTag);
        mQueue.add(request);
    }


    /**
     * post 请求-str
     */
    public void post(Response.Listener<String> listener) {
        // POST keeps the bare URL and hands the pairs to StrRequest as its parameter map.
        StrRequest request = new StrRequest(Request.Method.POST, url, mBody, listener, null);
        setRetryPolicy(request);
        request.setTag(mTag);
        mQueue.add(request);
    }

    private void setRetryPolicy(Request request) {
        // 5000 ms initial timeout, one retry and backoff 1.0, so the retry's timeout grows to 5000
        // + 5000 × 1.0 = 10000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                5 * 1000,
                1,
                1.0f)
        );
    }

    /**
     * post 请求--str
     */
    public void post(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        StrRequest request = new StrRequest(Request.Method.POST, url, mBody, listener, errorListener);
        setRetryPolicy(request);
        request.setTag(mTag);
        mQueue.add(request);
    }

    /**
     * post 请求 JSON
     */
    public void postJson(Response.Listener<JSONObject> listener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, mBody, listener, null);
        setRetryPolicy(request);
        request.setTag(mTag);
        mQueue.add(request);
    }

    /**
     * post 请求---json
     */
    public void postJson(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, mBody, listener, errorListener);
        setRetryPolicy(request);
        request.setTag(mTag);
        mQueue.add(request);
    }


    /**
     * get 请求 JSON ，重新调整URL ,得到有参数的url.getUrl();
     */
    public void getJson(Response.Listener<JSONObject> listener) {
        String url = getUrl();
        // The pairs are already encoded in the URL, so the body map is null here.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, listener, null);
        setRetryPolicy(request);
        request.setTag(mTag);
        mQueue.add(request);
    }
    /**
     * get 请求-Json ，重新调整URL ,得到有参数的url.getUrl();
     */
    public void getJson(Response.Listener<JSONObject> listener,Response.ErrorListener errorListener) {
        String url = getUrl();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, listener,errorListener);
        setRetryPolicy(request);
        request.setTag(mTag);
        mQueue.add(request);
    }

    /**
     * Mutable builder. build shares its body map with the VolleyUtils rather than copying it, so
     * adding pairs to Params after build changes that instance's parameters.
     */
    public static class Params {
        private Map<String, String>   mBody = new HashMap<>();
        private String                mUrl;
        private Object                mObj;
        private RequestQueue          mQueue;


        public Params url(String url) {
            this.mUrl = url;
            return this;
        }

        public Params tag(Object obj) {
            this.mObj = obj;
            return this;
        }

        /**
         * Adding the same key twice keeps only the last value.
         */
        public Params add(String key, String value) {
            this.mBody.put(key, value);
            return this;
        }

        /**
         * The numeric and boolean overloads store String.valueOf, so 1.5f becomes "1.5" and true
         * becomes "true".
         */
        public Params add(String key, int value) {
            this.mBody.put(key, String.valueOf(value));
            return this;
        }

        public Params add(String key, boolean value) {
            this.mBody.put(key, String.valueOf(value));
            return this;
        }

        public Params add(String key, float value) {
            this.mBody.put(key, String.valueOf(value));
            return this;
        }

        public Params add(String key, double value) {
            this.mBody.put(key, String.valueOf(value));
            return this;
        }

        public Params add(String key, long value) {
            this.mBody.put(key, String.valueOf(value));
            return this;
        }

        public Params queue(RequestQueue requestQueue) {
            this.mQueue = requestQueue;
            return this;
        }

        /**
         * No field is checked here, and without queue() every request method throws a
         * NullPointerException when it calls mQueue.add.
         */
        public VolleyUtils build() {
            VolleyUtils volleyUtils = new VolleyUtils();
            volleyUtils.url = this.mUrl;
            volleyUtils.mBody = this.mBody;
            volleyUtils.mTag = this.mObj;
            volleyUtils.mQueue = this.mQueue;
            return volleyUtils;
        }
    }
}
