package com.telrania.gardencamera.effects;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.gardencamera.R;
import com.telrania.gardencamera.pojo.Data;
import com.telrania.gardencamera.share.FinalActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.filters.BitmapLoader;
import app.filters.FilterFactory;
import app.filters.FilterProvider;
import frame.adapter.FrameAdapter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import renderer.FilterRenderer;
import task.LoadImagesTask;

/**
 * Applies one of the GPU effects to the cropped picture and saves the result among the app's saved
 * pictures, then opens the final screen. Opened with the picture's Data in DATA.
 */
public class EffectsActivity extends AppCompatActivity {

    private ImageView imageView;
    /** The picture as loaded; every effect is drawn onto it. */
    private Bitmap original;
    /** What is shown and saved: the original or its last rendered effect. */
    private volatile Bitmap result;
    private final List<FilterFactory.FilterType> types = new ArrayList<>();
    private FilterProvider provider;
    /** Renders and saves in order, so a save waits for the effect chosen before it. */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Data data = getIntent().getParcelableExtra("android.intent.extra.DATA");
        // Locks the screen to the frame orientation: 1 portrait, 0 landscape.
        setRequestedOrientation(FrameAdapter.orientation);
        setContentView(R.layout.activity_effects);
        // Built once here; each effect then gets its own renderer from this provider.
        provider = new FilterProvider(this, true);
        imageView = findViewById(R.id.image_effect);
        // The picture is loaded to the view's size once it is laid out.
        imageView.post(() -> {
            original = new BitmapLoader().loadSized(data.getImagePath(), imageView.getWidth(), imageView.getHeight());
            result = original;
            imageView.setImageBitmap(original);
        });
        // A type the factory cannot build is not offered.
        for (FilterFactory.FilterType type : FilterFactory.FilterType.values()) {
            try {
                FilterFactory.createFilter(this, type);
                types.add(type);
            } catch (RuntimeException e) {
                // Only RuntimeException is caught here; other errors still end onCreate.
                Log.w("EffectsActivity", "effect " + type + " left out: " + e);
            }
        }
        RecyclerView effects = findViewById(R.id.rv_effects);
        effects.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        effects.setAdapter(new EffectAdapter());
        findViewById(R.id.iv_back).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.iv_save).setOnClickListener(view -> save());
    }

    /** Draws the type's filter onto the original; if rendering fails the last picture stays shown. */
    private void applyEffect(FilterFactory.FilterType type) {
        // Renderer and filter are made on the main thread; only the rendering runs on the
        // executor.
        FilterRenderer renderer = provider.createFilter();
        GPUImageFilter filter = FilterFactory.createFilter(this, type);
        executor.execute(() -> {
            try {
                // Always drawn onto the original, so effects replace each other instead of
                // stacking.
                Bitmap rendered = renderer.render(provider.context, original, filter);
                // Written on the main thread at load and on the executor here; volatile makes each
                // write visible to the other thread.
                result = rendered;
                // Shows this render's own bitmap, even if a later render has already replaced
                // result.
                runOnUiThread(() -> imageView.setImageBitmap(rendered));
            } catch (RuntimeException | LinkageError e) {
                // GPUImage needs OpenGL ES 2 and its native library.
                Log.e("EffectsActivity", "effect " + type + " not applied: " + e);
            }
        });
    }

    /** Writes the current picture as a new PNG in the saved-pictures folder and opens the final screen. */
    private void save() {
        executor.execute(() -> {
            // Read once, so the same bitmap is both written and measured for orientation.
            Bitmap picture = result;
            // No picture when the file could not be read.
            if (picture == null) {
                return;
            }
            File folder = LoadImagesTask.savedPicturesDir();
            folder.mkdirs();
            // Named by the current time in milliseconds.
            File file = new File(folder, "garden_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 is ignored.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                Log.e("EffectsActivity", "" + e);
                return;
            }
            runOnUiThread(() -> {
                Intent intent = new Intent(this, FinalActivity.class);
                intent.putExtra("android.intent.extra.IMAGE_PATH", file.getAbsolutePath());
                // A square picture counts as landscape.
                intent.putExtra("android.intent.extra.IMAGE_ORIENTATION", picture.getHeight() > picture.getWidth()
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                intent.putExtra(FinalActivity.SAVE_MODE_EXTRA, true);
                startActivity(intent);
                // Finished so that going back from the final screen does not return here.
                finish();
            });
        });
    }

    @Override
    public void onBackPressed() {
        // Not cancelable: only the two buttons close it, and Exit discards the edit unsaved.
        new AlertDialog.Builder(this)
                .setTitle("Are you sure want to exit?")
                .setMessage("All of the changes will lost!")
                .setCancelable(false)
                .setPositiveButton("Exit", (dialog, id) -> finish())
                .setNegativeButton("Cancel", (dialog, id) -> dialog.cancel())
                .show();
    }

    @Override
    protected void onDestroy() {
        // shutdown, not shutdownNow: renders and saves already queued still run.
        executor.shutdown();
        super.onDestroy();
    }

    /** The offered effects by name; a tap applies one. */
    private class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView name = new TextView(parent.getContext());
            // Padding in raw pixels, not dp.
            name.setPadding(24, 32, 24, 32);
            name.setTextColor(ContextCompat.getColor(EffectsActivity.this, R.color.colorPrimaryText));
            return new RecyclerView.ViewHolder(name) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FilterFactory.FilterType type = types.get(position);
            ((TextView) holder.itemView).setText(type.name().replace('_', ' '));
            holder.itemView.setOnClickListener(view -> applyEffect(type));
        }

        @Override
        public int getItemCount() {
            return types.size();
        }
    }
}
