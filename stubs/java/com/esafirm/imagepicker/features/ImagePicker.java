// Stand-in for the image picker library (not served): registration, global loader, picked uris to Images.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.contract.ActivityResultContracts;

import com.esafirm.imagepicker.features.imageloader.ImageLoader;
import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ImagePicker {
    /** Application context and limit of the last launch; one picker is open at a time. */
    static Context context;
    static int limit = Integer.MAX_VALUE;
    private static ImageLoader imageLoader;

    private ImagePicker() {
    }

    /** The loader thumbnails are drawn with; the system picker draws its own, so it is only kept. */
    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    /**
     * Registers the picker on the activity (before it is started). A confirmed pick hands the
     * callback its Images.
     */
    public static ImagePickerLauncher registerImagePicker(ComponentActivity activity, Function1<? super List<Image>, Unit> callback) {
        return new ImagePickerLauncher(() -> activity, activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        callback.invoke(getImages(result.getData()));
                    }
                }));
    }

    /**
     * The images of a system picker result (at most the launch's limit), or null without one. A
     * content uri is copied into the cache folder so each Image has a file path.
     */
    public static List<Image> getImages(Intent data) {
        if (data == null) {
            return null;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<Image> images = new ArrayList<>();
        for (Uri uri : uris) {
            String path = images.size() < limit ? toFilePath(uri) : null;
            if (path != null) {
                images.add(new Image(path));
            }
        }
        return images;
    }

    /** The images' files. */
    public static List<File> toFiles(List<Image> images) {
        List<File> files = new ArrayList<>();
        for (Image image : images) {
            files.add(new File(image.getPath()));
        }
        return files;
    }

    private static String toFilePath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        // Keep the extension (from the name, else the type): callers refuse gifs by it.
        String name = uri.getLastPathSegment();
        String type = resolver.getType(uri);
        String suffix = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.'))
                : type != null ? "." + type.substring(type.indexOf('/') + 1) : null;
        try (InputStream in = resolver.openInputStream(uri)) {
            // Each pick becomes a copy in the cache folder, whereas the library's Image holds the
            // media store file's own path.
            File file = File.createTempFile("picked", suffix, context.getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getPath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
