/*
 * Shows the apps of a MoreAppsModel in a RecyclerView, using a layout resource chosen by the
 * caller. Each bind sets the app's name, starts a Picasso load of its icon url and routes a tap on
 * the whole cell to the listener with the app's package name. The item count is read straight from
 * the model's apps list, so that list must not change without notifying the adapter.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.telrania.gardencamera.R;

import model.MoreAppsModel;

/** Cells of the more-apps list (icon and name); a tap hands the app's package to the listener. */
public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.Holder> {
    /** Receives the package name of the tapped app. */
    public interface OnAppClickListener {
        void onAppClick(String packageName);
    }

    private final LayoutInflater inflater;
    /**
     * A layout resource id. Any layout works as long as it holds views with the ids image_app_icon
     * and text_app_name.
     */
    private final int layout;
    private final MoreAppsModel moreApps;
    private final OnAppClickListener listener;

    public MoreAppsAdapter(LayoutInflater inflater, int layout, MoreAppsModel moreApps, OnAppClickListener listener) {
        this.inflater = inflater;
        this.layout = layout;
        this.moreApps = moreApps;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MoreAppsModel.App app = moreApps.apps.get(position);
        holder.name.setText(app.name);
        // The icon is loaded by url. Picasso replaces a pending request for the same ImageView, so
        // a recycled cell does not end up with an earlier app's icon.
        Picasso.get().load(app.iconUrl).into(holder.icon);
        holder.itemView.setOnClickListener(view -> listener.onAppClick(app.packageName));
    }

    @Override
    public int getItemCount() {
        return moreApps.apps.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View view) {
            super(view);
            // findViewById returns null if the chosen layout lacks the id, and binding then fails
            // on that field.
            icon = view.findViewById(R.id.image_app_icon);
            name = view.findViewById(R.id.text_app_name);
        }
    }
}
