package stickers;

import android.graphics.Bitmap;

/** Receives the bitmap of a tapped sticker (null for the local list's "more" item). */
public interface OnStickerClickListener {
    /**
     * Implementations must accept null, which the local list's "more" item passes instead of a
     * bitmap.
     */
    void onStickerClick(Bitmap bitmap);
}
