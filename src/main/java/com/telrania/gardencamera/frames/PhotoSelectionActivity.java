/*
 * Lets the user choose the photo to work on, either by taking one with the camera or by picking
 * from the gallery through the ImagePicker launcher registered in the constructor. Both routes end
 * in launchNext, which stores its path argument in EditActivity.currentImagePath, starts
 * EditActivity when FramesActivity.collageMode is 1 and CustomCropActivity otherwise, and finishes
 * this screen. collageMode also sets pickMode in onCreate: it becomes 2, a multiple pick, when
 * collageMode is 1, and 1, a single pick, otherwise. The camera route keeps its output file in
 * imagePath, which is saved across recreation, while the picker callback fills selectedImages and
 * the static selectedPaths. On the first layout pass, a pre-draw listener sizes the preview to a
 * 16:9 box and shows a scaled copy of FrameAdapter.lastBitmap.
 */
package com.telrania.gardencamera.frames;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.telrania.gardencamera.R;
import com.telrania.gardencamera.crop.CustomCropActivity;
import com.telrania.gardencamera.edit.EditActivity;
import com.esafirm.imagepicker.features.ImagePickerConfig;
import com.esafirm.imagepicker.model.Image;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ImagePickerLauncher;

import frame.adapter.FrameAdapter;

