/*
 * Base for requests whose parsed result of type T goes to a listener. After cancel the listener is
 * cleared, so a response that arrives later is dropped.
 */
package com.zenreria.ui.common.volley;

import com.android.volley.Request;
import com.android.volley.Response;

/**
 * Base of the JSON requests: delivers the parsed value of type T to the listener. Subclasses
 * parse the response and supply the form body.
 */
public abstract class JsonRequest<T> extends Request<T> {

    /**
     * Guards mListener, because cancel may run on a different thread from delivery.
     */
    private final Object mLock = new Object();
    private Response.Listener<T> mListener;

    /** POST when the subclass has a form body, GET otherwise. */
    public JsonRequest(String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.DEPRECATED_GET_OR_POST, url, listener, errorListener);
    }

    public JsonRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (mLock) {
            mListener = null;
        }
    }

    @Override
    protected void deliverResponse(T response) {
        Response.Listener<T> listener;
        // The listener is read under the lock and called outside it, so onResponse never runs
        // while the lock is held.
        synchronized (mLock) {
            listener = mListener;
        }
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
