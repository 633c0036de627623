/*
 * Base for request callbacks. The worker thread calls parseAndDeliver or handleResponse, and each
 * result is posted to the main looper, so onSuccess and onFailure run on the UI thread. Subclasses
 * supply parseResponse; HttpCallback reads the body as a UTF-8 string.
 */
package net;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class ResponseCallback<T> {
    /**
     * One handler is shared by every callback and is created when the class is loaded.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(T data);

    abstract public void onFailure(int code, String message);

    public abstract T parseResponse(HttpResponse response);

    /**
     * parseResponse runs on the worker thread that calls this method; only the delivery is posted
     * to the main thread.
     */
    void parseAndDeliver(final HttpResponse response) {
        final T data = parseResponse(response);
        // a body that could not be read is a failure, not a success without data
        if (data == null) {
            handleResponse(response);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(data);
            }
        });
    }

    /**
     * The message is taken from the input stream, then the error stream, and finally the exception
     * message; it stays "" when none of them is present.
     */
    void handleResponse(final HttpResponse response) {
        InputStream in = response.inputStream;
        String msg = "";
        if (in == null) {
            in = response.errorStream;
            if (in == null) {
                if (response.exception != null) {
                    msg = response.exception.getMessage();
                }
            } else {
                msg = ResponseCallback.readStream(in);
            }
        } else {
            msg = ResponseCallback.readStream(in);
        }
        final String m = msg;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(response.statusCode, m);
            }
        });
    }

    private static String readStream(InputStream in) {
        // try-with-resources closes the stream even when reading fails; any error returns null.
        try (InputStream stream = in) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "utf-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static abstract class HttpCallback extends ResponseCallback<String> {
        @Override
        public String parseResponse(HttpResponse response) {
            String body;
            try {
                // readStream catches its own errors and returns null, so an unreadable body
                // reaches parseAndDeliver as null and is reported through onFailure.
                body = ResponseCallback.readStream(response.inputStream);
            } catch (Exception e) {
                throw new RuntimeException("failure");
            }
            return body;
        }
    }
}
