/*
 * Callback that receives the images a picker returned, all in one list.
 */
package app.filters;

import com.esafirm.imagepicker.model.Image;

import java.util.List;

@FunctionalInterface
public interface ImageSelectionListener {
    void onImagesSelected(List<Image> images);
}
