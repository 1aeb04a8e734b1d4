package task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.ImageItem;

/**
 * Lists the app's saved pictures (the files in {@link #savedPicturesDir()}), newest first, off the
 * main thread and hands them to the callback on it. A cancelled task delivers nothing.
 */
public class LoadImagesTask extends AsyncTask<Void, Void, List<ImageItem>> {
    /** Receives the listed pictures on the main thread. */
    public interface Callback {
        void onImagesLoaded(List<ImageItem> images);
    }

    private final Callback callback;

    /** The context is not needed for the listing. */
    public LoadImagesTask(Context context, Callback callback) {
        this.callback = callback;
    }

    /** The one folder the app saves its finished pictures in: Pictures/GardenCamera on shared storage. */
    public static File savedPicturesDir() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/GardenCamera");
    }

    @Override
    protected List<ImageItem> doInBackground(Void... voids) {
        // listFiles returns null when the folder is missing or unreadable, which gives an empty
        // list; the filter keeps subfolders out.
        File[] files = savedPicturesDir().listFiles(File::isFile);
        List<File> sorted = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        // Comparing b before a gives descending times, so the newest file comes first; List.sort
        // is stable, so files with equal times keep their listFiles order.
        sorted.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<ImageItem> images = new ArrayList<>();
        for (File file : sorted) {
            images.add(new ImageItem(file.getAbsolutePath()));
        }
        return images;
    }

    @Override
    protected void onPostExecute(List<ImageItem> images) {
        callback.onImagesLoaded(images);
    }
}
