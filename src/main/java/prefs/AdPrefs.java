package prefs;

import android.content.Context;

import com.telrania.gardencamera.MyApplication;

/** The stored ad-free flag of the user; false unless set. */
public final class AdPrefs {
    public static final AdPrefs instance = new AdPrefs();

    public boolean isAdFree() {
        // The preference is read on every call, so a change to the stored flag shows at once.
        return MyApplication.getInstance().getSharedPreferences("ad_prefs", Context.MODE_PRIVATE).getBoolean("ad_free", false);
    }
}
