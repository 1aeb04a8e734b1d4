package com.telrania.gardencamera.frames;

import android.os.Environment;

import com.telrania.gardencamera.R;
import com.esafirm.imagepicker.features.ImagePickerConfig;
import com.esafirm.imagepicker.features.ImagePickerSavePath;

import f3.f_2;
import f3.n_2;
import f3.q_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Kotlin-style configuration lambda that the image picker applies to its ImagePickerConfig. The
 * flags are fixed when it is constructed.
 */
public final class ImagePickerSetup extends Lambda implements Function1 {

    public final boolean single;
    public final boolean showCamera;
    public final boolean returnAfterCapture;
    public final boolean showFolderView;
    public final boolean asSelectedList;
    public final PhotoSelectionActivity activity;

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
        config.C(single ? n_2.SINGLE : n_2.MULTIPLE);
        config.A("in");

        config.J(R.style.AppTheme);
        // Single mode uses ALL and multi mode uses NONE for this setting.
        config.E(single ? q_2.ALL : q_2.NONE);

        config.w(showCamera);
        config.z(returnAfterCapture);
        config.D(showFolderView);
        config.t(-1);
        config.x("Folder");
        config.y("Tap to select");
        config.u("DONE");
        config.I(true);
        // Caps the multi-selection at 10 images.
        config.B(10);
        config.H(false);
        // This save path is overwritten two lines down by the external-storage root; only the last
        // F call stays in effect.
        config.F(new ImagePickerSavePath("Camera", false, 2, null));
        String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
        Intrinsics.checkNotNullExpressionValue(externalStoragePath, "getExternalStorageDirectory().path");

        config.F(new ImagePickerSavePath(externalStoragePath, false));
        // Either passes the activity's current selection as a list wrapped by f_2.a, or hands it
        // over as the already-selected images. Both read selectedImages at configure time.
        if (asSelectedList) {
            config.v(f_2.a(PhotoSelectionActivity.getSelectedImages(activity)));
        } else {
            config.G(PhotoSelectionActivity.getSelectedImages(activity));
        }
    }

    @Override
    public Object invoke(Object obj) {
        configure((ImagePickerConfig) obj);
        return Unit.INSTANCE;
    }
}
