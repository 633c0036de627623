/*
 * Shares an image file given by its path, with the inherited title.
 */
package com.galrelor.model;

public class ShareImage extends ShareInfo {
    public String imagePath;
}
