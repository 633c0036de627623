/*
 * Records a saved login: name, password, uid and login type, stamped with the time the object was
 * created. No setters exist, so an Account is fixed once built. The elapsed time since that stamp
 * is computed fresh on each read.
 */
package com.galrelor.model.account;

/**
 * An account saved on the device after a login, shown by the account selector.
 */
public class Account {
    private String userName;
    private String password;
    private String uid;
    private UserType userType;
    /**
     * Set only in the constructor to the wall-clock time in milliseconds; no setter can refresh
     * it, so it marks when this object was created.
     */
    private long lastLoginTime;

    public Account(String userName, String password, String uid, UserType userType) {
        this.userName = userName;
        this.password = password;
        this.uid = uid;
        this.userType = userType;
        this.lastLoginTime = System.currentTimeMillis();
    }

    /**
     * A login made without a type is stored as ACCOUNT.
     */
    public Account(String userName, String password, String uid) {
        this(userName, password, uid, UserType.ACCOUNT);
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getUid() {
        return uid;
    }

    public UserType getUserType() {
        return userType;
    }

    /**
     * Read against the current clock on every call; an object created 90 seconds ago returns about
     * 90000. Setting the device clock back can make the result negative.
     */
    public long getLastLoginIntervalMillis() {
        return System.currentTimeMillis() - lastLoginTime;
    }

    public enum UserType {
        VISITOR, PHONE, ACCOUNT, GOOGLE, FACEBOOK, LINE
    }
}
