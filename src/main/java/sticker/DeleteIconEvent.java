package sticker;

import android.view.MotionEvent;

import com.telrania.gardencamera.TextSticker.TextStickerView;

/** Removes the current sticker when the icon is released. */
public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(TextStickerView view, MotionEvent event) {
        // Acts on release only; down and move keep the interface's empty defaults.
        view.removeCurrentSticker();
    }
}
