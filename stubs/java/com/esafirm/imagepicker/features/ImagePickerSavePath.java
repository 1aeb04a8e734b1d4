// Stand-in for the image picker library (not served): where camera shots would be saved, only kept.
package com.esafirm.imagepicker.features;

public class ImagePickerSavePath {
    private final String path;
    private final boolean isRelative;

    public ImagePickerSavePath(String path, boolean isRelative) {
        this.path = path;
        this.isRelative = isRelative;
    }

    /** A path relative to the pictures folder (the default flag). */
    public ImagePickerSavePath(String path) {
        this(path, true);
    }
}
