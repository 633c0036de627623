package net;

import java.util.HashMap;

/**
 * The SDK's HTTP calls, each on its own thread; the answer arrives on the main looper.
 */
public class HttpClient {
    /**
     * POSTs params as a form.
     */
    public static void request(String url, HashMap<String, String> params, ResponseCallback.HttpCallback callback) {
        new HttpRequestTask("POST", url, params, null, callback).start();
    }

    /**
     * GETs url as it is (its query already built).
     */
    public static void send(String url, ResponseCallback.HttpCallback callback) {
        new HttpRequestTask("GET", url, null, null, callback).start();
    }
}
