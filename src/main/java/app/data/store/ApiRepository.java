/*
 * Each getter reads one preference key with a fixed default, and lists pass through getList and
 * saveList as Gson JSON. The category and hidden-category keys append the static suffix that load
 * restores, so they follow whichever playlist was last loaded. The device address and key are
 * generated on their first request and reused after that. Writes use apply, so they are queued,
 * not finished, when a method returns.
 */
package app.data.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvozo.livestore.apps.LTVApp;
import com.fenvozo.livestore.models.AppInfoModel;
import com.fenvozo.livestore.models.CategoryModel;
import com.fenvozo.livestore.models.ResumeModel;
import com.fenvozo.livestore.models.ResumeSeriesModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's stored state, in the SharedPreferences file "PREF": this device, the current
 * playlist, settings, and lists kept as JSON. Keys that end with getKeySuffix() belong to the
 * current playlist.
 */
public class ApiRepository {
    public SharedPreferences sharedPreferences;
    public Gson gson = new Gson();

    public ApiRepository(Context context) {
        sharedPreferences = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
    }

    /** Restores the current playlist's key suffix. */
    public void load() {
        // The suffix lives in a static field, so every ApiRepository instance sees the playlist
        // restored by the latest load.
        LTVApp.keySuffix = sharedPreferences.getString("playlist_id", "");
    }

    public String getKeyPrefix() {
        // The prefix is the generated device address, so it stays the same once created.
        return getMacAddress();
    }

    public String getKeySuffix() {
        return LTVApp.keySuffix;
    }

    /** Made once from random bytes and kept, as a locally administered unicast address. */
    public String getMacAddress() {
        String mac = sharedPreferences.getString("mac_address", "");
        if (mac.isEmpty()) {
            byte[] b = new byte[6];
            new SecureRandom().nextBytes(b);
            // Clearing the low two bits and setting bit 1 works like this: 0xab & 0xfc gives 0xa8,
            // and | 0x02 gives 0xaa.
            b[0] = (byte) ((b[0] & 0xfc) | 0x02);
            StringBuilder sb = new StringBuilder();
            // Each byte prints as two lowercase hex digits, with a colon before every byte except
            // the first, giving six pairs such as aa:01:ff:10:20:30.
            for (byte x : b) sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", x));
            mac = sb.toString();
            // apply updates the in-memory preferences at once, so a second call reads this value
            // even before it reaches disk.
            sharedPreferences.edit().putString("mac_address", mac).apply();
        }
        return mac;
    }

    /** A six-digit key made once and kept. */
    public String getDeviceKey() {
        String key = sharedPreferences.getString("device_key", "");
        if (key.isEmpty()) {
            // nextInt(900000) gives 0 to 899999, so the key is always 100000 to 999999, six
            // digits; for example, 42 becomes 100042.
            key = String.valueOf(100000 + new SecureRandom().nextInt(900000));
            sharedPreferences.edit().putString("device_key", key).apply();
        }
        return key;
    }

    public String getAppType() {
        return "android";
    }

    public AppInfoModel getAppInfo() {
        // A missing value reads as the JSON literal null, so this returns null until saveAppInfo
        // has run.
        return gson.fromJson(sharedPreferences.getString("app_info", "null"), AppInfoModel.class);
    }

    public void saveAppInfo(AppInfoModel appInfo) {
        sharedPreferences.edit().putString("app_info", gson.toJson(appInfo)).apply();
    }

    /** The parental password, which is also the PIN of locked channels. */
    public String getParentControl() {
        return sharedPreferences.getString("parent_control", "0000");
    }

    public boolean isParentalControl() {
        // Parental control counts as on until it is turned off.
        return sharedPreferences.getBoolean("parental_control", true);
    }

    public boolean isM3u() {
        return sharedPreferences.getBoolean("is_m3u", false);
    }

    public String getM3uUrl() {
        return sharedPreferences.getString("m3u_url", "");
    }

    public String getServerUrl() {
        return sharedPreferences.getString("server_url", "");
    }

    public String getUsername() {
        return sharedPreferences.getString("username", "");
    }

    public String getPassword() {
        return sharedPreferences.getString("password", "");
    }

    public String getStreamFormat() {
        return sharedPreferences.getString("stream_format", "ts");
    }

    public String getUserAgent() {
        return sharedPreferences.getString("user_agent", "IPTVPlayer");
    }

    public int getCategoryPosition() {
        return sharedPreferences.getInt("category_position", 0);
    }

