/*
 * Runs the photo editing screen. A background image sits under a frame overlay, or in collage mode
 * the picked photos become stickers, and the user stacks bitmap stickers and text stickers on top
 * before saving. Toolbar clicks in onEditClick and onAddOnClick first hide every panel through
 * hideAllViews and then show one. The bundled, online, local and category sticker adapters all
 * pass their bitmaps to addStickerFromBitmap. currentStickerView is the shared selection: the
 * blend seek bar, flip, delete, paint and erase act on it, and the blend bar falls back to
 * mainImage when it is null outside collage mode. Saving, painting and erasing all hand a bitmap
 * to EditHelper.saveBitmap, and onImageSaved uses eraseMode and paintMode to pick the next screen,
 * whose results come back through onActivityResult by request code.
 */
package com.telrania.gardencamera.edit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.gardencamera.MyApplication;
import com.telrania.gardencamera.R;
import com.telrania.gardencamera.TextSticker.ResizeIconEvent;
import com.telrania.gardencamera.TextSticker.TextStickerView;
import com.telrania.gardencamera.crop.CustomCropActivity;
import com.telrania.gardencamera.edit.stickersview.NewStickerView;
import com.telrania.gardencamera.edit.stickersview.StickerPaintActivity;
import com.telrania.gardencamera.erase.EraseCropActivity;
import com.telrania.gardencamera.frames.FramesActivity;
import com.telrania.gardencamera.frames.PhotoSelectionActivity;
import com.telrania.gardencamera.pojo.Data;
import com.esafirm.imagepicker.features.ImagePickerConfig;
import com.esafirm.imagepicker.features.ImagePickerSavePath;
import com.esafirm.imagepicker.model.Image;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ImagePickerLauncher;
import com.esafirm.imagepicker.features.ImagePickerMode;
import com.esafirm.imagepicker.features.ReturnMode;

import frame.adapter.FrameAdapter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import listeners.FrameSelectListener;

import model.StickerCatalog;

import org.json.JSONArray;
import org.json.JSONObject;

import sticker.DeleteIconEvent;
import sticker.FlipHorizontallyEvent;
import sticker.FlipVerticallyEvent;
import sticker.FontProvider;
import sticker.Sticker;
import sticker.StickerIcon;
import sticker.TextSticker;

import stickers.LocalStickerAdapter;
import stickers.StickerCategoryAdapter;
import stickers.SubStickerAdapter;

import app.filters.BitmapLoader;
import util.DimensionConverter;
import app.filters.FrameRepository;
import app.filters.ImageSelectionListener;
import util.NetworkChecker;
import imageloader.PickerImageLoader;

/**
 * Implements EditHelper.Callback so the helper built in onCreate can report progress, loaded
 * catalogs and saved file paths back to this screen. Collage mode, orientation and frame crop
 * placement are read from static fields of FramesActivity and FrameAdapter.
 */
public class EditActivity extends AppCompatActivity implements EditHelper.Callback {

    /**
     * Static, so the value stays readable after this activity finishes. It is set in
     * addPickedImages before a picked image is cropped, and in onImageSaved before the crop screen
     * is launched.
     */
    public static String currentImagePath;

    // ---------------------------
    // Toolbar
    // ---------------------------
    public ImageView imageFrames, imageBlend, imageGallery, imageAddons, imageStickers, imageOverlays, imageText;
    /**
     * Each label pairs with the icon of the same tab; highlightEditTab recolours both members of
     * every pair together.
     */
    public TextView textFrames, textBlend, textGallery, textAddons, textStickers, textOverlays, textText;

    // ---------------------------
    // Image / Sticker Container
    // ---------------------------
    public FrameLayout saveContainer;
    /**
     * imageForeground shows the frame bitmap as its background (see setBackgroundImage);
     * hideButton closes the open sticker and frame panels through hideAllPanels.
     */
    public ImageView imageForeground, hideButton;
    /**
     * Holds only NewStickerView children. The loops in addStickerFromBitmap, selectStickerView,
     * removeStickerView and saveEditedImage cast every child to NewStickerView, so a view of
     * another type added here would make them throw ClassCastException.
     */
    public FrameLayout stickerContainer;

    // ---------------------------
    // RecyclerViews & Sticker Selection
    // ---------------------------
    public CardView stickerCard;

    // ---------------------------
    // Text Sticker Panel
    // ---------------------------
    public TextStickerView textStickerView;
    /**
     * Panel of text controls. It is shown when a text sticker is clicked or touched, hidden when
     * one is deleted, and hidden by hideAllViews.
     */
    public LinearLayout textLayout;
    // ---------------------------
    // State / Flags
    // ---------------------------
    public int screenWidth;
    /**
     * Pixel size of the default display, read in onCreate. loadBackgroundImage scales the frame
     * crop rectangle by it, and initFramesAdapter passes the width to FrameAdapter.
     */
    public int screenHeight;
    /**
     * eraseMode and paintMode route the next saved bitmap in onImageSaved. paintSticker and
     * eraseSticker each set one and clear the other; onDoneClicked clears both so a save goes to
     * the crop screen.
     */
    public boolean eraseMode = false;
    public boolean paintMode = false;

    // ---------------------------
    // Data passed with the launching intent
    // ---------------------------
    public Data inputData;

    /**
     * Starts as the layout view with id tiv. loadBackgroundImage replaces it with a fresh
     * TouchImageView at child index 0 of saveContainer.
     */
    public TouchImageView mainImage;
    /**
     * Guards the camera result. launchCamera resets it to 0, and onActivityResult handles a
     * request-code-1 result only while it is 0 and then sets it to 1, so one capture is processed
     * once.
     */
    public int cameraState = 0;
    /**
     * Its progress is written as alpha either to the selected sticker or, when none is selected
     * outside collage mode, to mainImage.
     */
    public SeekBar blendSeekBar;
    /**
     * Non-cancelable dialog shown while saving and while adding images. onImageSaved,
     * hideProgress, addImagesAsStickers and onDestroy dismiss it only when it is showing.
     */
    public ProgressDialog progressDialog;

    // ---------------------------
    // Colors
    // ---------------------------
    public int selectedColor;
    /**
     * selectedColor marks the chosen tab, add-on tab and seek bar tint; textColor is the default
     * tab colour; whiteColor draws the chosen font entry.
     */
    public int textColor;
    public int whiteColor;

    // ---------------------------
    // Editor helper
    // ---------------------------
    public EditHelper editor;

    /**
     * Null means no bitmap sticker is selected. The blend seek bar then drives mainImage, or does
     * nothing in collage mode.
     */
    public NewStickerView currentStickerView;

    /**
     * stickerRecycler lists categories, subStickerRecycler the stickers of one category,
     * localStickerRecycler the local strip, addonsRecycler the bundled add-ons, and
     * addonServerRecycler the downloaded URL list.
     */
    public RecyclerView stickerRecycler, subStickerRecycler, framesRecycler, localStickerRecycler, addonsRecycler, addonServerRecycler;
    public LinearLayout addonButtons;
    /**
     * Static, so the value is shared across instances. It holds "stickers" or "overlays", set in
     * onEditClick, and is passed both to each StickerCategoryAdapter and to
     * editor.loadSubStickers.
     */
    public static String stickerCategory = "stickers";
    /**
     * Filled by onStickersLoaded and onOverlaysLoaded. While still null, the matching panel opens
     * without an adapter.
     */
    public StickerCatalog stickerList;
    public StickerCatalog overlayList;
    /**
     * Rebuilt on each reply in loadStickersFromParse and read by StickerUrlAdapter for both
     * thumbnails and full loads.
     */
    public ArrayList<String> stickerUrls = new ArrayList<>();

    /**
     * Final list that addPickedImages clears and refills on each pick. In collage mode invalid
     * entries are also removed from it.
     */
    public final List<Image> selectedImages = new ArrayList<>();

    /**
     * Closes every panel and applies the current frame bitmap again.
     */
    public void resetLayout(){
        hideAllViews();
        setBackgroundImage();

    }

    /**
     * Swaps the category grid for the sub-sticker grid and asks the editor to load that category.
     * The sticker list arrives later in onSubStickersLoaded.
     */
    private void onCategorySelected(int categoryIndex, String categoryName) {
        stickerRecycler.setVisibility(View.GONE);
        subStickerRecycler.setVisibility(View.VISIBLE);
        hideButton.setVisibility(View.VISIBLE);
        editor.loadSubStickers(categoryIndex, stickerCategory);
    }
    /**
     * Gates the online sticker and overlay panels. Without a connection, only a toast is shown.
     */
    public NetworkChecker networkChecker;

    /**
     * Labels of the add-on tabs; highlightAddonTab resets all six and colours the chosen one.
     */
    public TextView textFlowerbed, textMore, textFountains, textTopiary, textHanging, textPebbles;


    /**
     * Adapter of addonServerRecycler, created in onCreate and refreshed when a sticker URL reply
     * arrives.
     */
    public StickerUrlAdapter urlAdapter;


    /**
     * Supplies the font names and preview typefaces for FontAdapter. onCreate builds it before
     * initTextPanel attaches that adapter.
     */
    public FontProvider fontManager;

