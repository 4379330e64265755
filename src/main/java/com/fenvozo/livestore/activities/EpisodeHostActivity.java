/*
 * Plays a series of the current Xtream playlist and lets the viewer switch episodes, picture fit
 * and subtitles. onCreate asks the portal for the series named by the series_id extra. load turns
 * the episodes object into seasons and picks the resume point, then playEpisode builds the stream
 * URL and playUrl makes a fresh ExoPlayer for it. seasonIndex and episodeIndex are the shared
 * position read by the episode list, the back dialog and the history record. Until a response with
 * episodes arrives, seasons is empty, the episode list does nothing and back closes the screen
 * directly.
 */
package com.fenvozo.livestore.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import app.data.store.ApiRepository;
import app.data.store.AppSettings;
import app.data.store.ResumeAction;
import app.fragments.AudioTrackFragment;
import app.fragments.EpisodeFragment;
import app.fragments.ExitDialogFragment;
import app.fragments.SubtitleTrackFragment;
import app.utils.ResumeManager;

import callbacks.EpisodeCallbackHandler;

import com.fenvozo.livestore.models.EpisodeModel;
import com.fenvozo.livestore.models.ResumeSeriesModel;
import com.fenvozo.livestore.models.WordModels;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerImpl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rainbow.ibopro.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import remote.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.MediaFactory;

/**
 * A series player that shows the episode list: it plays a picked episode and tidies up before
 * closing. The intent names a series of the current Xtream playlist (extras series_id and name);
 * it plays where the series was left, or its first episode, and records each episode it starts.
 */
public class EpisodeHostActivity extends AppCompatActivity {
    /** The picture's resize modes, fit and fill, as the phone live screen toggles them. */
    public static final int[] RESIZE_MODES = {0, 3};

