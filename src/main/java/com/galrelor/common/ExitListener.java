/*
 * Hears an exit outcome: ExitSuccess or fail, each with a message.
 */
package com.galrelor.common;

public interface ExitListener {
    void ExitSuccess(String msg);
    void fail(String msg);
}
