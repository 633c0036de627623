package com.galrelor.listener;

import com.galrelor.model.response.RequestResult;

/**
 * Runs onSuccess for a successful response, then hands every response and error on to the
 * wrapped listener, which may be null.
 */
public abstract class HttpRequestSuccessListener implements HttpRequestListener {
    private final HttpRequestListener mListener;

    public HttpRequestSuccessListener(HttpRequestListener listener) {
        mListener = listener;
    }

    @Override
    public <T> void onResponse(RequestResult<T> result) {
        if (result.isResult()) {
            onSuccess(result);
        }
        if (mListener != null) {
            mListener.onResponse(result);
        }
    }

    @Override
    public void onError(String message) {
        if (mListener != null) {
            mListener.onError(message);
        }
    }

    public abstract <T> void onSuccess(RequestResult<T> result);
}
