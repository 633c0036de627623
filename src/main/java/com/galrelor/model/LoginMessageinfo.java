/*
 * A mutable holder for a login answer, with a plain getter and setter for each field and no
 * checks. Any string never set stays null, and resultCode stays 0.
 */
package com.galrelor.model;

/**
 * Login answer of the legacy ApiListener; result is "success", "failure" or "cancel".
 */
public class LoginMessageinfo {
    /**
     * Set by its own setter, independently of result, so a caller that reads both relies on
     * whoever filled them in.
     */
    private int resultCode;
    private String msg;
    private String result;
    private String time;
    private String gametoken;
    private String uid;
    private String sessid;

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

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGametoken() {
        return gametoken;
    }

    public void setGametoken(String gametoken) {
        this.gametoken = gametoken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSessid() {
        return sessid;
    }

    public void setSessid(String sessid) {
        this.sessid = sessid;
    }
}
