/*
 * Fluent builder that collects a URL, an HTTP method, string parameters, a tag, a retry policy and
 * either Volley JSON listeners or an okhttp-style StringCallback. get or post picks the method and
 * the setters fill in state. build then checks the URL, adds the session id, appends the
 * parameters to the URL for GET, and wraps everything in a StrRequest subclass. The execute
 * overloads call build and enqueue the result on either a given queue or the application's shared
 * one.
 */
package com.zenreria.ui.common.volley;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.engine.UserManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class VU {
    private String mUrl;
    private int mMethod;
    private Map<String, String> mParams;
    private Response.Listener<JSONObject> mRespListener;
    private Response.ErrorListener mErrorListener;
    /**
     *  请求TAG
     */
    private Object mTag;
    /**
     * Volley 超时设置和重传次数设置
     */
    private DefaultRetryPolicy mDefaultRetryPolicy;

    /**
     * @param url 请求地址.
     */
    private VU(String url) {
        mUrl = url;
        mParams = new HashMap<>();
    }

    public static VU get(String url) {
        VU vu = new VU(url);
        vu.mMethod = Request.Method.GET;
        return vu;
    }

    public static VU get() {
        return get(null);
    }

    public static VU post(String url) {
        VU vu = new VU(url);
        vu.mMethod = Request.Method.POST;
        return vu;
    }

    public static VU post() {
        return post(null);
    }

    /**
     * 设置 URL ，如果post().build() url 为null时，必须调用此方法.
     *
     * @param url {@link String}
     * @return {@link #VU(String)}
     */
    public VU url(String url) {
        this.mUrl = url;
        return this;
    }

    /**
     * 设置 Tag.
     * @param tag {@link Object} 为null时不设置
     * @return {@link #VU(String)}
     */
    public VU tag(Object tag) {
        // A null tag is kept here, and build then skips setTag.
        mTag = tag;
        return this;
    }

    /**
     * 添加请求参数.
     *
     * @param key   params key
     * @param value params value
     * @return {@link #VU(String)}
     */
    public VU addParams(String key, String value) {
        // A later call with the same key replaces the earlier value.
        this.mParams.put(key, value);
        return this;
    }

    /**
     * 请求监听.
     *
     * @param respListener JSON 响应监听
     * @return {@link #VU(String)}
     */
    public VU respListener(Response.Listener<JSONObject> respListener) {
        this.mRespListener = respListener;
        return this;
    }

    /**
     * 错误监听.
     *
     * @param errorListener 错误监听
     * @return {@link #VU(String)}
     */
    public VU errorListener(Response.ErrorListener errorListener) {
        this.mErrorListener = errorListener;
        return this;
    }

    /**
     * 设置超时和重传次数.
     *
     * @param defaultRetryPolicy DefaultRetryPolicy
     * @return {@link #VU(String)}
     */
    public VU setRetryPolicy(DefaultRetryPolicy defaultRetryPolicy) {
        this.mDefaultRetryPolicy = defaultRetryPolicy;
        return this;
    }

    /**
     * @param callback zhy okhttp 库的请求监听.
     * @return {@link Request}
     */
    public Request build(StringCallback callback) {
        // TextUtils.isEmpty rejects both null and an empty string, so a builder made with get() or
        // post() fails here unless url() was called.
        if (TextUtils.isEmpty(mUrl)) throw new NullPointerException("request Url not null...");
        if (mParams == null) mParams = new HashMap<>();
        // The current user's session id is added under uidSid only when one exists and the caller
        // has not already set that key, so an explicit value wins.
        if (!TextUtils.isEmpty(UserManager.getInstance().getUserSid())) {
            String uidSid = mParams.get("uidSid");
            if (uidSid == null) mParams.put("uidSid", UserManager.getInstance().getUserSid());
        }
        // url拼接参数
        if (mMethod == Request.Method.GET) {
            // Pairs are appended as key=value with '&' between them, and the counter leaves out
            // the separator after the last pair. For example, {a=1, b=x y} gives url?a=1&b=x%20y
            // in the map's iteration order. Keys are not encoded, and an empty map leaves a bare
            // trailing '?'.
            StringBuffer sb = new StringBuffer(mUrl);
            sb.append("?");
            Set<String> keys = this.mParams.keySet();
            int size = 0;
            for (String key : keys) {
                sb.append( key);
                sb.append("=");
                sb.append(Utf8URLencode(this.mParams.get(key)));
                if (size < keys.size() - 1) sb.append("&");
                size++;
            }
            // The query URL replaces mUrl, and the parameter map is still passed to the request
            // below as well.
            this.mUrl = sb.toString();
        }
        // 创建请求
        Request<String> request;
        // Without a callback, the request delivers JSON through MyJsonRequest. With a callback, it
        // delivers the raw string to that callback, passing null where the callback takes a call
        // object.
        if (callback == null) {
            request = new MyJsonRequest(mMethod, mUrl, mParams, mRespListener, mErrorListener);
        } else {
            // Native listeners and a StringCallback exclude each other, so setting both throws
            // before any request is created.
            if (mRespListener != null || mErrorListener != null)
                throw new RuntimeException("要么设置原生监听，要么设置StringCallback,不可重复设置!");
            request = new StrRequest(mMethod, mUrl, mParams, (Response.Listener<String>) response -> {
                callback.onResponse((String) response);
            }, error -> callback.onError(null,error));
        }
        // 设置Request Tag
        if (mTag != null) {
            request.setTag(mTag);
        }

        // 设置超时时间；
        if (mDefaultRetryPolicy != null) request.setRetryPolicy(mDefaultRetryPolicy);
        else request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        // A request with no custom policy gets a 5000 ms timeout, one retry and backoff 1.0, so
        // its single retry waits 5000 + 5000 × 1.0 = 10000 ms.
        return request;
    }

    public void execute() {
        // Uses the application-wide queue from MyApp with the JSON listeners, and build throws if
        // no URL was set.
        MyApp.getQueue().add(build(null));
    }

    public void execute(RequestQueue queue) {
        queue.add(build(null));
    }

    /**
     * @param callback zhy okhttp 库的请求监听.
     */
    public void execute(StringCallback callback, RequestQueue queue) {
        Request request = build(callback);
        // A null queue falls back to the application-wide queue, which is how execute(callback)
        // reaches it.
        if (queue != null) queue.add(request);
        else MyApp.getQueue().add(request);
    }

    /**
     * @param callback zhy okhttp 库的请求监听.
     */
    public void execute(StringCallback callback) {
        execute(callback, null);
    }

    /**
     * 将 StrRequest 的字符串响应转换为 JSONObject
     */
    private static class MyJsonRequest extends StrRequest {
        /**
         * Holds the JSON listener. The superclass gets a null string listener because
         * deliverResponse is overridden here and never calls up to it.
         */
        private Response.Listener<JSONObject> mListener;

        public MyJsonRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
            super(method, url, params, null, errorListener);
            mListener = listener;
        }

        @Override
        protected void deliverResponse(String response) {
            try {
                // JSON parsing happens at delivery time. A parse failure is rerouted to the error
                // listener as a VolleyError, and with no JSON listener a valid response is parsed
                // and dropped.
                JSONObject object = new JSONObject(response);
                if (mListener != null) {
                    mListener.onResponse(object);
                }
            } catch (JSONException e) {
                deliverError(new VolleyError("Json 转换异常"));
                e.printStackTrace();
            }
        }
    }

    /**
     * URLencode,UTF-8
     *
     * @param input 原始String
     */
    private static String Utf8URLencode(String input) {
        try {
            StringBuffer sb = new StringBuffer();
            // A null input throws inside the try, is caught, and null is returned unchanged.
            for (int i = 0; i < input.length(); i++) {
                char c = input.charAt(i);
                // ASCII letters, digits and "-_.~*" are copied unescaped; every other character,
                // including space, '&' and '=', is percent-encoded.
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                        || c == '-' || c == '_' || c == '.' || c == '~' || c == '*') {
                    sb.append(c);
                } else {
                    byte[] b = new byte[0];
                    try {
                        b = Character.toString(c).getBytes("UTF-8");
                    } catch (Exception ex) {
                    }
                    for (int j = 0; j < b.length; j++) {
                        // Java bytes are signed, so bytes above 0x7F arrive negative and adding
                        // 256 maps them into 0-255. For example, 'é' becomes bytes C3 A9, read as
                        // -61 and -87, which gives %C3%A9.
                        int k = b[j];
                        if (k < 0) k += 256;
                        sb.append(String.format("%%%02X", k));
                    }
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return input;
    }
}
