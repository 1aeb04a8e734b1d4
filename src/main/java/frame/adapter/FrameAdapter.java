/*
 * Shows frame images in a RecyclerView grid. On a tap, it records the chosen frame's bitmap,
 * orientation and crop rectangle in static fields, then hands off to another screen. Elements are
 * loaded either as an int drawable resource or as a String that Picasso loads as a path or URI;
 * binding and clicking try one cast and fall back to the other when it throws. When
 * FramesActivity.activityStarted is 1, cells alternate portrait and landscape by position, and a
 * tap opens PhotoSelectionActivity and finishes the current activity. Otherwise every cell uses
 * layoutMode's shape, and a tap refreshes the hosting EditActivity. Crop bounds come from
 * FramesActivity.frameRects for taller-than-wide bitmaps and from altFrameRects for the rest,
 * indexed by position.
 */
package frame.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.gardencamera.R;
import com.telrania.gardencamera.edit.EditActivity;
import com.telrania.gardencamera.frames.FramesActivity;
import com.telrania.gardencamera.frames.PhotoSelectionActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.filters.FrameRepository;

import java.util.ArrayList;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameHolder>{

    public final FrameSelectListener listener;
    public final LayoutInflater inflater;
    /**
     * Value 1 picks the portrait cell size, both when binding outside FramesActivity and in
     * FrameHolder; any other value picks landscape.
     */
    public final int layoutMode;
    public int portraitHeight;
    public int portraitWidth;
    public int landscapeHeight;
    public int landscapeWidth;
    /**
     * Raw list whose elements are Integer resource ids or Strings, told apart only by which cast
     * succeeds. The constructor replaces this initial list with the caller's list reference.
     */
    public ArrayList frames = new ArrayList<>();
    public Context context;
    /**
     * Set on each tap: 1 when the bitmap is taller than wide, 0 otherwise. The get* methods read
     * it to choose which rect list to index, so it must be set before they are called.
     */
    public static int orientation ;
    /**
     * Bitmap of the last tapped frame, kept in a static field so it can be read through the class
     * after this adapter's activity finishes.
     */
    public static Bitmap lastBitmap;
    /**
     * Crop rectangle of the last tap, written only outside collage mode; collage taps leave the
     * previous values in place.
     */
    public static int cropX, cropY, cropWidth, cropHeight;
    /** The last click's load target: the image library holds targets only weakly. */
    private Target frameTarget;


    /**
     * For example, width 1080 gives a landscape cell of 540x303 (540 / (16/9), truncated) and a
     * portrait cell of 540x960.
     */
    public FrameAdapter(LayoutInflater inflater, int width, ArrayList frames, int layoutMode, FrameSelectListener listener, Context context) {
        this.landscapeWidth = (width / 2);
        landscapeHeight = (int) (landscapeWidth / (16f / 9));
        this.portraitWidth = (width / 2);
        portraitHeight = (int) (portraitWidth * (16f / 9));
        this.inflater = inflater;
        this.frames = frames;
        this.layoutMode = layoutMode;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent supplies layout params for the inflated view; false leaves attaching the
        // view to RecyclerView, which adds it itself.
        return new FrameHolder(inflater.inflate(R.layout.item_rv_frames, parent, false));
    }

    @Override
    public void onBindViewHolder(FrameHolder holder, final int i) {
        Log.e("i",""+i);
        // On the FramesActivity path, even positions get a portrait cell and odd ones a landscape
        // cell. For example, with width 720, position 0 is 360x640 and position 1 is 360x202. The
        // same choice sets the Picasso resize so the decoded image matches its cell.
        if (FramesActivity.activityStarted == 1) {
            Log.e("True","True");
            if (i % 2 == 0) {
                holder.getImageView().setLayoutParams(new LinearLayout.LayoutParams(portraitWidth, portraitHeight));
            } else {
                holder.getImageView().setLayoutParams(new LinearLayout.LayoutParams(landscapeWidth, landscapeHeight));
            }

            if (i < frames.size()) {
                // An int cast on a String element throws ClassCastException; the catch then
                // retries the element as a String. An element of neither type throws again from
                // the catch.
                try {
                    Picasso.get()
                            .load((int) frames.get(i))
                            .resize(i % 2 == 0 ? portraitWidth : landscapeWidth, i % 2 == 0 ? portraitHeight : landscapeHeight)
                            .into(holder.getImageView());
                } catch (Exception ex){
                    Picasso.get()
                            .load((String) frames.get(i))
                            .resize(i % 2 == 0 ? portraitWidth : landscapeWidth, i % 2 == 0 ? portraitHeight : landscapeHeight)
                            .into(holder.getImageView());
                }
            } else {
                // a position past the frame list fails here
                Picasso.get();
                throw new NullPointerException();
            }
        } else {
            Log.e("False","False");
            // Outside FramesActivity the cell shape comes from layoutMode alone, and the String
            // cast is tried before the int one. Positions past the list load nothing here.
            if (i < frames.size()) {
                Log.e("Condition ",""+"True");
                try {
                    Picasso.get()
                            .load((String) frames.get(i))
                            .resize(layoutMode == 1 ? portraitWidth : landscapeWidth, layoutMode == 1 ? portraitHeight : landscapeHeight)
                            .into(holder.getImageView());
                }catch (Exception exception){
                    Picasso.get()
                            .load((int) frames.get(i))
                            .resize(layoutMode == 1 ? portraitWidth : landscapeWidth, layoutMode == 1 ? portraitHeight : landscapeHeight)
                            .into(holder.getImageView());
                }
            }
        }

        // The lambda captures this bind's position i. The click handler uses the holder's current
        // adapter position only to reject a holder no longer bound (-1), then works with i.
        holder.getImageView().setOnClickListener(view -> onItemClick(holder, i, view));
    }

    /**
     * A String element is loaded asynchronously through the Target below. An Integer element makes
     * the String cast throw before loading starts, so the outer catch decodes it synchronously as
     * a drawable resource. Both routes set lastBitmap and orientation, fill the crop fields
     * outside collage mode, and then either update the hosting EditActivity or open
     * PhotoSelectionActivity.
     */
    private void onItemClick(FrameHolder holder, int i, View view) {
        if (holder.getAdapterPosition() >= 0)
        {

            try {
                Log.e("viewHolgetAdapterPos",""+holder.getAdapterPosition());
                Log.e(" mArrFrames.get(i)",""+i);
                Log.e(" mArrFramesSize",""+frames.size());
                Picasso.get()
                        .load((String) frames.get(i))
                        .into(frameTarget = new Target() {

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                            }

                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                                try {
                                    lastBitmap = bitmap;

                                    if (FramesActivity.collageMode == 1)
                                    {
                                        // Orientation is taken from the loaded bitmap: 600x900
                                        // gives 1, while a square 800x800 gives 0.
                                        orientation = bitmap.getHeight() > bitmap.getWidth() ? 1 : 0;
                                        // When activityStarted is not 1, the context must be an
                                        // EditActivity, which is refreshed in place. A cast
                                        // failure is caught below and only logged.
                                        if (FramesActivity.activityStarted != 1)
                                        {
                                            ((EditActivity) context).resetLayout();
                                            return;
                                        }
                                        // Starts the next screen from the tapped view's context,
                                        // then finishes the context, which therefore must be an
                                        // Activity.
                                        Intent intent = new Intent(view.getContext(),
                                                PhotoSelectionActivity.class);
                                        view.getContext().startActivity(intent);
                                        ((Activity) context).finish();
                                    } else
                                    {
                                        if (bitmap.getHeight() > bitmap.getWidth())
                                        {
                                            orientation = 1;
                                        } else {
                                            orientation = 0;
                                        }
                                        // Runs after orientation is set, because the getters read
                                        // it to pick frameRects or altFrameRects. The static
                                        // helpers forward to the same instance getters.
                                        cropX = leftOf(FrameAdapter.this,i);
                                        cropY = topOf(FrameAdapter.this,i);
                                        cropWidth =widthOf(FrameAdapter.this,i);
                                        cropHeight =heightOf(FrameAdapter.this,i);

                                        Log.e("cx",""+cropX);
                                        Log.e("cy",""+cropY);
                                        Log.e("cw",""+cropWidth);
                                        Log.e("ch",""+cropHeight);

                                        // Outside FramesActivity, the crop rectangle is passed
                                        // straight to the EditActivity background after its layout
                                        // is reset.
                                        if (FramesActivity.activityStarted != 1)
                                        {
                                            ((EditActivity) context).resetLayout();
                                            ((EditActivity) context).loadBackgroundImage(cropX,cropY,cropWidth,cropHeight);
                                            return;
                                        }
                                        Intent intent = new Intent(view.getContext(),
                                                PhotoSelectionActivity.class);
                                        view.getContext().startActivity(intent);
                                        ((Activity) context).finish();

                                    }
                                } catch (Exception exception) {
                                    Log.e("Error2",exception.getMessage());
                                    exception.printStackTrace();
                                }

                            }
                        });

            } catch (Exception exception) {
                // Reached mainly when the String cast fails on an Integer element, which is then
                // decoded as a drawable resource with the same follow-up as onBitmapLoaded. If the
                // element is a String and something else threw, the int cast here throws again,
                // uncaught.
                Log.e("Error",exception.getMessage());
                if (FramesActivity.collageMode == 1)
                {
                    lastBitmap = BitmapFactory.decodeResource(view.getResources(),
                            (int)frames.get(i));
                    orientation = lastBitmap.getHeight() > lastBitmap.getWidth() ? 1 : 0;

                    if (FramesActivity.activityStarted != 1)
                    {
                        ((EditActivity) context).resetLayout();
                        return;
                    }
                    Intent intent = new Intent(view.getContext(),
                            PhotoSelectionActivity.class);
                    view.getContext().startActivity(intent);
                    ((Activity) context).finish();
                } else
                {
                    lastBitmap = BitmapFactory.decodeResource(view.getResources(),
                            (int)frames.get(i));

                    if (lastBitmap.getHeight() > lastBitmap.getWidth())
                    {
                        orientation = 1;
                    } else {
                        orientation = 0;
                    }

                    // Same getters as the static helpers in the async path, called directly on
                    // this adapter.
                    cropX = getLeft(i);
                    cropY = getTop(i);
                    cropWidth =getWidth(i);
                    cropHeight =getHeight(i);

                    Log.e("cx",""+cropX);
                    Log.e("cy",""+cropY);
                    Log.e("cw",""+cropWidth);
                    Log.e("ch",""+cropHeight);

                    if (FramesActivity.activityStarted != 1)
                    {
                        ((EditActivity) context).resetLayout();
                        ((EditActivity) context).loadBackgroundImage(cropX,cropY,cropWidth,cropHeight);
                        return;
                    }
                    Intent intent = new Intent(view.getContext(),
                            PhotoSelectionActivity.class);
                    view.getContext().startActivity(intent);
                    ((Activity) context).finish();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    /**
     * Static forwarders: each reads one adapter's crop bound for a position through the matching
     * instance getter.
     */
    public static int leftOf(FrameAdapter f, int pos) {
        return f.getLeft(pos);
    }

    public static int heightOf(FrameAdapter f, int pos) {
        return f.getHeight(pos);
    }

    public static int topOf(FrameAdapter f, int pos) {
        return f.getTop(pos);
    }

    public static int widthOf(FrameAdapter f, int pos) {
        return f.getWidth(pos);
    }

    /**
     * Reads the crop rect for position i from FramesActivity's static lists. Because cells
     * alternate shapes on the FramesActivity path, the position is halved to index within one
     * list: positions 4 and 5 both map to index 2, and 0 stays 0. Outside that path the position
     * indexes the list directly.
     */
    public final int getTop(int i) {
        if (orientation == 1)
        {
            if(FramesActivity.activityStarted == 1){
                Log.e("Frame Activity","Yes");
                if(i>0){
                    i /= 2;
                    Log.e("pos/2",""+i);
                }
                else{
                    Log.e("pos",""+i);
                }
            }
            return (FramesActivity.frameRects.get(i)).getTop();
        } else {
            if(FramesActivity.activityStarted == 1){
                Log.e("Frame Activity","Yes");
                //Land Scape
                Log.e("Land Scape","Yes");
                Log.e("p+1/2","Yes");
                return (FramesActivity.altFrameRects.get(i/2)).getTop();
            }
            return (FramesActivity.altFrameRects.get(i)).getTop();
        }
    }

    /**
     * Same list choice and position-to-index mapping as getTop, returning the rect's height.
     */
    public final int getHeight(int i) {
        if (orientation == 1)
        {
            if(FramesActivity.activityStarted == 1){
                Log.e("Frame Activity","Yes");
                if(i>0){
                    i /= 2;
                    Log.e("pos/2",""+i);
                }
                else{
                    Log.e("pos",""+i);
                }
            }
            return (FramesActivity.frameRects.get(i)).getHeight();
        } else {
            if(FramesActivity.activityStarted == 1){
                Log.e("Frame Activity","Yes");
                //Land Scape
                Log.e("Land Scape","Yes");
                Log.e("p+1/2","Yes");
                return (FramesActivity.altFrameRects.get(i/2)).getHeight();
            }
            return (FramesActivity.altFrameRects.get(i)).getHeight();
        }
    }

    /**
     * Same list choice and index mapping as getTop, returning the width; the logged (i+1)/2 is not
     * the index used.
     */
    public final int getWidth(int i) {
        if (orientation == 1)
        {
            if(FramesActivity.activityStarted == 1){
                Log.e("Frame Activity","Yes");
                if(i>0){
                    i /= 2;
                    Log.e("pos/2",""+i);
                }
                else{
                    Log.e("pos",""+i);
                }
            }
            return (FramesActivity.frameRects.get(i)).getWidth();
        } else {
            if(FramesActivity.activityStarted == 1){
                Log.e("Frame Activity","Yes");
                //Land Scape
                Log.e("Land Scape","Yes");
                Log.e("p+1/2",""+( (i+1) /2)+"");
                return (FramesActivity.altFrameRects.get(i/2)).getWidth();
            }
            return (FramesActivity.altFrameRects.get(i)).getWidth();
        }
    }

    /**
     * Same list choice and index mapping as getTop, returning the left edge.
     */
    public final int getLeft(int i) {
        if (orientation == 1)
        {
            if(FramesActivity.activityStarted == 1){
                Log.e("Frame Activity","Yes");
                if(i>0){
                    i /= 2;
                    Log.e("pos/2",""+i);
                }
                else{
                    Log.e("pos",""+i);
                }
            }
            return (FramesActivity.frameRects.get(i)).getLeft();
        } else {
            if(FramesActivity.activityStarted == 1){
                Log.e("Frame Activity","Yes");
                //Land Scape
                Log.e("Land Scape","Yes");
                Log.e("p+1/2","Yes");
                return (FramesActivity.altFrameRects.get(i/2)).getLeft();
            }
            return (FramesActivity.altFrameRects.get(i)).getLeft();
        }
    }

    /**
     * Declares no methods, so the listener passed to the constructor is only stored; taps are
     * handled by onItemClick.
     */
    public interface FrameSelectListener{}

    /**
     * Non-static inner class so its constructor can read the adapter's frames, layoutMode and cell
     * sizes.
     */
    public class FrameHolder extends RecyclerView.ViewHolder{

        public final ImageView imageView;
        public final CardView cardView;

        public FrameHolder(View itemView){
            super(itemView);

            cardView = itemView.findViewById(R.id.cv_rv_frames);
            imageView = itemView.findViewById(R.id.image_rv_frames);

            // The size is set here only while the list is shorter than frameIds. On the
            // FramesActivity path, bind overwrites it per position anyway.
            if (frames.size() < FrameRepository.frameIds.length)
            {
                // For example, with width 720 and layoutMode 1 the image gets 360x640; any other
                // mode gives 360x202.
                imageView.setLayoutParams((layoutMode == 1) ?
                        new LinearLayout.LayoutParams(portraitWidth, portraitHeight) :
                        new LinearLayout.LayoutParams(landscapeWidth, landscapeHeight));
            }
        }

        public ImageView getImageView() {
            return imageView;
        }
    }
}
