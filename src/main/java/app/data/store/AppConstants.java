package app.data.store;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Values the screens share: the hidden category ids and the backend's address. */
public class AppConstants {
    /** Hidden live category ids; their channels count as adult and stay behind the PIN. */
    public static List<String> categories = new ArrayList<>();
    public static List<String> movieCategories = new ArrayList<>();
    public static List<String> seriesCategories = new ArrayList<>();
    /** The backend that keeps this device's playlists: a setting, the system property playlist.url. */
    public static String playlistUrl = System.getProperty("playlist.url", "http://localhost:8000/api/playlist");
    /** Where the update's direct download fetches the APK: a setting, the system property update.url. */
    public static String updateUrl = System.getProperty("update.url", "https://updates.example/app.apk");

    public static void hideLiveCategories(List<String> ids, Context context) {
        categories = new ArrayList<>(ids);
    }

    public static void hideMovieCategories(List<String> ids, Context context) {
        movieCategories = new ArrayList<>(ids);
    }

    public static void hideSeriesCategories(List<String> ids, Context context) {
        seriesCategories = new ArrayList<>(ids);
    }
}
