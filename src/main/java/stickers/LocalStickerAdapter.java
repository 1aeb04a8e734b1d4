/*
 * Lists the bundled sticker drawables and adds one extra "more" item at the end. Each bind sets
 * both the image and the label, because rows are reused. A sticker's bitmap is decoded only when
 * its item is tapped, not when the row is bound.
 */
package stickers;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrania.gardencamera.R;

/**
 * The bundled stickers followed by a "more" item; a tap hands the sticker's bitmap, or null for
 * "more".
 */
public class LocalStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int[] STICKERS = {R.drawable.image_flower_bed_01, R.drawable.image_fountains_01,
            R.drawable.image_topiary_01, R.drawable.image_hanging_01, R.drawable.image_pebbles_01};

    private final Context context;
    private final OnStickerClickListener listener;

    public LocalStickerAdapter(Context context, OnStickerClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, so an empty anonymous subclass is used, and child views are
        // looked up on each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_sticker_category, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With five stickers, positions 0 to 4 are stickers and position 5 is "more".
        boolean more = position == STICKERS.length;
        ImageView image = holder.itemView.findViewById(R.id.image_category);
        TextView label = holder.itemView.findViewById(R.id.text_category);
        // Both branches reset the image and the label, so a reused row keeps nothing from its
        // previous item.
        if (more) {
            image.setImageDrawable(null);
            label.setText(R.string.text_more);
        } else {
            image.setImageResource(STICKERS[position]);
            label.setText(null);
        }
        // The bitmap is decoded on each tap, and "more" passes null to the listener.
        holder.itemView.setOnClickListener(v -> listener.onStickerClick(more ? null
                : BitmapFactory.decodeResource(context.getResources(), STICKERS[position])));
    }

    @Override
    public int getItemCount() {
        // The extra one is the trailing "more" item.
        return STICKERS.length + 1;
    }
}
