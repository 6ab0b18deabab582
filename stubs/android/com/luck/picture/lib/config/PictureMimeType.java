// Replacement for the picture selector library's PictureMimeType, written from this app's calls.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    /** File suffix for camera pictures. */
    public static final String PNG = ".png";

    private static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    /** Choose pictures. */
    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
