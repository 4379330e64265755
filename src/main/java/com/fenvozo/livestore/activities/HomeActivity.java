/*
 * Starts the app by posting this device's details to the backend's app_info endpoint and saving
 * the app info it returns. If the current playlist id is among the returned playlists, that
 * playlist is loaded; otherwise the playlist screen opens. An M3U playlist is fetched as text and
 * parsed here. An Xtream playlist goes through login, then category and stream calls, chained so
 * streams are requested only after the live categories arrive. showPlaylist tags the channels and
 * hands them to ResumeManager, and listCategories builds, stores and lists the live categories. A
 * network failure or missing body shows one retry dialog that starts again from app_info.
 */
package com.fenvozo.livestore.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import adapters.ResolutionAdapter;

import app.data.store.ApiRepository;
import app.data.store.AppConstants;
import app.data.store.AppSettings;
import app.fragments.ExitFragment;
import app.fragments.LockFragment;
import app.fragments.NoConnectionFragment;
import app.network.ServerCall;
import app.utils.ResumeManager;

import com.fenvozo.livestore.activities.mobile.LiveChannelMobileActivity;
import com.fenvozo.livestore.apps.LTVApp;
import com.fenvozo.livestore.models.AppInfoModel;
import com.fenvozo.livestore.models.CategoryModel;
import com.fenvozo.livestore.models.EPGChannel;
import com.fenvozo.livestore.models.WordModels;
import com.fenvozo.livestore.view.LiveVerticalGridView;
import com.google.gson.JsonObject;
import com.rainbow.ibopro.R;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import remote.ApiClient;
import remote.ApiService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.DeviceStore;

/**
 * The launcher: gets this device's app info from the backend, loads the current playlist (Xtream
 * Codes API or M3U) into LTVApp.liveCategories and ResumeManager, and lists its live categories.
 * With no playlist chosen it opens the playlist screen.
 */
