package com.telrania.gardencamera.TextSticker;

import android.view.MotionEvent;

import sticker.StickerIconEvent;

/** Dragging the icon scales and rotates the current sticker about its centre. */
public class ResizeIconEvent implements StickerIconEvent {
    /**
     * Nothing to do at touch down: the view has already saved the sticker's matrix and centre
     * before calling this.
     */
    @Override
    public void onActionDown(TextStickerView view, MotionEvent event) {
    }

    @Override
    public void onActionMove(TextStickerView view, MotionEvent event) {
        view.zoomAndRotate(event);
    }

    @Override
    public void onActionUp(TextStickerView view, MotionEvent event) {
        view.zoomFinished();
    }
}
