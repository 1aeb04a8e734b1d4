/*
 * Shows each category of a StickerCatalog as a row with its name and a thumbnail that Picasso
 * fetches from the category's url. A tap calls the listener with the row position and the category
 * string given at construction. That lets one adapter class serve both the sticker and the overlay
 * catalogs, and the receiver tells them apart by that string. The category list is read at every
 * bind and count, so changes to it show only once RecyclerView is notified.
 */
package stickers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.telrania.gardencamera.R;

import model.StickerCatalog;

/** The categories of an online catalog: thumbnail and name; a tap reports its position. */
public class StickerCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the tapped row's index into catalog.categories, together with the category string
     * the adapter was built with.
     */
    public interface OnCategoryClickListener {
        void onCategoryClick(int position, String categoryName);
    }

    private final LayoutInflater inflater;
    private final StickerCatalog catalog;
    private final String mCategoryName;
    private final OnCategoryClickListener listener;

    /** category: "stickers" or "overlays", handed back with each tap. */
    public StickerCategoryAdapter(Context context, LayoutInflater inflater, StickerCatalog catalog,
                                  String category, OnCategoryClickListener listener) {
        this.inflater = inflater;
        this.catalog = catalog;
        this.mCategoryName = category;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract; child
        // views are found by id at each bind rather than held.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_sticker_category, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows map one to one onto catalog.categories by index.
        StickerCatalog.Category category = catalog.categories.get(position);
        ((TextView) holder.itemView.findViewById(R.id.text_category)).setText(category.name);
        Picasso.get().load(category.thumbnailUrl).into((ImageView) holder.itemView.findViewById(R.id.image_category));
        holder.itemView.setOnClickListener(v -> listener.onCategoryClick(position, mCategoryName));
    }

    @Override
    public int getItemCount() {
        return catalog.categories.size();
    }
}
