/*
 * Fills in the image picker's settings for PhotoSelectionActivity as a one-argument Kotlin
 * function that is handed to ImagePickerConfig.create. The constructor only stores five flags and
 * the activity. When the function is invoked with a config, configure writes the pick mode, texts,
 * camera and folder options, save location and preselection into it. The preselection is read from
 * the activity's selectedImages at that moment, not when the object is built.
 */
package com.telrania.gardencamera.frames;

import android.os.Environment;

import com.telrania.gardencamera.R;
import com.esafirm.imagepicker.features.ImagePickerConfig;
import com.esafirm.imagepicker.features.ImagePickerSavePath;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ImagePickerMode;
import com.esafirm.imagepicker.features.ReturnMode;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ImagePickerSetup extends Lambda implements Function1 {

    public final boolean single;
    public final boolean showCamera;
    public final boolean returnAfterCapture;
    public final boolean showFolderView;
    public final boolean asSelectedList;
    public final PhotoSelectionActivity activity;

    /**
     * The one caller shown, buildImagePickerConfig, passes true for showCamera and false for
     * returnAfterCapture, showFolderView and asSelectedList, so only single varies.
     */
    public ImagePickerSetup(boolean single, boolean showCamera, boolean returnAfterCapture, boolean showFolderView, boolean asSelectedList, PhotoSelectionActivity activity) {
        super(1);
        this.single = single;
        this.showCamera = showCamera;
        this.returnAfterCapture = returnAfterCapture;
        this.showFolderView = showFolderView;
        this.asSelectedList = asSelectedList;
        this.activity = activity;
    }

    public final void configure(ImagePickerConfig config) {
        Intrinsics.checkNotNullParameter(config, "$this$invoke");
        // The same single flag also picks the return mode below, so the two settings stay matched.
        config.setMode(single ? ImagePickerMode.SINGLE : ImagePickerMode.MULTIPLE);
        config.setLanguage("in");

        config.setTheme(R.style.AppTheme);
        config.setReturnMode(single ? ReturnMode.ALL : ReturnMode.NONE);

        config.setShowCamera(showCamera);
        config.setReturnAfterCapture(returnAfterCapture);
        config.setFolderMode(showFolderView);
        config.setArrowColor(-1);
        config.setFolderTitle("Folder");
        config.setImageTitle("Tap to select");
        config.setDoneButtonText("DONE");
        config.setAlwaysShowDoneButton(true);
        config.setLimit(10);
        config.setExtraOption(false);
        config.setSavePath(new ImagePickerSavePath("Camera"));
        String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
        Intrinsics.checkNotNullExpressionValue(externalStoragePath, "getExternalStorageDirectory().path");

        config.setSavePath(new ImagePickerSavePath(externalStoragePath, false));
        // Either branch preselects the activity's current images, in one of two forms.
        if (asSelectedList) {
            config.setSelectedFiles(ImagePicker.toFiles(PhotoSelectionActivity.getSelectedImages(activity)));
        } else {
            config.setSelectedImages(PhotoSelectionActivity.getSelectedImages(activity));
        }
    }

    /**
     * This is the entry point the picker calls with the config. Any argument that is not an
     * ImagePickerConfig fails the cast, and Unit.INSTANCE stands for no result.
     */
    @Override
    public Object invoke(Object obj) {
        configure((ImagePickerConfig) obj);
        return Unit.INSTANCE;
    }
}
