/*
 * A one-method callback, execute, with no arguments and no result.
 */
package com.galrelor.listener;

public interface AddUserListener {
    void execute();
}
