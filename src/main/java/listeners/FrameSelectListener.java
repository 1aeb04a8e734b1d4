package listeners;

import com.telrania.gardencamera.edit.EditActivity;

import frame.adapter.FrameAdapter;

/**
 * The editor's frames tab as a frame adapter listener: the adapter itself resets the editor
 * through the context it was given.
 */
public class FrameSelectListener implements FrameAdapter.FrameSelectListener {
    /**
     * The activity is not stored; this listener adds no behaviour of its own.
     */
    public FrameSelectListener(EditActivity activity) {
    }
}
