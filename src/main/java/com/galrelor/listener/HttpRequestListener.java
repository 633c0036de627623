package com.galrelor.listener;

import com.galrelor.model.response.RequestResult;

/**
 * Answers of the HTTP transport; they arrive on the UI thread.
 */
public interface HttpRequestListener {
    <T> void onResponse(RequestResult<T> result);
    void onError(String message);
}
