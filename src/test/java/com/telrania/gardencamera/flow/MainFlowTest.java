/*
 * Robolectric end-to-end tests that drive the app from the start screen through its real buttons.
 * Each started intent is turned into the next screen with next(). setUp starts a BackendServer on
 * the port of the configured parse server URL, serving from "stubs/backend", registers Picasso's
 * provider and grants the camera and media permissions; tearDown stops the server. The helpers
 * build on each other in order: openGrid, openPhotoSelection, pickFromGallery, openCrop, forward,
 * openEditor. Many assertions read static fields of FrameAdapter, EditActivity,
 * PhotoSelectionActivity and FrameRepository, so they hold whatever the last screen to run wrote.
 */
package com.telrania.gardencamera.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.canhub.cropper.CropImageView;
import com.squareup.picasso.PicassoProvider;
import com.telrania.gardencamera.MainActivity;
import com.telrania.gardencamera.R;
import com.telrania.gardencamera.crop.CustomCropActivity;
import com.telrania.gardencamera.edit.EditActivity;
import com.telrania.gardencamera.edit.stickersview.NewStickerView;
import com.telrania.gardencamera.edit.stickersview.StickerPaintActivity;
import com.telrania.gardencamera.effects.EffectsActivity;
import com.telrania.gardencamera.erase.EraseCropActivity;
import com.telrania.gardencamera.frames.FramesActivity;
import com.telrania.gardencamera.frames.PhotoSelectionActivity;
import com.telrania.gardencamera.pojo.Data;
import com.telrania.gardencamera.previewing.MyImagesActivity;

import app.filters.FrameRepository;

import frame.adapter.FrameAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sticker.TextSticker;

