package sticker;

import android.view.MotionEvent;

import com.telrania.gardencamera.TextSticker.TextStickerView;

/** What a StickerIcon does when the user touches it; the view passes each step of the touch. */
public interface StickerIconEvent {
    default void onActionDown(TextStickerView view, MotionEvent event) {
    }

    default void onActionMove(TextStickerView view, MotionEvent event) {
    }

    /**
     * Only the release must be handled; down and move default to doing nothing.
     */
    void onActionUp(TextStickerView view, MotionEvent event);
}
