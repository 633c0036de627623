/*
 * Holds the details of one HTTP exchange for a Logging sink, such as HttpLogging. Each setter
 * returns this, so a record can be filled in one chained expression. Unset fields stay null, and
 * elapsedTime stays 0. The status code is kept as a String, not a number.
 */
package com.galrelor.http;

public class LoggingDetails {

    private String url;
    private String method;
    private String message;
    private String code;
    private String params;
    private String response;
    /**
     * Milliseconds; HttpLogging prints it with an "ms" suffix.
     */
    private long elapsedTime;

    public String getUrl() {
        return url;
    }

    public LoggingDetails setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getMethod() {
        return method;
    }

    public LoggingDetails setMethod(String method) {
        this.method = method;
        return this;
    }

    public String getCode() {
        return code;
    }

    public LoggingDetails setCode(String code) {
        this.code = code;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public LoggingDetails setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getParams() {
        return params;
    }

    public LoggingDetails setParams(String params) {
        this.params = params;
        return this;
    }

    public String getResponse() {
        return response;
    }

    public LoggingDetails setResponse(String response) {
        this.response = response;
        return this;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public LoggingDetails setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
        return this;
    }

}
