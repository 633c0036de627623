/*
 * Carries the outcome of an exit request as a result code and a message, with a toString for
 * logging; a field reads 0 or null until set.
 */
package com.galrelor.model.result;

public class ExitResult {
    private int resultCode;
    private String msg;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ExitResult{" + "resultCode=" + resultCode + ", " + "msg=" + msg + "}";
    }
}
