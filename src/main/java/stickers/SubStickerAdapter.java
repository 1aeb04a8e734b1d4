package stickers;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.telrania.gardencamera.R;

import java.util.List;

/** The items of one online category, loaded from their urls; a tap hands the loaded bitmap. */
public class SubStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private final List<String> urls;
    private final OnStickerClickListener listener;

    /** items: the category's image urls, as EditHelper hands them (a List of String). */
    @SuppressWarnings("unchecked")
    public SubStickerAdapter(Context context, Object items, OnStickerClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        // This cast checks only that items is a List; an element that is not a String fails when
        // its item is bound.
        this.urls = (List<String>) items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_sticker, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView image = (ImageView) holder.itemView;
        // Clears a recycled view's earlier image, so that a tap before the new load cannot hand
        // over the previous item's bitmap.
        image.setImageDrawable(null);
        Picasso.get().load(urls.get(position)).into(image);
        // Until its image has loaded an item hands nothing.
        image.setOnClickListener(v -> {
            // A null drawable also fails instanceof, so this one check covers both the
            // not-yet-loaded case and the non-bitmap case.
            if (image.getDrawable() instanceof BitmapDrawable) {
                listener.onStickerClick(((BitmapDrawable) image.getDrawable()).getBitmap());
            }
        });
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }
}
