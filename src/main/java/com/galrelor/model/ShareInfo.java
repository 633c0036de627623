package com.galrelor.model;

/**
 * Base of what EJYXApi.share can share: a message or an image.
 */
public class ShareInfo {
    public String title;
}
