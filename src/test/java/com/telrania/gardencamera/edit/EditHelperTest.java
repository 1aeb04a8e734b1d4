/*
 * Exercises EditHelper and the sticker adapters against a local BackendServer that answers from
 * the stubs/backend folder. The helper fetches the sticker and overlay catalogs and reports them
 * through the callback, whose fields the tests then read. The adapters are bound into throwaway
 * RecyclerViews and tapped. Saving must report show, hide and saved in that order and write a PNG
 * under the app's files folder, and release must keep a pending save from reporting. idleUntil
 * drives the main looper while the background work finishes.
 */
package com.telrania.gardencamera.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.squareup.picasso.PicassoProvider;
import com.telrania.gardencamera.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import model.StickerCatalog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stickers.LocalStickerAdapter;
import stickers.StickerCategoryAdapter;
import stickers.SubStickerAdapter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditHelperTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Records progress and save callbacks in arrival order; the save test compares this order and
     * counts entries after release.
     */
    private final List<String> calls = new ArrayList<>();
    private BackendServer backend;
    private StickerCatalog stickers;
    private StickerCatalog overlays;
    private Object items;
    private String saved;

    private final EditHelper.Callback callback = new EditHelper.Callback() {
        public void onImageSaved(String path) { calls.add("saved"); saved = path; }
        public void showProgress(String message) { calls.add("show"); }
        public void hideProgress() { calls.add("hide"); }
        public void onStickersLoaded(StickerCatalog list) { stickers = list; }
        public void onOverlaysLoaded(StickerCatalog list) { overlays = list; }
        // The items arrive as a plain Object; SubStickerAdapter casts them to a list of urls.
        public void onSubStickersLoaded(Object list) { items = list; }
    };

    @Before
    public void startBackend() throws Exception {
        // The backend uses the port of the configured url so the helper's requests reach it. It is
        // started for each test and stopped in stopBackend even when a test fails.
        backend = BackendServer.start(Uri.parse(activity.getString(R.string.parse_server_url)).getPort(), "stubs/backend");
        // Set up so that Picasso.get(), which the adapters call, has its context.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.telrania.gardencamera.com.squareup.picasso");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Idles with the clock running (Picasso batches its results on a delay) until done or the time is up. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The loop ends when done is true or after 10 seconds. It does not fail by itself, so a
        // timeout shows up as a failing assertion afterwards.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            // idleFor advances the main looper's clock by 20 ms so delayed posts run, and the real
            // sleep lets background threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Binds one item of the adapter in a list of the activity, as the editor's lists do. */
    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder bind(RecyclerView.Adapter adapter, int position) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The holder is created and bound by direct calls rather than by layout; the list only
        // serves as the parent for inflation.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static Bitmap shown(ImageView image) throws InterruptedException {
        // Waits until Picasso sets a drawable. A drawable that is not a BitmapDrawable makes the
        // cast throw ClassCastException.
        idleUntil(() -> image.getDrawable() != null);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void catalogsArriveAndTheirCategoriesAndItemsFeedTheLists() throws Exception {
        EditHelper helper = new EditHelper(activity, callback);
        // Building the helper is all that starts both catalog loads.
        idleUntil(() -> stickers != null && overlays != null);
        assertEquals("Birds", stickers.categories.get(1).name);
        assertEquals("Leaves", overlays.categories.get(1).name);

        AtomicReference<String> tapped = new AtomicReference<>();
        RecyclerView.ViewHolder category = bind(new StickerCategoryAdapter(activity, activity.getLayoutInflater(),
                overlays, "overlays", (position, name) -> tapped.set(position + " " + name)), 1);
        assertEquals("Leaves", ((TextView) category.itemView.findViewById(R.id.text_category)).getText().toString());
        // Expects the thumbnail served for this category to be 48 px wide, showing that the image
        // came from the backend.
        assertEquals(48, shown(category.itemView.findViewById(R.id.image_category)).getWidth());
        category.itemView.performClick();
        assertEquals("1 overlays", tapped.get());

        // items is checked with no idling, so the callback must run before loadSubStickers
        // returns; here it carries the two urls of overlay category 1.
        helper.loadSubStickers(1, "overlays");
        assertEquals(2, ((List<?>) items).size());
        // This replaces items with the urls of sticker category 0; the adapter below binds the
        // second of them.
        helper.loadSubStickers(0, "stickers");
        AtomicReference<Bitmap> picked = new AtomicReference<>();
        RecyclerView.ViewHolder item = bind(new SubStickerAdapter(activity, items, picked::set), 1);
        // Waits for the image because SubStickerAdapter ignores taps until a BitmapDrawable is
        // shown.
        shown((ImageView) item.itemView);
        item.itemView.performClick();
        assertEquals(96, picked.get().getWidth());
        // The centre pixel of the 96 px bitmap must match the served image's colour, proving the
        // tap handed the loaded bitmap.
        assertEquals(Color.rgb(233, 30, 99), picked.get().getPixel(48, 48));
    }

    @Test
    public void localStickersHandTheirBitmapAndMoreHandsNull() {
        List<Bitmap> picked = new ArrayList<>();
        LocalStickerAdapter adapter = new LocalStickerAdapter(activity, picked::add);
        // The first item is tapped before the last, so picked holds that sticker's bitmap and then
        // the null that "More" hands.
        bind(adapter, 0).itemView.performClick();
        RecyclerView.ViewHolder more = bind(adapter, adapter.getItemCount() - 1);
        assertEquals("More", ((TextView) more.itemView.findViewById(R.id.text_category)).getText().toString());
        more.itemView.performClick();
        // Expects the first local sticker's bitmap to be 120 px wide.
        assertEquals(120, picked.get(0).getWidth());
        assertNull(picked.get(1));
    }

    @Test
    public void saveReportsProgressThenTheSamePngAndReleaseDropsPendingSaves() throws Exception {
        EditHelper helper = new EditHelper(activity, callback);
        Bitmap sticker = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        sticker.setPixel(3, 4, Color.BLUE);
        helper.saveBitmap(sticker);
        // Only "show" is recorded at this point, so saveBitmap reports progress before it returns
        // and leaves the rest to later work.
        assertEquals(Arrays.asList("show"), calls);
        idleUntil(() -> saved != null);
        assertEquals(Arrays.asList("show", "hide", "saved"), calls);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap read = BitmapFactory.decodeFile(saved, options);
        assertEquals("image/png", options.outMimeType);
        assertEquals(30, read.getWidth());
        assertEquals(20, read.getHeight());
        assertEquals(Color.BLUE, read.getPixel(3, 4));
        // The file lies under the app's private files folder.
        assertTrue(saved.startsWith(activity.getFilesDir().getPath()));

        // A second save is released at once. The list must end with four entries, the first run's
        // three plus this save's "show", so no hide or saved followed the release.
        helper.saveBitmap(sticker);
        helper.release();
        // The real sleep gives the background work time to finish, so any report it posted would
        // run during the idle below.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, calls.size());
    }
}