    /**
     * Colour resource ids, in display order. StickerColorAdapter shows each id as an image and
     * resolves it with ContextCompat.getColor when tapped; its 40 entries give that adapter 40
     * items.
     */
    public final int[] colorPalette = {
            R.color.color_01_Black,
            R.color.color_02_White,
            R.color.color_03_Yellow,
            R.color.color_04_Bisque,
            R.color.color_05_Pink,
            R.color.color_06_Coral,
            R.color.color_07_HotPink,
            R.color.color_08_Tomato,
            R.color.color_09_OrangeRed,
            R.color.color_10_Red,
            R.color.color_11_Salmon,
            R.color.color_12_SandyBrown,
            R.color.color_13_Khaki,
            R.color.color_14_LightCoral,
            R.color.color_15_BurlyWood,
            R.color.color_16_PaleVioletRed,
            R.color.color_17_Goldenrod,
            R.color.color_18_Orchid,
            R.color.color_19_LightGrey,
            R.color.color_20_Chocolate,
            R.color.color_21_MediumVioletRed,
            R.color.color_22_DarkKhaki,
            R.color.color_23_DarkGoldenrod,
            R.color.color_24_FireBrick,
            R.color.color_25_GreenYellow,
            R.color.color_26_DarkMagenta,
            R.color.color_27_LightSkyBlue,
            R.color.color_28_Olive,
            R.color.color_29_Aquamarine,
            R.color.color_30_MediumAquamarine,
            R.color.color_31_CornflowerBlue,
            R.color.color_32_RoyalBlue,
            R.color.color_33_Turquoise,
            R.color.color_34_LimeGreen,
            R.color.color_35_LightSeaGreen,
            R.color.color_36_DodgerBlue,
            R.color.color_37_DeepSkyBlue,
            R.color.color_38_DarkCyan,
            R.color.color_39_Blue,
            R.color.color_40_white
    };

    /**
     * Short toast shown on this activity.
     */
    public final void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Grid of online stickers backed by stickerUrls. A tap downloads the full image, shrinks it to
     * two thirds of its size and adds it as a sticker.
     */
    public class StickerUrlAdapter extends RecyclerView.Adapter<StickerUrlAdapter.UrlViewHolder> {
        /** The last tap's load target: the image library holds targets only weakly. */
        private Target stickerTarget;

        @Override
        public UrlViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Cells are created in code rather than inflated; the holder gives them their layout
            // params.
            ImageView imageView = new ImageView(EditActivity.this);
            return new UrlViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(final UrlViewHolder holder, final int position) {
            try {
                // Thumbnails are resized to 200 by 200 pixels for the grid. Exceptions are only
                // printed, so one bad entry does not stop binding.
                Picasso.get()
                        .load(stickerUrls.get(position))
                        .resize(200, 200)
                        .into(holder.imageView);

                // The listener is set again on each bind because holders are recycled across
                // positions.
                holder.imageView.setOnClickListener(view -> onUrlClicked(holder, position, view));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Uses the position captured at bind time to pick the URL. The adapter-position check
         * skips holders that no longer sit in the list, where getAdapterPosition returns -1.
         */
        private void onUrlClicked(UrlViewHolder holder, int position, View v) {
            if (holder.getAdapterPosition() >= 0) {
                // Each tap replaces the stored target, so only the most recent load stays
                // referenced.
                Picasso.get()
                        .load(stickerUrls.get(position))
                        .into(stickerTarget = new Target() {
                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            }

                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                // Integer arithmetic: a 300 by 240 download becomes 200 by 160,
                                // and odd remainders are truncated.
                                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 2 / 3, bitmap.getHeight() * 2 / 3, false);
                                addStickerFromBitmap(bitmap);
                            }
                        });
            }
        }

        @Override
        public int getItemCount() {
            // One cell per collected URL; zero until a reply arrives.
            return stickerUrls.size();
        }

        public class UrlViewHolder extends RecyclerView.ViewHolder {

            public final ImageView imageView;

