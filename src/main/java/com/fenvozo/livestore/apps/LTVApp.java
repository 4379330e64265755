package com.fenvozo.livestore.apps;

import android.app.Application;

import com.fenvozo.livestore.models.CategoryModel;

import java.util.ArrayList;

/** The application, and the state its screens share while it runs. */
public class LTVApp extends Application {
    /** The live categories of the loaded playlist: five fixed entries, the user groups, the server's. */
    public static ArrayList<CategoryModel> liveCategories = new ArrayList<>();
    /** The channel whose catch-up listings CatchUpActivity shows. */
    public static String catchUpChannelName = "";
    /** The current playlist's id; per-playlist preference keys end with it. */
    public static String keySuffix = "";
    /** Added to EPG start times, in ms: the portal's clock against this device's. */
    public static long timeOffset = 0;
    public static String version = "1.0";

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
    }
}
