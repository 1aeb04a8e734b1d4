package imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.esafirm.imagepicker.features.imageloader.ImageLoader;
import com.esafirm.imagepicker.model.Image;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * The image picker's thumbnail loader: Picasso draws each image's file, fitted to the view and
 * center-cropped (or shown whole when centerCrop is false).
 */
public class PickerImageLoader implements ImageLoader {
    public final Context context;
    public final boolean centerCrop;

    public PickerImageLoader(Context context, boolean centerCrop) {
        this.context = context;
        this.centerCrop = centerCrop;
    }

    @Override
    public void loadImage(Image image, ImageView imageView) {
        // fit() decodes the file to the view's measured bounds rather than its full size. The
        // following call decides whether the image is cropped to fill or shown whole.
        RequestCreator request = Picasso.get().load(new File(image.getPath())).fit();
        (centerCrop ? request.centerCrop() : request.centerInside()).into(imageView);
    }
}
