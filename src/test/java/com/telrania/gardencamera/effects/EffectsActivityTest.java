/*
 * Robolectric tests of the effects screen. open() writes a green 300x400 PNG into the app's files
 * directory, passes its path in a Data parcel, launches EffectsActivity and waits until the
 * picture is shown. One test checks how the picture is fitted into its view and that every filter
 * type is listed, then chooses an effect and saves. It expects FinalActivity to be started with a
 * file in the saved-pictures directory, and the screen to finish. The other test checks that back
 * asks first and that the dialog's positive button finishes the screen.
 */
package com.telrania.gardencamera.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrania.gardencamera.R;
import com.telrania.gardencamera.pojo.Data;
import com.telrania.gardencamera.previewing.MyImagesActivityTest;
import com.telrania.gardencamera.share.FinalActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import app.filters.FilterFactory;
import task.LoadImagesTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the screen as the crop screen does (mode 3) on a green 300x400 picture. */
    private EffectsActivity open() throws Exception {
        Bitmap green = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        File picture = new File(app.getFilesDir(), "cropped.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The (Bitmap) cast on null makes the compiler pick the Data constructor overload that
        // takes a Bitmap; the picture itself reaches the screen only through the file path.
        Data data = new Data(1, 0, (Bitmap) null, 1, picture.getPath(), null, 0, 0, 0, 0);
        Intent intent = new Intent(app, EffectsActivity.class).putExtra("android.intent.extra.DATA", data);
        EffectsActivity activity = Robolectric.buildActivity(EffectsActivity.class, intent).setup().get();
        ImageView image = activity.findViewById(R.id.image_effect);
        // The picture is loaded asynchronously, so this returns only once the view has a drawable
        // and callers can read it at once.
        MyImagesActivityTest.waitFor(() -> image.getDrawable() != null);
        return activity;
    }

    @Test
    public void showsThePictureListsTheEffectsAndSaveOpensFinalWithTheSavedPicture() throws Exception {
        EffectsActivity activity = open();
        ImageView image = activity.findViewById(R.id.image_effect);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Together with the next check, this means the picture is scaled to fit inside the view
        // with one side touching it. For example, 300x400 in a 600x600 view becomes 450x600: the
        // heights match and the width fits.
        assertTrue(shown.getWidth() <= image.getWidth() && shown.getHeight() <= image.getHeight());
        assertTrue(shown.getWidth() == image.getWidth() || shown.getHeight() == image.getHeight());
        // The centre pixel is still pure green, so no effect has been applied yet.
        assertEquals(Color.GREEN, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        // every effect is offered
        RecyclerView effects = activity.findViewById(R.id.rv_effects);
        assertEquals(FilterFactory.FilterType.values().length, effects.getAdapter().getItemCount());

        // An effect is chosen: GPUImage gets past its GLES check and fails at EGL (UnsatisfiedLinkError
        // here), so the shown picture stays; then Save.
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 reports OpenGL
        // ES 2.0 to the activity manager.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        // Position 1 is the second effect in the list, whose holder is already laid out after
        // setup.
        effects.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.iv_save).performClick();
        // Saving finishes off the main thread, so this polls until the next screen has been
        // requested.
        MyImagesActivityTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(FinalActivity.SAVE_MODE_EXTRA, false));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                next.getIntExtra("android.intent.extra.IMAGE_ORIENTATION", -1));
        File saved = new File(next.getStringExtra("android.intent.extra.IMAGE_PATH"));
        assertEquals(LoadImagesTask.savedPicturesDir(), saved.getParentFile());
        Bitmap written = BitmapFactory.decodeFile(saved.getPath());
        // The written file has the size of the scaled bitmap on screen, not the 300x400 source, so
        // Save writes the displayed bitmap.
        assertEquals(shown.getWidth(), written.getWidth());
        assertEquals(shown.getHeight(), written.getHeight());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksAndExitLeaves() throws Exception {
        EffectsActivity activity = open();
        activity.findViewById(R.id.iv_back).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Showing the dialog alone must not close the screen.
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's handler is posted to the main looper and only runs when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
