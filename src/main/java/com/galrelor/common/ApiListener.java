package com.galrelor.common;

/**
 * Legacy login and pay listener: gets a LoginMessageinfo or the pay message, whatever the outcome.
 */
public interface ApiListener {
    void onSuccess(Object obj);
}
