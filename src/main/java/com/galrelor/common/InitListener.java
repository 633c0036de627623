/*
 * Hears an init outcome: Success or fail, each with a message.
 */
package com.galrelor.common;

public interface InitListener {
    void Success(String msg);
    void fail(String msg);
}
