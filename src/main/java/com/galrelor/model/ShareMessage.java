/*
 * Shares a message: the inherited title, plus text content and a url.
 */
package com.galrelor.model;

public class ShareMessage extends ShareInfo {
    public String content;
    public String url;
}
