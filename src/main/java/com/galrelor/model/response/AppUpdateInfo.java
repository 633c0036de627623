/*
 * Read-only update answer, with getters and no setters. updateType is a String, so callers compare
 * it as text.
 */
package com.galrelor.model.response;

/**
 * Answer of SdkUpdate; updateType "1" forces the update.
 */
public class AppUpdateInfo {
    private boolean newVersion;
    private String updateContent;
    private String updateType;

    public boolean isNewVersion() {
        return newVersion;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getUpdateType() {
        return updateType;
    }
}
