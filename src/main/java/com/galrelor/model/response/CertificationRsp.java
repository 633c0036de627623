/*
 * Holds one read-only flag, adult, which is false unless it is filled in.
 */
package com.galrelor.model.response;

/**
 * Answer of Logshiming.
 */
public class CertificationRsp {
    private boolean adult;

    public boolean isAdult() {
        return adult;
    }
}
