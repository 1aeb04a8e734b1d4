package sticker;

import android.view.MotionEvent;

import com.telrania.gardencamera.TextSticker.TextStickerView;

/** Mirrors the current sticker top to bottom when the icon is released. */
public class FlipVerticallyEvent implements StickerIconEvent {
    @Override
    public void onActionUp(TextStickerView view, MotionEvent event) {
        // false mirrors top to bottom; the horizontal flip passes true.
        view.flipCurrentSticker(false);
    }
}
