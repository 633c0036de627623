package com.galrelor.model.response;

/**
 * Every answer of the server: result true on success, else msg tells why; data is the
 * endpoint's own model (see ResponseParser).
 */
public class RequestResult<T> {
    private boolean result;
    private String msg;
    private int code;
    private T data;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
