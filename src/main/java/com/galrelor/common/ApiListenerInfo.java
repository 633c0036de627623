package com.galrelor.common;

/**
 * Legacy listener kept for older callers; it is handed on as an ApiListener.
 */
public interface ApiListenerInfo extends ApiListener {
}
