/*
 * Crops the image at EditActivity.currentImagePath in a CropImageView, with aspect-ratio presets,
 * flip and quarter-turn rotation. The three ratio arrays are parallel and indexed by adapter
 * position; selectedPosition marks the highlighted row. The forward button shows a progress dialog
 * and hands the cropped bitmap to ImageSaver. ImageSaver calls back onImageSaved with the file
 * path, which dismisses the dialog and routes on PhotoSelectionActivity.mode. Every route passes a
 * copy of the incoming Data carrying the new path and then finishes this activity.
 */
package com.telrania.gardencamera.crop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.gardencamera.R;
import com.telrania.gardencamera.edit.EditActivity;
import com.telrania.gardencamera.effects.EffectsActivity;
import com.telrania.gardencamera.frames.PhotoSelectionActivity;
import com.telrania.gardencamera.pojo.Data;
import com.canhub.cropper.CropImageView;

import java.util.LinkedHashMap;
import java.util.Map;

import imaging.ImageSaver;

import frame.adapter.FrameAdapter;

public final class CustomCropActivity extends AppCompatActivity implements ImageSaver.Listener {
  /**
   * Parallel to ratioValues and ratioLabels, 24 entries each; getItemCount uses the length of
   * ratioValues, so adding a preset means adding to all three arrays or onBindViewHolder indexes
   * past the end.
   */
  public final int[] ratioIcons = new int[] { 
      R.drawable.ic_rotate_left, R.drawable.img_crop_3_2, R.drawable.img_crop_4_3, R.drawable.img_crop_5_3, R.drawable.img_crop_5_4, R.drawable.img_crop_6_4, R.drawable.img_crop_16_9, R.drawable.img_crop_9_16, R.drawable.img_crop_4_6, R.drawable.img_crop_4_5, 
      R.drawable.img_crop_3_5, R.drawable.img_crop_3_4, R.drawable.img_crop_2_3, R.drawable.img_crop_profile_picture, R.drawable.img_crop_facebook, R.drawable.img_crop_facebook, R.drawable.img_crop_twiter, R.drawable.img_crop_twiter, R.drawable.img_crop_instagram, R.drawable.img_crop_instagram, 
      R.drawable.img_crop_pinterst, R.drawable.img_crop_snapchat, R.drawable.img_crop_linkedin, R.drawable.img_crop_youtube };
  
  /**
   * Each pair is passed as width then height to setAspectRatio; for example, row 6 gives
   * setAspectRatio(16, 9). Entry 0 is never read, because row 0 clears the ratio instead.
   */
  public final int[][] ratioValues = new int[][] { 
      { 3, 2 }, { 3, 2 }, { 4, 3 }, { 5, 3 }, { 5, 4 }, { 6, 4 }, { 16, 9 }, { 9, 16 }, { 4, 6 }, { 4, 5 }, 
      { 3, 5 }, { 3, 4 }, { 2, 3 }, { 1, 1 }, { 8, 3 }, { 19, 10 }, { 1, 1 }, { 16, 9 }, { 9, 16 }, { 4, 5 }, 
      { 2, 3 }, { 9, 16 }, { 19, 10 }, { 16, 9 } };
  
  public final String[] ratioLabels = new String[] { 
      "Reset", "3:2", "4:3", "5:3", "5:4", "6:4", "16:9", "9:16", "4:6", "4:5", 
      "3:5", "3:4", "2:3", "Profile\npicture", "Facebook\nCover", "Facebook\nPost", "Twitter\nBackground", "Twitter\nPost", "Instagram\nStory", "Instagram\nPost", 
      "PinInterest\nPost", "Snapchat\nPost", "Linkedin\nPost", "Youtube\nVideo" };
  
  public Map<Integer, View> viewCache = new LinkedHashMap<Integer, View>();
  
  public Data data;
  
  public int selectedPosition;
  
  public ProgressDialog progressDialog;
  
  public CropImageView cropView;
  
  public RecyclerView ratioRecyclerView;
  
  public ImageView backButton;
  
  public CardView forwardButton;
  
  public LinearLayout flipLayout;
  
  public LinearLayout rotateLeftLayout;
  
  public LinearLayout rotateRightLayout;
  
  public ImageSaver cropProcessor;
  
  /**
   * -1 matches no adapter position, so no ratio row is highlighted until the user picks one.
   */
  public CustomCropActivity() {
    this.selectedPosition = -1;
  }
  
  public final int[][] getRatios() {
    return this.ratioValues;
  }
  
  public final String[] getRatioLabels() {
    return this.ratioLabels;
  }
  
  // Copies the current data with the cropped image path, using defaults when there is no data
  public final Data buildData(String path) {
    int type = (this.data != null) ? this.data.getType() : 1;
    int position = (this.data != null) ? this.data.getPosition() : 0;
    Bitmap bitmap = (this.data != null) ? this.data.getBitmap() : null;
    int orientation = (this.data != null) ? this.data.getOrientation() : 1;
    Uri uri = (this.data != null) ? this.data.getUri() : null;
    int frameIndex = (this.data != null) ? this.data.getFrameIndex() : 0;
    int rotation = (this.data != null) ? this.data.getRotation() : 0;
    int effectIndex = (this.data != null) ? this.data.getEffectIndex() : 0;
    // The new path goes in as the fifth constructor argument, between orientation and uri,
    // replacing whatever path the incoming data carried.
    return new Data(type, position, bitmap, orientation, path, uri, frameIndex, rotation, effectIndex, (this.data != null) ? this.data.getFilterIndex() : 0);
  }
  
