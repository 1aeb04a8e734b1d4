/*
 * Offers a fixed list of font names and loads each one from the assets file "<name>.ttf" the first
 * time it is asked for. Later calls take the Typeface from this instance's map.
 */
package sticker;

import android.content.res.Resources;
import android.graphics.Typeface;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The fonts bundled as assets "<name>.ttf", by name; each is loaded once. */
public class FontProvider {
    private static final List<String> FONT_NAMES = Arrays.asList("DejaVuSans", "DejaVuSerif", "DejaVuSansMono",
            "DejaVuSerifCondensed", "DejaVuSans-ExtraLight");

    private final Map<String, Typeface> typefaces = new HashMap<>();
    private final Resources resources;

    public FontProvider(Resources resources) {
        this.resources = resources;
    }

    public List<String> getFontNames() {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove names.
        return FONT_NAMES;
    }

    public Typeface getTypeface(String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            // Any name is accepted, not only listed ones, and createFromAsset throws if the asset
            // does not exist.
            typeface = Typeface.createFromAsset(resources.getAssets(), name + ".ttf");
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
