package com.galrelor.listener;

import com.galrelor.model.response.RequestResult;

/**
 * Splits a response into success (result true) and failure with the server's message.
 */
public abstract class HttpRequestListenerHelper implements HttpRequestListener {

    @Override
    public <T> void onResponse(RequestResult<T> result) {
        if (result.isResult()) {
            onSuccess(result);
        } else {
            onFailure(result.getMsg());
        }
    }

    public abstract <T> void onSuccess(RequestResult<T> result);

    public abstract void onFailure(String message);

    @Override
    public abstract void onError(String message);
}