  public final void openNextScreen(String path) {
    Intent intent;
    // Mode 1 opens EditActivity, mode 2 returns the data to the caller through setResult, and any
    // other mode opens EffectsActivity.
    int i = PhotoSelectionActivity.mode;
    if (i != 1) {
      if (i == 2) {
        Intent result = new Intent();
        // Uses the same extra key that onCreate reads its own Data from.
        result.putExtra("android.intent.extra.DATA", buildData(path));
        setResult(RESULT_OK, result);
      } else {
        intent = new Intent(this, EffectsActivity.class);
        intent.putExtra("android.intent.extra.DATA", buildData(path));
        startActivity(intent);
      } 
    } else {
      intent = new Intent(this, EditActivity.class);
      intent.putExtra("android.intent.extra.DATA", buildData(path));
      startActivity(intent);
    } 
    // Reached on every branch, so the crop screen leaves the back stack; in mode 2 this is what
    // delivers the result to the caller.
    finish();
  }
  
  /**
   * Must run after setContentView; before that, findViewById returns null and the listeners set in
   * onCreate would fail.
   */
  public final void bindViews() {
    View view = findViewById(R.id.crop_view);
    this.cropView = (CropImageView)view;
    view = findViewById(R.id.ratio_recycler);
    this.ratioRecyclerView = (RecyclerView)view;
    view = findViewById(R.id.iv_back);
    this.backButton = (ImageView)view;
    view = findViewById(R.id.iv_forward);
    this.forwardButton = (CardView)view;
    view = findViewById(R.id.ll_flip);
    this.flipLayout = (LinearLayout)view;
    view = findViewById(R.id.ll_rotate_left);
    this.rotateLeftLayout = (LinearLayout)view;
    view = findViewById(R.id.ll_rotate_right);
    this.rotateRightLayout = (LinearLayout)view;
  }
  
