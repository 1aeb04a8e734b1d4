package model;

/** A saved picture of the app, by its file path. */
public class ImageItem {
    public final String path;

    /**
     * The path is kept as given; nothing here checks that the file exists.
     */
    public ImageItem(String path) {
        this.path = path;
    }
}
