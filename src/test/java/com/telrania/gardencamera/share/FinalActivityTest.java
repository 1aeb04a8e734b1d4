/*
 * Exercises FinalActivity under Robolectric against a local BackendServer, which is started on the
 * port from R.string.parse_server_url and stopped after each test. setUp also registers the
 * Picasso and Facebook init providers. It writes a small final.png into the saved pictures
 * directory, and launch passes its path as the IMAGE_PATH extra. The tests cover the rating dialog
 * and its stored count, the share chooser and the app-specific shares, the hidden ad area without
 * a network, the exit confirmation on back, and the more-apps grid filled from the backend.
 */
package com.telrania.gardencamera.share;

import static com.telrania.gardencamera.previewing.MyImagesActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.squareup.picasso.PicassoProvider;
import com.telrania.gardencamera.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import task.LoadImagesTask;

@RunWith(RobolectricTestRunner.class)
public class FinalActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    private String imagePath;

    @Before
    public void setUp() throws Exception {
        // Taking the port from the same resource the app uses makes the app's requests reach this
        // server, which answers from the stubs/backend folder.
        backend = BackendServer.start(Uri.parse(app.getString(R.string.parse_server_url)).getPort(), "stubs/backend");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.telrania.gardencamera.com.squareup.picasso");
        // as the manifest declares it: the provider initialises the Facebook SDK from the meta-data
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        // Three bytes are enough because the tests check intents and Uris, not decoded pixels.
        File image = new File(LoadImagesTask.savedPicturesDir(), "final.png");
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        imagePath = image.getAbsolutePath();
    }

    @After
    public void tearDown() {
        // Stopping frees the port so the next test can bind it again.
        backend.stop();
    }

    private FinalActivity launch() {
        Intent intent = new Intent(app, FinalActivity.class).putExtra("android.intent.extra.IMAGE_PATH", imagePath);
        return Robolectric.buildActivity(FinalActivity.class, intent).setup().get();
    }

    /**
     * Each dialog button is expected to dismiss its dialog.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void ratingDialogShowsUntilEitherButtonStoresTheCount() {
        FinalActivity activity = launch();
        // text_stg shows when the activity is opened with only the image path, unlike when it is
        // reached through the preview's share.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_stg).getVisibility());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        click(ShadowDialog.getLatestDialog(), R.id.btRating);
        // The rate button opens the market page for this package.
        assertEquals("market://details?id=com.telrania.gardencamera",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // A second launch shows no new dialog because the count stored by the first click
        // suppresses it.
        launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Clearing the activity's preferences erases the stored count, so the next launch shows
        // the dialog again, for two in total; the suggestions button then stores count 1 as well.
        activity.getPreferences(Context.MODE_PRIVATE).edit().clear().commit();
        FinalActivity again = launch();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        click(ShadowDialog.getLatestDialog(), R.id.btSuggestions);
        assertEquals(1, again.getPreferences(Context.MODE_PRIVATE).getInt("count", 0));
    }

    @Test
    public void shareOpensChooserWithStreamAndMissingAppsToastWhileFacebookGetsProviderUri() throws Exception {
        FinalActivity activity = launch();
        // Share wraps the inner intent in ACTION_CHOOSER, and the inner EXTRA_STREAM is a content
        // Uri from the app's provider that maps final.png under saved_pictures, not a file path.
        activity.findViewById(R.id.ll_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.telrania.gardencamera.provider/saved_pictures/final.png"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));

        // With no matching app installed, the Facebook and Instagram buttons each show a toast.
        activity.findViewById(R.id.ll_facebook).performClick();
        assertEquals("Facebook app not available", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ll_instagram).performClick();
        assertEquals("Instagram app not available", ShadowToast.getTextOfLatestToast());

        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(facebook);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(facebook, filter);
        // The SDK must already have been initialised by the provider registered in setUp.
        assertTrue(FacebookSdk.isInitialized());
        activity.findViewById(R.id.ll_facebook).performClick();
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.katana", post.getPackage());
        assertEquals(Uri.parse("content://com.telrania.gardencamera.provider/saved_pictures/final.png"),
                post.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withoutNetworkTheAdAreaHidesWithToast() {
        // A null active network means no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FinalActivity activity = launch();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_native_ad).getVisibility());
        assertEquals(app.getString(R.string.enable_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksBeforeExit() {
        FinalActivity activity = launch();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Negative closes the dialog and keeps the activity, while positive finishes it; idling
        // the main looper lets work posted by the click run before the checks.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreAppsGridFillsFromBackendAndTapOpensStorePage() throws Exception {
        FinalActivity activity = launch();
        RecyclerView grid = activity.findViewById(R.id.rv_banner);
        // The adapter is set only after the backend answer arrives off the main thread, so waitFor
        // polls for it.
        waitFor(() -> grid.getAdapter() != null);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        // Three children are expected from the backend's list once it is laid out at 480x800.
        assertEquals(3, grid.getChildCount());
        // A tap on the second app opens its store page as a web URL, with the intent limited to
        // the com.android.vending package.
        grid.getChildAt(1).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.telrania.pondcollage", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }
}
