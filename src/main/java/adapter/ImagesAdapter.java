/*
 * Binds saved-picture paths to a RecyclerView grid. Each cell is inflated square, a quarter of the
 * given screen width on a side. Picasso fills it from the file, resized to that size and
 * centre-cropped. A tap passes the cell's image view and path to the listener. GridItemDecoration
 * pads every cell on all four sides.
 */
package adapter;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.telrania.gardencamera.R;

import java.io.File;
import java.util.List;

import model.ImageItem;

/** Square cells (a quarter of the screen width) of the saved pictures; a tap hands the picture on. */
public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.Holder> {
    /** Receives the tapped cell's image view and the picture's path. */
    public interface OnImageClickListener {
        void onImageClick(ImageView imageView, String path);
    }

    private final LayoutInflater inflater;
    private final int cellSize;
    private final List<ImageItem> images;
    private final OnImageClickListener listener;

    public ImagesAdapter(LayoutInflater inflater, int screenWidth, List<ImageItem> images, OnImageClickListener listener) {
        this.inflater = inflater;
        // Integer division, so a 1080-pixel width gives 270-pixel cells. The same value sets both
        // the inflated cell height and the Picasso resize.
        this.cellSize = screenWidth / 4;
        this.images = images;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_my_images, parent, false);
        // Overrides the layout's own height so the cell is as tall as the cell size. This needs
        // the inflated root to have layout params, which inflating with a parent and attachToRoot
        // false provides.
        view.getLayoutParams().height = cellSize;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String path = images.get(position).path;
        // Resizing to the cell before the centre-crop keeps Picasso from decoding the photo at
        // full size for a small cell.
        Picasso.get().load(new File(path)).resize(cellSize, cellSize).centerCrop().into(holder.image);
        // Set again on every bind because holders are reused. The path is captured per bind, so a
        // recycled cell reports the picture it shows now.
        holder.image.setOnClickListener(view -> listener.onImageClick(holder.image, path));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View view) {
            super(view);
            // The inflated layout's root must itself be an ImageView, or this cast throws.
            image = (ImageView) view;
        }
    }

    /** Leaves a thin gap around each cell. */
    public static class GridItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            // Two pixels on each side leave four pixels between neighbouring cells and two at the
            // grid's edge.
            outRect.set(2, 2, 2, 2);
        }
    }
}
