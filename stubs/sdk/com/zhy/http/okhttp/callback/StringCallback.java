package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

/** okhttputils replacement: answers with the response body as text. */
public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response) throws IOException {
        return response.body().string();
    }
}
