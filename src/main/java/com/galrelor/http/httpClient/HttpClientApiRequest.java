/*
 * Posts a form to a URL over HttpURLConnection and returns the response body as text. The post
 * method URL-encodes the parameters into the request body and sends them. It records the status
 * code and message in the caller's LoggingDetails, then either throws on a non-200 status or reads
 * the whole body through the inherited readAll. The connection is always released in a finally
 * block.
 */
package com.galrelor.http.httpClient;

import com.galrelor.config.AppConfig;
import com.galrelor.http.AbsHttpApiRequest;
import com.galrelor.http.LoggingDetails;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Transport on the platform's HttpURLConnection, for devices older than Android 5.0.
 */
public class HttpClientApiRequest extends AbsHttpApiRequest {

    @Override
    protected String post(String url, Map<String, String> params, LoggingDetails details) throws IOException {
        // Builds key=value pairs joined by '&', in the map's own iteration order; for example {a:
        // "x y", b: "1"} becomes a=x+y&b=1, and an empty map sends an empty body.
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // URLEncoder encodes a space as '+' and throws on a null key or value, so every entry
            // must be non-null.
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The same millisecond constant bounds the connect and the read separately, so one
            // call can take up to about twice CALL_TIMEOUT in total.
            connection.setConnectTimeout((int) AppConfig.Constance.CALL_TIMEOUT);
            connection.setReadTimeout((int) AppConfig.Constance.CALL_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            // The status is recorded before the check below, so failed calls also leave their code
            // and message in details.
            details.setCode(String.valueOf(code)).setMessage(connection.getResponseMessage());
            // Only 200 passes; any other status, including other 2xx codes such as 204, throws.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException(code + " " + connection.getResponseMessage());
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(readAll(in), "UTF-8");
            }
        } finally {
            // The finally block runs on both a return and a throw, so the connection is released
            // either way.
            connection.disconnect();
        }
    }
}
