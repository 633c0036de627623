package com.galrelor.model.response;

/**
 * Answer of HasVisitor: whether this device has played as a visitor.
 */
public class VisitorRsp {
    private boolean hasVisitor;

    public boolean isHasVisitor() {
        return hasVisitor;
    }
}
