package model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The more-apps list: each app's name, package and icon url. */
public class MoreAppsModel {
    /** One app of the list. */
    public static class App {
        public final String name;
        public final String packageName;
        public final String iconUrl;

        public App(String name, String packageName, String iconUrl) {
            this.name = name;
            this.packageName = packageName;
            this.iconUrl = iconUrl;
        }
    }

    public final List<App> apps = new ArrayList<>();

    /** Reads a catalog {"iconUrl": base, "apps": [{"name", "package", "icon": file under base}..]}. */
    public MoreAppsModel(JSONObject json) {
        // The catalog must contain an "apps" array, because optJSONArray returns null when it is
        // absent.
        JSONArray list = json.optJSONArray("apps");
        for (int i = 0; i < list.length(); i++) {
            JSONObject app = list.optJSONObject(i);
            // Missing keys read as empty strings, so an app without "icon" gets the bare base url.
            apps.add(new App(app.optString("name"), app.optString("package"),
                    json.optString("iconUrl") + app.optString("icon")));
        }
    }
}