            public UrlViewHolder(View view) {
                super(view);
                imageView = (ImageView) view;
                DimensionConverter metrics = new DimensionConverter(EditActivity.this);
                // Each cell fills its column width and is 120dp tall, with a 5dp margin on every
                // side.
                ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) metrics.dpToPx(120));
                int dp5 = (int) metrics.dpToPx(5);
                marginParams.setMargins(dp5, dp5, dp5, dp5);
                imageView.setLayoutParams(marginParams);
            }
        }
    }


    // FONT ADAPTER
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

        /**
         * Position of the tapped font, or -1 before any tap. Binding compares it with each item's
         * position.
         */
        public int selectedFontPosition = -1;

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_rv_font, parent, false);
            return new FontViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final FontViewHolder holder, int position) {
            try {
                // The preview uses fontManager.getTypeface, while a tap loads the typeface from
                // assets, so both must resolve the same name.
                String fontName = fontManager.getFontNames().get(holder.getAdapterPosition());
                holder.textView.setTypeface(fontManager.getTypeface(fontName));
                holder.textView.setText(R.string.text_font);

                holder.textView.setOnClickListener(v -> onFontClicked(holder, v));

                // Every item that is not chosen is drawn in selectedColor; the chosen one is drawn
                // in white.
                if (holder.getAdapterPosition() >= 0) {
                    // Apply selection style
                    if (selectedFontPosition != holder.getAdapterPosition()) {
                        holder.textView.setTextColor(selectedColor);
                    } else {
                        holder.textView.setTextColor(whiteColor);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Acts only when the current sticker is a TextSticker; otherwise it shows a toast and
         * leaves the highlight unchanged. The asset path is the font name plus ".ttf", so the name
         * "Roboto" loads "Roboto.ttf".
         */
        private void onFontClicked(FontViewHolder holder, View view) {
            if (holder.getAdapterPosition() >= 0) {
                if (textStickerView.getCurrentSticker() instanceof TextSticker) {
                    String fontPath = fontManager.getFontNames().get(holder.getAdapterPosition()) + ".ttf";
                    Typeface typeface = Typeface.createFromAsset(getAssets(), fontPath);

                    ((TextSticker) textStickerView.getCurrentSticker()).setTypeface(typeface);
                    ((TextSticker) textStickerView.getCurrentSticker()).resizeText(); // Refresh sticker
                    textStickerView.invalidate(); // Refresh view

                    // The selection is stored before notifyDataSetChanged, so the rebind moves the
                    // white highlight to this item.
                    selectedFontPosition = holder.getAdapterPosition();
                    notifyDataSetChanged(); // Refresh highlight
                } else {
                    Toast.makeText(EditActivity.this, "please add text sticker", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public int getItemCount() {
            return fontManager.getFontNames().size();
        }

        public class FontViewHolder extends RecyclerView.ViewHolder {

            public final TextView textView;

            public FontViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.item_tv_font);
            }
        }
    }

    // TEXT COLOR ADAPTER
    public class StickerColorAdapter extends RecyclerView.Adapter<StickerColorAdapter.ColorViewHolder> {

        /**
         * Palette index of the last tapped colour, or -1 before any tap; it chooses the border
         * drawable.
         */
        public int selectedPosition = -1;

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_rv_color, parent, false);
            return new ColorViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ColorViewHolder holder, int position) {
            try {
                // The palette colour resource is shown as the image, and the background border
                // marks the selection.
                holder.imageView.setImageResource(colorPalette[holder.getAdapterPosition()]);

                holder.imageView.setOnClickListener(v -> onColorClicked(holder, v));

                if (holder.getAdapterPosition() >= 0) {
                    if (selectedPosition != holder.getAdapterPosition()) {
                        holder.imageView.setBackgroundResource(R.drawable.border);
                    } else {
                        holder.imageView.setBackgroundResource(R.drawable.selected_border);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The selection is stored and the list rebound even when no text sticker is current, so
         * the highlight moves although only a toast appears.
         */
        private void onColorClicked(ColorViewHolder holder, View view) {
            if (holder.getAdapterPosition() < 0) {
                return;
            }

            selectedPosition = holder.getAdapterPosition();

            // The resource id is turned into a colour int before it reaches the sticker.
            if (textStickerView.getCurrentSticker() instanceof TextSticker) {
                ((TextSticker) textStickerView.getCurrentSticker())
                        .setTextColor(ContextCompat.getColor(EditActivity.this, colorPalette[holder.getAdapterPosition()]));

                textStickerView.invalidate();
            } else {
                Toast.makeText(EditActivity.this, "please add text sticker", Toast.LENGTH_SHORT).show();
            }

            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Always the palette size.
            return colorPalette.length;
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder {

            public final ImageView imageView;

            public ColorViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.item_iv_color);
            }
        }
    }

    public LinearLayout lastSelectedLayout;


    /**
     * The order of steps matters. setContentView comes before bindViews because the lookups need
     * the layout. blendSeekBar is bound before loadBackgroundImage sets its progress, fontManager
     * exists before initTextPanel attaches FontAdapter, and textLayout, which hideAllViews
     * touches, is bound inside initTextPanel.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resets the static counter that FramesActivity keeps.
        FramesActivity.activityStarted = 0;
        // Intent data is read only outside collage mode. In collage mode inputData stays null, and
        // the later path lookup repeats this check.
        if (FramesActivity.collageMode != 1) {
            inputData = getIntent().getParcelableExtra("android.intent.extra.DATA");
        }
        // Orientation is locked from FrameAdapter.orientation: 1 gives portrait, anything else
        // gives landscape.
        setRequestedOrientation(getScreenOrientation());

        Window window = getWindow();
        // Fullscreen is requested before the content view is set.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_edit);


        bindViews();

        // The activity is passed both as context and as the callback the helper reports to.
        editor = new EditHelper(this, this);

        networkChecker = new NetworkChecker(this);

        selectedColor = ContextCompat.getColor(EditActivity.this, R.color.colorPrimary);
        textColor = ContextCompat.getColor(EditActivity.this, R.color.colorPrimaryText);
        whiteColor = ContextCompat.getColor(EditActivity.this, R.color.white);

        // The default display's metrics give the pixel size used to scale frame placement.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // All three-column grids share this count; the frames grid uses two columns.
        int GRID_COL = 3;


        addonsRecycler.setLayoutManager(new GridLayoutManager(this,
                GRID_COL));

        // The bundled adapter is attached now, but currentBundledIds is set only when an add-on
        // tab is chosen.
        bundledAdapter = new BundledStickerAdapter();
        addonsRecycler.setAdapter(bundledAdapter);


        // -1 matches no case, so every tab starts in the default colour.
        highlightEditTab(-1);
        // In collage mode the frames tab is relabelled and re-iconed as a background tab.
        if (isCollageMode()) {
            textFrames.setText(R.string.text_bg);
            imageFrames.setImageResource(R.drawable.ic_background);
        }
        setBackgroundImage();
        stickerRecycler.setLayoutManager(new GridLayoutManager(this,
                GRID_COL));

        subStickerRecycler.setLayoutManager(new GridLayoutManager(this,
                GRID_COL));

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        localStickerRecycler.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        // Fills the horizontal local sticker strip; its taps go to onStickerBitmapSelected.
        initLocalStickers();

        fontManager = new FontProvider(getResources());

        framesRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        // framesRecycler already has its layout manager here; initFramesAdapter picks the frame
        // list for the mode and orientation.
        initFramesAdapter();

        findViewById(R.id.image_done).setOnClickListener(this::onDoneClicked);

        // The blend bar starts visible; hideAllViews and removeStickerView may hide it later.
        blendSeekBar = (SeekBar) findViewById(R.id.sb_blend);
        blendSeekBar.setVisibility(View.VISIBLE);

        // The bar's track and thumb are tinted with the accent colour.
        blendSeekBar.getProgressDrawable().setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
        blendSeekBar.getThumb().setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);


        // The bar's progress goes to the selected sticker if there is one. Otherwise it goes to
        // mainImage outside collage mode; in collage mode with no selection it changes nothing.
        blendSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (currentStickerView != null) {
                    currentStickerView.setBitmapAlpha(progress);
                } else if (!isCollageMode()) {
                    mainImage.setImageAlpha(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Outside collage mode the path comes from the intent Data; in collage mode it stays null.
        String imagePath = null;
        if (FramesActivity.collageMode != 1) {
            imagePath = inputData.getImagePath();
        }

        // Decodes the full image and places it using the crop rectangle stored in FrameAdapter's
        // static fields. Nothing is decoded in collage mode or when the path is null.
        if (imagePath != null && !isCollageMode()) {
            originalBitmap = BitmapFactory.decodeFile(imagePath);
            loadBackgroundImage(FrameAdapter.cropX, FrameAdapter.cropY, FrameAdapter.cropWidth, FrameAdapter.cropHeight);

        }
        // 220 matches the alpha loadBackgroundImage gives the image, so the bar and the image
        // start in step.
        if (!isCollageMode()) {
            blendSeekBar.setProgress(220);
        }
        // In collage mode the paths chosen in PhotoSelectionActivity become stickers; a null array
        // adds nothing.
        if (isCollageMode()) {
            String[] paths = PhotoSelectionActivity.selectedPaths;
            if (paths != null) {
                addImagesAsStickers(paths);
            }

        }

        initTextPanel();

        // The pre-draw listener removes itself on its first call and returns true, so that first
        // frame still draws.
        textStickerView.getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        textStickerView.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });

        // These four actions all act on currentStickerView, and paint and erase also set the mode
        // flags.
        findViewById(R.id.ll_flip).setOnClickListener(this::flipSticker);
        findViewById(R.id.ll_delete).setOnClickListener(this::deleteSticker);
        findViewById(R.id.ll_paint).setOnClickListener(this::paintSticker);
        findViewById(R.id.ll_erase).setOnClickListener(this::eraseSticker);

        hideButton.setOnClickListener(this::hideAllPanels);

        addonServerRecycler.setLayoutManager(new GridLayoutManager(this,
                GRID_COL));

        // Starts empty; the "more" add-on tab fills it through loadStickerJson.
        urlAdapter = new StickerUrlAdapter();
        addonServerRecycler.setAdapter(urlAdapter);

    }

    /**
     * Binds the text panel widgets, connects the font and colour lists and the size, shadow and
     * opacity bars, then sets up the sticker view's icons and operation listener. Every control
     * changes a sticker only when the current one is a TextSticker.
     */
    public final void initTextPanel() {
        // Text Sticker Panel Widgets.
        textStickerView = (TextStickerView) findViewById(R.id.sv_main);
        textLayout = (LinearLayout) findViewById(R.id.ll_text_layout);
        RecyclerView textColorRecyclerView = (RecyclerView) findViewById(R.id.rv_text_color);
        RecyclerView textFontRecyclerView = (RecyclerView) findViewById(R.id.rv_text_font);
        SeekBar textSeekBar = (SeekBar) findViewById(R.id.sb_text_size);
        SeekBar textShadowSeekBar = (SeekBar) findViewById(R.id.sb_text_shadow);
        SeekBar textopacitySeekBar = (SeekBar) findViewById(R.id.sb_text_opacity);


        ImageView iconAddSticker = (ImageView) findViewById(R.id.iv_add_text);
        ImageView iconCancelLayout = (ImageView) findViewById(R.id.iv_close_textlayout);
        ImageView iconBoldText = (ImageView) findViewById(R.id.iv_bold_text);
        ImageView iconItalicText = (ImageView) findViewById(R.id.iv_italic_text);
        ImageView iconUnderlineText = (ImageView) findViewById(R.id.iv_underline_text);

        FontAdapter fontAdapter = new FontAdapter();
        textFontRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false));
        textFontRecyclerView.setAdapter(fontAdapter);

        StickerColorAdapter textColorAdapter = new StickerColorAdapter();

        textColorRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false));
        textColorRecyclerView.setAdapter(textColorAdapter);

        // Adding text opens a dialog; bold, italic and underline toggle the current text sticker.
        iconAddSticker.setOnClickListener(this::onTextAddClicked);
        iconCancelLayout.setOnClickListener(this::hideTextLayout);
        iconBoldText.setOnClickListener(this::toggleBoldText);
        iconItalicText.setOnClickListener(this::toggleItalicText);
        iconUnderlineText.setOnClickListener(this::toggleUnderlineText);

        // Starts at 100, and the progress is passed straight to setTextSize.
        textSeekBar.setProgress(100);
        textSeekBar.getProgressDrawable().setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
        textSeekBar.getThumb().setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
        textSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (textStickerView.getCurrentSticker() instanceof TextSticker) {
                    ((TextSticker) textStickerView.getCurrentSticker()).setTextSize(progress);
                    textStickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Shadow is progress / 8 with integer division, so 43 becomes 5. onStickerClicked moves
        // the bar back to 5 * 8 = 40, not 43.
        textShadowSeekBar.getProgressDrawable().setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
        textShadowSeekBar.getThumb().setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);

        textShadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (textStickerView.getCurrentSticker() instanceof TextSticker) {
                    ((TextSticker) textStickerView.getCurrentSticker()).setShadow(progress / 8);
                    textStickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Opacity starts at 250. The progress divided by 1.2 and truncated becomes the text alpha,
        // so 250 gives 208.
        textopacitySeekBar.getProgressDrawable().setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
        textopacitySeekBar.getThumb().setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
        textopacitySeekBar.setProgress(250);

        textopacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (textStickerView.getCurrentSticker() instanceof TextSticker) {
                    ((TextSticker) textStickerView.getCurrentSticker()).setTextAlpha((int) (progress / 1.2));
                    textStickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Set-up sticker view.
        final StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this,
                R.drawable.icon_sticker_delete), 1);
        // Each corner icon pairs a drawable with the event object it runs; each icon gets a
        // different integer.
        deleteIcon.setIconEvent(new DeleteIconEvent());

        final StickerIcon resizeIcon = new StickerIcon(ContextCompat.getDrawable(this,
                R.drawable.icon_resize), 3);
        resizeIcon.setIconEvent(new ResizeIconEvent());

        final StickerIcon flipHorizontallyIcon = new StickerIcon(ContextCompat.getDrawable(this,
                R.drawable.icon_flip_horizontal), 0);
        flipHorizontallyIcon.setIconEvent(new FlipHorizontallyEvent());

        final StickerIcon verticalFlipIcon = new StickerIcon(ContextCompat.getDrawable(this,
                R.drawable.icon_flip_vertical), 2);
        verticalFlipIcon.setIconEvent(new FlipVerticallyEvent());

        // All four icons are installed at once. The view starts unlocked and constrained;
        // saveEditedImage locks it before the capture.
        textStickerView.setIcons(Arrays.asList(deleteIcon, resizeIcon, flipHorizontallyIcon, verticalFlipIcon));
        textStickerView.setLocked(false);
        textStickerView.setConstrained(true);

        // Initial sticker.
        TextSticker textSticker = new TextSticker(this);
        // The transparent drawable is set only when the resource resolves.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.sticker_transparent_background);
        if (drawable != null) {
            textSticker.setDrawable(drawable);
        }
        textSticker.setText("Hello, world!");
        textSticker.setTextColor(Color.BLACK);
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        textSticker.resizeText();

        // Keeps the text panel and its seek bars in step with the selected text sticker.
        textStickerView.setOnStickerOperationListener(new TextStickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
            }

            // Opens a dialog filled with the current sticker's text; confirmText writes the edit
            // back to that same sticker.
            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                final Dialog customDialog = new Dialog(EditActivity.this);
                customDialog.setContentView(R.layout.dialog_textsticker);

                EditText editTextDialog = (EditText) customDialog.findViewById(R.id.dialogEditText);
                TextView textviewOK = (TextView) customDialog.findViewById(R.id.dialog_ok);
                TextView textViewCancel = (TextView) customDialog.findViewById(R.id.dialog_cancel);

                editTextDialog.setText(((TextSticker) textStickerView.getCurrentSticker()).getText());
                editTextDialog.requestFocus();

                textviewOK.setOnClickListener(v -> confirmText(editTextDialog, customDialog, v));

                textViewCancel.setOnClickListener(v -> cancelText(customDialog, v));

                customDialog.show();
                showKeyboard();
            }

            // Empty input keeps the old text, but the dialog still closes and the keyboard is
            // hidden.
            private void confirmText(EditText editText, Dialog dialog, View v) {
                if (editText.getText() != null) {
                    String textVal = editText.getText().toString();
                    if (textVal.length() > 0) {
                        ((TextSticker) textStickerView.getCurrentSticker()).setText(textVal);
                        ((TextSticker) textStickerView.getCurrentSticker()).resizeText();
                        textStickerView.invalidate();
                    }
                    dialog.cancel();
                    hideKeyboard();
                }
            }

            // Closes the dialog without touching the sticker.
            private void cancelText(Dialog dialog, View v) {
                dialog.cancel();
                hideKeyboard();
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }

            // Hides the text panel whenever a sticker is deleted from the text view.
            @Override
            public void onStickerDeleted(Sticker sticker) {
                textLayout.setVisibility(View.GONE);
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }

            // Redraws only when the current sticker is a text sticker.
            @Override
            public void onStickerUpdated() {
                if (textStickerView.getCurrentSticker() instanceof TextSticker) {
                    textStickerView.invalidate();
                }
            }

            // Shows the text panel, hides the bitmap sticker card and copies the sticker's size
            // and shadow into the bars. A size or shadow of zero leaves that bar where it was.
            @Override
            public void onStickerClicked(Sticker sticker) {
                textLayout.setVisibility(View.VISIBLE);
                if (stickerCard.getVisibility() == View.VISIBLE) {
                    stickerCard.setVisibility(View.GONE);
                }
                if (textStickerView.getCurrentSticker() instanceof TextSticker) {
                    if (((TextSticker) textStickerView.getCurrentSticker()).getTextSize() > 0)
                        textSeekBar.setProgress((int) ((TextSticker) textStickerView.getCurrentSticker()).getTextSize());

                    if (((TextSticker) textStickerView.getCurrentSticker()).getShadow() > 0)
                        textShadowSeekBar.setProgress(((TextSticker) textStickerView.getCurrentSticker()).getShadow() * 8);

                }
            }


            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            // Same panel and seek bar sync as a click, so the controls follow the sticker from the
            // first touch.
            @Override
            public void onStickerTouchedDown(Sticker sticker) {
                textLayout.setVisibility(View.VISIBLE);
                if (stickerCard.getVisibility() == View.VISIBLE) {
                    stickerCard.setVisibility(View.GONE);
                }
                if (textStickerView.getCurrentSticker() instanceof TextSticker) {
                    if (((TextSticker) textStickerView.getCurrentSticker()).getTextSize() > 0)
                        textSeekBar.setProgress((int) ((TextSticker) textStickerView.getCurrentSticker()).getTextSize());

                    if (((TextSticker) textStickerView.getCurrentSticker()).getShadow() > 0)
                        textShadowSeekBar.setProgress(((TextSticker) textStickerView.getCurrentSticker()).getShadow() * 8);

                }

            }
        });
    }

    /**
     * Non-empty input becomes a new centred white text sticker on a transparent drawable; empty
     * input adds nothing. In both cases the dialog closes and the keyboard is hidden.
     * requireNonNull throws at once if the drawable resource cannot be resolved.
     */
    private void addTextSticker(EditText editTextDialog, Dialog customDialog, View v) {
        if (!editTextDialog.getText().toString().isEmpty()) {
            String enteredString = editTextDialog.getText().toString();
            TextSticker textSticker = new TextSticker(this);
            textSticker.setText(enteredString);

            Drawable backgroundImg = ContextCompat.getDrawable(this, R.drawable
                    .sticker_transparent_background);
            Objects.requireNonNull(backgroundImg);
            textSticker.setDrawable(backgroundImg);
            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            textSticker.resizeText();
            // The colour is set after resizeText; resizing depends on size, not colour.
            textSticker.setTextColor(ContextCompat.getColor(EditActivity.this,
                    R.color.white));

            // The new sticker joins the text sticker view; the toast tells the user that a double
            // tap edits it.
            textStickerView.addSticker(textSticker);
            Toast.makeText(this, "Double tap text to edit text", Toast.LENGTH_SHORT).show();
        }
        // Dismiss the custom dialog
        customDialog.cancel();
        hideKeyboard();
    }

    /**
     * Opens an empty dialog for a new text sticker; OK goes to addTextSticker and Cancel only
     * closes the dialog.
     */
    public final void openTextDialog() {
        final Dialog customDialog = new Dialog(this);
        customDialog.setContentView(R.layout.dialog_textsticker);

        EditText editTextDialog = (EditText) customDialog.findViewById(R.id.dialogEditText);
        TextView textviewOK = (TextView) customDialog.findViewById(R.id.dialog_ok);
        TextView textViewCancel = (TextView) customDialog.findViewById(R.id.dialog_cancel);

        editTextDialog.setHint("Enter Text ");
        editTextDialog.requestFocus();

        textviewOK.setOnClickListener(v -> addTextSticker(editTextDialog, customDialog, v));
        textViewCancel.setOnClickListener(v -> dismissDialogAndHideKeyboard(customDialog, v));
        customDialog.show();
        showKeyboard();
    }

    /**
     * toggleSoftInput flips the keyboard state rather than setting it; SHOW_FORCED keeps it up
     * until it is hidden explicitly.
     */
    public final void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * HIDE_IMPLICIT_ONLY asks the keyboard to close only if it was not opened explicitly.
     */
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        }
    }

    private void dismissDialogAndHideKeyboard(Dialog customDialog, View v) {
        customDialog.cancel();
        hideKeyboard();
    }

    private void onTextAddClicked(View v) {
        // Open the text input dialog.
        openTextDialog();
    }

    /**
     * Hides the text panel without changing any sticker.
     */
    private void hideTextLayout(View v) {
        textLayout.setVisibility(View.GONE);
    }

    /**
     * Bold, italic and underline each toggle one style on the current text sticker and redraw;
     * with no text sticker they do nothing.
     */
    private void toggleBoldText(View view) {
        if (textStickerView.getCurrentSticker() instanceof TextSticker) {
            ((TextSticker) textStickerView.getCurrentSticker()).toggleBold();
            textStickerView.invalidate();
        }
    }

    private void toggleItalicText(View view) {
        if (textStickerView.getCurrentSticker() instanceof TextSticker) {
            ((TextSticker) textStickerView.getCurrentSticker()).toggleItalic();
            textStickerView.invalidate();
        }
    }

    private void toggleUnderlineText(View view) {
        if (textStickerView.getCurrentSticker() instanceof TextSticker) {
            ((TextSticker) textStickerView.getCurrentSticker()).toggleUnderline();
            textStickerView.invalidate();
        }
    }

    /**
     * Declared before imagePickerLauncher, so it is already set when that field's initializer
     * passes it on; Java runs field initializers in source order.
     */
    public final ImageSelectionListener imageCallback = this::addPickedImages;

    /**
     * Stickers from a category are doubled in size, so 150 by 100 becomes 300 by 200. A null
     * bitmap adds nothing.
     */
    private void addEnlargedSticker(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap = Bitmap.createScaledBitmap(bitmap,
                    bitmap.getWidth() * 2,
                    bitmap.getHeight() * 2, false);
            addStickerFromBitmap(bitmap);
        }
    }

    /**
     * A non-null bitmap closes the strip and is added at 75% of its size, truncated, so 200 by 130
     * becomes 150 by 97. The null case opens the online category grid if a connection exists,
     * filling it only once stickerList has loaded.
     */
    private void onStickerBitmapSelected(Bitmap bitmap) {
        if (bitmap == null) {  // This is the "more" button
            if (networkChecker.isConnected()) {
                stickerRecycler.setVisibility(View.VISIBLE);
                hideButton.setVisibility(View.VISIBLE);
                localStickerRecycler.setVisibility(View.GONE);
                if (stickerList != null) {
                    showCategoryList(stickerList);
                }
            } else {
                showToast("please enable internet for more stickers");
            }
        } else {
            localStickerRecycler.setVisibility(View.GONE);
            bitmap = Bitmap.createScaledBitmap(bitmap,
                    (int) (bitmap.getWidth() * 0.75),
                    (int) (bitmap.getHeight() * 0.75),
                    false);
            addStickerFromBitmap(bitmap);
        }
    }

    /**
     * Built during construction, because registerForActivityResult must be called before the
     * activity reaches STARTED.
     */
    public final ImagePickerLauncher imagePickerLauncher = createPickerLauncher(imageCallback);

    /**
     * A null image list is delivered as an empty list, so the callback never receives null.
     */
    public static void deliverPickedImages(ImageSelectionListener callback, ActivityResult result) {
        List<Image> images = ImagePicker.getImages(result.getData());
        callback.onImagesSelected(images == null ? new ArrayList<>() : images);
    }

    /**
     * Each result of the picker screen goes to deliverPickedImages together with the given
     * callback.
     */
    public final ActivityResultLauncher<Intent> registerImagePicker(ImageSelectionListener callback) {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> deliverPickedImages(callback, result));
    }

    private Context getActivityContext() {
        return this;
    }

    /**
     * The context is supplied through a lambda, so it is read when the launcher needs it, not when
     * the field is built.
     */
    public final ImagePickerLauncher createPickerLauncher(ImageSelectionListener callback) {
        return new ImagePickerLauncher(() -> getActivityContext(), registerImagePicker(callback));
    }

    /**
     * Collage mode opens the picker in multiple-selection mode, otherwise in single mode.
     */
    public final void openGallery() {
        imagePickerLauncher.launch(createImagePickerConfig(isCollageMode()));
    }

    /**
     * Exit button of the back dialog; it closes the activity.
     */
    private void finishAfterExit(DialogInterface d, int which) {
        finish();
    }

    /**
     * Cancel button of the back dialog; it only closes the dialog.
     */
    public static void cancelDialog(DialogInterface d, int which) {
        d.cancel();
    }

    /**
     * Clearing both flags before the save makes onImageSaved go to the crop screen rather than
     * paint or erase.
     */
    private void onDoneClicked(View v) {
        eraseMode = false;
        paintMode = false;
        saveEditedImage();
    }

    /**
     * Replaces the selected sticker's bitmap with a mirrored copy; nothing happens with no
     * selection.
     */
    private void flipSticker(View v) {
        if (currentStickerView != null) {
            currentStickerView.setBitmap(flipBitmapHorizontally(currentStickerView.getBitmap()));
        }

    }

    /**
     * Removing a sticker also moves the selection; see removeStickerView.
     */
    private void deleteSticker(View v) {
        if (currentStickerView != null) {
            removeStickerView(currentStickerView);
        }
    }

    /**
     * The flag is set before the save, so the callback opens the paint screen. The flag is set
     * even when no sticker is selected.
     */
    private void paintSticker(View v) {
        paintMode = true;
        eraseMode = false;
        if (currentStickerView != null) {
            sendStickerToPaint(currentStickerView);
        }
    }

    /**
     * Same pattern as paintSticker, but routes the saved bitmap to the erase screen.
     */
    private void eraseSticker(View v) {
        eraseMode = true;
        paintMode = false;
        if (currentStickerView != null) {
            sendStickerToErase(currentStickerView);
        }
    }

    /**
     * Hides the sticker, frame and add-on lists. The local strip, text panel, sticker card and
     * blend bar keep their state.
     */
    private void hideAllPanels(View v) {
        addonsRecycler.setVisibility(View.GONE);
        framesRecycler.setVisibility(View.GONE);
        stickerRecycler.setVisibility(View.GONE);
        subStickerRecycler.setVisibility(View.GONE);
        addonServerRecycler.setVisibility(View.GONE);
        hideButton.setVisibility(View.GONE);
    }

    /**
     * Outside collage mode each readable image is cropped in turn and unreadable ones get a toast.
     * In collage mode unreadable images are dropped and the rest are added in one pass. Any
     * exception or OutOfMemoryError is caught per image and shown as a toast.
     */
    private void addPickedImages(List<Image> images) {
        selectedImages.clear();
        selectedImages.addAll(images);
        for (Image img : selectedImages) {
            try {

                if (!isCollageMode()) {
                    if (isValidImage(img.getPath())) {

                        // The path is stored statically before the crop screen opens.
                        currentImagePath = img.getPath();
                        cropImage(img.getPath());

                    } else {
                        showToast("Unsupported image");

                    }
                } else {
                    // Counting down, so removing an element moves none still to be checked.
                    for (int i = selectedImages.size() - 1; i >= 0; i--) {
                        if (!isValidImage(selectedImages.get(i).getPath())) {

                            selectedImages.remove(selectedImages.get(i));
                        }
                    }

                    // Paths of the images that passed the check, in picked order.
                    String[] paths = new String[selectedImages.size()];
                    for (int i = 0; i < paths.length; i++) {
                        paths[i] = selectedImages.get(i).getPath();
                    }

                    addImagesAsStickers(paths);
                    // All picked images were added at once.
                    break;
                }
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
                Toast.makeText(this, "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rejects GIFs by the last three characters of the path, ignoring case, so "photo.GIF" is
     * refused. Any other file counts as valid only when decoding reports a positive width and
     * height.
     */
    public final boolean isValidImage(String imagePath) {
        String extension = imagePath.substring(imagePath.length() - 3);
        if (extension.equalsIgnoreCase("gif")) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory
                .Options();
        BitmapFactory.decodeFile(imagePath, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * Queries the Parse class AppXML for the first row with the fixed refCode, fetching only the
     * jsonFile and jsonChangeTag keys. The result arrives asynchronously in loadStickersFromParse;
     * a synchronous failure is only logged.
     */
    public void loadStickerJson() {
        Log.e("json", "get  Json Aobject");
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", 1841);
            query.getFirstInBackground((object, e) -> loadStickersFromParse(object, e));
        } catch (Exception e) {
            Log.e("Error l2", e.getMessage());
        }
    }

    /**
     * On success, fetches the JSON file behind the row's file URL with a Volley GET on the app's
     * shared request queue. Query, network and parse errors are only logged, and stickerUrls then
     * keeps its earlier contents.
     */
    private void loadStickersFromParse(ParseObject object, ParseException e) {
        try {
            if (e == null) {
                ParseFile jsonFile = (ParseFile) object.get("jsonFile");
                String jsonUrl = jsonFile.getUrl();

                JsonObjectRequest request = new JsonObjectRequest(
                        Request.Method.GET,
                        jsonUrl,
                        null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // The reply must hold a "stickers" array whose items each
                                    // carry an "image" name, plus a base "imageUrl" string.
                                    JSONArray jsonArray = response.getJSONArray("stickers");
                                    String baseUrl = response.getString("imageUrl");
                                    stickerUrls.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String imageName = jsonObject.getString("image");
                                        // Each URL is the base imageUrl followed by the item's
                                        // image name; each reply replaces the list.
                                        stickerUrls.add(baseUrl + imageName);
                                        Log.e("Image Url", baseUrl + imageName);
                                    }
                                    // Rebinds the online grid once the list has been rebuilt.
                                    urlAdapter.notifyDataSetChanged();

                                } catch (Exception e) {
                                    Log.e("Error", "" + e.getMessage());
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("Error l1", "" + error.getMessage());
                            }
                        });
                MyApplication.getInstance().addToRequestQueue(request);
            } else {
                Log.e("Error message", "" + e);
            }
        } catch (Exception ex) {
            Log.e("Error", "" + ex.getMessage());
        }
    }



    /**
     * Full-size background bitmap, decoded from the intent path or from a crop result.
     */
    public Bitmap originalBitmap;

    /**
     * Swaps in a new TouchImageView for the background and places it with the frame's crop
     * rectangle. Portrait scales x and width by screenWidth/612 and y and height by
     * screenHeight/850; landscape swaps the divisors. On a 1080 by 1920 portrait screen, x=100,
     * y=200, width=400, height=500 give left 176, top 451, size 705 by 1129 after truncation.
     */
    public void loadBackgroundImage(int x, int y, int width, int height) {
        Log.e("x", x + "");
        Log.e("y", y + "");
        Log.e("width", width + "");
        Log.e("height", height + "");
        // Removes the old background view at index 0, so the new one takes its place beneath the
        // other children.
        saveContainer.removeViewAt(0);
        TouchImageView touchImageView = new TouchImageView(this);

        touchImageView.setImageBitmap(originalBitmap);
        mainImage = touchImageView;

        // A touch on the image makes it the blend target.
        touchImageView.setListener(() -> onImageTouched(touchImageView));
        saveContainer.addView(touchImageView, 0);
        // The image and the bar both start at 220, so they agree.
        mainImage.setImageAlpha(220);
        blendSeekBar.setProgress(220);
        if (blendSeekBar.getVisibility() == View.GONE) {
            blendSeekBar.setVisibility(View.VISIBLE);
        }
        Log.e("Image is", (FrameAdapter.orientation == 1) ? "Portrait" : "Scale");
        float arWidth = (FrameAdapter.orientation == 1) ? (screenWidth / (float) 612) : (screenWidth / (float) 850);
        float arHeight = (FrameAdapter.orientation == 1) ? (screenHeight / (float) 850) : (screenHeight / (float) 612);
        Log.e("arWidth", arWidth + "");
        Log.e("arHeight", arHeight + "");
        float w, h, xTopLeft, yTopLeft;
        w = width * arWidth;
        Log.e("width * arWidth", w + "");
        h = height * arHeight;
        Log.e("height * arHeight", h + "");
        xTopLeft = x * arWidth;
        Log.e("x*arWidth", xTopLeft + "");
        yTopLeft = y * arHeight;
        Log.e("y*arHeight", yTopLeft + "");
        // Float sizes and margins are truncated to whole pixels.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) w, (int) h);

        params.leftMargin = (int) xTopLeft;
        params.topMargin = (int) yTopLeft;

        mainImage.setLayoutParams(params);
    }

    /**
     * Outside collage mode, deselects any sticker, closes the panels and points the blend bar at
     * the image's current alpha. hideAllViews hides the bar first, and the later check shows it
     * again.
     */
    private void onImageTouched(TouchImageView touchImageView) {
        if (!isCollageMode()) {
            hideAllViews();
            currentStickerView = null;
            stickerCard.setVisibility(View.GONE);
            blendSeekBar.setProgress(touchImageView.getImageAlpha());
            if (blendSeekBar.getVisibility() == View.GONE) {
                blendSeekBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The frame bitmap saved statically by FrameAdapter becomes the foreground view's background.
     */
    public final void setBackgroundImage() {
        imageForeground.setBackground(new BitmapDrawable(getResources(), FrameAdapter.lastBitmap));
    }

    /**
     * Chooses one of four frame lists: orientation 1 picks the portrait lists and any other value
     * the landscape ones, and collage mode picks the background list over the garden list within
     * each.
     */
    public final void initFramesAdapter() {
        FrameAdapter adapter = new FrameAdapter(getLayoutInflater(), screenWidth,
                FrameAdapter.orientation == 1
                        ? isCollageMode() ? FrameRepository.bgPortraitPaths : FrameRepository.portraitGardenPaths
                        : isCollageMode() ? FrameRepository.bgLandscapePaths : FrameRepository.landscapeGardenPaths,
                getScreenOrientation(), new FrameSelectListener(this), this);

        framesRecycler.setAdapter(adapter);
    }

    /**
     * Multiple mode pairs with ReturnMode.NONE and single mode with ReturnMode.ALL. The same
     * settings otherwise apply, including a limit of 2, camera shown and external storage as the
     * save path.
     */
    public final ImagePickerConfig createImagePickerConfig(Boolean isMultiple) {
        ImagePicker.setImageLoader(new PickerImageLoader(this,
                true));
        ImagePickerConfig config = new ImagePickerConfig();

        ReturnMode mode;
        if (isMultiple) {
            config.setMode(ImagePickerMode.MULTIPLE);
            mode = ReturnMode.NONE;
        } else {
            config.setMode(ImagePickerMode.SINGLE);
            mode = ReturnMode.ALL;
        }

        config.setReturnMode(mode);

        config.setLanguage("en");
        config.setTheme(R.style.AppTheme);
        config.setShowCamera(true);
        config.setReturnAfterCapture(false);
        config.setFolderMode(false);
        config.setArrowColor(-1);
        config.setFolderTitle("Folder");
        config.setImageTitle("Tap to select");
        config.setDoneButtonText("DONE");
        config.setAlwaysShowDoneButton(true);
        config.setLimit(2);
        config.setExtraOption(false);
        config.setSavePath(new ImagePickerSavePath(Environment
                .getExternalStorageDirectory().getPath(), false));

        return config;
    }



    /**
     * The file name is IMG_ plus a yyyyMMdd_HHmmss timestamp, with createTempFile adding a unique
     * suffix and ".jpg", in the app's external Pictures folder. The file is created empty before
     * the camera writes into it.
     */
    public final File createImageFile() throws IOException {
        // Create a unique file name for the full size image.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(new Date());
        String imageFileName = "IMG_" +
                timeStamp +
                "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName,
                ".jpg",
                storageDir);

        // Remember the path so the captured photo can be used once the camera returns.
        cameraImagePath = imageFile.getAbsolutePath();
        return imageFile;
    }

    /**
     * Set by createImageFile and read in onActivityResult after the camera returns.
     */
    public String cameraImagePath;

    /**
     * Builds a new adapter on each call; tapping a category goes to onCategorySelected with its
     * index and name.
     */
    public final void showCategoryList(StickerCatalog catalog) {
        stickerRecycler.setAdapter(new StickerCategoryAdapter(this,
                getLayoutInflater(), catalog, stickerCategory,
                (position, categoryName) -> onCategorySelected(position, categoryName)));
    }

    /**
     * The loaded sub-stickers go to a new adapter, whose taps add enlarged stickers.
     */
    public final void showSubStickerList(Object s) {
        subStickerRecycler.setAdapter(new SubStickerAdapter(this, s, bitmap -> addEnlargedSticker(bitmap)));
    }

    /**
     * The strip's adapter hands each tapped bitmap, or null for its "more" entry, to
     * onStickerBitmapSelected.
     */
    public final void initLocalStickers() {
        LocalStickerAdapter stickerAdapter = new LocalStickerAdapter(this,
                bitmap -> onStickerBitmapSelected(bitmap));
        localStickerRecycler.setAdapter(stickerAdapter);
    }

    /**
     * Resets all seven tabs and then highlights index 1 to 7; any other value, such as -1, leaves
     * them all in the default colour.
     */
    public final void highlightEditTab(int selectedIndex) {
        // Reset all tabs to default color
        imageFrames.setColorFilter(textColor);
        imageBlend.setColorFilter(textColor);
        imageGallery.setColorFilter(textColor);
        imageAddons.setColorFilter(textColor);
        imageStickers.setColorFilter(textColor);
        imageOverlays.setColorFilter(textColor);
        imageText.setColorFilter(textColor);

        textFrames.setTextColor(textColor);
        textBlend.setTextColor(textColor);
        textGallery.setTextColor(textColor);
        textAddons.setTextColor(textColor);
        textStickers.setTextColor(textColor);
        textOverlays.setTextColor(textColor);
        textText.setTextColor(textColor);

        // Highlight the selected tab
        switch (selectedIndex) {
            case 1: // Frames
                imageFrames.setColorFilter(selectedColor);
                textFrames.setTextColor(selectedColor);
                break;
            case 2: // Blend
                imageBlend.setColorFilter(selectedColor);
                textBlend.setTextColor(selectedColor);
                break;
            case 3: // Gallery
                imageGallery.setColorFilter(selectedColor);
                textGallery.setTextColor(selectedColor);
                break;
            case 4: // Addons
                imageAddons.setColorFilter(selectedColor);
                textAddons.setTextColor(selectedColor);
                break;
            case 5: // Stickers
                imageStickers.setColorFilter(selectedColor);
                textStickers.setTextColor(selectedColor);
                break;
            case 6: // Overlays
                imageOverlays.setColorFilter(selectedColor);
                textOverlays.setTextColor(selectedColor);
                break;
            case 7: // Text
                imageText.setColorFilter(selectedColor);
                textText.setTextColor(selectedColor);
                break;
        }
    }


    /**
     * Same reset-then-highlight pattern for the six add-on tabs, indexed 1 to 6.
     */
    public final void highlightAddonTab(int selectedOption) {
        textMore.setTextColor(textColor);
        textFlowerbed.setTextColor(textColor);
        textFountains.setTextColor(textColor);
        textTopiary.setTextColor(textColor);
        textHanging.setTextColor(textColor);
        textPebbles.setTextColor(textColor);

        switch (selectedOption) {
            case 1: // More
                textMore.setTextColor(selectedColor);
                break;
            case 2: // Flowerbed
                textFlowerbed.setTextColor(selectedColor);
                break;
            case 3: // Fountains
                textFountains.setTextColor(selectedColor);
                break;
            case 4: // Topiary
                textTopiary.setTextColor(selectedColor);
                break;
            case 5: // Hanging
                textHanging.setTextColor(selectedColor);
                break;
            case 6: // Pebbles
                textPebbles.setTextColor(selectedColor);
                break;
        }
    }

    /**
     * Loads each path with 600 by 600 passed to loadSized and adds it as a sticker. The loop runs
     * synchronously on the calling thread, so the dialog is dismissed before the method returns.
     */
    public final void addImagesAsStickers(String[] imagePaths) {
        progressDialog.setMessage("adding images...");
        progressDialog.show();

        for (String imagePath : imagePaths) {
            Bitmap bitmap = new BitmapLoader().loadSized(imagePath, 600, 600);
            addStickerFromBitmap(bitmap);
        }

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Closes the lists, clears the border of each existing sticker and adds the new one last, on
     * top, as the selection. Its alpha starts at 220, and the blend bar and sticker card are
     * shown.
     */
    public final void addStickerFromBitmap(Bitmap bitmap) {
        addonsRecycler.setVisibility(View.GONE);
        stickerRecycler.setVisibility(View.GONE);
        subStickerRecycler.setVisibility(View.GONE);
        addonServerRecycler.setVisibility(View.GONE);
        hideButton.setVisibility(View.GONE);

        NewStickerView stickerView = new NewStickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setListener(selected -> selectStickerView(selected));
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            NewStickerView element = (NewStickerView) stickerContainer.getChildAt(i);
            if (element.getBorderVisibility()) {
                element.setBorderVisibility(false);
            }
        }
        // Selection is set before the bar is synced, so the bar reads the new sticker's alpha.
        currentStickerView = stickerView;
        stickerView.setBitmapAlpha(220);
        blendSeekBar.setProgress(currentStickerView.getBitmapAlpha());
        stickerContainer.addView(stickerView);
        if (blendSeekBar.getVisibility() == View.GONE) {
            blendSeekBar.setVisibility(View.VISIBLE);
        }
        if (stickerCard.getVisibility() == View.GONE) {
            stickerCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After removal, the topmost remaining sticker, the last child, becomes the selection with its
     * border shown. With none left, the selection is cleared and the card hidden; the blend bar
     * then hides in collage mode or returns to mainImage's alpha.
     */
    public final void removeStickerView(NewStickerView stickerView) {
        stickerContainer.removeView(stickerView);

        if (stickerContainer.getChildCount() > 0) {
            NewStickerView s = (NewStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1);
            if (!s.getBorderVisibility()) {
                s.setBorderVisibility(true);
            }
            currentStickerView = s;
            blendSeekBar.setProgress(s.getBitmapAlpha());
            if (blendSeekBar.getVisibility() == View.GONE) {
                blendSeekBar.setVisibility(View.VISIBLE);
            }
            if (stickerCard.getVisibility() == View.GONE) {
                stickerCard.setVisibility(View.VISIBLE);
            }
        } else {
            currentStickerView = null;
            if (stickerCard.getVisibility() == View.VISIBLE) {
                stickerCard.setVisibility(View.GONE);
            }
            if (isCollageMode()) {
                if (blendSeekBar.getVisibility() == View.VISIBLE) {
                    blendSeekBar.setVisibility(View.GONE);
                }
            } else {
                blendSeekBar.setProgress(mainImage.getImageAlpha());
                if (blendSeekBar.getVisibility() == View.GONE) {
                    blendSeekBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Locks the text view and hides the sticker borders so neither shows in the capture. The
     * drawing cache is copied with createBitmap before caching is disabled, because disabling it
     * releases the cached bitmap. The copy goes to the editor, which reports back through
     * onImageSaved.
     */
    public final void saveEditedImage() {
        saveContainer.setDrawingCacheEnabled(true);
        textStickerView.setLocked(true);
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            NewStickerView ms = (NewStickerView) stickerContainer.getChildAt(i);
            ms.setBorderVisibility(false);
        }
        progressDialog.setMessage("processing image..");
        progressDialog.show();

        editor.saveBitmap(Bitmap.createBitmap(saveContainer.getDrawingCache()));
        saveContainer.setDrawingCacheEnabled(false);
    }

    /**
     * Scaling x by -1 mirrors the bitmap horizontally; the result is a new bitmap with filtering
     * on.
     */
    public final Bitmap flipBitmapHorizontally(Bitmap src) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Keeps a single selection: every border is cleared, then this one is shown. In collage mode
     * the sticker is also raised above the others.
     */
    public final void selectStickerView(NewStickerView stickerView) {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            NewStickerView element = (NewStickerView) stickerContainer.getChildAt(i);
            element.setBorderVisibility(false);
        }

        stickerView.setBorderVisibility(true);
        currentStickerView = stickerView;
        blendSeekBar.setProgress(stickerView.getBitmapAlpha());
        if (isCollageMode()) {
            stickerContainer.bringChildToFront(stickerView);
        }
        if (blendSeekBar.getVisibility() == View.GONE) {
            blendSeekBar.setVisibility(View.VISIBLE);
        }
        if (stickerCard.getVisibility() == View.GONE) {
            stickerCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collage mode is FramesActivity.collageMode equal to 1.
     */
    public final boolean isCollageMode() {
        return FramesActivity.collageMode == 1;
    }

    /**
     * Saves the sticker bitmap like a normal save; eraseMode set beforehand makes onImageSaved
     * open the erase screen.
     */
    public final void sendStickerToErase(NewStickerView s) {
        editor.saveBitmap(s.getBitmap());
    }

    /**
     * Same save as for erase; paintMode makes onImageSaved open the paint screen.
     */
    public final void sendStickerToPaint(NewStickerView s) {
        editor.saveBitmap(s.getBitmap());
    }

    /**
     * Erase opens EraseCropActivity with request 3, paint opens StickerPaintActivity with request
     * 4; in both cases the dialog is left to hideProgress. Otherwise the dialog closes,
     * PhotoSelectionActivity.mode is set to 3, the crop screen opens and this activity finishes.
     */
    @Override
    public void onImageSaved(String path) {
        if (eraseMode) {
            eraseImage(path);
        } else if (paintMode) {
            paintImage(path);
        } else {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            PhotoSelectionActivity.mode = 3;
            currentImagePath = path;
            Intent intent = new Intent(this, CustomCropActivity.class);
            // Collage mode sends no Data, because inputData was never read there.
            if (FramesActivity.collageMode != 1) {
                intent.putExtra("android.intent.extra.DATA", createDataFromPath(path));
            }
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showProgress(String message) {
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public void onSubStickersLoaded(Object stickers) {
        showSubStickerList(stickers);
    }

    /**
     * Does not call super, so the only way back is the Exit button, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        // Ask before leaving; unsaved changes are lost.
        AlertDialog.Builder builder = new AlertDialog
                .Builder(EditActivity.this);
        builder.setTitle("Are you sure want to exit?");

        builder
                .setMessage("All of the changes will lost!")
                .setCancelable(false)
                .setPositiveButton("Exit",
                        (dialog, which) -> finishAfterExit(dialog, which)
                )
                .setNegativeButton("Cancel",
                        (dialog, which) -> cancelDialog(dialog, which));
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onOverlaysLoaded(StickerCatalog overlayList) {
        this.overlayList = overlayList;
    }

    /**
     * Acts only when some activity can handle the capture intent. The output URI comes from
     * FileProvider with authority package name plus ".provider", and the result returns with
     * request 1. An IOException or SecurityException shows a toast.
     */
    public final void launchCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                File imageFile = createImageFile();
                if (imageFile != null) {
                    intent.putExtra("output", FileProvider.getUriForFile(this,
                            getPackageName() + ".provider",
                            imageFile));
                    startActivityForResult(intent, 1);
                }
                // Reset so the next camera result is handled once.
                cameraState = 0;
            } catch (IOException | SecurityException e) {
                showToast("Failed to launch camera...");
            }
        }
    }

    /**
     * Sets PhotoSelectionActivity.mode to 2 and opens the crop screen with request code 2;
     * onActivityResult decodes its result into mainImage.
     */
    public final void cropImage(String imagePath) {
        PhotoSelectionActivity.mode = 2;
        Intent it = new Intent(EditActivity.this, CustomCropActivity.class);
        it.putExtra("android.intent.extra.DATA", createDataFromPath(imagePath));
        startActivityForResult(it, 2);
    }

    /**
     * Builds a Data for another screen from a file path. It reads inputData, which is set only
     * outside collage mode.
     */
    public final Data createDataFromPath(String path) {
        // New Data keeps only type and orientation from the intent data; other fields are zeroed and the
        // path replaced.
        return new Data(inputData.getType(), 0, (Bitmap) null,
                inputData.getOrientation(), path, null,
                0, 0,
                0, 0);
    }

    /**
     * Passes the saved sticker file to the erase screen; the edited file path returns under
     * request 3.
     */
    public final void eraseImage(String path) {
        Intent it = new Intent(EditActivity.this, EraseCropActivity.class);
        it.putExtra("android.intent.extra.IMAGE_PATH", path);
        startActivityForResult(it, 3);
    }

    /**
     * Paint screen counterpart of eraseImage, returning under request 4.
     */
    public final void paintImage(String path) {
        Intent it = new Intent(EditActivity.this, StickerPaintActivity.class);
        it.putExtra("android.intent.extra.IMAGE_PATH", path);
        startActivityForResult(it, 4);
    }

    /**
     * Orientation 1 locks portrait; every other value locks landscape.
     */
    public final int getScreenOrientation(){
        if(FrameAdapter.orientation == 1){
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * Request 5 launches the camera when the first permission in the results was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        if (requestCode == 5) {
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            }
        }
    }

    /**
     * Each request code has its own branch: 1 camera, 2 crop, 3 erase, 4 paint. Results that are
     * not OK, or that carry null data, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera photo is cropped outside collage mode and added as a sticker in collage mode.
        if (cameraState == 0 && requestCode == 1 && resultCode == RESULT_OK) {
            cameraState = 1;
            if (cameraImagePath != null) {
                if (!isCollageMode()) {
                    cropImage(cameraImagePath);
                } else {
                    addImagesAsStickers(new String[]{cameraImagePath});
                }
            }

        }
        // Only the bitmap of mainImage changes; its size and margins from loadBackgroundImage stay
        // as they were.
        if (requestCode == 2
                && resultCode == RESULT_OK && data != null) {
            Data d = data.getParcelableExtra("android.intent.extra.DATA");
            originalBitmap = BitmapFactory.decodeFile(d.getImagePath());
            mainImage.setImageBitmap(originalBitmap);
        }
        // The erased file replaces the selected sticker's bitmap; with no selection it is dropped.
        if (requestCode == 3
                && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("android.intent.extra.IMAGE_PATH");
            if (path != null) {
                if (currentStickerView != null) {
                    currentStickerView.setBitmap(BitmapFactory.decodeFile(path));
                }
            }
        }
        // Same as the erase branch, for the painted file.
        if (requestCode == 4
                && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("android.intent.extra.IMAGE_PATH");
            if (path != null) {
                if (currentStickerView != null) {
                    currentStickerView.setBitmap(BitmapFactory.decodeFile(path));
                }
            }
        }
    }

    /**
     * Dismisses the dialog, detaches four adapters and releases the editor before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (stickerRecycler != null) {
            stickerRecycler.setAdapter(null);
        }
        if (subStickerRecycler != null) {
            subStickerRecycler.setAdapter(null);
        }
        if (localStickerRecycler != null) {
            localStickerRecycler.setAdapter(null);
        }
        if (framesRecycler != null) {
            framesRecycler.setAdapter(null);
        }
        if (editor != null) {
            editor.release();
        }
        super.onDestroy();
    }

    @Override
    public void onStickersLoaded(StickerCatalog stickerList) {
        this.stickerList = stickerList;

    }

    /**
     * Animates the tapped tab and closes every panel first. Tabs that show a single panel break to
     * the shared setVisibility call at the end; the others show their own views and return.
     */
    public void onEditClick(View view) {
        animateSelectedLayout(findViewById(view.getId()));

        hideAllViews();
        View panel;
        switch (view.getId()) {
            case R.id.ll_addons:
                highlightEditTab(4);
                // The addons and stickers tabs recolour the category grid's background before any
                // category list is shown.
                stickerRecycler.setBackgroundColor(getResources().getColor(R.color.colorStickersBackground));
                panel = addonButtons;
                break;

            case R.id.ll_blend:
                highlightEditTab(2);
                // The blend tab shows only the seek bar, which still drives the current target.
                panel = blendSeekBar;
                break;

            case R.id.ll_frames:
                highlightEditTab(1);
                // The frames grid is shown along with the hide button that closes it.
                framesRecycler.setVisibility(View.VISIBLE);
                hideButton.setVisibility(View.VISIBLE);
                return;

            case R.id.ll_gallery:
                highlightEditTab(3);
                // The gallery tab opens the image picker; its result arrives in addPickedImages.
                openGallery();
                return;

            case R.id.ll_overlays:
                // stickerCategory is static and decides which category list onCategorySelected
                // loads next.
                stickerCategory = "overlays";
                highlightEditTab(6);
                // Without a connection, only a toast is shown; with one, the grid appears and the
                // overlay list is shown if it has loaded.
                if (networkChecker.isConnected()) {
                    stickerRecycler.setVisibility(View.VISIBLE);
                    stickerRecycler.setBackgroundColor(getResources().getColor(R.color.colorOverlaysBackground));
                    hideButton.setVisibility(View.VISIBLE);
                    if (overlayList != null) {
                        showCategoryList(overlayList);
                    }
                    return;
                }
                showToast("please enable internet for overlays");
                return;

            case R.id.ll_stickers:
                // Resets the category to stickers, so a later category tap loads sticker lists.
                stickerCategory = "stickers";
                highlightEditTab(5);
                stickerRecycler.setBackgroundColor(getResources().getColor(R.color.colorStickersBackground));
                panel = localStickerRecycler;
                break;

            case R.id.ll_text:
                highlightEditTab(7);
                // The text tab opens the dialog for a new text sticker.
                openTextDialog();
                return;

            default:
                return;
        }
        panel.setVisibility(View.VISIBLE);
    }

    /**
     * Animates the tab, closes every panel, then shows the add-on buttons and the bundled grid.
     * The "more" tab swaps to the server grid and returns; the others pick a bundled group and
     * rebind.
     */
    public void onAddOnClick(View view) {
        animateSelectedLayout(findViewById(view.getId()));

        hideAllViews();
        addonButtons.setVisibility(View.VISIBLE);
        addonsRecycler.setVisibility(View.VISIBLE);
        addonServerRecycler.setVisibility(View.GONE);
        hideButton.setVisibility(View.VISIBLE);
        switch (view.getId()) {
            case R.id.ll_more:
                highlightAddonTab(1);
                // The "more" tab fetches the online list again on every click, and each reply
                // replaces stickerUrls.
                loadStickerJson();
                addonsRecycler.setVisibility(View.GONE);
                addonServerRecycler.setVisibility(View.VISIBLE);
                return;

            case R.id.ll_flowerbed:
                highlightAddonTab(2);
                // Groups are indexed 0 to 4 in the order flowerbed, fountains, topiary, hanging,
                // pebbles, matching bundledStickerIds.
                currentBundledIds = bundledStickerIds[0];
                break;

            case R.id.ll_fountains:
                highlightAddonTab(3);
                currentBundledIds = bundledStickerIds[1];
                break;

            case R.id.ll_topiary:
                highlightAddonTab(4);
                currentBundledIds = bundledStickerIds[2];
                break;

            case R.id.ll_hanging:
                highlightAddonTab(5);
                currentBundledIds = bundledStickerIds[3];
                break;

            case R.id.ll_pebbles:
                highlightAddonTab(6);
                currentBundledIds = bundledStickerIds[4];
                break;

            default:
                return;
        }

        // Rebinds the grid so it shows the newly chosen group.
        bundledAdapter.notifyDataSetChanged();

    }

    /**
     * Five groups of drawable ids with 40, 15, 14, 9 and 8 entries, in the tab order used by
     * onAddOnClick.
     */
    public final int[][] bundledStickerIds = {
            {
                    R.drawable.image_flower_bed_01,
                    R.drawable.image_flower_bed_02,
                    R.drawable.image_flower_bed_03,
                    R.drawable.image_flower_bed_04,
                    R.drawable.image_flower_bed_05,
                    R.drawable.image_flower_bed_06,
                    R.drawable.image_flower_bed_07,
                    R.drawable.image_flower_bed_08,
                    R.drawable.image_flower_bed_09,
                    R.drawable.image_flower_bed_10,
                    R.drawable.image_flower_bed_11,
                    R.drawable.image_flower_bed_12,
                    R.drawable.image_flower_bed_13,
                    R.drawable.image_flower_bed_14,
                    R.drawable.image_flower_bed_15,
                    R.drawable.image_flower_bed_16,
                    R.drawable.image_flower_bed_17,
                    R.drawable.image_flower_bed_18,
                    R.drawable.image_flower_bed_19,
                    R.drawable.image_flower_bed_20,
                    R.drawable.image_flower_bed_21,
                    R.drawable.image_flower_bed_22,
                    R.drawable.image_flower_bed_23,
                    R.drawable.image_flower_bed_24,
                    R.drawable.image_flower_bed_25,
                    R.drawable.image_flower_bed_26,
                    R.drawable.image_flower_bed_27,
                    R.drawable.image_flower_bed_28,
                    R.drawable.image_flower_bed_29,
                    R.drawable.image_flower_bed_30,
                    R.drawable.image_flower_bed_31,
                    R.drawable.image_flower_bed_32,
                    R.drawable.image_flower_bed_33,
                    R.drawable.image_flower_bed_34,
                    R.drawable.image_flower_bed_35,
                    R.drawable.image_flower_bed_36,
                    R.drawable.image_flower_bed_37,
                    R.drawable.image_flower_bed_38,
                    R.drawable.image_flower_bed_39,
                    R.drawable.image_flower_bed_40
            },
            {
                    R.drawable.image_fountains_01,
                    R.drawable.image_fountains_02,
                    R.drawable.image_fountains_03,
                    R.drawable.image_fountains_04,
                    R.drawable.image_fountains_05,
                    R.drawable.image_fountains_06,
                    R.drawable.image_fountains_07,
                    R.drawable.image_fountains_08,
                    R.drawable.image_fountains_09,
                    R.drawable.image_fountains_10,
                    R.drawable.image_fountains_11,
                    R.drawable.image_fountains_12,
                    R.drawable.image_fountains_13,
                    R.drawable.image_fountains_14,
                    R.drawable.image_fountains_15
            },
            {
                    R.drawable.image_topiary_01,
                    R.drawable.image_topiary_02,
                    R.drawable.image_topiary_03,
                    R.drawable.image_topiary_04,
                    R.drawable.image_topiary_05,
                    R.drawable.image_topiary_06,
                    R.drawable.image_topiary_07,
                    R.drawable.image_topiary_08,
                    R.drawable.image_topiary_09,
                    R.drawable.image_topiary_10,
                    R.drawable.image_topiary_11,
                    R.drawable.image_topiary_12,
                    R.drawable.image_topiary_13,
                    R.drawable.image_topiary_14
            },
            {
                    R.drawable.image_hanging_01,
                    R.drawable.image_hanging_02,
                    R.drawable.image_hanging_03,
                    R.drawable.image_hanging_04,
                    R.drawable.image_hanging_05,
                    R.drawable.image_hanging_06,
                    R.drawable.image_hanging_07,
                    R.drawable.image_hanging_08,
                    R.drawable.image_hanging_09
            },
            {
                    R.drawable.image_pebbles_01,
                    R.drawable.image_pebbles_02,
                    R.drawable.image_pebbles_03,
                    R.drawable.image_pebbles_04,
                    R.drawable.image_pebbles_05,
                    R.drawable.image_pebbles_06,
                    R.drawable.image_pebbles_07,
                    R.drawable.image_pebbles_08
            }
    };

    /**
     * Null until a bundled add-on tab is chosen; then it points at one row of bundledStickerIds.
     */
    public int[] currentBundledIds;

    /**
     * Grid of bundled add-on drawables from currentBundledIds. A tap decodes the resource, shrinks
     * it to two thirds and adds it as a sticker.
     */
    public class BundledStickerAdapter extends RecyclerView.Adapter<BundledStickerAdapter.BundledViewHolder> {
        @Override
        public BundledViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(EditActivity.this);
            return new BundledViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(final BundledViewHolder holder, final int position) {
            try {
                // Loads the drawable resource by id into a 200 by 200 thumbnail; errors are only
                // printed.
                Picasso.get()
                        .load(currentBundledIds[holder.getAdapterPosition()])
                        .resize(200, 200)
                        .into(holder.imageView);

                holder.imageView.setOnClickListener(view -> onBundledClicked(holder, view));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Decodes the full-size resource, not the thumbnail, so 600 by 450 becomes a 400 by 300
         * sticker after integer scaling. Holders that are no longer in the list are skipped.
         */
        private void onBundledClicked(BundledViewHolder holder, View v) {
            if (holder.getAdapterPosition() >= 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        currentBundledIds[holder.getAdapterPosition()]);

                bitmap = Bitmap.createScaledBitmap(bitmap,
                        bitmap.getWidth() * 2 / 3,
                        bitmap.getHeight() * 2 / 3, false);

                addStickerFromBitmap(bitmap);
            }
        }

        @Override
        public int getItemCount() {
            // Item count follows the chosen group, for example 15 for fountains.
            return currentBundledIds.length;
        }

        public class BundledViewHolder extends RecyclerView.ViewHolder {
            public final ImageView imageView;

            public BundledViewHolder(View view) {
                super(view);
                imageView = (ImageView) view;
                DimensionConverter metrics = new DimensionConverter(EditActivity.this);
                // Same cell sizing as the URL grid: column width, 120dp tall, 5dp margin on every
                // side.
                ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) metrics.dpToPx(120));
                int m = (int) metrics.dpToPx(5);
                marginParams.setMargins(m, m, m, m);
                imageView.setLayoutParams(marginParams);
            }
        }
    }

    /**
     * Created in onCreate and rebound from onAddOnClick whenever the group changes.
     */
    public BundledStickerAdapter bundledAdapter;

    /**
     * Shrinks the previously selected tab to 0.8 over 100ms and grows the new one to 1.0 over
     * 250ms, then remembers it. On the first call there is no previous tab to shrink.
     */
    public final void animateSelectedLayout(LinearLayout selected) {
        if (lastSelectedLayout != null) {
            lastSelectedLayout.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).start();
        }
        selected.animate().scaleX(1.0f).scaleY(1.0f).setDuration(250).start();

        lastSelectedLayout = selected;
    }

    /**
     * Hides every panel, the blend bar and the sticker card. It touches textLayout, which
     * initTextPanel binds, so it must not run before that.
     */
    public final void hideAllViews() {
        stickerRecycler.setVisibility(View.GONE);
        addonsRecycler.setVisibility(View.GONE);
        subStickerRecycler.setVisibility(View.GONE);
        localStickerRecycler.setVisibility(View.GONE);
        addonServerRecycler.setVisibility(View.GONE);
        framesRecycler.setVisibility(View.GONE);
        blendSeekBar.setVisibility(View.GONE);
        textLayout.setVisibility(View.GONE);
        stickerCard.setVisibility(View.GONE);
        addonButtons.setVisibility(View.GONE);
        hideButton.setVisibility(View.GONE);
    }

    /**
     * Looks up the toolbar, container and list views by id; it must run after setContentView.
     * textStickerView, textLayout and blendSeekBar are bound elsewhere.
     */
    public final void bindViews() {
        imageFrames = findViewById(R.id.image_Frames);
        imageBlend = findViewById(R.id.image_blend);
        imageGallery = findViewById(R.id.image_gallery);
        imageAddons = findViewById(R.id.image_addons);
        imageStickers = findViewById(R.id.image_stickers);
        imageOverlays = findViewById(R.id.image_overlays);
        imageText = findViewById(R.id.image_text);

        // TextViews
        textFrames = findViewById(R.id.text_frames);
        textBlend = findViewById(R.id.text_blend);
        textGallery = findViewById(R.id.text_gallery);
        textAddons = findViewById(R.id.text_addons);
        textStickers = findViewById(R.id.text_stickers);
        textOverlays = findViewById(R.id.text_overlays);
        textText = findViewById(R.id.text_text);


        // Layout view used until loadBackgroundImage replaces it.
        mainImage = findViewById(R.id.tiv);
        hideButton = findViewById(R.id.image_hide);

        textFlowerbed = findViewById(R.id.text_flowerbed);
        textMore = findViewById(R.id.text_more);

        textFountains = findViewById(R.id.text_fountains);
        textTopiary = findViewById(R.id.text_topiary);
        textHanging = findViewById(R.id.text_hanging);
        textPebbles = findViewById(R.id.text_pebbles);


        saveContainer = findViewById(R.id.fl_save);
        stickerCard = findViewById(R.id.cv_sticker);
        imageForeground = findViewById(R.id.image_foreground);
        stickerContainer = findViewById(R.id.fl_stickers);


        addonButtons = findViewById(R.id.ll_addons_btns);
        addonsRecycler = findViewById(R.id.rv_addons);
        addonServerRecycler = findViewById(R.id.rv_addonserver);
        framesRecycler = findViewById(R.id.rv_frames);
        localStickerRecycler = findViewById(R.id.rv_stickers_local);
        subStickerRecycler = findViewById(R.id.rv_sub_stickers);
        stickerRecycler = findViewById(R.id.rv_stickers);
    }


}