/** The main flow as the app joins it, from the start screen on, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainFlowTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // The port comes from the app's own server URL resource, so the app's requests reach this
        // local server without any change to the app.
        backend = BackendServer.start(Uri.parse(app.getString(R.string.parse_server_url)).getPort(), "stubs/backend");
        // Picasso gets its context from this content provider, so it is registered under its
        // authority before any screen loads images.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.telrania.gardencamera.com.squareup.picasso");
        // With both permissions granted, the screens take their normal path instead of asking the
        // user.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
    }

    @After
    public void tearDown() {
        // Stopping the server frees the port for the next test's start().
        backend.stop();
    }

    /** Runs the main looper (and its clock, for Picasso) until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked first, so one that already holds costs no waiting.
        boolean met = condition.getAsBoolean();
        for (long end = System.currentTimeMillis() + 10000; !met && System.currentTimeMillis() < end; met = condition.getAsBoolean()) {
            // idleFor also advances the looper's clock, so delayed messages (such as Picasso's
            // batched deliveries) run. The real sleep gives background threads time to finish. The
            // loop gives up after 10 seconds, and the assert then fails.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(met);
    }

    /** Starts the activity the given one started last, with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started screen is handed
        // over once; a second call gives the following one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // A new activity is built from the recorded intent; the earlier screen stays alive and can
        // still be inspected.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the item's view that has a click listener (the item itself or a child of it). */
    static void clickItem(RecyclerView list, int position) {
        // The list may be hidden until its tab is chosen. It is forced visible and scrolled, and
        // idling lays it out, because findViewHolderForAdapterPosition returns null for positions
        // that are not laid out.
        list.setVisibility(View.VISIBLE);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        clickable(list.findViewHolderForAdapterPosition(position).itemView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View clickable(View view) {
        // Depth-first search that stops as soon as the current view has a listener; it only
        // descends into ViewGroups.
        for (int i = 0; !view.hasOnClickListeners() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = clickable(((ViewGroup) view).getChildAt(i));
            // The recursive call returns the child itself when nothing below it has a listener, so
            // this check keeps listener-less children from being returned.
            if (child.hasOnClickListeners()) {
                return child;
            }
        }
        // When no view in the subtree has a listener, the item view itself is returned and the
        // click has no visible effect.
        return view;
    }

    String jpeg(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // TemporaryFolder.newFile throws if the name already exists, so one test must use a
        // different name for each file.
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** Start screen -> frames (1) or backgrounds (2) grid, filled with the remote items too. */
    FramesActivity openGrid(int buttonId) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(buttonId).performClick();
        FramesActivity frames = next(main, FramesActivity.class);
        // 24 is the 20 bundled items plus the items listed by the local server, so this waits for
        // the remote part of the list to arrive.
        waitFor(() -> frames.adapter.getItemCount() == 24);
        return frames;
    }

    /** Frames or backgrounds grid -> tap the item -> photo selection. */
    PhotoSelectionActivity openPhotoSelection(int buttonId, int position) throws Exception {
        FramesActivity grid = openGrid(buttonId);
        clickItem(grid.recyclerView, position);
        return next(grid, PhotoSelectionActivity.class);
    }

    /** Taps the gallery button and answers the system picker with these files; returns the picker's intent. */
    static Intent pickFromGallery(Activity screen, int galleryId, String... paths) {
        screen.findViewById(galleryId).performClick();
        // startActivityForResult is recorded in two queues, so both are drained here; this way a
        // later next() does not pick up the picker intent.
        shadowOf(screen).getNextStartedActivityForResult();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // The first file becomes ClipData's first item and the rest are appended. The reply
        // carries only ClipData, with no data Uri, which is the shape of a multi-select answer.
        ClipData clip = ClipData.newRawUri(null, Uri.fromFile(new File(paths[0])));
        for (int i = 1; i < paths.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(new File(paths[i]))));
        }
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, result);
        // Idling lets the screen handle the result and start its next screen before the caller
        // looks.
        shadowOf(Looper.getMainLooper()).idle();
        return pick;
    }

    /** Start -> frames -> first portrait frame -> gallery photo -> crop screen (mode 1). */
    CustomCropActivity openCrop() throws Exception {
        PhotoSelectionActivity photos = openPhotoSelection(R.id.bt_frames, 0);
        // A landscape 400x300 red photo goes into the first portrait frame.
        pickFromGallery(photos, R.id.fab_gallery, jpeg("photo.jpg", 400, 300, Color.RED));
        return next(photos, CustomCropActivity.class);
    }

    static <T extends Activity> T forward(CustomCropActivity crop, Class<T> type) throws Exception {
        crop.forwardButton.performClick();
        // The cropped file is written in the background, so this polls until the crop screen has
        // started its next screen.
        waitFor(() -> shadowOf(crop).peekNextStartedActivity() != null);
        return next(crop, type);
    }

    EditActivity openEditor() throws Exception {
        return forward(openCrop(), EditActivity.class);
    }

    static Bitmap render(View view) {
        // The view must already be laid out: Bitmap.createBitmap throws IllegalArgumentException
        // when the width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void startScreenOpensBothGridsAndMyImages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bt_frames).performClick();
        // The start screen tells the shared grid screen which list to show through Data's type: 1
        // for frames, 2 for backgrounds.
        Data frames = shadowOf(main).getNextStartedActivity().getParcelableExtra("android.intent.extra.DATA");
        assertEquals(1, frames.getType());
        main.findViewById(R.id.bt_backgrounds).performClick();
        Data backgrounds = shadowOf(main).getNextStartedActivity().getParcelableExtra("android.intent.extra.DATA");
        assertEquals(2, backgrounds.getType());
        main.findViewById(R.id.bt_my_images).performClick();
        assertEquals(MyImagesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void framesGridInterleavesBundledThenRemoteAndTapPassesTheFrame() throws Exception {
        FramesActivity frames = openGrid(R.id.bt_frames);
        // 10 portrait + 10 landscape bundled frames, interleaved, then the stand-in's 4
        assertEquals(R.drawable.gdnport03, frames.adapter.frames.get(0));
        assertEquals(R.drawable.grdlnd03, frames.adapter.frames.get(1));
        assertTrue(frames.adapter.frames.get(20) instanceof String);

        // Position 2 is the second portrait frame, because portrait and landscape frames
        // alternate.
        clickItem(frames.recyclerView, 2);
        next(frames, PhotoSelectionActivity.class);
        assertEquals(612, FrameAdapter.lastBitmap.getWidth());
        assertEquals(850, FrameAdapter.lastBitmap.getHeight());
        // Orientation 1 is what a portrait item sets; the background test below expects 0 after
        // tapping a landscape item.
        assertEquals(1, FrameAdapter.orientation);
        // the second portrait frame's slot
        assertEquals(52, FrameAdapter.cropX);
        assertEquals(56, FrameAdapter.cropY);
        assertEquals(363, FrameAdapter.cropWidth);
        assertEquals(552, FrameAdapter.cropHeight);
        // the slot is where the frame art is see-through
        assertEquals(Color.TRANSPARENT, FrameAdapter.lastBitmap.getPixel(52 + 100, 56 + 100));
    }

    @Test
    public void backgroundsGridPicksSeveralPhotos() throws Exception {
        FramesActivity grid = openGrid(R.id.bt_backgrounds);
        assertEquals(R.drawable.bgport3, grid.adapter.frames.get(0));
        assertEquals(R.drawable.bg03, grid.adapter.frames.get(1));
        clickItem(grid.recyclerView, 1);
        PhotoSelectionActivity photos = next(grid, PhotoSelectionActivity.class);
        // Position 1 is a landscape background, so the bitmap is wider than it is tall and the
        // orientation is 0.
        assertTrue(FrameAdapter.lastBitmap.getWidth() > FrameAdapter.lastBitmap.getHeight());
        assertEquals(0, FrameAdapter.orientation);
        // the stand-in lists portrait first: it goes to the portrait list and opens portrait
        assertTrue(FrameRepository.bgPortraitPaths.contains(grid.adapter.frames.get(20)));
        clickItem(grid.recyclerView, 20);
        // the image loader holds its target weakly: a collection before the load ends loses nothing
        System.gc();
        waitFor(() -> shadowOf(grid).peekNextStartedActivity() != null);
        // Tapping the remote portrait item switched the shared orientation from 0 to 1 once its
        // image had loaded.
        assertEquals(1, FrameAdapter.orientation);
        photos.findViewById(R.id.fab_gallery).performClick();
        Intent pick = shadowOf(photos).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Background mode asks the gallery for several pictures; frame mode, checked in the next
        // test, asks for one.
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
    }

    @Test
    public void photoSelectionRefusesGifsAndHandsGalleryAndCameraPhotosToTheCrop() throws Exception {
        PhotoSelectionActivity photos = openPhotoSelection(R.id.bt_frames, 0);
        Intent pick = pickFromGallery(photos, R.id.fab_gallery, folder.newFile("moving.gif").getPath());
        assertFalse(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertEquals("Unsupported image", ShadowToast.getTextOfLatestToast());
        // The refused GIF starts no crop screen.
        assertNull(shadowOf(photos).getNextStartedActivity());
        // a pick that gives no image leaves the screen as it is
        photos.findViewById(R.id.fab_gallery).performClick();
        shadowOf(photos).getNextStartedActivityForResult();
        // RESULT_OK with an empty intent carries neither a data Uri nor ClipData.
        shadowOf(photos).receiveResult(shadowOf(photos).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(photos).getNextStartedActivity());

        String photo = jpeg("photo.jpg", 400, 300, Color.RED);
        pickFromGallery(photos, R.id.fab_gallery, photo);
        next(photos, CustomCropActivity.class);
        // The chosen path is stored in EditActivity's static field, which the later screens read.
        assertEquals(photo, EditActivity.currentImagePath);

        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera.app";
        cameraApp.activityInfo.name = "camera.app.Capture";
        // A resolvable camera app is registered so the capture intent has a handler in the test's
        // package manager.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.media.action.IMAGE_CAPTURE"), cameraApp);
        ActivityController<PhotoSelectionActivity> controller = Robolectric.buildActivity(PhotoSelectionActivity.class).setup();
        PhotoSelectionActivity camera = controller.get();
        camera.findViewById(R.id.fab_camera).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", shot.intent.getAction());
        // The photo is written through the app's content provider authority, not to a plain file
        // Uri.
        assertEquals("com.telrania.gardencamera.provider", ((Uri) shot.intent.getParcelableExtra("output")).getAuthority());
        // the system recreates the screen while the camera app is in front
        PhotoSelectionActivity recreated = controller.recreate().get();
        // The result goes to the recreated instance, so the photo path chosen before the camera
        // opened has to survive recreation; the next line compares it with the old instance's
        // imagePath.
        shadowOf(recreated).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        next(recreated, CustomCropActivity.class);
        assertEquals(camera.imagePath, EditActivity.currentImagePath);
    }

    @Test
    public void cropSetsRatiosRotatesFlipsAndForwardsTheCroppedFile() throws Exception {
        CustomCropActivity crop = openCrop();
        CropImageView view = crop.cropView;
        // Ratio item 2 fixes the crop window to 4:3, and item 0 (below) frees it again.
        clickItem(crop.ratioRecyclerView, 2);
        assertEquals(android.util.Pair.create(4, 3), view.getAspectRatio());
        Bitmap cropped = view.getCroppedImage();
        // The 0.05 tolerance absorbs rounding of the crop rectangle to whole pixels.
        assertEquals(4 / 3f, cropped.getWidth() / (float) cropped.getHeight(), 0.05f);
        clickItem(crop.ratioRecyclerView, 0);
        assertFalse(view.isFixAspectRatio());
        crop.rotateRightLayout.performClick();
        assertEquals(90, view.getRotatedDegrees());
        crop.flipLayout.performClick();
        assertTrue(view.isFlippedHorizontally());

        EditActivity editor = forward(crop, EditActivity.class);
        // The editor's input file has exactly the size of the crop view's current result, which
        // includes the rotation and flip.
        Bitmap saved = BitmapFactory.decodeFile(editor.inputData.getImagePath());
        assertEquals(view.getCroppedImage().getWidth(), saved.getWidth());
        assertEquals(view.getCroppedImage().getHeight(), saved.getHeight());
    }

    @Test
    public void editorPutsThePhotoInTheSlotBlendsItAndSwitchesFrames() throws Exception {
        EditActivity editor = openEditor();
        // Frame slots are given in the 612x850 pixels of the frame art and scaled to the editor's
        // screen size. For example, a screenWidth of 1224 gives sx = 2, so the left margin is
        // (int) (89 * 2) = 178.
        float sx = editor.screenWidth / 612f;
        float sy = editor.screenHeight / 850f;
        View photo = editor.saveContainer.getChildAt(0);
        assertSame(editor.mainImage, photo);
        FrameLayout.LayoutParams slot = (FrameLayout.LayoutParams) photo.getLayoutParams();
        // The (int) casts truncate just as the editor's layout does, so the margins and sizes
        // match exactly.
        assertEquals((int) (89 * sx), slot.leftMargin);
        assertEquals((int) (16 * sy), slot.topMargin);
        assertEquals((int) (470 * sx), slot.width);
        assertEquals((int) (439 * sy), slot.height);

        ((SeekBar) editor.findViewById(R.id.sb_blend)).setProgress(100);
        // The blend bar's progress is used directly as the photo's image alpha.
        assertEquals(100, editor.mainImage.getImageAlpha());

        editor.findViewById(R.id.ll_frames).performClick();
        // Editor frame 1 is the second portrait frame, whose slot (x 52, width 363) the grid test
        // checked.
        clickItem(editor.framesRecycler, 1);
        slot = (FrameLayout.LayoutParams) editor.saveContainer.getChildAt(0).getLayoutParams();
        assertEquals((int) (52 * sx), slot.leftMargin);
        assertEquals((int) (363 * sx), slot.width);
        // The frame bitmap chosen in the editor becomes the foreground background and also the
        // shared FrameAdapter.lastBitmap.
        assertSame(FrameAdapter.lastBitmap, ((BitmapDrawable) editor.imageForeground.getBackground()).getBitmap());
    }

    @Test
    public void collagePhotosBecomeStickersAndTheFramesTabSwitchesTheBackground() throws Exception {
        PhotoSelectionActivity photos = openPhotoSelection(R.id.bt_backgrounds, 0);
        pickFromGallery(photos, R.id.fab_gallery, jpeg("a.jpg", 300, 200, Color.RED), jpeg("b.jpg", 200, 300, Color.BLUE));
        EditActivity editor = next(photos, EditActivity.class);
        // In background mode each picked photo becomes its own sticker instead of going through
        // the crop screen.
        assertEquals(2, editor.stickerContainer.getChildCount());

        Bitmap before = FrameAdapter.lastBitmap;
        editor.findViewById(R.id.ll_frames).performClick();
        clickItem(editor.framesRecycler, 1);
        assertNotSame(before, FrameAdapter.lastBitmap);
        assertSame(FrameAdapter.lastBitmap, ((BitmapDrawable) editor.imageForeground.getBackground()).getBitmap());
        // Switching the background keeps the stickers.
        assertEquals(2, editor.stickerContainer.getChildCount());

        // the Gallery tab drops every invalid pick, two in a row too
        pickFromGallery(editor, R.id.ll_gallery, jpeg("a.gif", 100, 100, Color.GREEN), jpeg("b.gif", 100, 100, Color.GREEN));
        assertEquals(2, editor.stickerContainer.getChildCount());
    }

    @Test
    public void stickersComeFromAllListsAndFlipDeleteEraseAndPaintRoundTrip() throws Exception {
        EditActivity editor = openEditor();
        editor.findViewById(R.id.ll_addons).performClick();
        // The flowerbed list is chosen first so that item 0 of the add-ons list is one of its
        // items.
        editor.findViewById(R.id.ll_flowerbed).performClick();
        clickItem(editor.addonsRecycler, 0);
        assertEquals(1, editor.stickerContainer.getChildCount());
        editor.findViewById(R.id.ll_more).performClick();
        // The remote add-on list holds 3 items from the local server.
        waitFor(() -> editor.urlAdapter.getItemCount() == 3);
        // The counter is held in an array so the anonymous observer can change it from inside its
        // method.
        int[] replies = {0};
        editor.urlAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                replies[0]++;
            }
        });
        editor.findViewById(R.id.ll_more).performClick();
        // A second tap on "more" reloads the list: the observer sees exactly one change and the
        // count stays 3, so the items are not appended twice.
        waitFor(() -> replies[0] == 1);
        assertEquals(3, editor.urlAdapter.getItemCount());
        clickItem(editor.addonServerRecycler, 0);
        waitFor(() -> editor.stickerContainer.getChildCount() == 2);

        // local list, its "more" item -> the stand-in's categories -> one category's stickers
        waitFor(() -> editor.stickerList != null);
        editor.findViewById(R.id.ll_stickers).performClick();
        // The last item of the local sticker list is the entry that opens the server's categories.
        clickItem(editor.localStickerRecycler, editor.localStickerRecycler.getAdapter().getItemCount() - 1);
        clickItem(editor.stickerRecycler, 0);
        waitFor(() -> {
            // The category's stickers arrive asynchronously, so the first item is clicked again on
            // every poll until the third sticker exists.
            clickItem(editor.subStickerRecycler, 0);
            return editor.stickerContainer.getChildCount() == 3;
        });

        NewStickerView current = editor.currentStickerView;
        // A 20x10 bitmap with one red pixel at (0, 0) shows a horizontal mirror: after the flip
        // the mark must be at (19, 0).
        Bitmap marked = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        marked.setPixel(0, 0, Color.RED);
        current.setBitmap(marked);
        editor.findViewById(R.id.ll_flip).performClick();
        assertEquals(Color.RED, current.getBitmap().getPixel(19, 0));

        for (Class<?> screen : new Class<?>[]{EraseCropActivity.class, StickerPaintActivity.class}) {
            editor.findViewById(screen == EraseCropActivity.class ? R.id.ll_erase : R.id.ll_paint).performClick();
            // The erase screen is started with request code 3 and the paint screen with 4, and the
            // wait checks the code for the screen under test.
            int requestCode = screen == EraseCropActivity.class ? 3 : 4;
            waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult().requestCode == requestCode);
            Intent edit = shadowOf(editor).getNextStartedActivityForResult().intent;
            assertEquals(screen.getName(), edit.getComponent().getClassName());
            // The editor hands the current sticker to the edit screen as a file, which is why it
            // is 20 pixels wide here.
            assertEquals(20, BitmapFactory.decodeFile(edit.getStringExtra("android.intent.extra.IMAGE_PATH")).getWidth());
            Bitmap edited = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
            File file = folder.newFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                edited.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(editor).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("android.intent.extra.IMAGE_PATH", file.getPath()));
            // An 8x4 reply replaces the sticker's bitmap. The marked bitmap is restored afterwards
            // so the second round starts from the same sticker.
            assertEquals(8, current.getBitmap().getWidth());
            current.setBitmap(marked);
        }

        editor.findViewById(R.id.ll_delete).performClick();
        // Delete removes only the current sticker, and another sticker becomes current.
        assertEquals(2, editor.stickerContainer.getChildCount());
        assertNotSame(current, editor.currentStickerView);
    }

    @Test
    public void textTabAddsStyledTextAndEmptyTextAddsNothing() throws Exception {
        EditActivity editor = openEditor();
        // The empty text comes first, so the null check runs before any text sticker exists.
        for (String text : new String[]{"", "Garden"}) {
            editor.findViewById(R.id.ll_text).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.dialogEditText)).setText(text);
            dialog.findViewById(R.id.dialog_ok).performClick();
            if (text.isEmpty()) {
                assertNull(editor.textStickerView.getCurrentSticker());
            }
        }
        TextSticker sticker = (TextSticker) editor.textStickerView.getCurrentSticker();
        assertEquals("Garden", sticker.getText());
        // a tap on the text opens its panel
        View stickers = editor.textStickerView;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The touch lands at the centre of the sticker view, where the new text sticker sits,
            // and a down followed by an up counts as a tap.
            stickers.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, stickers.getWidth() / 2f, stickers.getHeight() / 2f, 0));
        }
        assertEquals(View.VISIBLE, editor.textLayout.getVisibility());

        int red = ContextCompat.getColor(editor, R.color.color_10_Red);
        // Item 9 of the text colour list is the red colour read above; some rendered pixel must
        // match it exactly.
        clickItem(editor.findViewById(R.id.rv_text_color), 9);
        Bitmap coloured = render(editor.textStickerView);
        int[] pixels = new int[coloured.getWidth() * coloured.getHeight()];
        coloured.getPixels(pixels, 0, coloured.getWidth(), 0, 0, coloured.getWidth(), coloured.getHeight());
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> pixel == red));

        ((SeekBar) editor.findViewById(R.id.sb_text_size)).setProgress(60);
        // The size bar's progress is used directly as the text size.
        assertEquals(60f, sticker.getTextSize(), 0f);
        Bitmap plain = render(editor.textStickerView);
        editor.findViewById(R.id.iv_bold_text).performClick();
        // Bold is checked by comparing two renders, since any change in the pixels shows the style
        // was applied.
        assertFalse(plain.sameAs(render(editor.textStickerView)));
    }

    @Test
    public void doneSavesTheCompositeWithoutHandlesForTheLastCropThenTheEffects() throws Exception {
        EditActivity editor = openEditor();
        // The extra sticker gives the editor a border that the save must hide.
        editor.addStickerFromBitmap(Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));
        editor.findViewById(R.id.image_done).performClick();
        // Handles are hidden before the capture, so they do not end up in the saved picture.
        assertFalse(editor.currentStickerView.getBorderVisibility());
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        // Mode 3 tells the crop screen that it is cropping the finished composite and must forward
        // to the effects screen.
        assertEquals(3, PhotoSelectionActivity.mode);
        assertTrue(editor.isFinishing());
        CustomCropActivity crop = next(editor, CustomCropActivity.class);

        Bitmap composite = BitmapFactory.decodeFile(EditActivity.currentImagePath);
        // The composite is a capture of saveContainer at its own size.
        assertEquals(editor.saveContainer.getWidth(), composite.getWidth());
        assertEquals(editor.saveContainer.getHeight(), composite.getHeight());
        // the frame's opaque border is in the picture
        assertEquals(FrameAdapter.lastBitmap.getPixel(1, 1), composite.getPixel(1, 1));

        crop.forwardButton.performClick();
        waitFor(() -> shadowOf(crop).peekNextStartedActivity() != null);
        Intent effects = shadowOf(crop).getNextStartedActivity();
        assertEquals(EffectsActivity.class.getName(), effects.getComponent().getClassName());
        Data data = effects.getParcelableExtra("android.intent.extra.DATA");
        // The effects screen receives a decodable picture written by the crop screen.
        assertNotNull(BitmapFactory.decodeFile(data.getImagePath()));
    }
}