public class HomeActivity extends AppCompatActivity implements ServerCall.ServerCallback {
    /** Opens the live screen with the EPG guide showing. */
    public static final String EXTRA_GUIDE = "is_guide";
    public ApiRepository repository;
    public WordModels words;
    public LiveVerticalGridView categoryList;
    /** The loaded playlist's own live categories. */
    public List<CategoryModel> categories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        repository = new ApiRepository(this);
        repository.load();
        words = AppSettings.getWordModels(this);
        ((TextView) findViewById(R.id.txt_header)).setText(words.getLive_tv());
        Button guide = findViewById(R.id.btn_guide);
        guide.setText(words.getEpg());
        guide.setOnClickListener(v -> openLive(true));
        Button playlists = findViewById(R.id.btn_playlists);
        playlists.setText("Playlists");
        playlists.setOnClickListener(v -> startActivity(new Intent(this, ChangePlaylistActivity.class)));
        findViewById(R.id.btn_settings).setOnClickListener(v -> startActivity(new Intent(this, SettingActivity.class)));
        categoryList = findViewById(R.id.recycler_categories);
        // Everything else follows from this request; the category list stays empty until a
        // playlist loads.
        fetchAppInfo();
    }

    public void fetchAppInfo() {
        try {
            ServerCall call = new ServerCall(this, 1000);
            call.callback = this;
            call.post(new JSONObject().put("mac_address", repository.getMacAddress()).put("app_type", repository.getAppType())
                    .put("version", LTVApp.version), new URL(new URL(AppConstants.playlistUrl), "app_info").toString());
        } catch (Exception e) {
            // Failing to build the request is handled like a failed call and shows the retry
            // dialog.
            onResponse(null, 0);
        }
    }

    @Override
    public void onResponse(JSONObject response, int responseCode) {
        // A null response, which is also passed when the request cannot be built, shows the retry
        // dialog.
        if (response == null) {
            showNoConnection();
            return;
        }
        AppInfoModel info = repository.gson.fromJson(response.toString(), AppInfoModel.class);
        repository.saveAppInfo(info);
        DeviceStore.updateAppInfo(info);
        // Only a playlist id the backend still lists is loaded; an empty or removed id opens the
        // playlist screen instead.
        String current = repository.sharedPreferences.getString("playlist_id", "");
        for (AppInfoModel.UrlModel playlist : info.getResult()) {
            if (playlist.getId().equals(current)) {
                loadPlaylist();
                return;
            }
        }
        startActivity(new Intent(this, ChangePlaylistActivity.class));
    }

    public void showNoConnection() {
        // The tag check keeps several failing calls, such as the parallel category requests, from
        // stacking more than one dialog.
        if (getSupportFragmentManager().findFragmentByTag("no_connection") != null) return;
        NoConnectionFragment dialog = NoConnectionFragment.newInstance(this, words.getCheck_internet());
        dialog.listener = () -> {
            // The dialog is closed before retrying, so a new failure can show it again.
            dialog.dismissInternal(false, false);
            fetchAppInfo();
        };
        dialog.show(getSupportFragmentManager(), "no_connection");
    }

    public void loadPlaylist() {
        if (repository.isM3u()) {
            Uri m3u = Uri.parse(repository.getM3uUrl());
            // The service is based at the M3U URL's scheme and authority, and the full URL is
            // passed to getText.
            ApiClient.getService(m3u.getScheme() + "://" + m3u.getEncodedAuthority()).getText(repository.getM3uUrl())
                    .enqueue(then(body -> {
                        // The body is read as text; each channel's category comes from its group
                        // title.
                        List<EPGChannel> channels = parseM3u(body.string());
                        showPlaylist(categoriesOf(channels), channels);
                    }));
            return;
        }
        ApiService api = ApiClient.getService(repository.getServerUrl());
        String user = repository.getUsername(), password = repository.getPassword();
        api.login(user, password).enqueue(then(login -> {
            JsonObject userInfo = login.getAsJsonObject("user_info");
            // Login counts only when user_info has auth equal to 1; otherwise a toast shows and
            // the playlist screen opens.
            if (userInfo == null || !userInfo.has("auth") || userInfo.get("auth").getAsInt() != 1) {
                Toast.makeText(this, words.getPass_incorrect(), Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, ChangePlaylistActivity.class));
                return;
            }
            // EPG start times are the portal's wall clock; this corrects them to this device's.
            JsonObject server = login.getAsJsonObject("server_info");
            TimeZone zone = TimeZone.getTimeZone(server != null && server.has("timezone") ? server.get("timezone").getAsString() : "UTC");
            long now = System.currentTimeMillis();
            // The offset is the device's offset minus the portal's, in milliseconds. For example,
            // a device at UTC+2 and a portal in UTC give 7200000. A missing timezone falls back to
            // UTC.
            LTVApp.timeOffset = TimeZone.getDefault().getOffset(now) - zone.getOffset(now);
            // VOD and series categories are only stored, under keys ending in the playlist's key
            // suffix, and nothing waits for them.
            api.getVodCategories(user, password).enqueue(then(vod -> repository.saveList("vod_categories" + repository.getKeySuffix(), withFixed(vod))));
            api.getSeriesCategories(user, password).enqueue(then(series -> repository.saveList("series_categories" + repository.getKeySuffix(), withFixed(series))));
            // Streams are requested only after the categories arrive, because showPlaylist needs
            // both.
            api.getLiveCategories(user, password).enqueue(then(categories ->
                    api.getLiveStreams(user, password).enqueue(then(streams -> showPlaylist(categories, streams)))));
        }));
    }

    /** VOD and series lists start with three fixed entries, as the hide dialog expects. */
    private List<CategoryModel> withFixed(List<CategoryModel> categories) {
        List<CategoryModel> all = new ArrayList<>(List.of(new CategoryModel("all_id", "All"),
                new CategoryModel("fav_id", words.getFavorite()), new CategoryModel("resume_id", "Recently Watched")));
        all.addAll(categories);
        return all;
    }

    /** A Retrofit callback that hands a body on, and shows the no-connection dialog otherwise. */
    private <T> Callback<T> then(Step<T> next) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                try {
                    // A missing body is turned into an exception so it takes the same path as a
                    // failure. An exception thrown by the step itself, such as a parse error, also
                    // shows the retry dialog.
                    if (response.body() == null) throw new IllegalStateException("no body");
                    next.take(response.body());
                } catch (Exception e) {
                    showNoConnection();
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                showNoConnection();
            }
        };
    }

    private interface Step<T> {
        /**
         * take may throw, so steps can read bodies without their own try blocks.
         */
        void take(T body) throws Exception;
    }

    /**
     * The live categories in order: five fixed entries (all, favourites, recently watched, locked,
     * with an archive), the user groups, then the portal's. Hidden ones are kept for the hide
     * dialog but not listed.
     */
    public void showPlaylist(List<CategoryModel> categories, List<EPGChannel> channels) {
        Map<String, String> names = new LinkedHashMap<>();
        for (CategoryModel category : categories) names.put(category.getId(), category.getName());
        // Channels whose category id is not among the categories get an empty category name.
        for (EPGChannel channel : channels) channel.category_name = names.getOrDefault(channel.getCategory_id(), "");
        ResumeManager.getInstance().setChannels(channels, repository);
        // These are kept so onRestart can rebuild the list without loading the playlist again.
        this.categories = categories;
        listCategories();
    }

    /** Back at the front: Settings may have changed the groups or the hidden categories. */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Before the first playlist load, categories is null and nothing is rebuilt.
        if (categories != null) listCategories();
    }

    /** Lists the categories from the stored groups and hidden ids. */
    public void listCategories() {
        List<CategoryModel> all = new ArrayList<>(List.of(new CategoryModel("all_id", "All"),
                new CategoryModel("fav_id", words.getFavorite()), new CategoryModel("resume_id", "Recently Watched"),
                new CategoryModel("lock_id", words.getLock()), new CategoryModel("catchup_id", words.getCatch_up())));
        // Each user group becomes a category whose id and name are the group's name, placed right
        // after the five fixed entries. This matches the live screens' search, which treats
        // positions from 5 onward as groups.
        for (String group : repository.getGroupNames()) all.add(new CategoryModel(group, group));
        all.addAll(categories);
        // The full list, hidden entries included, is saved under live_categories plus the key
        // suffix.
        repository.saveList("live_categories" + repository.getKeySuffix(), all);
        List<String> hidden = repository.getInvisibleLiveCategories();
        AppConstants.hideLiveCategories(hidden, this);
        LTVApp.liveCategories = new ArrayList<>();
        // Hidden categories are dropped by id, so when any are hidden, positions in
        // LTVApp.liveCategories differ from those in the saved list.
        for (CategoryModel category : all) if (!hidden.contains(category.getId())) LTVApp.liveCategories.add(category);
        showCategories();
    }

    public void showCategories() {
        List<String> names = new ArrayList<>();
        for (CategoryModel category : LTVApp.liveCategories) names.add(category.getName());
        // The stored category position marks the selected row.
        categoryList.setAdapter(new ResolutionAdapter(names, repository.getCategoryPosition(), this::openCategory));
        categoryList.requestFocus();
    }

    /**
     * Remembers the category, which the live screen then opens. With parental control on, the
     * Lock category and adult ones (by the live screens' rule) open only after the PIN.
     */
    public void openCategory(int position) {
        CategoryModel category = LTVApp.liveCategories.get(position);
        String name = category.getName();
        // For M3U playlists the category name is checked for the three words, and contains is
        // case-sensitive. For Xtream playlists the category id must be in AppConstants.categories.
        boolean adult = repository.isM3u() ? name.contains("adult") || name.contains("xxx") || name.contains("porn")
                : AppConstants.categories.contains(category.getId());
        if (repository.isParentalControl() && (adult || category.getId().equals("lock_id"))) {
            LockFragment lock = LockFragment.newInstance(repository.getParentControl());
            lock.listener = new LockFragment.LockListener() {
                @Override
                public void onUnlock() {
                    Toast.makeText(HomeActivity.this, words.getPut_pin_code(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDismiss() {
                    Toast.makeText(HomeActivity.this, words.getPin_incorrect(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onReset() {
                    // Only this callback opens the category; the other two only show a toast.
                    repository.setCategoryPosition(position);
                    openLive(false);
                }
            };
            lock.show(getSupportFragmentManager(), "fragment_channel_lock");
            return;
        }
        repository.setCategoryPosition(position);
        openLive(false);
    }

    public void openLive(boolean guide) {
        // TV devices get LiveChannelActivity and others get the phone screen; EXTRA_GUIDE tells
        // the screen whether to open the guide.
        Class<?> screen = AppSettings.isTvDevice(this) ? LiveChannelActivity.class : LiveChannelMobileActivity.class;
        startActivityForResult(new Intent(this, screen).putExtra(EXTRA_GUIDE, guide), 1);
    }

    @Override
    public void onBackPressed() {
        ExitFragment exit = ExitFragment.newInstance(words.getHome(), "Exit the app?", words.getOk(), words.getCancel());
        exit.listener = new ExitFragment.ExitCallback() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {
            }
        };
        exit.show(getSupportFragmentManager(), "fragment_exit");
    }

    /** The channels of an M3U playlist: #EXTINF lines with tvg-id, tvg-logo and group-title, then the URL. */
    public static List<EPGChannel> parseM3u(String text) {
        List<EPGChannel> channels = new ArrayList<>();
        EPGChannel pending = null;
        // Lines may end in CRLF or LF, and each line is trimmed.
        for (String line : text.split("\\r?\\n")) {
            line = line.trim();
            if (line.startsWith("#EXTINF")) {
                pending = new EPGChannel();
                // The name is the text after the first comma that follows the last quote, so
                // commas inside quoted attributes are skipped. For example, #EXTINF:-1
                // group-title="News, Local",One gives One. With no quotes, the search starts at 0
                // and takes the first comma.
                pending.name = line.substring(line.indexOf(',', Math.max(0, line.lastIndexOf('"'))) + 1).trim();
                pending.stream_id = attribute(line, "tvg-id");
                pending.stream_icon = attribute(line, "tvg-logo");
                // The group title serves as both category id and name, and a missing attribute
                // gives an empty string.
                pending.category_id = pending.category_name = attribute(line, "group-title");
            } else if (pending != null && !line.isEmpty() && !line.startsWith("#")) {
                pending.url = line;
                // num is the channel's 1-based position among the parsed channels.
                pending.num = String.valueOf(channels.size() + 1);
                channels.add(pending);
                pending = null;
            }
        }
        return channels;
    }

    private static String attribute(String line, String name) {
        // The value is the text between the quotes after name=, or an empty string when the
        // attribute is absent.
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(line);
        return m.find() ? m.group(1) : "";
    }

    /** An M3U playlist's categories are its group titles, in the order they first appear. */
    public static List<CategoryModel> categoriesOf(List<EPGChannel> channels) {
        Map<String, CategoryModel> groups = new LinkedHashMap<>();
        // Channels without a group title share one category whose id is the empty string.
        for (EPGChannel channel : channels) groups.putIfAbsent(channel.getCategory_id(), new CategoryModel(channel.getCategory_id(), channel.getCategory_id()));
        return new ArrayList<>(groups.values());
    }
}
