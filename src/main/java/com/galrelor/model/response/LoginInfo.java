/*
 * Holds a login or register answer. Most fields are read-only through getters. Only floatUrl and
 * visitor have setters, so they are the only values code can change after parsing. Booleans that
 * are never filled read as false, and strings read as null.
 */
package com.galrelor.model.response;

/**
 * Answer of the login and register endpoints. valid is the real-name page of a user who has not
 * given a real name.
 */
public class LoginInfo {
    private String uid;
    private String userName;
    private String pwd;
    private String floatUrl;
    private String userInfoUrl;
    private String accountId;
    private String time;
    private String gameToken;
    private String gameUrl;
    private String valid;
    /**
     * Read through isRealName; it is false whenever the answer leaves it out.
     */
    private boolean realName;
    private boolean register;
    private boolean visitor;

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getPwd() {
        return pwd;
    }

    public String getFloatUrl() {
        return floatUrl;
    }

    public String getUserInfoUrl() {
        return userInfoUrl;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getTime() {
        return time;
    }

    public String getGameToken() {
        return gameToken;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public String getValid() {
        return valid;
    }

    public boolean isRealName() {
        return realName;
    }

    public boolean isRegister() {
        return register;
    }

    /**
     * The only way to replace floatUrl after the answer is parsed.
     */
    public void setFloatUrl(String floatUrl) {
        this.floatUrl = floatUrl;
    }

    public boolean isVisitor() {
        return visitor;
    }

    /**
     * The only way to change visitor after parsing; any value set here is returned by isVisitor
     * from then on.
     */
    public void setVisitor(boolean visitor) {
        this.visitor = visitor;
    }
}