    public void setCategoryPosition(int position) {
        sharedPreferences.edit().putInt("category_position", position).apply();
    }

    public void setChannelPosition(int position) {
        sharedPreferences.edit().putInt("channel_position", position).apply();
    }

    public int getChannelSort() {
        return sharedPreferences.getInt("channel_sort", 0);
    }

    public String getSubtitleColor() {
        return sharedPreferences.getString("subtitle_color", "#ffffff");
    }

    public String getSubtitleBgColor() {
        return sharedPreferences.getString("subtitle_bg_color", "#00ffffff");
    }

    public int getSubtitleSize() {
        return sharedPreferences.getInt("subtitle_size", 20);
    }

    public void setSubtitleSize(int size) {
        sharedPreferences.edit().putInt("subtitle_size", size).apply();
    }

    public boolean isSubtitleEnabled() {
        return sharedPreferences.getBoolean("subtitle_enable", true);
    }

    public List<String> getGroupNames() {
        return getNames("user_groups");
    }

    /** Also puts the new groups into the stored live categories, after the five fixed entries. */
    public void saveGroupNames(List<String> names) {
        // A non-empty stored list must hold the five fixed entries plus the old groups, or subList
        // throws; an empty list is left unchanged.
        List<CategoryModel> live = getLiveCategories();
        if (!live.isEmpty()) {
            List<CategoryModel> kept = new ArrayList<>(live.subList(0, 5));
            // Each new group becomes a category whose id and name are both the group name.
            for (String name : names) kept.add(new CategoryModel(name, name));
            // getGroupNames still returns the old names here, because user_groups is only
            // overwritten below, after this block. With 5 fixed entries, 2 old groups and 10
            // others (17 entries), saving 3 names keeps 5, adds 3, and keeps entries 7 to 16, 18
            // in all.
            kept.addAll(live.subList(getGroupNames().size() + 5, live.size()));
            saveList("live_categories" + getKeySuffix(), kept);
        }
        saveNames("user_groups", names);
    }

    /** The channel names of a user group. */
    public List<String> getGroupCategories(String group) {
        // Each group's names sit under their own key, group_ plus the group name, with no playlist
        // suffix.
        return getNames("group_" + group);
    }

    public void saveChannelNames(String group, List<String> names) {
        saveNames("group_" + group, names);
    }

    public List<String> getInvisibleLiveCategories() {
        // Hidden-category lists are kept per playlist, unlike the group and resume lists.
        return getNames("invisible_live_categories" + getKeySuffix());
    }

    public List<String> getInvisibleVodCategories() {
        return getNames("invisible_vod_categories" + getKeySuffix());
    }

    public List<String> getInvisibleSeriesCategories() {
        return getNames("invisible_series_categories" + getKeySuffix());
    }

    public List<CategoryModel> getLiveCategories() {
        return getList("live_categories" + getKeySuffix(), CategoryModel.class);
    }

    public List<CategoryModel> getVodCategories() {
        return getList("vod_categories" + getKeySuffix(), CategoryModel.class);
    }

    public List<CategoryModel> getSeriesCategories() {
        return getList("series_categories" + getKeySuffix(), CategoryModel.class);
    }

    public List<ResumeModel> getResumeMovies() {
        // Resume history is kept once for the device, with no playlist suffix.
        return getList("resume_movies", ResumeModel.class);
    }

    public void saveResumeMovies(List<ResumeModel> movies) {
        saveList("resume_movies", movies);
    }

    public List<ResumeSeriesModel> getResumeSeries() {
        return getList("resume_series", ResumeSeriesModel.class);
    }

    public void saveResumeSeries(List<ResumeSeriesModel> series) {
        saveList("resume_series", series);
    }

    public List<String> getNames(String key) {
        return getList(key, String.class);
    }

    public void saveNames(String key, List<String> names) {
        saveList(key, names);
    }

    public <T> List<T> getList(String key, Class<T> type) {
        // The parameterized type makes Gson build a list of T, for example List<CategoryModel>,
        // rather than a list of generic maps.
        Type listType = TypeToken.getParameterized(List.class, type).getType();
        // A missing key reads as an empty JSON array, and a stored null becomes a fresh empty list
        // on the next line, so callers never get null.
        List<T> list = gson.fromJson(sharedPreferences.getString(key, "[]"), listType);
        return list == null ? new ArrayList<>() : list;
    }

    public void saveList(String key, List<?> list) {
        // A null list is written as JSON null, which getList reads back as an empty list.
        sharedPreferences.edit().putString(key, gson.toJson(list)).apply();
    }
}
