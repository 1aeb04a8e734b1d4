/*
 * Shows a two-column grid of either frames or backgrounds, chosen by whether the incoming Data
 * extra has type 2. onCreate resets the shared FrameRepository path lists and the static bound
 * lists, seeds them with built-in resource ids and preset rectangles, hands the list to a
 * FrameAdapter, and starts a FramesFetchTask with this activity as listener. onJsonResponse then
 * appends remote image URLs (and, for frames, their first sub-frame bounds) to the same lists and
 * refreshes the adapter. The path lists are only created in onCreate, so the JSON callback relies
 * on onCreate having run first.
 */
package com.telrania.gardencamera.frames;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telrania.gardencamera.R;
import com.telrania.gardencamera.pojo.Data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import frame.adapter.FrameAdapter;
import model.FrameBounds;
import loader.FramesFetchTask;
import loader.JsonResponseListener;
import app.filters.FrameRepository;

public class FramesActivity extends AppCompatActivity implements FrameAdapter.FrameSelectListener, JsonResponseListener {
    /**
     * Bounds for the second column; onCreate seeds ten presets and frame-mode JSON items at odd
     * positions append more.
     */
    public static ArrayList<FrameBounds> altFrameRects;
    /**
     * Integer copy of isCollageMode, 1 or 0, set in onCreate for code that reads the static field.
     */
    public static int collageMode;
    /**
     * Bounds for the first column; onCreate seeds ten presets and frame-mode JSON items at even
     * positions append more.
     */
    public static ArrayList<FrameBounds> frameRects;
    /**
     * 0 from the static initializer until onCreate sets it to 1.
     */
    public static int activityStarted;
    public Data data;
    public FrameAdapter adapter;
    public RecyclerView recyclerView;
    public Toolbar toolbar;
    /**
     * Replaced in onCreate before setupToolbar reads it; this default is only seen if setupToolbar
     * ran earlier.
     */
    public String title = "Select Frame";

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like Back, so it returns to the previous screen before the
        // superclass result is returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public boolean isCollageMode() {
        // Type 2 selects backgrounds; any other type, frames.
        return data.getType() == 2;
    }

    public final void setupToolbar() {
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // Uses the title chosen in onCreate, so the title must be assigned before this call.
            getSupportActionBar().setTitle(this.title);
        }
    }

    @Override
    public void onJsonResponse(JSONObject response) {
        Log.e("Json object", response + "");
        StringBuilder sb = new StringBuilder();
        String urlKey = "";
        // The background and frame URL keys differ only in letter case ("imageurl" versus
        // "imageUrl"), so each must stay matched to its mode.
        String backgroundsKey = "backgrounds";
        String backgroundUrlKey = "imageurl";
        String frameUrlKey = "imageUrl";
        JSONArray items = null;
        JSONArray subFrames = null;
        try {
            if (isCollageMode()) {
                items = response.getJSONArray(backgroundsKey);
                urlKey = backgroundUrlKey;
            } else {
                items = response.getJSONArray("frames");
                urlKey = frameUrlKey;
            }
            // The response's base string is prefixed to each item's "image" name; a base "B" and
            // name "n" give "Bn".
            String baseUrl = response.getString(urlKey);
            // Frames are alternately placed into the two column lists
            Boolean firstColumn = Boolean.TRUE;
            for (int index = 0; index < items.length(); index++) {
                JSONObject item = items.getJSONObject(index);
                String imageName = item.getString("image");
                if (isCollageMode()) {
                    // Every background goes to the full list and also to exactly one of the two
                    // split lists.
                    FrameRepository.backgroundPaths.add(baseUrl + imageName);
                    // Backgrounds split by JSON position as frames are: index 0, 2, 4... go to
                    // the portrait list, index 1, 3, 5... to the landscape list.
                    if (index % 2 == 0) {
                        ArrayList<Object> evenList = FrameRepository.bgPortraitPaths;
                        StringBuilder evenUrl = new StringBuilder();
                        evenUrl.append(baseUrl);
                        evenUrl.append(imageName);
                        evenList.add(evenUrl.toString());
                    } else {
                        ArrayList<Object> oddList = FrameRepository.bgLandscapePaths;
                        StringBuilder oddUrl = new StringBuilder();
                        oddUrl.append(baseUrl);
                        oddUrl.append(imageName);
                        oddList.add(oddUrl.toString());
                    }
                } else {
                    // In frame mode every item is added to the full list, its bounds to one rect
                    // list, and its URL to one garden list.
                    FrameRepository.framePaths.add(baseUrl + imageName);
                    subFrames = item.getJSONArray("subFrames");
                    // Only the first sub-frame is used; an empty subFrames array throws here and
                    // the catch ends the loop.
                    JSONObject subFrame = subFrames.getJSONObject(0);
                    int x = subFrame.getInt("x");
                    int y = subFrame.getInt("y");
                    int width = subFrame.getInt("width");
                    int height = subFrame.getInt("height");
                    Log.e("x", x + "");
                    StringBuilder yText = new StringBuilder();
                    yText.append(y);
                    yText.append("");
                    Log.e("y", yText.toString());
                    StringBuilder widthText = new StringBuilder();
                    widthText.append(width);
                    widthText.append("");
                    Log.e("width", widthText.toString());
                    StringBuilder heightText = new StringBuilder();
                    heightText.append(height);
                    heightText.append("");
                    Log.e("height", heightText.toString());
                    // With three frames, item 0 goes to frameRects and portraitGardenPaths, item 1
                    // to altFrameRects and landscapeGardenPaths, and item 2 back to the first
                    // pair.
                    if (firstColumn) {
                        frameRects.add(new FrameBounds(x, y, width, height));
                    } else {
                        altFrameRects.add(new FrameBounds(x, y, width, height));
                    }
                    if (!firstColumn) {
                        ArrayList<Object> oddList = FrameRepository.landscapeGardenPaths;
                        StringBuilder oddFrameUrl = new StringBuilder();
                        oddFrameUrl.append(baseUrl);
                        oddFrameUrl.append(imageName);
                        oddList.add(oddFrameUrl.toString());
                        // Toggling after each item keeps the two column lists alternating and
                        // differing in length by at most one.
                        firstColumn = Boolean.TRUE;
                    } else {
                        ArrayList<Object> evenList = FrameRepository.portraitGardenPaths;
                        StringBuilder evenFrameUrl = new StringBuilder();
                        evenFrameUrl.append(baseUrl);
                        evenFrameUrl.append(imageName);
                        evenList.add(evenFrameUrl.toString());
                        firstColumn = Boolean.FALSE;
                    }
                }
                sb.append(baseUrl);
                sb.append(imageName);
                Log.e("base_url+imageurl", sb.toString());
                // Clearing the builder lets the same instance hold only the current URL on the
                // next pass.
                sb.setLength(0);
            }
            if (!isCollageMode()) {
                for (int k = 0; k < subFrames.length(); k++) {
                }
            }
        } catch (Exception e) {
            // A missing key or wrong type stops processing at that item; items already appended
            // stay in the lists.
            Log.e("Error", e.getMessage());
        }
        // Runs after the try block even when parsing failed, so the grid shows whatever was
        // appended.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 1 with RESULT_OK closes this screen too, going back past the picker.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_frames);
        // The Data extra must be present; isCollageMode dereferences it right after.
        this.data = getIntent().getParcelableExtra("android.intent.extra.DATA");
        activityStarted = 1;
        if (isCollageMode()) {
            collageMode = 1;
        } else {
            collageMode = 0;
        }
        // Must come before setupToolbar, which copies this title into the action bar.
        this.title = !isCollageMode() ? "Select Frame" : "Select Background";
        this.toolbar = findViewById(R.id.toolbar_frames);
        setupToolbar();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The screen width in pixels is passed to the adapter below.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.recyclerView = findViewById(R.id.rv_frames);
        // Two columns, spanning vertically.
        this.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Fresh lists on each creation, so items from an earlier visit or the other mode are not
        // carried over.
        FrameRepository.backgroundPaths = new ArrayList<>();
        FrameRepository.bgPortraitPaths = new ArrayList<>();
        FrameRepository.bgLandscapePaths = new ArrayList<>();
        FrameRepository.framePaths = new ArrayList<>();
        FrameRepository.landscapeGardenPaths = new ArrayList<>();
        FrameRepository.portraitGardenPaths = new ArrayList<>();
        // Replaces the lists set in the static initializer, discarding bounds appended by an
        // earlier response.
        frameRects = new ArrayList<>();
        altFrameRects = new ArrayList<>();
        frameRects.add(new FrameBounds(89, 16, 470, 439));
        frameRects.add(new FrameBounds(52, 56, 363, 552));
        frameRects.add(new FrameBounds(25, 31, 546, 446));
        frameRects.add(new FrameBounds(130, 172, 330, 293));
        frameRects.add(new FrameBounds(295, 278, 295, 204));
        frameRects.add(new FrameBounds(93, 133, 466, 342));
        frameRects.add(new FrameBounds(128, 123, 399, 269));
        frameRects.add(new FrameBounds(59, 77, 447, 300));
        frameRects.add(new FrameBounds(240, 29, 311, 440));
        frameRects.add(new FrameBounds(26, 138, 457, 389));
        altFrameRects.add(new FrameBounds(20, 23, 391, 389));
        altFrameRects.add(new FrameBounds(68, 34, 226, 379));
        altFrameRects.add(new FrameBounds(217, 55, 338, 240));
        altFrameRects.add(new FrameBounds(397, 50, 257, 262));
        altFrameRects.add(new FrameBounds(517, 190, 272, 180));
        altFrameRects.add(new FrameBounds(437, 4, 385, 387));
        altFrameRects.add(new FrameBounds(262, 29, 298, 217));
        altFrameRects.add(new FrameBounds(13, 40, 341, 230));
        altFrameRects.add(new FrameBounds(232, 0, 251, 373));
        altFrameRects.add(new FrameBounds(182, 133, 253, 254));
        // Built-in resources are added as Integer ids ahead of any fetched URL strings, so these
        // lists hold both kinds of entry.
        if (isCollageMode()) {
            for (int resId : FrameRepository.backgroundIds) {
                FrameRepository.backgroundPaths.add(Integer.valueOf(resId));
            }
            for (int resId : FrameRepository.bgPortraitIds) {
                FrameRepository.bgPortraitPaths.add(Integer.valueOf(resId));
            }
            for (int resId : FrameRepository.bgLandscapeIds) {
                FrameRepository.bgLandscapePaths.add(Integer.valueOf(resId));
            }
        } else {
            for (int resId : FrameRepository.frameIds) {
                FrameRepository.framePaths.add(Integer.valueOf(resId));
            }
            for (int resId : FrameRepository.landscapeGardenIds) {
                FrameRepository.landscapeGardenPaths.add(Integer.valueOf(resId));
            }
            for (int resId : FrameRepository.portraitGardenIds) {
                FrameRepository.portraitGardenPaths.add(Integer.valueOf(resId));
            }
        }
        // The grid is bound to the full list for the current mode; the JSON callback later appends
        // to this same list and notifies the adapter.
        FrameAdapter frameAdapter = new FrameAdapter(getLayoutInflater(), displayMetrics.widthPixels, isCollageMode() ? FrameRepository.backgroundPaths : FrameRepository.framePaths, 1, this, this);
        this.adapter = frameAdapter;
        this.recyclerView.setAdapter(this.adapter);
        if (isCollageMode()) {
            Log.e("isCollageMode", "True");
            // Collage mode fetches with a different code and returns so that only one fetch
            // starts.
            new FramesFetchTask(this, 1843, this);
            return;
        }
        new FramesFetchTask(this, 1844, this);
    }

    @Override
    public void onDestroy() {
        RecyclerView view = this.recyclerView;
        if (view != null) {
            // Detaching the adapter lets the RecyclerView release its item views before the
            // activity is torn down.
            view.setAdapter(null);
        }
        super.onDestroy();
    }

    static {
        // Starting values for the static fields before any onCreate has run.
        collageMode = 0;
        activityStarted = 0;
        frameRects = new ArrayList<>();
        altFrameRects = new ArrayList<>();
    }
}
