// Stand-in for the image picker library (not served): the picker's thumbnail loader.
package com.esafirm.imagepicker.features.imageloader;

import android.widget.ImageView;

import com.esafirm.imagepicker.model.Image;

public interface ImageLoader {
    /** Draws the image's thumbnail into the view. */
    void loadImage(Image image, ImageView imageView);
}
