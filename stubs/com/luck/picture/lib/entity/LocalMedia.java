// Stand-in for PictureSelector 2.x: one picked file; nothing is compressed here, so compressPath is the path.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns the path here, unlike the library, whose compressed path is only set after
     * compressing.
     */
    public String getCompressPath() {
        return path;
    }
}
