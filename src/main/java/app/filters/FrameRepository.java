/*
 * Holds the frame and background drawable ids as fixed tables for other code to read. Each
 * combined table interleaves two sets pairwise, and each set also has its own table in the same
 * order. So frameIds[2k] equals portraitGardenIds[k] and frameIds[2k + 1] equals
 * landscapeGardenIds[k]. backgroundIds pairs with bgPortraitIds and bgLandscapeIds the same way.
 * The path lists start empty, and nothing here fills them.
 */
package app.filters;

import com.telrania.gardencamera.R;

import java.util.ArrayList;

public class FrameRepository {
    /**
     * Raw, mutable static list shared across the process; elements need casts when read.
     */
    public static ArrayList framePaths = new ArrayList<>();
    /**
     * 20 entries alternating gdnport and grdlnd for numbers 03 to 12; for example, frameIds[4] is
     * gdnport05, which is portraitGardenIds[2].
     */
    public static final int[] frameIds = {
            R.drawable.gdnport03,
            R.drawable.grdlnd03,
            R.drawable.gdnport04,
            R.drawable.grdlnd04,
            R.drawable.gdnport05,
            R.drawable.grdlnd05,
            R.drawable.gdnport06,
            R.drawable.grdlnd06,
            R.drawable.gdnport07,
            R.drawable.grdlnd07,
            R.drawable.gdnport08,
            R.drawable.grdlnd08,
            R.drawable.gdnport09,
            R.drawable.grdlnd09,
            R.drawable.gdnport10,
            R.drawable.grdlnd10,
            R.drawable.gdnport11,
            R.drawable.grdlnd11,
            R.drawable.gdnport12,
            R.drawable.grdlnd12,
    };

    public static ArrayList portraitGardenPaths = new ArrayList<>();
    public static final int[] portraitGardenIds = {
            R.drawable.gdnport03,
            R.drawable.gdnport04,
            R.drawable.gdnport05,
            R.drawable.gdnport06,
            R.drawable.gdnport07,
            R.drawable.gdnport08,
            R.drawable.gdnport09,
            R.drawable.gdnport10,
            R.drawable.gdnport11,
            R.drawable.gdnport12,
    };

    public static ArrayList landscapeGardenPaths = new ArrayList<>();
    public static final int[] landscapeGardenIds = {
            R.drawable.grdlnd03,
            R.drawable.grdlnd04,
            R.drawable.grdlnd05,
            R.drawable.grdlnd06,
            R.drawable.grdlnd07,
            R.drawable.grdlnd08,
            R.drawable.grdlnd09,
            R.drawable.grdlnd10,
            R.drawable.grdlnd11,
            R.drawable.grdlnd12,
    };


    public static ArrayList backgroundPaths = new ArrayList<>();
    /**
     * Same layout with bgport and bg. The numbers are written differently (bgport3 beside bg03),
     * but pairs match by position, so backgroundIds[3] is bg04, which is bgLandscapeIds[1].
     */
    public static final int[] backgroundIds = {
            R.drawable.bgport3,
            R.drawable.bg03,
            R.drawable.bgport4,
            R.drawable.bg04,
            R.drawable.bgport5,
            R.drawable.bg05,
            R.drawable.bgport6,
            R.drawable.bg06,
            R.drawable.bgport7,
            R.drawable.bg07,
            R.drawable.bgport8,
            R.drawable.bg08,
            R.drawable.bgport9,
            R.drawable.bg09,
            R.drawable.bgport10,
            R.drawable.bg10,
            R.drawable.bgport11,
            R.drawable.bg11,
            R.drawable.bgport12,
            R.drawable.bg12,
    };

    public static ArrayList bgPortraitPaths = new ArrayList<>();
    public static final int[] bgPortraitIds = {
            R.drawable.bgport3,
            R.drawable.bgport4,
            R.drawable.bgport5,
            R.drawable.bgport6,
            R.drawable.bgport7,
            R.drawable.bgport8,
            R.drawable.bgport9,
            R.drawable.bgport10,
            R.drawable.bgport11,
            R.drawable.bgport12
    };

    public static ArrayList bgLandscapePaths = new ArrayList<>();
    public static final int[] bgLandscapeIds = {
            R.drawable.bg03,
            R.drawable.bg04,
            R.drawable.bg05,
            R.drawable.bg06,
            R.drawable.bg07,
            R.drawable.bg08,
            R.drawable.bg09,
            R.drawable.bg10,
            R.drawable.bg11,
            R.drawable.bg12
    };

    /**
     * Both arrays are empty, so a loop over them does nothing and any index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] extraIds = {
    };

    public static final int[] spareIds = {
    };
}
