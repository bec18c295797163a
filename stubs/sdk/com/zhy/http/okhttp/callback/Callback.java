package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/** okhttputils replacement: a request's callback. parseNetworkResponse runs off the main thread. */
public abstract class Callback<T> {
    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    /** Download progress, 0..1 of total bytes, on the main thread. */
    public void inProgress(float progress, long total) {
    }

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