  /**
   * Asks for confirmation before leaving; Exit finishes without saving the crop.
   * setCancelable(false) keeps back presses and outside touches from dismissing the dialog.
   */
  @Override
  public void onBackPressed() {
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
    alertDialogBuilder.setTitle("Are you sure want to exit?");
    alertDialogBuilder
      .setMessage("All of the changes will lost!")
      .setCancelable(false)
      .setPositiveButton("Exit", (dialog, id) -> finish())
      .setNegativeButton("Cancel", (dialog, id) -> dialog.cancel());
    alertDialogBuilder.create();
    alertDialogBuilder.show();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // FrameAdapter.orientation value 1 locks the screen to portrait; every other value locks it to
    // landscape.
    if (FrameAdapter.orientation == 1) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } 
    setContentView(R.layout.activity_custom_crop);
    // Null when the intent carries no such extra; buildData and the layout choice below both allow
    // for that.
    this.data = getIntent().getParcelableExtra("android.intent.extra.DATA");
    bindViews();
    this.cropProcessor = new ImageSaver(this);
    this.progressDialog = new ProgressDialog(this);
    ProgressDialog progressDialog1 = this.progressDialog;
    progressDialog1.setMessage("processing image..");
    progressDialog1 = this.progressDialog;
    progressDialog1.setCancelable(false);
    // When no path is set, the crop view is left without an image.
    if (EditActivity.currentImagePath != null) {
      CropImageView cropImageView = this.cropView;
      cropImageView.setImageBitmap(BitmapFactory.decodeFile(EditActivity.currentImagePath));
      cropImageView = this.cropView;
      cropImageView.setGuidelines(CropImageView.Guidelines.ON);
    } 
    // Modes up to 2 always use a horizontal list; higher modes pick the direction from the data's
    // orientation.
    if (PhotoSelectionActivity.mode <= 2) {
      RecyclerView recyclerView = this.ratioRecyclerView;
      recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    } else {
      RecyclerView recyclerView = this.ratioRecyclerView;
      // Horizontal list when the data's orientation is 1, vertical otherwise
      recyclerView.setLayoutManager(new LinearLayoutManager(this, 1 ^ ((this.data != null && this.data.getOrientation() == 1) ? 1 : 0), false));
    } 
    RecyclerView recyclerView1 = this.ratioRecyclerView;
    recyclerView1.setAdapter(new RatioAdapter());
    ImageView imageView = this.backButton;
    imageView.setOnClickListener(view -> onBackPressed());
    CardView cardView = this.forwardButton;
    // The dialog stays up until onImageSaved dismisses it. cropProcessor is assigned earlier in
    // onCreate, so it is set by the time of any click. The crop is taken from the view's current
    // state at click time.
    cardView.setOnClickListener(view -> {
          Dialog dialog = this.progressDialog;
          dialog.show();
          if (cropProcessor != null) {
            CropImageView cropImageView = this.cropView;
            cropProcessor.save(cropImageView.getCroppedImage(), this);
          } 
        });
    LinearLayout linearLayout2 = this.flipLayout;
    linearLayout2.setOnClickListener(view -> {
          CropImageView cropImageView = this.cropView;
          cropImageView.flipImageHorizontally();
        });
    linearLayout2 = this.rotateLeftLayout;
    linearLayout2.setOnClickListener(view -> {
          CropImageView cropImageView = this.cropView;
          // -90 and 90 turn the image a quarter turn in opposite directions; the crop view applies
          // them cumulatively.
          cropImageView.rotateImage(-90);
        });
    linearLayout2 = this.rotateRightLayout;
    linearLayout2.setOnClickListener(view -> {
          CropImageView cropImageView = this.cropView;
          cropImageView.rotateImage(90);
        });
  }
  
  /**
   * Callback from ImageSaver.save, which received this activity as its listener. The dialog is
   * dismissed before openNextScreen finishes the activity.
   */
  @Override
  public void onImageSaved(String resultPath) {
    Dialog dialog = this.progressDialog;
    if (dialog.isShowing()) {
      Dialog dialog1 = this.progressDialog;
      dialog1.dismiss();
    } 
    openNextScreen(resultPath);
  }
  
  @Override
  public void onDestroy() {
    // The dialog may still be showing if the activity is destroyed before the save completes.
    Dialog dialog = this.progressDialog;
    if (dialog.isShowing()) {
      dialog = this.progressDialog;
      dialog.dismiss();
    } 
    RecyclerView recyclerView = this.ratioRecyclerView;
    // Detaching the adapter drops the recycler's hold on adapter and holders, which reference this
    // activity.
    recyclerView.setAdapter(null);
    ImageSaver imageSaver = this.cropProcessor;
    if (imageSaver != null)
      imageSaver.release(); 
    super.onDestroy();
  }
  
  /**
   * Colors are resolved once when the adapter is built and reused for every bind.
   */
  public final class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioViewHolder> {
    public final int activeColor = ContextCompat.getColor(CustomCropActivity.this, R.color.colorPrimary);
    
    public final int inactiveColor = ContextCompat.getColor(CustomCropActivity.this, R.color.colorPrimaryText);
    
    @Override
    public RatioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = CustomCropActivity.this.getLayoutInflater().inflate(R.layout.ratio_row_layout, parent, false);
      return new RatioViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(CustomCropActivity.RatioAdapter.RatioViewHolder holder, int position) {
      // The icon and label are looked up by the holder's adapter position, the same index the
      // click handler uses for ratioValues.
      holder.getIcon().setImageResource(ratioIcons[holder.getAdapterPosition()]);
      holder.getLabel().setText(getRatioLabels()[holder.getAdapterPosition()]);
      holder.getIcon().setOnClickListener(view -> {
            // getAdapterPosition returns -1 while the holder is being rebound or removed, so such
            // clicks are ignored.
            if (holder.getAdapterPosition() >= 0) {
              // Row 0 ("Reset") clears the aspect ratio for a free-form crop; the other rows lock
              // to their stored pair.
              if (holder.getAdapterPosition() == 0) {
                CropImageView cropImageView = CustomCropActivity.this.cropView;
                cropImageView.clearAspectRatio();
              } else {
                CropImageView cropImageView = CustomCropActivity.this.cropView;
                cropImageView.setAspectRatio(CustomCropActivity.this.getRatios()[holder.getAdapterPosition()][0], CustomCropActivity.this.getRatios()[holder.getAdapterPosition()][1]);
              }
              CustomCropActivity.this.selectedPosition = holder.getAdapterPosition();
              // Rebinding every row repaints both the old and the new selection, since the
              // highlight state is not stored in the holders.
              notifyDataSetChanged();
            }
          });
      // With selectedPosition at -1, every row gets the inactive color and border.
      holder.getLabel().setTextColor((CustomCropActivity.this.selectedPosition == position) ? this.activeColor : this.inactiveColor);
      holder.getIcon().setColorFilter((CustomCropActivity.this.selectedPosition == position) ? this.activeColor : this.inactiveColor);
      holder.getIcon().setBackgroundResource((CustomCropActivity.this.selectedPosition == position) ? R.drawable.bg_crop_selected : R.drawable.border_edittext);
    }
    
    @Override
    public int getItemCount() {
      return getRatios().length;
    }
    
    public final class RatioViewHolder extends RecyclerView.ViewHolder {
      public final ImageView icon;
      
      public final TextView label;
      
      public RatioViewHolder(View itemView) {
        super(itemView);
        View view = itemView.findViewById(R.id.ratio_icon);
        this.icon = (ImageView)view;
        view = itemView.findViewById(R.id.ratio_text);
        this.label = (TextView)view;
      }
      
      public final ImageView getIcon() {
        return this.icon;
      }
      
      public final TextView getLabel() {
        return this.label;
      }
    }
  }
}