import imageloader.PickerImageLoader;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class PhotoSelectionActivity extends AppCompatActivity {
    public ImageView previewView;
    /**
     * Holds the measured preview size and the two candidate boxes derived from it (the portrait
     * and landscape fields, with portraitHeight further down). All of them stay 0 until the
     * preview's first pre-draw pass.
     */
    public int previewWidth;
    public int previewHeight;
    public int portraitWidth;
    public int landscapeWidth;
    public int landscapeHeight;
    /**
     * Holds setSharedValue, which writes the static sharedValue.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Static, so every instance shares it; launchNext sets it to 1 on each hand-off.
     */
    public static int mode = 1;
    /**
     * Starts as 100 null slots. A multiple pick replaces it with an array exactly as long as the
     * images kept, and because it is static it outlives this screen.
     */
    public static String[] selectedPaths = new String[100];
    /**
     * Absolute path of the camera's output file, set by createImageFile. It is carried through
     * onSaveInstanceState and onCreate so that a recreated screen can still finish the capture.
     */
    public String imagePath;
    /**
     * Registered while the activity is being constructed, so it exists before onCreate; gallery
     * results arrive in ImagesCallback.
     */
    public final ImagePickerLauncher launcher;
    public Toolbar toolbar;
    /**
     * getRequiredPermissions returns one of these two arrays, depending on the API level.
     */
    public String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public String[] mediaPermissions = {"android.permission.READ_MEDIA_IMAGES"};
    public int portraitHeight;
    /**
     * 1 means a single pick and any other value a multiple pick; it is set at the end of onCreate
     * from collageMode.
     */
    public int pickMode;
    /**
     * Replaced, not appended to, on every picker result; ImagePickerSetup also reads it to
     * preselect images.
     */
    public final ArrayList<Image> selectedImages;
    public Map<Integer, View> viewCache;
    /**
     * Set through the companion to the first image's path after a supported single pick.
     */
    public static String sharedValue;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void setSharedValue(String value) {
            PhotoSelectionActivity.assignSharedValue(value);
        }
    }



    public PhotoSelectionActivity() {
        this.selectedImages = new ArrayList<>();
        final class ImagesCallback extends Lambda implements Function1 {
            public ImagesCallback() {
                super(1);
            }

            /**
             * Handles each picker result. A multiple pick drops unsupported images, copies the
             * remaining paths into selectedPaths and moves on with them. Example: a.jpg, b.gif,
             * c.png leaves selectedImages as a.jpg and c.png, and selectedPaths holds those two
             * paths in that order.
             */
            public final void onImagesSelected(List<Image> it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // Clearing first makes selectedImages mirror only the latest result; a null list
                // has already failed the check above.
                PhotoSelectionActivity.getSelectedImages(PhotoSelectionActivity.this).clear();
                PhotoSelectionActivity.getSelectedImages(PhotoSelectionActivity.this).addAll(it);
                // Single mode looks only at the first image and either moves on with it or shows a
                // toast; nothing is removed from the list. An empty pick leaves the screen as it is.
                if (PhotoSelectionActivity.getPickMode(PhotoSelectionActivity.this) == 1) {
                    if (it.isEmpty()) {
                        return;
                    }
                    if (PhotoSelectionActivity.checkSupportedImage(PhotoSelectionActivity.this, ((Image) PhotoSelectionActivity.getSelectedImages(PhotoSelectionActivity.this).get(0)).getPath())) {
                        PhotoSelectionActivity.companion.setSharedValue(((Image) PhotoSelectionActivity.getSelectedImages(PhotoSelectionActivity.this).get(0)).getPath());
                        PhotoSelectionActivity.launchNextFor(PhotoSelectionActivity.this, ((Image) PhotoSelectionActivity.getSelectedImages(PhotoSelectionActivity.this).get(0)).getPath(), null);
                        return;
                    } else {
                        PhotoSelectionActivity.showToastFor(PhotoSelectionActivity.this, "Unsupported image");
                        return;
                    }
                }
                boolean supportedImage;
                int size = PhotoSelectionActivity.getSelectedImages(PhotoSelectionActivity.this).size();
                // Walk backwards so removing an entry doesn't shift the ones still to be checked
                for (int i = size - 1; i >= 0; i--) {
                    supportedImage = PhotoSelectionActivity.checkSupportedImage(PhotoSelectionActivity.this, ((Image) PhotoSelectionActivity.getSelectedImages(PhotoSelectionActivity.this).get(i)).getPath());
                    if (!supportedImage) {
                        PhotoSelectionActivity.getSelectedImages(PhotoSelectionActivity.this).remove(PhotoSelectionActivity.getSelectedImages(PhotoSelectionActivity.this).get(i));
                    }
                }
                // Sized to the images kept, so the old contents, including the initial 100 slots,
                // are dropped.
                PhotoSelectionActivity.selectedPaths = new String[PhotoSelectionActivity.getSelectedImages(PhotoSelectionActivity.this).size()];
                int length = PhotoSelectionActivity.selectedPaths.length;
                for (int i = 0; i < length; i++) {
                    PhotoSelectionActivity.selectedPaths[i] = ((Image) PhotoSelectionActivity.getSelectedImages(PhotoSelectionActivity.this).get(i)).getPath();
                }
                String[] paths = PhotoSelectionActivity.selectedPaths;
                // An empty result, or one where every image is rejected, gives a zero-length array
                // and a toast, and the screen stays open.
                if (paths.length > 0) {
                    PhotoSelectionActivity.launchNextFor(PhotoSelectionActivity.this, null, paths);
                } else {
                    PhotoSelectionActivity.showToastFor(PhotoSelectionActivity.this, "No images selected...");
                }
            }

            @Override
            public Object invoke(Object obj) {
                onImagesSelected((List) obj);
                return Unit.INSTANCE;
            }
        }

        // The callback instance belongs to this activity and reaches its fields through the static
        // helpers below.
        this.launcher = ImagePicker.registerImagePicker(this, new ImagesCallback());
        this.viewCache = new LinkedHashMap();
    }

    /**
     * Each static helper from here to showToastFor reads, writes or forwards to one member; the
     * inner callback and the pre-draw listener call through them.
     */
    public static final int getPortraitHeight(PhotoSelectionActivity photoSelectionActivity) {
        return photoSelectionActivity.portraitHeight;
    }

    public static final int getLandscapeHeight(PhotoSelectionActivity photoSelectionActivity) {
        return photoSelectionActivity.landscapeHeight;
    }

    public static final ArrayList getSelectedImages(PhotoSelectionActivity photoSelectionActivity) {
        return photoSelectionActivity.selectedImages;
    }

    public static final ImageView getPreviewView(PhotoSelectionActivity photoSelectionActivity) {
        return photoSelectionActivity.previewView;
    }

    public static final int getPreviewHeight(PhotoSelectionActivity photoSelectionActivity) {
        return photoSelectionActivity.previewHeight;
    }

    public static final int getPreviewWidth(PhotoSelectionActivity photoSelectionActivity) {
        return photoSelectionActivity.previewWidth;
    }

    public static final int getPickMode(PhotoSelectionActivity photoSelectionActivity) {
        return photoSelectionActivity.pickMode;
    }

    public static final int getPortraitWidth(PhotoSelectionActivity photoSelectionActivity) {
        return photoSelectionActivity.portraitWidth;
    }

    public static final int getLandscapeWidth(PhotoSelectionActivity photoSelectionActivity) {
        return photoSelectionActivity.landscapeWidth;
    }

    public static final boolean checkSupportedImage(PhotoSelectionActivity photoSelectionActivity, String str) {
        return photoSelectionActivity.isSupportedImage(str);
    }

    public static final boolean checkLandscapeBitmap(PhotoSelectionActivity photoSelectionActivity) {
        return photoSelectionActivity.isLandscapeBitmap();
    }

    public static final void launchNextFor(PhotoSelectionActivity photoSelectionActivity, String str, String[] strArr) {
        photoSelectionActivity.launchNext(str, strArr);
    }

    public static final void setPortraitHeight(PhotoSelectionActivity photoSelectionActivity, int i) {
        photoSelectionActivity.portraitHeight = i;
    }

    public static final void setLandscapeHeight(PhotoSelectionActivity photoSelectionActivity, int i) {
        photoSelectionActivity.landscapeHeight = i;
    }

    /**
     * Target of Companion.setSharedValue.
     */
    public static final void assignSharedValue(String value) {
        PhotoSelectionActivity.sharedValue = value;
    }

    public static final void setPreviewHeight(PhotoSelectionActivity photoSelectionActivity, int i) {
        photoSelectionActivity.previewHeight = i;
    }

    public static final void setPreviewWidth(PhotoSelectionActivity photoSelectionActivity, int i) {
        photoSelectionActivity.previewWidth = i;
    }

    public static final void setPortraitWidth(PhotoSelectionActivity photoSelectionActivity, int i) {
        photoSelectionActivity.portraitWidth = i;
    }

    public static final void setLandscapeWidth(PhotoSelectionActivity photoSelectionActivity, int i) {
        photoSelectionActivity.landscapeWidth = i;
    }

    public static final void showToastFor(PhotoSelectionActivity photoSelectionActivity, String str) {
        photoSelectionActivity.showToast(str);
    }

    /**
     * The toolbar's up arrow acts as back: onBackPressed finishes the screen, then the superclass
     * result is returned.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public static final void onCameraClick(PhotoSelectionActivity photoSelectionActivity, View view) {
        Intrinsics.checkNotNullParameter(photoSelectionActivity, "this$0");
        photoSelectionActivity.openCamera();
    }

    public static final void onGalleryClick(PhotoSelectionActivity photoSelectionActivity, View view) {
        Intrinsics.checkNotNullParameter(photoSelectionActivity, "this$0");
        photoSelectionActivity.openGallery();
    }

    /**
     * Both arrays hold the single CAMERA permission. If it is already granted, the camera opens at
     * once. Otherwise the request goes out under code 2, and onRequestPermissionsResult opens the
     * camera if the first result is a grant.
     */
    public final void openCamera() {
        String[] permissions = new String[1];
        for (int i = 0; i < 1; i++) {
            permissions[i] = "android.permission.CAMERA";
        }
        if (hasPermissions(permissions)) {
            launchCamera();
            return;
        }
        String[] requested = new String[1];
        for (int i = 0; i < 1; i++) {
            requested[i] = "android.permission.CAMERA";
        }
        requestCameraPermission(requested);
    }

    /**
     * Goes straight to the picker; storage or media access is requested in onCreate.
     */
    public final void openGallery() {
        launchPicker();
    }

    /**
     * Installs the picker's image loader globally on each call, then builds the config. Its
     * preselection comes from selectedImages as it stands now, and single true gives a one-image
     * pick.
     */
    public final ImagePickerConfig buildImagePickerConfig(boolean single) {
        ImagePicker.setImageLoader(new PickerImageLoader(this, true));
        return ImagePickerConfig.create(new ImagePickerSetup(single, true, false, false, false, this));
    }

    /**
     * Creates an empty file named IMG_, then a yyyyMMdd_HHmmss timestamp, an underscore, a random
     * part chosen by createTempFile and .jpg, in the app's external Pictures directory. If that
     * directory is null, createTempFile falls back to the system temp directory. The path is
     * stored in imagePath before returning and replaces any earlier capture's path.
     */
    public final File createImageFile() throws IOException {
        File image = File.createTempFile("IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        this.imagePath = image.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(image, "image");
        return image;
    }

    /**
     * A null context counts as granted. The loop stops at the first missing permission.
     */
    public final boolean hasPermissionsGranted(Context context, String... permissions) {
        if (context != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Rejects by the last three characters first, ignoring case, so photo.GIF and photo.gif give
     * false without opening the file; a path shorter than three characters throws
     * StringIndexOutOfBoundsException. Other files are decoded, and only a result with both sides
     * above zero counts as supported, so unreadable or non-image files give false.
     */
    public final boolean isSupportedImage(String path) {
        String suffix = path.substring(path.length() - 3);
        Intrinsics.checkNotNullExpressionValue(suffix, "this as java.lang.String).substring(startIndex)");
        if (StringsKt.endsWith(suffix, "gif", true)) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * True only when the frame bitmap is non-null and narrower than it is tall. For example,
     * 600x900 gives true, while 900x600, a square or a null bitmap give false. On true, the
     * pre-draw listener uses the landscape sizes.
     */
    public final boolean isLandscapeBitmap() {
        Bitmap bitmap = FrameAdapter.lastBitmap;
        return bitmap != null && bitmap.getWidth() < FrameAdapter.lastBitmap.getHeight();
    }

    /**
     * Runs the same check as hasPermissionsGranted against this activity; an empty array returns
     * true.
     */
    public final boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null path, as after a multiple pick, leaves EditActivity.currentImagePath null. finish()
     * removes this screen, so going back from the started screen doesn't return here.
     */
    public final void launchNext(String path, String[] paths) {
        EditActivity.currentImagePath = path;

        mode = 1;
        startActivity(FramesActivity.collageMode == 1 ? new Intent(this, EditActivity.class) : new Intent(this, CustomCropActivity.class));
        finish();

    }

    /**
     * Does nothing when no app handles the capture intent. Otherwise the camera writes into a new
     * temp file through a FileProvider content URI under the authority packageName + .provider;
     * that authority must match a provider the app declares, or getUriForFile throws. Request code
     * 1 ties the result to onActivityResult, and an IOException or SecurityException only shows a
     * toast.
     */
    public final void launchCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                File createImageFile = createImageFile();
                if (createImageFile != null) {
                    intent.putExtra("output", FileProvider.getUriForFile(this, getPackageName() + ".provider", createImageFile));
                    startActivityForResult(intent, 1);
                }
            } catch (IOException | SecurityException unused) {
                showToast("Failed to launch camera...");
            }
        }
    }

    /**
     * pickMode 1 opens a single-image picker; any other value opens a multiple one.
     */
    public final void launchPicker() {
        if (this.pickMode == 1) {
            this.launcher.launch(buildImagePickerConfig(true));
        } else {
            this.launcher.launch(buildImagePickerConfig(false));
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the camera. Cancelling deletes the empty temp file and stays on this
        // screen.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The captured file moves on without the isSupportedImage check that the gallery route
            // applies.
            launchNext(this.imagePath, null);
        } else if (requestCode == 1 && this.imagePath != null) {
            new File(this.imagePath).delete();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Kept for the camera's result, which may come back to a recreated screen.
        bundle.putString("imagePath", this.imagePath);
    }

    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_photo_selection);
        // Restores the camera path saved in onSaveInstanceState under the same key, so a capture
        // result that arrives after recreation still finds its file.
        if (bundle != null) {
            this.imagePath = bundle.getString("imagePath");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar_photo_selection);
        setupToolbar();
        // Asks for storage or media access under request code 1 when any of it is missing;
        // onRequestPermissionsResult acts only on codes 2 and 3.
        if (!hasPermissionsGranted(this, Arrays.copyOf(getRequiredPermissions(), getRequiredPermissions().length))) {
            ActivityCompat.requestPermissions(this, getRequiredPermissions(), 1);
        }

        this.previewView = (ImageView) findViewById(R.id.image_preview);
        Intrinsics.checkNotNull(this.previewView);
        this.previewView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // Once measured, fit the preview into a 16:9 box following the frame bitmap's orientation
            @Override
            public boolean onPreDraw() {
                Intrinsics.checkNotNull(PhotoSelectionActivity.this.previewView);
                // Removing the listener first makes the sizing run only once, on the first pass
                // after layout; returning true lets that draw go ahead.
                PhotoSelectionActivity.this.previewView.getViewTreeObserver().removeOnPreDrawListener(this);
                Intrinsics.checkNotNull(PhotoSelectionActivity.getPreviewView(PhotoSelectionActivity.this));
                PhotoSelectionActivity.setPreviewWidth(PhotoSelectionActivity.this, PhotoSelectionActivity.this.previewView.getMeasuredWidth());
                Intrinsics.checkNotNull(PhotoSelectionActivity.getPreviewView(PhotoSelectionActivity.this));
                PhotoSelectionActivity.setPreviewHeight(PhotoSelectionActivity.this, PhotoSelectionActivity.this.previewView.getMeasuredHeight());
                PhotoSelectionActivity.setPortraitWidth(PhotoSelectionActivity.this, PhotoSelectionActivity.getPreviewWidth(PhotoSelectionActivity.this));
                // Example: a 1080x1500 preview gives a portrait box of 1080x607 (1080 / 1.7777778,
                // truncated) and a landscape box of 843x1500 (1500 / 1.7777778, truncated). So the
                // wide box fills the preview's width and the tall box fills its height.
                PhotoSelectionActivity.setPortraitHeight(PhotoSelectionActivity.this, (int) (PhotoSelectionActivity.getPreviewWidth(PhotoSelectionActivity.this) / 1.7777778f));
                PhotoSelectionActivity.setLandscapeWidth(PhotoSelectionActivity.this, (int) (PhotoSelectionActivity.getPreviewHeight(PhotoSelectionActivity.this) / 1.7777778f));
                PhotoSelectionActivity.setLandscapeHeight(PhotoSelectionActivity.this, PhotoSelectionActivity.getPreviewHeight(PhotoSelectionActivity.this));
                // checkLandscapeBitmap picks the box: a bitmap narrower than it is tall gets the
                // landscape sizes, and any other gets the portrait ones. The same choice sizes
                // both the view and the scaled bitmap below.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(PhotoSelectionActivity.checkLandscapeBitmap(PhotoSelectionActivity.this) ? PhotoSelectionActivity.getLandscapeWidth(PhotoSelectionActivity.this) : PhotoSelectionActivity.getPortraitWidth(PhotoSelectionActivity.this), PhotoSelectionActivity.checkLandscapeBitmap(PhotoSelectionActivity.this) ? PhotoSelectionActivity.getLandscapeHeight(PhotoSelectionActivity.this) : PhotoSelectionActivity.getPortraitHeight(PhotoSelectionActivity.this));
                Intrinsics.checkNotNull(PhotoSelectionActivity.getPreviewView(PhotoSelectionActivity.this));
                PhotoSelectionActivity.getPreviewView(PhotoSelectionActivity.this).setLayoutParams(layoutParams);
                Intrinsics.checkNotNull(PhotoSelectionActivity.getPreviewView(PhotoSelectionActivity.this));
                // FrameAdapter.lastBitmap must be non-null here, and both target sides must be
                // above zero, or createScaledBitmap throws.
                PhotoSelectionActivity.getPreviewView(PhotoSelectionActivity.this).setImageBitmap(Bitmap.createScaledBitmap(FrameAdapter.lastBitmap, PhotoSelectionActivity.checkLandscapeBitmap(PhotoSelectionActivity.this) ? PhotoSelectionActivity.getLandscapeWidth(PhotoSelectionActivity.this) : PhotoSelectionActivity.getPortraitWidth(PhotoSelectionActivity.this), PhotoSelectionActivity.checkLandscapeBitmap(PhotoSelectionActivity.this) ? PhotoSelectionActivity.getLandscapeHeight(PhotoSelectionActivity.this) : PhotoSelectionActivity.getPortraitHeight(PhotoSelectionActivity.this), false));
                return true;
            }
        });

        PhotoSelectionActivity activity = this;
        ((ImageView) findViewById(R.id.fab_camera)).setOnClickListener(
                view -> onCameraClick(activity, view));
        ((ImageView) findViewById(R.id.fab_gallery)).setOnClickListener(
                view -> onGalleryClick(activity, view));

        // Set after the listeners are attached. Clicks are handled only after onCreate returns, so
        // the picker sees the final value.
        this.pickMode = FramesActivity.collageMode == 1 ? 2 : 1;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the first grant result is checked, which covers the one-permission camera request made
     * under code 2.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchCamera();
        }
        if (requestCode == 3 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchPicker();
        }
    }

    /**
     * Devices at API level TIRAMISU and above get READ_MEDIA_IMAGES; earlier levels get the read
     * and write external storage pair.
     */
    public final String[] getRequiredPermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? mediaPermissions : storagePermissions;
    }

    /**
     * onRequestPermissionsResult matches code 2 to reopen the camera.
     */
    public final void requestCameraPermission(String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, 2);
    }

    /**
     * Needs toolbar assigned first, as onCreate does; the up arrow enabled here leads to
     * onSupportNavigateUp.
     */
    public final void setupToolbar() {
        setSupportActionBar(this.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle("Select Photo");
        }
    }

    /**
     * Shows a short toast on this activity; every message in this file goes through here, directly
     * or via showToastFor.
     */
    public final void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

}