    public ApiRepository repo;
    public WordModels words;
    public String seriesName;
    /** Each season's episodes, in the portal's order. */
    public List<List<EpisodeModel>> seasons = new ArrayList<>();
    /**
     * Both start at 0, so with no saved point the first episode of the first season plays.
     */
    public int seasonIndex, episodeIndex;
    public StyledPlayerView playerView;
    public TextView nameText, episodeText;
    public ExoPlayerImpl player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_episode_host);
        repo = new ApiRepository(this);
        words = AppSettings.getWordModels(this);
        seriesName = getIntent().getStringExtra("name");
        playerView = findViewById(R.id.player_view);
        nameText = findViewById(R.id.txt_name);
        episodeText = findViewById(R.id.txt_episode);
        nameText.setText(seriesName);
        TextView episodesButton = findViewById(R.id.btn_episodes), resolutionButton = findViewById(R.id.btn_resolution),
                subtitleButton = findViewById(R.id.btn_subtitle);
        episodesButton.setText("Episodes");
        resolutionButton.setText("Resolution");
        subtitleButton.setText(words.getSubtitle());
        episodesButton.setOnClickListener(v -> showEpisodes());
        resolutionButton.setOnClickListener(v -> showResolutions());
        subtitleButton.setOnClickListener(v -> showSubtitles());
        episodesButton.requestFocus();
        // A failed request or a body without episodes leaves seasons empty, so nothing plays.
        ApiClient.getService(repo.getServerUrl()).getSeriesInfo(repo.getUsername(), repo.getPassword(), getIntent().getStringExtra("series_id"))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.body() != null && response.body().has("episodes")) load(response.body().getAsJsonObject("episodes"));
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }
                });
    }

    /** Keeps the seasons and plays where the series was left, or its first episode. */
    public void load(JsonObject episodes) {
        // Seasons are added in the order their keys appear in the JSON object, so seasonIndex
        // follows that order rather than any season number.
        for (String season : episodes.keySet())
            seasons.add(Arrays.asList(new Gson().fromJson(episodes.get(season), EpisodeModel[].class)));
        if (seasons.isEmpty()) return;
        // A saved entry is used only if its name matches and both positions are in range; when
        // several match, the last one wins. For example, a saved season position of 2 with only
        // two seasons loaded fails 2 < 2 and is ignored.
        for (ResumeSeriesModel left : repo.getResumeSeries()) {
            if (left.getName().equals(seriesName) && left.getSeason_pos() < seasons.size()
                    && left.getEpisode_pos() < seasons.get(left.getSeason_pos()).size()) {
                seasonIndex = left.getSeason_pos();
                episodeIndex = left.getEpisode_pos();
            }
        }
        playEpisode(episodeIndex);
    }

    /** Plays episode position of the current season and records it in the series history. */
    public void playEpisode(int position) {
        // This is set first so the back dialog and the episode list see the new position.
        episodeIndex = position;
        EpisodeModel episode = seasons.get(seasonIndex).get(position);
        episodeText.setText(episode.getTitle());
        // The history is written as soon as an episode starts, with the series name and both
        // indices.
        ResumeManager.getInstance().setSeriesResume(seriesName, true, seasonIndex, position, ResumeAction.SERIES_SAVED);
        // For example, episode id 42 with container mkv gives server/series/user/password/42.mkv.
        playUrl(repo.getServerUrl() + "/series/" + repo.getUsername() + "/" + repo.getPassword() + "/" + episode.id + "." + episode.container_extension);
    }

    /** A new player for each episode, built as the live screens build theirs. */
    public void playUrl(String url) {
        // The previous player is released first, so only one player exists at a time.
        releasePlayer();
        MediaItem.Builder item = new MediaItem.Builder();
        item.uri = Uri.parse(url);
        // The MIME type is inferred from the URL, so HLS or DASH addresses get their adaptive type
        // set.
        item.mimeType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(item.uri));
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(this);
        mediaSourceFactory.setDataSourceFactory(MediaFactory.buildDataSourceFactory(this, repo.getUserAgent()));
        ExoPlayer.Builder builder = new ExoPlayer.Builder(this);
        builder.setMediaSourceFactory(mediaSourceFactory);
        builder.setRenderersFactory(MediaFactory.buildRenderersFactory(this, true));
        player = (ExoPlayerImpl) builder.build();
        player.setPlayWhenReady(true);
        playerView.setPlayer(player);
        player.setMediaItem(item.build());
        player.prepare();
    }

    public void releasePlayer() {
        // With no player this returns at once, so it can be called again without harm.
        if (player == null) return;
        player.stop();
        player.release();
        player = null;
        // The view is detached so it keeps no reference to the released player.
        playerView.setPlayer(null);
    }

    /** Before the player closes: playback stops; the history keeps the episode it started. */
    public void prepareToFinish() {
        releasePlayer();
    }

    public void showEpisodes() {
        if (seasons.isEmpty()) return;
        EpisodeFragment list = new EpisodeFragment();
        // The list shows only the current season, with the playing episode selected;
        // EpisodeCallbackHandler receives the pick.
        list.episodes = seasons.get(seasonIndex);
        list.seasonIndex = seasonIndex;
        list.selectedPosition = episodeIndex;
        list.callback = new EpisodeCallbackHandler(this);
        list.show(getSupportFragmentManager(), "fragment_episode");
    }

    public void showResolutions() {
        AudioTrackFragment resolutions = new AudioTrackFragment();
        resolutions.context = this;
        resolutions.items = Arrays.asList("Fit", "Fill");
        // Any mode other than fill shows Fit as the selected entry.
        resolutions.selectedIndex = playerView.getResizeMode() == RESIZE_MODES[1] ? 1 : 0;
        // The chosen index, 0 or 1, is mapped through RESIZE_MODES.
        resolutions.listener = index -> playerView.setResizeMode(RESIZE_MODES[index]);
        resolutions.show(getSupportFragmentManager(), "fragment_resolution");
    }

    /** The playing episode's subtitle tracks to pick from, or the no-subtitle toast. */
    public void showSubtitles() {
        // Without a player the track list is empty, so the toast shows.
        List<String> tracks = player == null ? List.of() : player.getTrackNames(3);
        if (tracks.isEmpty()) {
            Toast.makeText(getApplicationContext(), words.getNo_subtitle(), Toast.LENGTH_LONG).show();
            return;
        }
        // The picked position goes straight to selectTrack, with the same track type that was used
        // to list the names.
        SubtitleTrackFragment.newInstance(this, tracks, player.getSelectedTrack(3), position -> player.selectTrack(3, position))
                .show(getSupportFragmentManager(), "fragment_subtitle_track");
    }

    /** Back asks first: Play Next (not on the season's last episode) or Exit. */
    @Override
    public void onBackPressed() {
        if (seasons.isEmpty()) {
            super.onBackPressed();
            return;
        }
        List<EpisodeModel> season = seasons.get(seasonIndex);
        // For example, in a season of 10 episodes index 9 is the last, so an empty next title is
        // passed.
        boolean last = episodeIndex >= season.size() - 1;
        ExitDialogFragment exit = ExitDialogFragment.newInstance(seriesName, last ? "" : season.get(episodeIndex + 1).getTitle(), last);
        exit.listener = new ExitDialogFragment.ExitListener() {
            @Override
            public void onExit() {
                // The player is released before finish, so playback stops at once.
                prepareToFinish();
                finish();
            }

            @Override
            public void onPlayNext() {
                // Play Next moves to the following episode of the same season; seasonIndex does
                // not change.
                playEpisode(episodeIndex + 1);
            }
        };
        exit.show(getSupportFragmentManager(), "fragment_exit");
    }
}
