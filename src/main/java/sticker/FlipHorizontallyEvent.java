package sticker;

import android.view.MotionEvent;

import com.telrania.gardencamera.TextSticker.TextStickerView;

/** Mirrors the current sticker left to right when the icon is released. */
public class FlipHorizontallyEvent implements StickerIconEvent {
    @Override
    public void onActionUp(TextStickerView view, MotionEvent event) {
        // true mirrors left to right; the vertical flip passes false.
        view.flipCurrentSticker(true);
    }
}
