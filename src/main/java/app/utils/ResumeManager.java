package app.utils;

import android.os.Handler;
import android.os.Looper;

import app.data.store.ApiRepository;
import app.data.store.ResumeAction;

import com.fenvozo.livestore.models.CategoryModel;
import com.fenvozo.livestore.models.EPGChannel;
import com.fenvozo.livestore.models.ResumeModel;
import com.fenvozo.livestore.models.ResumeSeriesModel;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The loaded playlist's channels in the realm, their favourite, lock and recent marks, and the
 * movie and series resume history. Marks (by channel name) and the history are kept in
 * ApiRepository, so they outlive the app. These writes finish on a later turn of the main loop,
 * as Realm's asynchronous transactions do; mark writes then hand the stored channel to their
 * callback.
 */
public class ResumeManager {
    private static ResumeManager instance;
    public Realm realm = Realm.getDefaultInstance();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ApiRepository repository;

    /** Told when a write to a channel has finished. */
    public interface Callback {
        void onDone(EPGChannel channel);
    }

    public static ResumeManager getInstance() {
        if (instance == null) instance = new ResumeManager();
        return instance;
    }

    /** Replaces the stored channels with a newly loaded playlist's, marked as stored. */
    public void setChannels(List<EPGChannel> channels, ApiRepository repository) {
        this.repository = repository;
        List<String> favorites = repository.getNames("favorite_channels"), locked = repository.getNames("locked_channels");
        for (EPGChannel channel : channels) {
            channel.is_favorite = favorites.contains(channel.getName());
            channel.is_locked = locked.contains(channel.getName());
        }
        List<EPGChannel> all = realm.all(EPGChannel.class);
        all.clear();
        all.addAll(channels);
    }

    /**
     * The channels of a live category: all, favourites, recently watched (newest first), locked,
     * those with an archive, or a server category's; matching search, sorted by name when sort is
     * 1 (A-Z) or 2 (Z-A).
     */
    public RealmResults<EPGChannel> getChannels(CategoryModel category, String search, boolean isM3u, int sort) {
        List<EPGChannel> all = realm.where(EPGChannel.class).findAll(), found = new ArrayList<>();
        String id = category.getId();
        if (id.equals("resume_id")) {
            for (String name : names("recent_channels"))
                for (EPGChannel channel : all) if (channel.getName().equals(name)) found.add(channel);
        } else {
            for (EPGChannel channel : all) {
                if (id.equals("all_id") || (id.equals("fav_id") && channel.is_favorite()) || (id.equals("lock_id") && channel.is_locked())
                        || (id.equals("catchup_id") && channel.tv_archive == 1) || id.equals(channel.getCategory_id()))
                    found.add(channel);
            }
        }
        found.removeIf(channel -> !matches(channel, search));
        if (sort == 1) found.sort(Comparator.comparing(c -> c.getName().toLowerCase(Locale.ROOT)));
        if (sort == 2) found.sort(Comparator.comparing((EPGChannel c) -> c.getName().toLowerCase(Locale.ROOT)).reversed());
        return new RealmResults<>(found);
    }

    /** The channels a user group holds, by their names, that match search. */
    public RealmResults<EPGChannel> getChannelsByCategories(List<String> names, String search) {
        List<EPGChannel> found = new ArrayList<>();
        for (EPGChannel channel : realm.where(EPGChannel.class).findAll())
            if (names.contains(channel.getName()) && matches(channel, search)) found.add(channel);
        return new RealmResults<>(found);
    }

    private static boolean matches(EPGChannel channel, String search) {
        return search.isEmpty() || channel.getName().toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT));
    }

    public void setChannelFavorite(String name, boolean favorite, Callback callback) {
        mark(name, "favorite_channels", favorite, callback);
    }

    public void setChannelLocked(String name, boolean locked, Callback callback) {
        mark(name, "locked_channels", locked, callback);
    }

    /** Records a started channel as the most recent, and hands its stored state to callback. */
    public void addRecent(String name, boolean recent, Callback callback) {
        mark(name, "recent_channels", recent, callback);
    }

    private void mark(String name, String key, boolean on, Callback callback) {
        handler.post(() -> {
            List<String> names = names(key);
            names.remove(name);
            if (on) names.add(key.equals("recent_channels") ? 0 : names.size(), name);
            if (repository != null) repository.saveNames(key, names);
            EPGChannel stored = null;
            for (EPGChannel channel : realm.all(EPGChannel.class)) {
                if (!channel.getName().equals(name)) continue;
                if (key.equals("favorite_channels")) channel.is_favorite = on;
                if (key.equals("locked_channels")) channel.is_locked = on;
                stored = channel;
            }
            if (stored != null) callback.onDone(stored);
        });
    }

    private List<String> names(String key) {
        return repository == null ? new ArrayList<>() : repository.getNames(key);
    }

    /** Keeps a movie's resume mark (position and progress) in the stored history, or clears it. */
    public void setMovieResume(String name, String tmdbId, boolean keep, long lastPosition, int progress, ResumeAction action) {
        ResumeModel movie = new ResumeModel();
        movie.name = name;
        movie.tmdb_id = tmdbId;
        movie.last_position = lastPosition;
        movie.pro = progress;
        handler.post(() -> {
            if (repository == null) return;
            List<ResumeModel> movies = repository.getResumeMovies();
            movies.removeIf(m -> m.getName().equals(name));
            if (keep) movies.add(movie);
            repository.saveResumeMovies(movies);
        });
    }

    /** Keeps a series' resume mark (season and episode) in the stored history, or clears it. */
    public void setSeriesResume(String name, boolean keep, int seasonPosition, int episodePosition, ResumeAction action) {
        ResumeSeriesModel entry = new ResumeSeriesModel();
        entry.name = name;
        entry.season_pos = seasonPosition;
        entry.episode_pos = episodePosition;
        handler.post(() -> {
            if (repository == null) return;
            List<ResumeSeriesModel> series = repository.getResumeSeries();
            series.removeIf(s -> s.getName().equals(name));
            if (keep) series.add(entry);
            repository.saveResumeSeries(series);
        });
    }
}
