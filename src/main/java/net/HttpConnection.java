/*
 * Performs one blocking HTTP request with HttpURLConnection and packs the outcome into an
 * HttpResponse instead of throwing. post and get both open the connection with 12-second timeouts,
 * apply headers, connect and pass the connection to readResponse. Any exception goes to
 * handleError, which disconnects and returns a response that carries the exception. On success the
 * caller receives the open input or error stream and is left to read it.
 */
package net;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

class HttpConnection {

    private static final String boundary = UUID.randomUUID().toString();

    HttpResponse post(String url, String content, String contentType, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = openConnection(url, "POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            // Content-Type is set before the headers map is applied, so a Content-Type entry in
            // headers replaces this value.
            if (!TextUtils.isEmpty(contentType)) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            if (headers != null) {
                applyHeaders(connection, headers);
            }
            // All request properties must be set before connect; they can no longer be changed
            // once the connection is made.
            connection.connect();
            // A null or empty body writes nothing, although output was enabled above.
            if (!TextUtils.isEmpty(content)) {
                BufferedWriter os = new BufferedWriter(
                        new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
                os.write(content);
                // Closing the writer flushes the body; getResponseCode in readResponse then waits
                // for the server's answer.
                os.close();
            }
            return readResponse(connection);
        } catch (Exception e) {
            return handleError(connection, e);
        }
    }

    HttpResponse get(String url, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = openConnection(url, "GET");
            connection.setDoInput(true);
            if (headers != null) {
                applyHeaders(connection, headers);
            }

            connection.connect();

            return readResponse(connection);
        } catch (Exception e) {
            return handleError(connection, e);
        }
    }

    private void applyHeaders(HttpURLConnection connection, Map<String, String> headers) {
        if (headers != null) {
            for (String key : headers.keySet()) {
                connection.setRequestProperty(key, headers.get(key));
            }
        }
    }

    private HttpURLConnection openConnection(String url, String method) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(12000);//12秒
        con.setReadTimeout(12000);//12秒
        con.setRequestMethod(method);//设置方式
        return con;
    }


    /**
     * Used for failures at any step, so the connection may be null if the URL could not be opened.
     */
    private HttpResponse handleError(HttpURLConnection connection, Exception e) {
        if (connection != null) {
            connection.disconnect();
        }
        e.printStackTrace();
        HttpResponse response = new HttpResponse();
        response.exception = e;
        return response;
    }

    private HttpResponse readResponse(HttpURLConnection connection) throws IOException {
        HttpResponse response = new HttpResponse();
        response.statusCode = connection.getResponseCode();
        // HttpURLConnection reports -1 here when the response has no known length.
        response.contentLength = connection.getContentLength();
        // a 4xx or 5xx answer has no input stream: its body is the error stream
        if (response.statusCode < HttpURLConnection.HTTP_BAD_REQUEST) {
            response.inputStream = connection.getInputStream();
        }
        // Read for every status; for a successful response it is normally null.
        response.errorStream = connection.getErrorStream();
        return response;
    }
}
