/*
 * Holds the outcome of a login: a result code and message plus the user id, game token, time,
 * session id and game page URL. Each value is set one by one through its setter, so a field not
 * yet set reads null, or 0 for the code. toString joins every field in one line for logging.
 */
package com.galrelor.model.result;

public class LoginResult {
    private int resultCode;
    private String msg;
    private String uid;
    private String gameToken;
    private String time;
    private String sessionId;
    private String gameUrl;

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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGameToken() {
        return gameToken;
    }

    public void setGameToken(String gameToken) {
        this.gameToken = gameToken;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    @Override
    public String toString() {
        // String concatenation prints an unset field as the text null, so a failed login with only
        // code and message set shows uid=null, gameToken=null and so on.
        return "LoginResult{" + "resultCode=" + resultCode + ", " + "msg=" + msg + ", " + "uid=" + uid + ", " + "gameToken=" + gameToken + ", " + "time=" + time + ", " + "sessionId=" + sessionId + ", " + "gameUrl=" + gameUrl + "}";
    }
}
