/** Stand-in for PictureSelector's LocalMedia: a picked image, as a file in the app's cache. */
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** The picker does not compress: this is the copied file itself. */
    public String getCompressPath() {
        return path;
    }
}
