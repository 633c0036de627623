package com.galrelor.model;

/**
 * Parameters of EJYXApi.init.
 */
public class InitParams {
    public String appId;
    public String appKey;
    /** Legacy switch listeners log in again after a logout when set. */
    public boolean isSwitchAccountAutoLogin;
    public boolean isOverseas;
}
