/*
 * Shows one image file, taken by path from the intent, and hands it on for sharing. onCreate
 * postpones the shared-element entry transition and starts it once Picasso has either drawn the
 * image or failed. The share button opens FinalActivity with the path and a save-mode flag of
 * false, then finishes this activity. Without a path, a toast reports the failure instead.
 */
package com.telrania.gardencamera.previewing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telrania.gardencamera.R;
import com.telrania.gardencamera.share.FinalActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ImagePreviewActivity extends AppCompatActivity {
	public String imagePath;

	private void onShareClicked(View view) {
		shareImage();
	}

	public final void shareImage() {
		if (imagePath != null) {
			Intent finalActivityIntent = new Intent(this, FinalActivity.class);
			finalActivityIntent.putExtra("android.intent.extra.IMAGE_PATH", imagePath);
			finalActivityIntent.putExtra(FinalActivity.SAVE_MODE_EXTRA, false);
			startActivity(finalActivityIntent);
			finish();
		} else {
			Toast.makeText(this, "Image sharing failed", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise requestFeature
		// throws.
		getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
		setContentView(R.layout.activity_image_preview);

		// Holds the shared-element entry transition until the image load ends, drawn or failed, or
		// releases it at once when there is no image.
		supportPostponeEnterTransition();

		ImageView imageView = findViewById(R.id.image_preview);
		imagePath = getIntent().getStringExtra("android.intent.extra.IMAGE_PATH");
		if (imagePath != null) {
			Picasso.get().load("file://" + imagePath).into(imageView, new Callback() {
				@Override
				public void onSuccess() {
					supportStartPostponedEnterTransition();
				}

				@Override
				public void onError(Exception e) {
					supportStartPostponedEnterTransition();
				}
			});
		} else {
			supportStartPostponedEnterTransition();
		}
		findViewById(R.id.ll_share).setOnClickListener(view -> {
			onShareClicked(view);
		});
	}
}
