/*
 * Base link of a chain of responsibility. Each handler tries its own lookup and passes the key to
 * the next handler when it finds nothing.
 */
package com.galrelor.config;

import android.text.TextUtils;

public abstract class ParameterHandler implements IParameter {
    private ParameterHandler next;

    public void setNext(ParameterHandler next) {
        this.next = next;
    }

    public ParameterHandler getNext() {
        return next;
    }

    protected String next(String key) {
        if (getNext() != null) {
            return getNext().getValue(key);
        }

        return null;
    }

    @Override
    public String getValue(String key) {
        // Both null and "" count as not found and fall through; at the end of the chain the result
        // is null.
        String value = handle(key);
        if (!TextUtils.isEmpty(value)) return value;
        return next(key);
    }

    protected abstract String handle(String key);
}
