package com.galrelor.model.response;

/**
 * Answer of memberinfo: userType "0" no real name, "1" given (with age).
 */
public class RealNameInfo {
    private String userType;
    private int age;

    public String getUserType() {
        return userType;
    }

    public int getAge() {
        return age;
    }
}
