// Stand-in for the image picker library (not served): opens the system picker for images.
package com.esafirm.imagepicker.features;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import kotlin.jvm.functions.Function0;

public class ImagePickerLauncher {
    private final Function0<? extends Context> context;
    private final ActivityResultLauncher<Intent> resultLauncher;

    public ImagePickerLauncher(Function0<? extends Context> context, ActivityResultLauncher<Intent> resultLauncher) {
        this.context = context;
        this.resultLauncher = resultLauncher;
    }

    /**
     * Starts the system picker for images: several in MULTIPLE mode (the result keeps at most the
     * limit), else one.
     */
    public void launch(ImagePickerConfig config) {
        boolean multiple = config.mode == ImagePickerMode.MULTIPLE;
        ImagePicker.context = context.invoke().getApplicationContext();
        ImagePicker.limit = multiple ? config.limit : 1;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        // Opens the system content picker, where the library opens its own gallery screen.
        resultLauncher.launch(intent);
    }
}
