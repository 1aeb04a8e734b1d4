// Stand-in for the image picker library (not served): a picked image.
package com.esafirm.imagepicker.model;

/**
 * One picked image, held as a readable file path.
 */
public class Image {
    /**
     * Only a path is kept; the library's Image also carries an id and a name.
     */
    private final String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
