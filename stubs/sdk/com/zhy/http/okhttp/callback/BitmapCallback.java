package com.zhy.http.okhttp.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import okhttp3.Response;

/** okhttputils replacement: answers with the response body decoded as a picture. */
public abstract class BitmapCallback extends Callback<Bitmap> {
    /**
     * An undecodable body goes to onError here, where okhttputils returns null.
     */
    @Override
    public Bitmap parseNetworkResponse(Response response) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
        if (bitmap == null) {
            throw new IOException("not a picture: " + response.request().url());
        }
        return bitmap;
    }
}
