/*
 * Runs FramesFetchTask against the local BackendServer, which is started before and stopped after
 * each test, and checks the JSON that each reference code delivers to its callback. await keeps
 * idling the main looper so that a callback posted there can run, and stops once the callback has
 * stored a result or the time is up.
 */
package loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import backend.BackendServer;

import com.telrania.gardencamera.R;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FramesFetchTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(Uri.parse(app.getString(R.string.parse_server_url)).getPort(), "stubs/backend");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Idles the main looper until the reference is set or the time is up. */
    static void await(AtomicReference<?> ref, long millis) throws InterruptedException {
        // Unlike waitFor, this does not assert on timeout; the caller checks the reference itself,
        // which lets a test assert that nothing arrived.
        for (long end = System.currentTimeMillis() + millis; ref.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void framesCatalogArrivesWithSlotsAndLoadableImages() throws Exception {
        AtomicReference<JSONObject> got = new AtomicReference<>();
        // Only the constructor is called, so building the task is what starts the fetch; code 1844
        // yields the frames catalog.
        new FramesFetchTask(app, 1844, got::set);
        await(got, 10000);
        JSONObject catalog = got.get();
        assertNotNull(catalog);
        assertEquals(4, catalog.getJSONArray("frames").length());
        JSONObject landscape = catalog.getJSONArray("frames").getJSONObject(1);
        // The second frame's first slot is 620 wide. Its image, fetched from imageUrl plus the
        // frame's image name, decodes to 850x612.
        assertEquals(620, landscape.getJSONArray("subFrames").getJSONObject(0).getInt("width"));
        try (InputStream in = new URL(catalog.getString("imageUrl") + landscape.getString("image")).openStream()) {
            Bitmap frame = BitmapFactory.decodeStream(in);
            assertEquals(850, frame.getWidth());
            assertEquals(612, frame.getHeight());
        }
    }

    @Test
    public void backgroundsArriveAndUnknownRefCodeDeliversNothing() throws Exception {
        AtomicReference<JSONObject> unknown = new AtomicReference<>();
        // Code 1 has no matching data, so its callback must stay unset. It is checked after the
        // 1843 result has arrived, with up to one more second to wait.
        new FramesFetchTask(app, 1, unknown::set);
        AtomicReference<JSONObject> got = new AtomicReference<>();
        new FramesFetchTask(app, 1843, got::set);
        await(got, 10000);
        assertEquals(4, got.get().getJSONArray("backgrounds").length());
        // For backgrounds the key is the lowercase imageurl, equal to the server URL resource plus
        // files/.
        assertEquals(app.getString(R.string.parse_server_url) + "files/", got.get().getString("imageurl"));
        await(unknown, 1000);
        assertNull(unknown.get());
    }
}
