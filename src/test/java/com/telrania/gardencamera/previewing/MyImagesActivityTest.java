/*
 * Drives MyImagesActivity and ImagePreviewActivity under Robolectric. The first test saves two
 * files in the directory that LoadImagesTask.savedPicturesDir() returns and grants the read
 * permission. It then waits for the listing, which runs on a background thread, to fill the grid,
 * and follows a tap into the preview and the preview's share into FinalActivity. The second test
 * starts without the permission and checks the request, then the empty-state text once the
 * permission is granted. FinalActivityTest reuses waitFor, and enterPostponed reads the
 * framework's transition state by reflection.
 */
package com.telrania.gardencamera.previewing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.telrania.gardencamera.R;
import com.telrania.gardencamera.share.FinalActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import task.LoadImagesTask;

@RunWith(RobolectricTestRunner.class)
public class MyImagesActivityTest {
    /**
     * The one permission both tests grant or expect to be requested.
     */
    private static final String[] READ = {Manifest.permission.READ_MEDIA_IMAGES};

    @Before
    public void setUp() {
        // Registers Picasso's provider under the app's authority so Picasso has a context when the
        // activities load images; the pictures directory is also created before any file is
        // written into it.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.telrania.gardencamera.com.squareup.picasso");
        LoadImagesTask.savedPicturesDir().mkdirs();
    }

    /** Runs the main looper (and its clock, for Picasso) until the condition holds (the listing runs on a background thread). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for at most 5000 ms. Each round advances the main looper's clock by 20 ms so that
        // posted and delayed tasks run, then sleeps 20 ms so the background thread can make
        // progress. The final assertTrue turns a timeout into a test failure.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String savePicture(String name, long modified) throws Exception {
        File file = new File(LoadImagesTask.savedPicturesDir(), name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // The modification times set the expected order: newer.png at 2,000,000 ms sorts ahead of
        // older.png at 1,000,000 ms.
        file.setLastModified(modified);
        return file.getAbsolutePath();
    }

    @Test
    public void savedPicturesShowNewestFirstAndTapPreviewsWhoseShareOpensFinalWithoutSaveMode() throws Exception {
        String older = savePicture("older.png", 1_000_000L);
        String newer = savePicture("newer.png", 2_000_000L);
        // Granting before the activity starts lets it list the pictures straight away instead of
        // asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
        MyImagesActivity activity = Robolectric.buildActivity(MyImagesActivity.class).setup().get();
        waitFor(() -> activity.recyclerView.getAdapter() != null);
        assertFalse(activity.progressDialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.text_no_smileys).getVisibility());
        RecyclerView grid = activity.recyclerView;
        // A RecyclerView creates no children until it is measured and laid out, so an exact
        // 480x800 pass is needed before the child count can be checked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        assertEquals(2, grid.getChildCount());
        // older.png at index 1 confirms the newest-first order.
        assertEquals(older, activity.images.get(1).path);

        // Child 0 is the newer picture, and its click is expected to start ImagePreviewActivity
        // with that path under the IMAGE_PATH extra.
        grid.getChildAt(0).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(newer, preview.getStringExtra("android.intent.extra.IMAGE_PATH"));

        // a picture that can't be loaded: the enter transition held for it is let go all the same
        Intent gone = new Intent(preview).putExtra("android.intent.extra.IMAGE_PATH", newer + ".gone");
        ImagePreviewActivity failed = Robolectric.buildActivity(ImagePreviewActivity.class, gone).setup().get();
        assertTrue(enterPostponed(failed));
        // Polls until loading the missing file has failed and the postponement is released.
        waitFor(() -> !enterPostponed(failed));

        ImagePreviewActivity previewActivity = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        previewActivity.findViewById(R.id.ll_share).performClick();
        // Share both finishes the preview and starts the next screen with the same path;
        // FinalActivity opened that way keeps text_stg GONE.
        assertTrue(previewActivity.isFinishing());
        Intent share = shadowOf(previewActivity).getNextStartedActivity();
        assertEquals(newer, share.getStringExtra("android.intent.extra.IMAGE_PATH"));
        FinalActivity finalActivity = Robolectric.buildActivity(FinalActivity.class, share).setup().get();
        assertEquals(View.GONE, finalActivity.findViewById(R.id.text_stg).getVisibility());
    }

    /** Whether the activity still holds back its enter transition. */
    private static boolean enterPostponed(Activity activity) {
        try {
            // Both names are hidden framework fields; if either is absent, the
            // ReflectiveOperationException becomes an AssertionError and fails the test.
            Field state = Activity.class.getDeclaredField("mActivityTransitionState");
            state.setAccessible(true);
            Object transitions = state.get(activity);
            Field postponed = transitions.getClass().getDeclaredField("mIsEnterPostponed");
            postponed.setAccessible(true);
            return postponed.getBoolean(transitions);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void withoutReadPermissionAsksAndLoadsOnceGrantedShowingEmptyText() throws Exception {
        MyImagesActivity activity = Robolectric.buildActivity(MyImagesActivity.class).setup().get();
        // Without the grant, the activity is expected to request READ with request code 1.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(READ, request.requestedPermissions);
        // The 200 ms sleep and the idle give any listing time to finish, so a null images field
        // shows that nothing was loaded.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.images);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
        // After granting, the result is delivered by hand with code 1. Once the listing finds no
        // pictures, images becomes non-null, text_no_smileys shows and the grid is hidden.
        activity.onRequestPermissionsResult(1, READ, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> activity.images != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_no_smileys).getVisibility());
        assertEquals(View.GONE, activity.recyclerView.getVisibility());
    }
}
