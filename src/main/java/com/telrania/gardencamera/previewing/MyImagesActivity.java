/*
 * Lists the device's images in a four-column grid and opens a tapped image in ImagePreviewActivity
 * with a shared-element animation. onCreate sets up the toolbar, the grid and a non-cancelable
 * progress dialog. It starts ImageLoader only once read permission is held, or after it is granted
 * in onRequestPermissionsResult. ImageLoader then calls back showProgress, showImages and
 * hideProgress. showImages either attaches a new ImagesAdapter or shows the empty-state text.
 * onDestroy detaches the adapter and cancels any running load.
 */
package com.telrania.gardencamera.previewing;

import adapter.ImagesAdapter;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.gardencamera.R;

import java.util.List;

import model.ImageItem;

public class MyImagesActivity extends AppCompatActivity implements ImageLoader.LoadListener, ImagesAdapter.OnImageClickListener {
	public RecyclerView recyclerView;
	public Toolbar toolbar;
	public int screenWidth;
	public ImageLoader imageLoader;
	public ProgressDialog progressDialog;
	public String transitionName;
	public List<ImageItem> images;

	/**
	 * Returns false at the first permission not granted. An empty array yields true.
	 */
	public final boolean hasPermissions(String[] permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	public final boolean hasImages() {
		return images != null && images.size() > 0;
	}

	public final void openPreview(ImageView imageView, String imagePath) {
		// Gives the tapped thumbnail the same name that is passed to makeSceneTransitionAnimation,
		// so the system can pair it with the preview's shared element.
		imageView.setTransitionName(transitionName);

		Intent intentPreview = new Intent(this, ImagePreviewActivity.class);
		intentPreview.putExtra("android.intent.extra.IMAGE_PATH", imagePath);

		ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this, imageView, getResources().getString(R.string.shared_element_name));
		startActivity(intentPreview, activityOptions.toBundle());
	}

	public final void requestPermissions(String[] permissions) {
		// Request code 1 is the value onRequestPermissionsResult checks before it loads.
		ActivityCompat.requestPermissions(this, permissions, 1);
	}

	public final void setupToolbar() {
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setTitle("My Images");
		}
	}

	@Override
	public void hideProgress() {
		// The dialog may not be showing if the load finished at once, so dismiss is guarded.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void showProgress(String message) {
		// Dismisses any dialog already showing before setting the new message and showing it
		// again.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	@Override
	public void onImageClick(ImageView imageView, String imagePath) {
		openPreview(imageView, imagePath);
	}

	@Override
	public void showImages(List<ImageItem> images) {
		// A null or empty list shows the no-images text and hides the grid. Otherwise each call
		// builds a fresh adapter from the list.
		this.images = images;
		if (hasImages()) {
			findViewById(R.id.text_no_smileys).setVisibility(View.GONE);
			// The screen width is passed so the adapter can size the grid cells.
			ImagesAdapter adapter = new ImagesAdapter(getLayoutInflater(), screenWidth, this.images, this);
			recyclerView.setAdapter(adapter);
		} else {
			findViewById(R.id.text_no_smileys).setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView for the scene transition in openPreview to work.
		getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
		setContentView(R.layout.activity_my_images);

		transitionName = getResources().getString(R.string.shared_element_name);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;

		toolbar = findViewById(R.id.toolbar_my_smileys);
		setupToolbar();

		recyclerView = findViewById(R.id.rv_my_smileys);
		recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
		recyclerView.addItemDecoration(new ImagesAdapter.GridItemDecoration());
		progressDialog = new ProgressDialog(this);
		// The user cannot dismiss the dialog; only hideProgress or a new showProgress closes it.
		progressDialog.setCancelable(false);
		imageLoader = new ImageLoader(this, this);

		// Loading starts only with read permission (media images from API 33 on). Otherwise it
		// waits for onRequestPermissionsResult.
		String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
		if (hasPermissions(new String[]{permission})) {
			imageLoader.startLoad();
		} else {
			requestPermissions(new String[]{permission});
		}
	}

	@Override
	public void onDestroy() {
		if (recyclerView != null) {
			// Detaching the adapter releases the adapter, and through it the image list, from the
			// RecyclerView before the activity goes away.
			recyclerView.setAdapter(null);
		}
		if (imageLoader != null) {
			imageLoader.cancelLoad();
		}
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// grantResults may be empty if the request was interrupted. On denial nothing loads.
		if (requestCode == 1 && grantResults.length > 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				imageLoader.startLoad();
			}
		}
	}
}
