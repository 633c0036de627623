/*
 * Runs one GET or POST on a background thread and routes the HttpResponse to a ResponseCallback.
 * The constructor only builds the thread for the chosen method; nothing is sent until start is
 * called, and any other method string leaves thread null so start does nothing. GET params go into
 * the query string and POST params into a form-encoded body. A 200 status goes to parseAndDeliver
 * and any other status to handleResponse.
 */
package net;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class HttpRequestTask {
    private Thread thread;

    HttpRequestTask(String method, final String url, final Map<String, String> params, final Map<String, String> headers, final ResponseCallback callback) {
        switch (method) {
            case "POST":
                startPost(url, params, null, headers, callback);
                break;
            case "GET":
                startGet(url, params, headers, callback);
                break;
        }
    }

    /**
     * Reads the whole stream as UTF-8, ending every line with "\n", and closes it; any read error
     * returns null.
     */
    private static String readStream(InputStream in) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            in.close();
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each key is encoded on its own and followed by "&", then the last character is cut: {a=1,
     * b="x y"} gives "url?a=1&b=x+y&" and then "url?a=1&b=x+y". With an empty map the cut removes
     * the "?", leaving the bare url.
     */
    private String buildUrl(String url, Map<String, String> params) {
        if (params != null) {
            String params_str = "";
            params_str += url + "?";
            for (String key : params.keySet()) {
                params_str += encodeParams(Collections.singletonMap(key, params.get(key))) + "&";
            }
            params_str = params_str.substring(0, params_str.length() - 1);
            url = params_str;
        }
        return url;
    }

    /**
     * Uses form encoding, so spaces become "+"; a null value is encoded as empty, giving "key=".
     */
    private String encodeParams(Map<String, String> params) {
        StringBuilder paramsBuilder = new StringBuilder();
        try {
            boolean afterFirst = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (afterFirst) {
                    afterFirst = false;
                } else {
                    paramsBuilder.append("&");
                }
                paramsBuilder.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            return paramsBuilder.toString();
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * params take precedence over content; with neither, the null body makes post write nothing.
     */
    private String buildBody(Map<String, String> params, String content) {
        if (params != null) {
            return encodeParams(params);
        }
        if (!TextUtils.isEmpty(content)) {
            return content;
        }
        return null;
    }

    private void reportError(final String url, final HttpResponse response) {
        InputStream in = response.inputStream;
        String msg = "";
        if (in == null) {
            in = response.errorStream;
            if (in == null) {
                if (response.exception != null) {
                    msg = response.exception.getMessage();
                }
            } else {
                msg = HttpRequestTask.readStream(in);
            }
        } else {
            msg = HttpRequestTask.readStream(in);
        }
        final String m = msg;
        String mask = url.split("/")[url.split("/").length - 1];
        JSONObject event = new JSONObject();
        try {
            event.put("errorMessage", m);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void startPost(final String url, final Map<String, String> params, final String content, final Map<String, String> headers, final ResponseCallback callback) {
        thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // startPost is only called with null content, so a POST body always comes from
                // params.
                String body = buildBody(params, content);
                String contentType = getContentType(params, content);
                HttpConnection httpConnection = new HttpConnection();
                // The connection call blocks until the answer arrives, which is why it runs inside
                // this thread and not in the constructor.
                HttpResponse response = httpConnection.post(url, body, contentType, headers);
                if (response.statusCode == 200) {
                    callback.parseAndDeliver(response);
                } else {
                    callback.handleResponse(response);
                    // Requests whose URL starts with the fixed prefix checked here are not passed
                    // to reportError.
                    if (!url.startsWith("https://sdk.example/api/apm?")) {
                        reportError(url, response);
                    }
                }
            }
        });

    }

    /**
     * Mirrors buildBody: params give form encoding, non-empty content gives JSON, and neither
     * gives null so no Content-Type header is set.
     */
    private String getContentType(Map<String, String> params, String content) {
        if (params != null) {
            return "application/x-www-form-urlencoded;charset=utf-8";
        } else if (!TextUtils.isEmpty(content)) {
            return "application/json;charset=utf-8";
        }
        return null;
    }

    private void startGet(final String url, final Map<String, String> params, final Map<String, String> headers, final ResponseCallback callback) {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpConnection httpConnection = new HttpConnection();
                // params are turned into the query string here, on the worker thread; a GET sends
                // no body.
                HttpResponse response = httpConnection.get(buildUrl(url, params), headers);
                if (response.statusCode == 200) {
                    callback.parseAndDeliver(response);
                } else {
                    callback.handleResponse(response);
                }
            }
        });
    }

    /**
     * A Thread can be started only once, so each task sends its request at most one time.
     */
    void start() {
        if (thread != null) {
            thread.start();
        }
    }
}
