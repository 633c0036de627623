package com.ralvalix.easypermission;

/**
 * One permission's answer; getValue() is 0 when granted.
 */
public enum GrantResult {
    GRANT(0),
    DENIED(-1);

    private final int value;

    GrantResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
