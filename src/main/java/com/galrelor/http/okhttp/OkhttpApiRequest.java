/*
 * Posts a form to a URL with OkHttp and returns the response body as text. A single client is
 * shared by every call made through this instance. The status code and message go into the
 * caller's LoggingDetails before the check, and any non-2xx answer becomes an IOException.
 */
package com.galrelor.http.okhttp;

import com.galrelor.config.AppConfig;
import com.galrelor.http.AbsHttpApiRequest;
import com.galrelor.http.LoggingDetails;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Transport on OkHttp (Android 5.0 and later).
 */
public class OkhttpApiRequest extends AbsHttpApiRequest {
    /**
     * One client per instance, so calls through the same object share its connection pool;
     * callTimeout limits the whole call, from connect through reading the body, to CALL_TIMEOUT
     * milliseconds.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .callTimeout(AppConfig.Constance.CALL_TIMEOUT, TimeUnit.MILLISECONDS)
            .build();

    @Override
    protected String post(String url, Map<String, String> params, LoggingDetails details) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        // execute() is synchronous, so post blocks its calling thread; try-with-resources closes
        // the response on both the return and the throw paths.
        try (Response response = mClient.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            details.setCode(String.valueOf(response.code())).setMessage(response.message());
            // isSuccessful accepts any 2xx code, so 201 or 204 pass here, while the
            // HttpURLConnection transport accepts only 200.
            if (!response.isSuccessful()) {
                throw new IOException(response.code() + " " + response.message());
            }
            return response.body().string();
        }
    }
}
