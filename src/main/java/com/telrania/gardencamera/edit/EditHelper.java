package com.telrania.gardencamera.edit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import imaging.ImageSaver;
import loader.FramesFetchTask;
import model.StickerCatalog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The editor's background work: loads the online sticker and overlay catalogs when created, hands
 * out a category's items and saves bitmaps, reporting everything to its Callback.
 */
public class EditHelper {

    /** Backend refCodes of the sticker and overlay catalogs. */
    public static final int STICKERS_REF_CODE = 1842;
    public static final int OVERLAYS_REF_CODE = 1845;

    public interface Callback {
        void onImageSaved(String path);

        void showProgress(String message);

        void hideProgress();

        void onStickersLoaded(StickerCatalog stickerList);

        void onOverlaysLoaded(StickerCatalog overlayList);

        /** Receives the item image urls (a List of String) of one category. */
        void onSubStickersLoaded(Object stickers);
    }

    private final Callback callback;
    private final ImageSaver saver;
    private StickerCatalog stickers;
    private StickerCatalog overlays;
    private boolean released;

    public EditHelper(Activity activity, Callback callback) {
        this.callback = callback;
        saver = new ImageSaver(activity);
        // Both catalogs are requested at construction. A result arriving after release is still
        // stored, but not delivered.
        new FramesFetchTask(activity, STICKERS_REF_CODE, json -> {
            stickers = parse(json);
            // parse gives null on bad JSON, and then nothing is delivered.
            if (stickers != null && !released) {
                callback.onStickersLoaded(stickers);
            }
        });
        new FramesFetchTask(activity, OVERLAYS_REF_CODE, json -> {
            overlays = parse(json);
            if (overlays != null && !released) {
                callback.onOverlaysLoaded(overlays);
            }
        });
    }

    private static StickerCatalog parse(JSONObject json) {
        try {
            return new StickerCatalog(json);
        } catch (JSONException e) {
            Log.e("EditHelper", "" + e);
            return null;
        }
    }

    /** Hands the items of a loaded catalog's category ("stickers" or "overlays") to the callback. */
    public void loadSubStickers(int categoryIndex, String category) {
        // Any category other than "overlays" selects the stickers.
        StickerCatalog catalog = "overlays".equals(category) ? overlays : stickers;
        // Before the catalog arrives nothing is delivered; an out-of-range categoryIndex throws.
        if (catalog != null) {
            callback.onSubStickersLoaded(catalog.categories.get(categoryIndex).itemUrls);
        }
    }

    public void saveBitmap(Bitmap bitmap) {
        // The progress stays up until the saver's callback hides it.
        callback.showProgress("saving image..");
        saver.save(bitmap, path -> {
            callback.hideProgress();
            callback.onImageSaved(path);
        });
    }

    /** Stops pending saves; catalogs that arrive later are dropped. */
    public void release() {
        // Set before releasing the saver, so fetches finishing after this are not delivered.
        released = true;
        saver.release();
    }
}
