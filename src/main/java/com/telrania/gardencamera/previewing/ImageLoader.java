/*
 * Runs at most one LoadImagesTask at a time and passes its image list to a LoadListener. startLoad
 * shows progress, cancels any task still running, then starts a new task whose result goes to
 * deliverResult. deliverResult shows the images and then hides the progress. cancelLoad stops the
 * current task.
 */
package com.telrania.gardencamera.previewing;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import model.ImageItem;
import task.LoadImagesTask;

public class ImageLoader {

	public interface LoadListener {
		void showImages(List<ImageItem> images);

		void showProgress(String message);

		void hideProgress();
	}

	public final LoadListener listener;
	public LoadImagesTask task;
	public final Context context;

	public ImageLoader(Context context, LoadListener listener) {
		this.context = context;
		this.listener = listener;
	}

	private void deliverResult(List<ImageItem> images) {
		if (listener != null) {
			listener.showImages(images);
			listener.hideProgress();
		}
	}

	public void cancelLoad() {
		if (task != null && !task.isCancelled()) {
			task.cancel(true);
		}
	}

	public void startLoad() {
		if (listener != null) {
			listener.showProgress("loading images..!");
		}
		if (task != null && !task.isCancelled()) {
			task.cancel(true);
		}
		task = new LoadImagesTask(context, this::deliverResult);
		task.execute();
	}
}
