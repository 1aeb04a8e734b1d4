package imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes bitmaps as PNG files in the app's own storage on a background thread and reports each
 * file's path on the main thread.
 */
public class ImageSaver {

    /** Receives the path of a saved image on the main thread. */
    public interface Listener {
        void onImageSaved(String path);
    }

    private final File folder;
    /**
     * A single thread, so saves run one at a time in the order requested.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean released;

    public ImageSaver(Context context) {
        folder = context.getFilesDir();
    }

    /** Saves the bitmap to a new file; a failed write is logged and reports nothing. */
    public void save(Bitmap bitmap, Listener listener) {
        executor.execute(() -> {
            try {
                // Each save gets a new uniquely named file in the files directory, so earlier
                // results are never overwritten.
                File file = File.createTempFile("image_", ".png", folder);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // PNG ignores the quality argument and keeps the alpha channel.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                mainHandler.post(() -> {
                    // Checked on the main thread, so a callback already posted is skipped once
                    // release has run.
                    if (!released) {
                        listener.onImageSaved(file.getAbsolutePath());
                    }
                });
            } catch (IOException e) {
                Log.e("ImageSaver", "" + e);
            }
        });
    }

    /** Drops pending saves and callbacks not yet delivered. */
    public void release() {
        released = true;
        // Queued saves are discarded; one already writing may still finish its file.
        executor.shutdownNow();
        mainHandler.removeCallbacksAndMessages(null);
    }
}
