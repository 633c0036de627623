/*
 * Read-only init answer exposed through getters, with no setters or constructor arguments. Strings
 * that are missing stay null. The two settings differ in type: showFloatWindow is a boolean, while
 * isNotAutoLogin is an int.
 */
package com.galrelor.model.response;

/**
 * Answer of SdkInit: customer service, session and float window settings.
 */
public class InitInfo {
    private String qq;
    private String phone;
    private String token;
    private String session;
    private String drawerForgetPwdUrl;
    private boolean showFloatWindow;
    private String floatGsNew;
    private String floatGiftBagNew;
    /**
     * An int rather than a boolean; the getter returns it unchanged, and it is 0 when the field is
     * never filled.
     */
    private int isNotAutoLogin;

    public String getQq() {
        return qq;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }

    public String getSession() {
        return session;
    }

    public String getDrawerForgetPwdUrl() {
        return drawerForgetPwdUrl;
    }

    public boolean isShowFloatWindow() {
        return showFloatWindow;
    }

    public String getFloatGsNew() {
        return floatGsNew;
    }

    public String getFloatGiftBagNew() {
        return floatGiftBagNew;
    }

    public int getIsNotAutoLogin() {
        return isNotAutoLogin;
    }
}
