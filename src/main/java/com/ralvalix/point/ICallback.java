/*
 * The result of one data-point record call, as a code and a message.
 */
package com.ralvalix.point;

public interface ICallback {
    void onResult(int code, String message);
}
