package model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An online sticker or overlay catalog: categories, each with a name, a thumbnail and its items.
 * Catalog JSON: {"imageUrl": base, "categories": [{"name", "thumbnail", "items": [file..]}]}; the
 * file names are made into full urls.
 */
public class StickerCatalog {

    public static class Category {
        public final String name;
        public final String thumbnailUrl;
        public final List<String> itemUrls = new ArrayList<>();

        Category(String name, String thumbnailUrl) {
            this.name = name;
            this.thumbnailUrl = thumbnailUrl;
        }
    }

    public final List<Category> categories = new ArrayList<>();

    /**
     * Any missing key or wrong type throws, so a partly valid catalog yields no object at all.
     */
    public StickerCatalog(JSONObject json) throws JSONException {
        String base = json.getString("imageUrl");
        JSONArray list = json.getJSONArray("categories");
        for (int i = 0; i < list.length(); i++) {
            JSONObject entry = list.getJSONObject(i);
            // Urls are plain concatenation: base "img/" and file "a.png" give "img/a.png", so the
            // base must end with its separator.
            Category category = new Category(entry.getString("name"), base + entry.getString("thumbnail"));
            JSONArray items = entry.getJSONArray("items");
            for (int j = 0; j < items.length(); j++) {
                category.itemUrls.add(base + items.getString(j));
            }
            categories.add(category);
        }
    }
}
