package net;

import java.io.InputStream;

/**
 * One HTTP answer: the status, the body (or error body) stream, or the exception that stopped it.
 */
public class HttpResponse {
    int statusCode;
    int contentLength;
    InputStream inputStream;
    InputStream errorStream;
    Exception exception;
}
