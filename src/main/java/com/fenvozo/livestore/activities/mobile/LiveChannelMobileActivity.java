/*
 * Runs a mobile live-TV screen: a channel list beside a player, a fullscreen mode with an overlay
 * of controls, and a grid guide that opens when the intent asks for it. onCreate picks a category
 * and its channel list, then start-up, previous and next, guide rows and the PIN dialog all go
 * through playChannel, which stores the position, builds the stream URL and has playUrl create a
 * new ExoPlayer. Outside the guide, loadStream or setCatchUpList follows each switch to refresh
 * the current and next programme strip, which also feeds the guide while it is visible. The fields
 * channels, channelIndex, currentEpg, streamId and streamUrl are shared state that these paths
 * read right after playChannel sets them, so playChannel has to run first. The guide inflates rows
 * as it scrolls, requests listings per channel by stream id, and moves its three-hour window in
 * half-hour slots under D-pad keys, while the lifecycle methods release the player and rebuild it
 * from streamUrl.
 */
package com.fenvozo.livestore.activities.mobile;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvozo.livestore.activities.CatchUpActivity;
import com.fenvozo.livestore.activities.HomeActivity;
import com.fenvozo.livestore.activities.SearchActivity;
import com.fenvozo.livestore.apps.LTVApp;
import com.fenvozo.livestore.models.CatchUpEpg;
import com.fenvozo.livestore.models.CatchUpEpgResponse;
import com.fenvozo.livestore.models.CategoryModel;
import com.fenvozo.livestore.models.EPGChannel;
import com.fenvozo.livestore.models.WordModels;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerImpl;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;
import com.rainbow.ibopro.R;

import androidx.appcompat.app.AppCompatActivity;

import io.realm.RealmResults;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import adapters.EpgAdapter;
import adapters.ChannelAdapter;


import callbacks.ConfirmDialog;
import callbacks.LiveChannelCallback;
import callbacks.LiveChannelListener;
import callbacks.SearchTextWatcher;
import callbacks.StreamLoader;

import app.data.store.AppConstants;

import app.fragments.LockFragment;
import fragments.SearchFragment;

import app.data.store.ApiRepository;
import app.data.store.AppSettings;
import app.utils.ResumeManager;

import images.ImageLoader;

import listeners.ButtonClickListener;
import callbacks.ChannelLockListener;
import callbacks.FavoriteCallback;


import remote.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;


import utils.DeviceStore;
import utils.MediaFactory;





/**
 * Registered as the click listener of every control wired in onCreate and as the change listener
 * of the volume and brightness bars, so onClick and onProgressChanged each branch on the view id.
 */
public class LiveChannelMobileActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Passed to CaptionStyleCompat as the edge type; 0 is CaptionStyleCompat.EDGE_TYPE_NONE, so
     * subtitles are drawn with no outline or shadow.
     */
    public static final int NO_VALUE = 0;

    /**
     * Each playUrl call puts a new instance here and releasePlayer sets it back to null, so null
     * means no stream is loaded; onStart, onResume and the play and resolution buttons test for
     * that.
     */
    public ExoPlayerImpl player;
    /**
     * Built once in onCreate with the configured user agent and handed to the media source factory
     * of every player that playUrl creates.
     */
    public DataSource.Factory dataSourceFactory;
    public ApiRepository repo;
    /**
     * Position in categories of the category being browsed; onCreate reads the saved value and
     * playChannel writes it back through repo.setCategoryPosition.
     */
    public int categoryIndex = 0;
    /**
     * Position in channels of the channel playing or about to play; previous and next wrap it
     * around the list, and playChannel stores it with repo.setChannelPosition.
     */
    public int channelIndex = 0;
    public int savedIndex = 0;
    public TextView homeTab, liveTab, movieTab, seriesTab, backText, nameText, groupText, channelNameText, currentTimeText, currentProgramText;
    public TextView nextTimeText, nextProgramText,resolutionText;

    public Button searchButton, favButton, catchUpButton;
    public EditText searchEdit;
    public RecyclerView channelRecycler, epgRecycler;
    public ImageView channelImage,defImage;
    public ConstraintLayout surfaceLayout,fullContainer, controlLayout;
    public ImageButton  fullFavButton,resolutionButton,backImage,fullCatchButton,fullSearchButton, lockButton,audioButton,subtitleButton,nextButton,playButton,previousButton;
    /**
     * Channel most recently given to playChannel. It stays null until the first playback, and the
     * favourite, catch-up, lock and tab handlers skip their channel work while it is null.
     */
    public EPGChannel currentEpg;
    /**
     * Built once in onCreate and applied to each new track selector and player, so the subtitle on
     * or off setting carries over to every channel change.
     */
    public TrackSelectionParameters trackParams;
    public EpgAdapter catchUpAdapter;
    /**
     * Last non-empty listing returned by fetchCatchUp; an empty or failed response clears the
     * adapter but leaves this field as it was.
     */
    public List<CatchUpEpg> catchUpList;
    public ArrayList categories;// All categories
    public RealmResults channels;// All channels
    public ChannelAdapter epgAdapter;
    /**
     * URL handed to playUrl by playChannel. It is played again when playback ends or fails and
     * when onStart or onResume finds no player, so it has to point at the current channel.
     */
    public String streamUrl;
    public String channelName;
    /**
     * Stream id of the current channel, set by playChannel; the loadStream and fetchCatchUp calls
     * that follow playChannel read it right after it returns.
     */
    public String streamId = "";
    public WordModels words;
    public SeekBar volumeSeekBar, brightSeekBar, seekBar;
    /**
     * Replaced by playUrl together with the player; the audio and subtitle buttons read its
     * current mapped track info to build their dialogs.
     */
    public DefaultTrackSelector trackSelector;
    public AudioManager audioManager;
    /**
     * Set only by scheduleHide, which replaces it on every call; callers remove the old one from
     * handler first, since removeCallbacks matches this exact instance.
     */
    public ConfirmDialog hideRunnable;
    /**
     * Set only by loadStream; each caller removes the previous instance from handler before
     * loadStream replaces it.
     */
    public StreamLoader streamRunnable;
    /**
     * initialVolume is the music stream volume read in onCreate; hideDelay is set to 10 by
     * scheduleHide before each new hide runnable starts.
     */
    public int initialVolume, hideDelay = 0;
    /**
     * Consecutive playback errors counted by the player listener; reaching the ready state resets
     * it to 0.
     */
    public int errorCount = 0;
    /**
     * Taken from the is_full intent extra and cleared by the back and home handlers;
     * toggleControls reads it to lay out either the full player or the split screen.
     */
    public boolean fullscreen = false;
    public Handler handler = new Handler();
    public String groupName = "";
    /**
     * Registered in a field initializer so registration happens before the activity starts, as the
     * activity result API requires; both the catch-up screen and the search screen report back
     * through LiveChannelCallback.
     */
    public ActivityResultLauncher catchUpLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new LiveChannelCallback(this));
    public View viewClick;
    /**
     * Keeps the write-settings screen from opening more than once per activity instance; nothing
     * in this class sets it back to false.
     */
    public boolean brightnessPromptShown = false;

    public StyledPlayerView playerView;
    public int streamMode = 0;

    /**
     * Guide row that selectEpgRow last tried to play, or -1 after buildEpgGuide; selectEpgRow
     * compares against it to choose between playing and going fullscreen.
     */
    public int lastPlayedSel;
    /**
     * Builds the screen in a fixed order: views and listeners, then player factories and track
     * parameters, then the category and its channels, then the first playback and finally the
     * guide. The channel adapter exists before toggleControls runs, which matters because its
     * split-screen branch calls epgAdapter.setSelectedPosition.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_live_channel_mobile);
        DeviceStore.init(this);
        repo = new ApiRepository(LiveChannelMobileActivity.this);
        words = AppSettings.getWordModels(this);
        fullContainer = findViewById(R.id.fullContainer);
        playerView = findViewById(R.id.player_view);
        // 3 = fill
        playerView.setResizeMode(3);
        // Styles embedded in the stream are ignored, so the colours and size chosen in settings
        // are what the subtitle view shows.
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        // Color.parseColor throws IllegalArgumentException for text it cannot read, so the saved
        // subtitle colours must be in a form such as #RRGGBB; window and edge colours stay
        // transparent.
        CaptionStyleCompat captionStyle = new CaptionStyleCompat(
                Color.parseColor(repo.getSubtitleColor()),
                Color.parseColor(repo.getSubtitleBgColor()),
                Color.TRANSPARENT,
                NO_VALUE,
                Color.TRANSPARENT,
                null
        );
        playerView.getSubtitleView().a(repo.getSubtitleSize());
        playerView.getSubtitleView().setStyle(captionStyle);
        homeTab = findViewById(R.id.txt_home);
        liveTab = findViewById(R.id.txt_live);
        movieTab = findViewById(R.id.txt_movie);
        seriesTab = findViewById(R.id.txt_series);
        backText = findViewById(R.id.txt_back);
        nameText = findViewById(R.id.txt_name);
        searchEdit = findViewById(R.id.et_search);
        channelRecycler = findViewById(R.id.recycler_channel);
        surfaceLayout = findViewById(R.id.ly_surface);
        epgRecycler = findViewById(R.id.recycler_epg);
        favButton = findViewById(R.id.btn_fav);
        catchUpButton = findViewById(R.id.btn_catch_up);
        searchButton = findViewById(R.id.btn_search);
        homeTab.setText(words.getHome());
        liveTab.setText(words.getLive_tv());
        movieTab.setText(words.getMovies());
        seriesTab.setText(words.getSeries());
        backText.setText(words.getBack());
        catchUpButton.setText(words.getCatch_up());
        searchButton.setText(words.getSearch());
        favButton.setText(words.getAdd_to_favorite());

        controlLayout = findViewById(R.id.ly_control);
        seekBar=findViewById(R.id.seekBar);
        seekBar.setMax(100);
        currentTimeText=findViewById(R.id.txt_current_time);
        currentProgramText=findViewById(R.id.txt_current_program);
        nextTimeText=findViewById(R.id.txt_next_time);
        nextProgramText=findViewById(R.id.txt_next_program);
        groupText=findViewById(R.id.txt_group);
        channelNameText=findViewById(R.id.txt_channel_name);
        channelImage=findViewById(R.id.channel_image);
        defImage=findViewById(R.id.image_def);
        fullCatchButton=findViewById(R.id.btn_full_catch);
        backImage=findViewById(R.id.btn_back);
        fullFavButton=findViewById(R.id.btn_full_fav);
        fullSearchButton=findViewById(R.id.btn_full_search);
        lockButton=findViewById(R.id.btn_lock);
        audioButton=findViewById(R.id.btn_audio);
        subtitleButton=findViewById(R.id.btn_subtitle);
        resolutionButton=findViewById(R.id.btn_resolution);
        resolutionText=findViewById(R.id.txt_resolution);
        ConstraintLayout resolutionLayout=findViewById(R.id.ly_resolution);
        viewClick=findViewById(R.id.view_click);
        nextButton=findViewById(R.id.btn_next);
        playButton=findViewById(R.id.btn_play);
        previousButton=findViewById(R.id.btn_previous);
        volumeSeekBar = findViewById(R.id.volume_seekbar);
        brightSeekBar = findViewById(R.id.bright_seekbar);

        volumeSeekBar.setOnSeekBarChangeListener(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        volumeSeekBar.setMax(100); // Set SeekBar max to 100

        initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The bar works in percent of the stream maximum: volume 7 of 15 gives (7 / 15) * 100 =
        // 46.67, truncated to 46.
        int percent = (int) (((float) initialVolume / maxVolume) * 100);
        // Set SeekBar progress
        volumeSeekBar.setProgress(percent);

        brightSeekBar.setOnSeekBarChangeListener(this);
        brightSeekBar.setMax(255);

        // Falls back to 0 when the setting cannot be read; the bar's 0 to 255 range matches the
        // system brightness scale that onProgressChanged writes back.
        int brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        brightSeekBar.setProgress(brightness);

        surfaceLayout.setOnClickListener(this);
        liveTab.setOnClickListener(this);
        homeTab.setOnClickListener(this);
        seriesTab.setOnClickListener(this);
        movieTab.setOnClickListener(this);
        favButton.setOnClickListener(this);
        catchUpButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        backText.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        subtitleButton.setOnClickListener(this);
        fullCatchButton.setOnClickListener(this);
        fullSearchButton.setOnClickListener(this);
        fullFavButton.setOnClickListener(this);
        resolutionButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        viewClick.setOnClickListener(this);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        playerView.getVideoSurfaceView().setOnClickListener(new ButtonClickListener(this, 1));

        dataSourceFactory = MediaFactory.buildDataSourceFactory(this, repo.getUserAgent());
        TrackSelectionParameters.Builder parametersBuilder = new TrackSelectionParameters.Builder(this);
        // 3 = text tracks
        parametersBuilder.setTrackTypeDisabled(3, !repo.isSubtitleEnabled());
        trackParams = new TrackSelectionParameters(parametersBuilder);
        Intent intent = getIntent();
        fullscreen = intent.getBooleanExtra("is_full", false);
        AppConstants.hideLiveCategories(repo.getInvisibleLiveCategories(), LiveChannelMobileActivity.this);
        categories = LTVApp.liveCategories;
        categoryIndex = repo.getCategoryPosition();

        // A saved position can outlive a shorter category list; an index past the end falls back
        // to 1.
        if (categoryIndex > categories.size() - 1){
            categoryIndex = 1;
        }

        // Positions 0 to 4 and those past the user groups are ordinary categories; positions from
        // 5 on, one per group name, load the channels of all categories in that group. With three
        // groups, positions 5, 6 and 7 map to groups 0, 1 and 2, and 8 is an ordinary category
        // again.
        if ((categoryIndex <= 4) || (categoryIndex >= repo.getGroupNames().size() + 5)) {
            channels = ResumeManager.getInstance()
                    .getChannels((CategoryModel) categories.get(categoryIndex), "", repo.isM3u(), repo.getChannelSort());
        } else {
            if (repo.getGroupNames().size() > 0) {
                String groupName = (String) repo.getGroupNames().get(categoryIndex - 5);
                List<String> selectedCategories = repo.getGroupCategories(groupName);
               channels = ResumeManager.getInstance().getChannelsByCategories(selectedCategories, "");

            }
        }

        // Start-up always begins at the first channel of the category; the saved channel position
        // is not read here.
        channelIndex = 0;
        epgAdapter = new ChannelAdapter(this, channels, 0, new LiveChannelCallback(this));
        channelRecycler.setLayoutManager(new LinearLayoutManager(1));
        channelRecycler.setAdapter(epgAdapter);
        channelRecycler.requestFocus();
        channelRecycler.e0(channelIndex);

        // The programme list starts empty and is replaced through setCatchUpList.
        catchUpAdapter = new EpgAdapter(this, new ArrayList<>());
        epgRecycler.setLayoutManager(new LinearLayoutManager(1));
        epgRecycler.setAdapter(catchUpAdapter);
        epgRecycler.setFocusable(false);
        // With an empty category nothing plays and toggleControls is not run.
        if (channels.size() > 0) {
            toggleControls();
            if (repo.isParentalControl() && isAdultChannel(((EPGChannel) channels.get(channelIndex)).getCategory_id(), ((EPGChannel) channels.get(channelIndex)).getCategory_name())) {
                channelIndex = 0;
            }

            // The rules of zapping ask for the PIN, and so does any locked channel outside "lock_id".
            if (LiveChannelCallback.needsPin(this, (EPGChannel) channels.get(channelIndex)) ||
                    repo.isParentalControl() && !((CategoryModel) categories.get(categoryIndex)).getId().equalsIgnoreCase("lock_id") && ((EPGChannel) channels.get(channelIndex)).is_locked()) {
                // Action 1 plays channels[channelIndex] only once the PIN is accepted, so the name
                // label and channel info stay unset until then.
                showLockDialog((EPGChannel) channels.get(channelIndex), channelIndex, 1);
            } else {
                // playChannel sets streamId and channelName itself; the lines after it read those
                // fields, so it has to run first.
                playChannel((EPGChannel) channels.get(channelIndex));
                streamId = ((EPGChannel) channels.get(channelIndex)).getStream_id();
                // M3U playlists have no programme data to load, so the strip is cleared with
                // setCatchUpList(null).
                if (!repo.isM3u()) {
                    handler.removeCallbacks(streamRunnable);
                    loadStream(streamId);
                } else {
                    setCatchUpList(null);
                }
                channelName = ((EPGChannel) channels.get(channelIndex)).getName();
                nameText.setText(channelName);
                updateFavIcon(((EPGChannel) channels.get(channelIndex)).is_favorite());
                updateChannelInfo(channelIndex);
            }
        }
        // setupEpgPreview moves the player view into the guide's preview frame before
        // buildEpgGuide fills the rows from the channels chosen above.
        if (intent.getBooleanExtra(HomeActivity.EXTRA_GUIDE, false)) {
            setupEpgPreview();
            buildEpgGuide();
        }
    }



    /**
     * One handler for all registered views, branching on the view id; the tab branches close the
     * screen, the rest act on the current channel, the player or the overlay.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.txt_home) {
            releasePlayer();
            // In the resume category the current channel's position in that category's full list
            // is stored through saveLastChannel before leaving; the same check repeats for each
            // tab that closes the screen.
            if (((CategoryModel) categories.get(categoryIndex)).getId().equalsIgnoreCase("resume_id") && (currentEpg != null)) {
                saveLastChannel();
            }
            // The is_changed extra carries home, movie or series depending on the tab; the live
            // and back branches finish without setting a result.
            Intent m = new Intent();
            m.putExtra("is_changed", "home");
            setResult(RESULT_OK, m);
            finish();
            // finish only marks the activity to close, so these lines still run and reset the
            // layout to split screen.
            fullscreen=false;
            toggleControls();
        } else if (i == R.id.txt_live || i == R.id.txt_back) {
            if (((CategoryModel) categories.get(categoryIndex)).getId().equalsIgnoreCase("resume_id") && (currentEpg != null)) {
                saveLastChannel();
            }
            finish();
        } else if (i == R.id.txt_movie) {
            if (((CategoryModel) categories.get(categoryIndex)).getId().equalsIgnoreCase("resume_id") && (currentEpg != null)) {
                saveLastChannel();
            }
            releasePlayer();
            Intent m = new Intent();
            m.putExtra("is_changed", "movie");
            setResult(RESULT_OK, m);
            finish();
        } else if (i == R.id.txt_series) {
            if (((CategoryModel) categories.get(categoryIndex)).getId().equalsIgnoreCase("resume_id") && (currentEpg != null)) {
                saveLastChannel();
            }
            releasePlayer();
            Intent m = new Intent();
            m.putExtra("is_changed", "series");
            setResult(RESULT_OK, m);
            finish();
        } else if (i == R.id.btn_fav||i == R.id.btn_full_fav) {
            // Both the icon and the toast read currentEpg.is_favorite() after setFavorite returns:
            // the icon gets the negated flag and the toast picks the removed message when the flag
            // reads true.
            if (currentEpg != null) {
                setFavorite(currentEpg, channelIndex);
                updateFavIcon(!currentEpg.is_favorite());
                Toast.makeText(this, (currentEpg.is_favorite() ? words.getChannel_removed_from_fav() : words.getChannel_added_to_fav()), Toast.LENGTH_SHORT).show();
            }
        } else if (i == R.id.btn_catch_up || i == R.id.btn_full_catch) {
            // M3U playlists carry no catch-up data, so the catch-up screen is not opened.
            if (repo.isM3u()) {
                Toast.makeText(this, words.getNo_epg_avaliable(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (currentEpg != null) {
                // The player is released before leaving; when the activity comes back, onStart (or
                // onResume on API 23 and below) rebuilds it from streamUrl.
                releasePlayer();
                // The channel name reaches the catch-up screen through a static field on LTVApp,
                // not as an intent extra.
                LTVApp.catchUpChannelName = currentEpg.getName();
                Intent intent = new Intent(this, CatchUpActivity.class);
                catchUpLauncher.launch(intent);
            }
        } else if (i == R.id.btn_back) {
            // Leaves fullscreen; toggleControls restores the split layout, the side buttons and
            // the channel list.
            fullscreen=false;
            toggleControls();
        }else if (i == R.id.btn_search) {
            // Search opens as its own screen with is_live set, and its result comes back through
            // catchUpLauncher like the catch-up screen's.
            releasePlayer();
            Intent i2 = new Intent(this,SearchActivity.class);
            i2.putExtra("is_live", true);
            catchUpLauncher.launch(i2);
        }else if (i == R.id.btn_full_search) {
            // The overlay is hidden while the search fragment is up; if a fragment tagged
            // fragment_search is already attached, the method returns without showing a second
            // one.
            controlLayout.setVisibility(View.GONE);
            FragmentManager fm = getSupportFragmentManager();
            androidx.fragment.app.BackStackRecord ft = new androidx.fragment.app.BackStackRecord(fm);
            androidx.fragment.app.Fragment prev = fm.findFragmentByTag("fragment_search");
            if (prev != null) {
                android.support.v4.media.a_2.e(ft, prev);
                return;
            }
            SearchFragment searchFragment = SearchFragment.newInstance(this, (CategoryModel) categories.get(categoryIndex), categoryIndex, repo.isM3u());
            searchFragment.listener = new LiveChannelListener(this);
            searchFragment.show(fm, "fragment_search");
        }else if (i == R.id.btn_audio) {
            // trackSelector is first assigned in playUrl, so before any playback this returns without
            // a toast.
            MappingTrackSelector mappedTrackInfo = this.trackSelector;
            if (mappedTrackInfo == null) {
                return;
            }
            MappingTrackSelector.MappedTrackInfo audio = mappedTrackInfo.currentMappedTrackInfo;
            if (audio != null) {
                String title = words.getAudio_track();
                // index 1 = audio renderer support
                int rendererSupport = audio.b[1];
                boolean allowAdaptiveSelections = rendererSupport == 2 || rendererSupport == 1 && audio.a() == 0;
                // The dialog is bound to the current player and track type 1, audio;
                // showDisableOption is false, so it offers no choice to turn audio off.
                com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder dialogBuilder = new com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder(this, title, this.player, 1);
                dialogBuilder.allowAdaptiveSelections = allowAdaptiveSelections;
                dialogBuilder.showDisableOption = false;
                dialogBuilder.build().show();
            } else {
                Toast.makeText(getApplicationContext(), words.getNo_audio(), Toast.LENGTH_LONG).show();
            }
        } else if (i == R.id.btn_subtitle) {
            MappingTrackSelector tracks = this.trackSelector;
            if (tracks == null) {
                return;
            }
            MappingTrackSelector.MappedTrackInfo tsg = tracks.currentMappedTrackInfo;
            if (tsg != null) {
                String title = words.getSubtitle();
                // index 3 = text renderer support
                int rendererSupport = tsg.b[3];
                boolean allowAdaptiveSelections = rendererSupport == 2 ||
                        (rendererSupport == 3 && tsg.a() == 0);
                // Type 3 selects text tracks; unlike the audio dialog, showDisableOption keeps the
                // builder's default here.
                com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder dialogBuilder = new com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder(this, title, this.player, 3);
                dialogBuilder.allowAdaptiveSelections = allowAdaptiveSelections;
                dialogBuilder.build().show();
            } else {
                Toast.makeText(getApplicationContext(), words.getNo_subtitle(), Toast.LENGTH_LONG).show();
            }
        }else if (i == R.id.btn_lock) {
            if (currentEpg != null) {
                String title = "";
                // Channels judged adult by isAdultChannel count as locked by default and cannot be
                // toggled from this button.
                if (isAdultChannel(currentEpg.getCategory_id(),currentEpg.getCategory_name())) {
                    Toast.makeText(this, words.getChannel_locked_default(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Unlocking a locked channel needs the PIN through action 3; locking an unlocked
                // one does not, and the icon and toast then read the flag after setChannelLocked
                // returns.
                if (currentEpg.is_locked()) {
                    showLockDialog(currentEpg, channelIndex, 3);
                }else{
                    setChannelLocked(currentEpg, channelIndex);
                    updateLockIcon(!currentEpg.is_locked());
                    title = (currentEpg.is_locked() ? words.getChannel_unlocked() : words.getChannel_locked());
                    Toast.makeText(this, title, Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if (i == R.id.btn_previous) {
            // Wraps from the first channel to the last: with 10 channels, index 0 becomes 10 and
            // then 9. With an empty list the size check below skips playback.
            channelIndex = channelIndex > 0 ? channelIndex : channels.size();
            channelIndex -= 1;
            if (channels.size() > 0 && channelIndex < channels.size()) {
                // With parental control on, the PIN is asked for an adult channel while browsing
                // all_id, or for a locked non-adult channel outside lock_id; the second clause
                // covers only non-adult channels. Action 1 then plays channels[channelIndex].
                if (repo.isParentalControl() && ((CategoryModel) categories.get(categoryIndex)).getId().equalsIgnoreCase("all_id") && isAdultChannel(((EPGChannel) channels.get(channelIndex)).getCategory_id(), ((EPGChannel) channels.get(channelIndex)).getCategory_name()) ||
                        (repo.isParentalControl() && !isAdultChannel(((EPGChannel) channels.get(channelIndex)).getCategory_id(), ((EPGChannel) channels.get(channelIndex)).getCategory_name()) && !((CategoryModel) categories.get(categoryIndex)).getId().equalsIgnoreCase("lock_id") && ((EPGChannel) channels.get(channelIndex)).is_locked())) {
                    showLockDialog((EPGChannel) channels.get(channelIndex), channelIndex, 1);
                } else {
                    // playChannel updates streamId and channelName, which loadStream and the name
                    // label read right after.
                    playChannel((EPGChannel) channels.get(channelIndex));
                    if (!repo.isM3u()) {
                        handler.removeCallbacks(streamRunnable);
                        loadStream(streamId);
                    } else {
                        setCatchUpList(null);
                    }
                    updateChannelInfo(channelIndex);
                    nameText.setText(channelName);
                    // Zapping brings up the control overlay and restarts its hide countdown.
                    if (controlLayout.getVisibility() == View.GONE) {
                        controlLayout.setVisibility(View.VISIBLE);
                    }
                    handler.removeCallbacks(hideRunnable);
                    scheduleHide();
                    channelRecycler.e0(channelIndex);
                }
            }
        } else if (i == R.id.btn_next) {
            // Wraps from the last channel to the first: with 10 channels, index 9 becomes 0.
            if (channelIndex < channels.size() - 1) {
                channelIndex++;
            } else {
                channelIndex = 0;
            }
                if (channels.size() > 0 && channelIndex < channels.size()) {
                // Same PIN rule as the previous button.
                if (repo.isParentalControl() && ((CategoryModel) categories.get(categoryIndex)).getId().equalsIgnoreCase("all_id") && isAdultChannel(((EPGChannel) channels.get(channelIndex)).getCategory_id(), ((EPGChannel) channels.get(channelIndex)).getCategory_name()) ||
                        (repo.isParentalControl() && !isAdultChannel(((EPGChannel) channels.get(channelIndex)).getCategory_id(), ((EPGChannel) channels.get(channelIndex)).getCategory_name()) && !((CategoryModel) categories.get(categoryIndex)).getId().equalsIgnoreCase("lock_id") && ((EPGChannel) channels.get(channelIndex)).is_locked())) {
                    showLockDialog((EPGChannel) channels.get(channelIndex), channelIndex, 1);
                } else {
                    playChannel((EPGChannel) channels.get(channelIndex));
                    if (!repo.isM3u()) {
                        handler.removeCallbacks(streamRunnable);
                        loadStream(streamId);
                    } else {
                        setCatchUpList(null);
                    }
                    updateChannelInfo(channelIndex);
                    if (controlLayout.getVisibility() == View.GONE) {
                        controlLayout.setVisibility(View.VISIBLE);
                    }
                    handler.removeCallbacks(hideRunnable);
                    scheduleHide();
                    nameText.setText(channelName);
                    channelRecycler.e0(channelIndex);
                }
            }

        } else if (i == R.id.btn_play) {
            // Toggles playWhenReady and swaps the icon: the pause icon shows while playing, the
            // play icon while paused.
            if (player != null) {
                if (player.isPlaying()) {
                    player.setPlayWhenReady(false);
                    playButton.setImageResource(R.drawable.ic_play);
                } else {
                    player.setPlayWhenReady(true);
                    playButton.setImageResource(R.drawable.ic_pause);
                }
            }
        } else if (i == R.id.btn_resolution) {
            // The fill and fit toggle only reacts while a stream is playing.
            if (player!=null&& player.isPlaying()){
                // 3 = fill, 0 = fit
                if (playerView.getResizeMode()== 3){
                    playerView.setResizeMode(0);
                }else{
                    playerView.setResizeMode(3);
                }

            }
        }
        else if (i == R.id.ly_surface) {
            // A tap on the player area shows the controls for another countdown.
            controlLayout.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideRunnable);
            scheduleHide();
        }
        else if (i == R.id.view_click) {
            // Tapping the overlay hides it and cancels the pending hide so it cannot fire later.
            if (controlLayout.getVisibility() == View.VISIBLE) {
                handler.removeCallbacks(hideRunnable);
                controlLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Skipped when the current category's id is in AppConstants.categories, the same list
     * isAdultChannel checks for server logins; otherwise ResumeManager stores the flipped lock
     * flag by channel name and ChannelLockListener receives the row index.
     */
    public final void setChannelLocked(EPGChannel channel, int index) {
        if (channel != null && !AppConstants.categories.contains(((CategoryModel) categories.get(categoryIndex)).getId())) {
            ResumeManager.getInstance().setChannelLocked(channel.getName(), !channel.is_locked(), new ChannelLockListener(this, index, 4));
        }
    }

    /**
     * Loads the listing for one stream id from the server's channel EPG call and feeds it through
     * setCatchUpList; an empty body, a network failure or an exception while building the call all
     * clear the strip instead.
     */
    public final void fetchCatchUp(String streamId) {
        try {
            ApiClient.getService(repo.getServerUrl()).getChannelEpg(repo.getUsername(), repo.getPassword(), streamId).enqueue(new Callback<CatchUpEpgResponse>() {
                @Override
                public void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
                    // setCatchUpList runs before the field is stored, so the views update first,
                    // and only a non-empty listing is kept in catchUpList.
                    if (response.body() != null && response.body().getEpg_listings() != null && response.body().getEpg_listings().size() > 0) {
                        setCatchUpList(response.body().getEpg_listings());
                        catchUpList = response.body().getEpg_listings();
                    } else {
                        setCatchUpList(null);
                    }
                }

                @Override
                public void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
                    setCatchUpList(null);
                }
            });
        } catch (Exception e) {
            setCatchUpList(null);
        }
    }

    /**
     * For M3U playlists the category name decides by substring; for server logins membership of
     * the category id in AppConstants.categories decides.
     */
    public final boolean isAdultChannel(String categoryId, String categoryName) {
        if (repo.isM3u()) {
            return categoryName.contains("adult") || categoryName.contains("xxx") || categoryName.contains("porn");
        } else {
            return AppConstants.categories.contains(categoryId);
        }
    }

    /**
     * Opens the PIN dialog only if none with this tag is attached. The requested action runs only
     * from onReset: 0 plays the given channel at the given index, 1 plays channels[channelIndex],
     * 2 plays a guide row at the given index and refreshes catch-up, and 3 toggles the lock flag.
     */
    public final void showLockDialog(EPGChannel channel, int index, int action) {
        FragmentManager fm = getSupportFragmentManager();
        androidx.fragment.app.BackStackRecord ft = new androidx.fragment.app.BackStackRecord(fm);
        androidx.fragment.app.Fragment prev = fm.findFragmentByTag("fragment_channel_lock");
        // Only one PIN dialog exists at a time: if one is already attached under this tag, the
        // call returns and the new request is dropped.
        if (prev != null) {
            android.support.v4.media.a_2.e(ft, prev);
            return;
        }
        // The fragment is created with the stored parental code from repo.getParentControl().
        LockFragment lockFragment = LockFragment.newInstance(repo.getParentControl());
        // onUnlock and onDismiss only show a message; neither plays or changes anything.
        lockFragment.listener = new LockFragment.LockListener() {
            @Override
            public void onUnlock() {
                Toast.makeText(LiveChannelMobileActivity.this, words.getPut_pin_code(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDismiss() {
                Toast.makeText(LiveChannelMobileActivity.this, words.getPin_incorrect(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReset() {
                switch (action) {
                    case 0:
                        // Case 0 takes both the channel and its index from the caller, and updates
                        // the info panel only while that index is inside channels.
                        channelIndex = index;
                        playChannel(channel);
                        if (!repo.isM3u()) {
                            handler.removeCallbacks(streamRunnable);
                            loadStream(channel.getStream_id());
                        } else {
                            setCatchUpList(null);
                        }
                        channelName = channel.getName();
                        nameText.setText(channelName);
                        updateFavIcon(channel.is_favorite());
                        if (channelIndex < channels.size()) updateChannelInfo(channelIndex);
                        break;
                    case 1:
                        // Case 1 ignores the channel argument and plays whatever
                        // channels[channelIndex] is when the PIN is accepted, so callers set
                        // channelIndex before opening the dialog.
                        playChannel((EPGChannel) channels.get(channelIndex));
                        if (!repo.isM3u()) {
                            handler.removeCallbacks(streamRunnable);
                            loadStream(streamId);
                        } else {
                            setCatchUpList(null);
                        }
                        updateChannelInfo(channelIndex);
                        nameText.setText(channelName);
                        if (controlLayout.getVisibility() == View.GONE) {
                            controlLayout.setVisibility(View.VISIBLE);
                        }
                        handler.removeCallbacks(hideRunnable);
                        scheduleHide();
                        channelRecycler.e0(channelIndex);
                        break;
                    case 2:
                        // Case 2 serves the guide: it reloads the catch-up strip through
                        // fetchCatchUp with the streamId that playChannel just set, and shows the
                        // overlay only in fullscreen.
                        channelIndex = index;
                        playChannel(channel);
                        channelRecycler.e0(channelIndex);
                        handler.removeCallbacks(streamRunnable);
                        fetchCatchUp(streamId);
                        updateChannelInfo(channelIndex);
                        if (controlLayout.getVisibility() == View.GONE && fullscreen) {
                            controlLayout.setVisibility(View.VISIBLE);
                        }
                        handler.removeCallbacks(hideRunnable);
                        scheduleHide();
                        break;
                    case 3:
                        // Case 3 flips the lock flag of the given channel, then sets the icon and
                        // message from the flag as read afterwards, as the lock button does.
                        setChannelLocked(channel, index);
                        updateLockIcon(!channel.is_locked());
                        String title = channel.is_locked() ? words.getChannel_unlocked() : words.getChannel_locked();
                        Toast.makeText(LiveChannelMobileActivity.this, title, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        lockFragment.show(fm, "fragment_channel_lock");
    }

    /**
     * Turns null and empty input into one new empty list, so the adapter gets a fresh list and
     * updateCatchUpInfo never receives null from here.
     */
    public final void setCatchUpList(List<CatchUpEpg> list) {
        if (list == null || list.size() == 0) {
            catchUpAdapter.setEpgList(new ArrayList<>());
            list = new ArrayList<>();
        } else {
            catchUpAdapter.setEpgList(list);
        }
        updateCatchUpInfo(list);
    }

    /**
     * Entry 0 is shown as the current programme and entry 1 as the next. Start times are shifted
     * by LTVApp.timeOffset before formatting. With a single entry the next slot is cleared.
     */
    public final void updateCatchUpInfo(List<CatchUpEpg> list) {
        // The guide row is refreshed first; setGuideEpg returns at once when the guide is hidden
        // or the list is empty.
        setGuideEpg(list);
        // An empty list clears the current slot, sets the progress bar to 0 and falls through to
        // clear the next slot too.
        if (list == null || list.size() <= 0) {
            currentTimeText.setText(words.getNo_information());
            currentProgramText.setText("");
            seekBar.setProgress(0);
        } else {
            currentProgramText.setText(DeviceStore.decode(list.get(0).getTitle()));
            currentTimeText.setText(DeviceStore.formatTime(AppSettings.getTimeFormat(this), DeviceStore.parseDate(list.get(0).getStart()).getTime() + LTVApp.timeOffset));
            // The value goes to a bar whose maximum onCreate set to 100, and SeekBar clamps
            // anything outside 0 to 100.
            seekBar.setProgress(list.get(0).getProgress());
            if (list.size() > 1) {
                nextProgramText.setText(DeviceStore.decode(list.get(1).getTitle()));
                nextTimeText.setText(DeviceStore.formatTime(AppSettings.getTimeFormat(this), DeviceStore.parseDate(list.get(1).getStart()).getTime() + LTVApp.timeOffset));
                return;
            }
        }
        nextTimeText.setText("");
        nextProgramText.setText(words.getNo_information());
    }

    /**
     * Shows the favourite state twice: the split-screen button text, and the fullscreen button
     * tint, yellow for a favourite and white otherwise.
     */
    public final void updateFavIcon(boolean z) {
        if (z) {
            favButton.setText(words.getRemove_favorites());
            fullFavButton.setColorFilter(getResources().getColor(R.color.yellow));
        } else {
            favButton.setText(words.getAdd_to_favorite());
            fullFavButton.setColorFilter(getResources().getColor(R.color.white));
        }
    }
    /**
     * Picks the closed or open lock drawable; playChannel forces the closed one for adult channels
     * and for the categories in AppConstants.categories.
     */
    public final void updateLockIcon(boolean locked) {
        if(locked){
            lockButton.setImageResource(R.drawable.ic_locked);
        }else {
            lockButton.setImageResource(R.drawable.ic_lock);
        }
    }

    /**
     * Skipped in the categories listed in AppConstants.categories; otherwise ResumeManager stores
     * the flipped favourite flag by channel name and FavoriteCallback receives the row index.
     */
    public final void setFavorite(EPGChannel channel, int index) {
        if (channel != null && !AppConstants.categories.contains(((CategoryModel) categories.get(categoryIndex)).getId())) {
            ResumeManager.getInstance().setChannelFavorite(channel.getName(), !channel.is_favorite(), new FavoriteCallback(this, index, 4));
        }
    }

    /**
     * Switches between fullscreen, where the side buttons and channel list are gone and the
     * overlay counts down to hide, and split screen, where the overlay is hidden and the list
     * regains focus on the current channel.
     */
    public final void toggleControls() {
        if (fullscreen) {
            searchButton.setVisibility(View.GONE);
            favButton.setVisibility(View.GONE);
            catchUpButton.setVisibility(View.GONE);
            channelRecycler.setVisibility(View.GONE);
            if (controlLayout.getVisibility() == View.GONE) {
                controlLayout.setVisibility(View.VISIBLE);
            }
            handler.removeCallbacks(hideRunnable);
            scheduleHide();
        } else {
            searchButton.setVisibility(View.VISIBLE);
            favButton.setVisibility(View.VISIBLE);
            catchUpButton.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideRunnable);
            controlLayout.setVisibility(View.GONE);
            channelRecycler.setVisibility(View.VISIBLE);
            epgAdapter.setSelectedPosition(channelIndex);
            channelRecycler.requestFocus();
        }
        // The constraint set is cloned from the live container, so only the three guidelines below
        // change when it is applied back.
        androidx.constraintlayout.widget.ConstraintSet constraintSet =new androidx.constraintlayout.widget.ConstraintSet();
        constraintSet.clone(fullContainer);
        float surfaceWidth = 0.6f;
        // Fullscreen puts vertical_line2 and horizontal_line1 at 0 and horizontal_line2 at 1;
        // split screen puts them at 0.5, 0.1 and 0.6.
        if (fullscreen) {
            constraintSet.setGuidelinePercent(R.id.vertical_line2,0.0f);
            constraintSet.setGuidelinePercent(R.id.horizontal_line1,0.0f);
            surfaceWidth=1f;
        } else {
            constraintSet.setGuidelinePercent(R.id.vertical_line2,0.5f);
            constraintSet.setGuidelinePercent(R.id.horizontal_line1,0.1f);
        }
        constraintSet.setGuidelinePercent(R.id.horizontal_line2,surfaceWidth);
        constraintSet.applyTo(fullContainer);
    }

    /**
     * Every caller here removes the previous hideRunnable from handler before calling this,
     * because the field is replaced by a new ConfirmDialog built with code 6 and run at once.
     */
    public final void scheduleHide() {
        hideDelay = 10;
        hideRunnable = new ConfirmDialog(this, 6);
        hideRunnable.run();
    }

    /**
     * Sets streamMode to 1 and starts a new StreamLoader for the given stream id at once; each
     * caller removes the previous loader from handler first.
     */
    public final void loadStream(String streamUrl) {
        streamMode = 1;
        streamRunnable = new StreamLoader(this,  streamUrl, 1);
        streamRunnable.run();
    }

    /**
     * Central channel switch: stores positions, updates shared fields and icons, builds the URL,
     * adds the channel to recents when allowed, then restarts playback. Callers rely on streamId,
     * channelName and streamUrl being set when it returns.
     */
    public final void playChannel(EPGChannel channel) {
        // While epgSuppressPlay is true nothing changes, not even streamId, so callers that read
        // streamId afterwards see the previous channel's id.
        if (epgSuppressPlay) return;
        if (channel != null) {
            repo.setCategoryPosition(categoryIndex);
            repo.setChannelPosition(channelIndex);
            currentEpg = channel;
            streamId = channel.getStream_id();
            channelName = currentEpg.getName();
            updateFavIcon(currentEpg.is_favorite());
            updateLockIcon(channel.is_locked());
            // M3U channels carry their own URL; for server logins AppSettings.buildStreamUrl joins
            // server, credentials, stream id and the chosen stream format.
            streamUrl = repo.isM3u() ? currentEpg.getUrl() : AppSettings.buildStreamUrl(repo.getServerUrl(), repo.getUsername(), repo.getPassword(), streamId, repo.getStreamFormat());
            // Channels in the listed categories or judged adult are not added to recents and show
            // the closed lock icon, overriding the icon set just above.
            if (!AppConstants.categories.contains(((CategoryModel) categories.get(categoryIndex)).getId()) && !isAdultChannel(currentEpg.getCategory_id(), currentEpg.getCategory_name())) {
                ResumeManager.getInstance().addRecent(currentEpg.getName(), true, new LiveChannelListener(this));
            } else {
                updateLockIcon(true);
            }
            // releasePlayer detaches the view and sets the field to null before playUrl builds the
            // next player.
            releasePlayer();
            playUrl(streamUrl);
        }
    }

    /**
     * Builds a fresh ExoPlayer for the URL each time rather than reusing one: a new track selector
     * with trackParams, a media source factory with the shared data source factory and extractor
     * flags, and the renderers factory from MediaFactory.
     */
    public final void playUrl(String streamUrl) {
        if (player != null) {
            player.release();
        }
        // The fallback image, which the error listener shows after repeated failures, is hidden
        // for each new attempt.
        if (defImage.getVisibility()==View.VISIBLE) {
            defImage.setVisibility(View.GONE);
        }
        // inferContentType reads the URL path: a path ending in .m3u8 maps to the HLS MIME type,
        // while a type it cannot infer gives null and leaves detection to the media source
        // factory.
        String contentType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(streamUrl)));
        MediaItem.Builder mediaItemBuilder = new MediaItem.Builder();
        mediaItemBuilder.uri = Uri.parse(streamUrl);
        MediaMetadata.Builder metadataBuilder = new MediaMetadata.Builder();
        metadataBuilder.title = "title";
        mediaItemBuilder.mediaMetadata = new MediaMetadata(metadataBuilder);
        mediaItemBuilder.mimeType = contentType;
        MediaItem mediaItem = mediaItemBuilder.build();
        // A new selector per player keeps the field in step with the player the track dialogs are
        // built for.
        trackSelector = new DefaultTrackSelector(LiveChannelMobileActivity.this);
        trackSelector.setParameters(trackParams);
        ExoPlayer.Builder builder = new ExoPlayer.Builder(this);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        repo.getUserAgent();
        extractorsFactory.d = MediaFactory.getExtractorFlags(this);
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(this);
        mediaSourceFactory.setDataSourceFactory(dataSourceFactory);
        mediaSourceFactory.f(extractorsFactory);
        builder.setMediaSourceFactory(mediaSourceFactory);
        builder.setTrackSelector(trackSelector);
        builder.setRenderersFactory(MediaFactory.buildRenderersFactory(this, true));
        // The cast to ExoPlayerImpl is what lets the lines below reach analyticsCollector and
        // listeners directly.
        player = (ExoPlayerImpl) builder.build();
        player.setTrackSelectionParameters(trackParams);
        // Of all these analytics callbacks only onVideoSizeChanged does work; every other one is
        // empty.
        player.analyticsCollector.addListener(new AnalyticsListener() {
            @Override
            public void A() {}

            @Override
            public void A0(AnalyticsListener.EventTime eventTime) {}

            @Override
            public void B(AnalyticsListener.EventTime eventTime, int value) {}

            @Override
            public void B0() {}

            @Override
            public void C() {}

            @Override
            public void C0(AnalyticsListener.EventTime eventTime, PlaybackException error) {}

            @Override
            public void D(AnalyticsListener.EventTime eventTime) {}

            @Override
            public void D0(AnalyticsListener.EventTime eventTime, int value) {}

            @Override
            public void onMetadata(AnalyticsListener.EventTime eventTime, Metadata metadata) {}

            @Override
            public void E0(AnalyticsListener.EventTime eventTime) {}

            @Override
            public void F() {}

            @Override
            public void onAudioAttributesChanged(AnalyticsListener.EventTime eventTime, AudioAttributes audioAttributes) {}

            @Override
            public void G(AnalyticsListener.EventTime eventTime, Exception error) {}

            @Override
            public void G0() {}

            @Override
            public void H(AnalyticsListener.EventTime eventTime, Object output) {}

            @Override
            public void H0(AnalyticsListener.EventTime eventTime, DecoderCounters counters) {}

            @Override
            public void I() {}

            @Override
            public void I0() {}

            @Override
            public void onPlaybackParametersChanged(AnalyticsListener.EventTime eventTime, PlaybackParameters parameters) {}

            @Override
            public void onPositionDiscontinuity(AnalyticsListener.EventTime eventTime, Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {}

            @Override
            public void K() {}

            @Override
            public void K0() {}

            @Override
            public void L(AnalyticsListener.EventTime eventTime, boolean flag) {}

            @Override
            public void L0() {}

            @Override
            public void M(AnalyticsListener.EventTime eventTime, int value) {}

            @Override
            public void M0() {}

            @Override
            public void N(AnalyticsListener.EventTime eventTime) {}

            @Override
            public void N0(AnalyticsListener.EventTime eventTime, Format format) {}

            @Override
            public void O() {}

            @Override
            public void P(AnalyticsListener.EventTime eventTime, String text) {}

            @Override
            public void Q() {}

            @Override
            public void R() {}

            @Override
            public void S(AnalyticsListener.EventTime eventTime, boolean flag) {}

            @Override
            public void T() {}

            @Override
            public void onLoadError(AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoad, IOException error) {}

            @Override
            public void V(AnalyticsListener.EventTime eventTime, int value) {}

            @Override
            public void W() {}

            @Override
            public void X() {}

            @Override
            public void Y() {}

            @Override
            public void Z(AnalyticsListener.EventTime eventTime) {}

            @Override
            public void a() {}

            @Override
            public void a0() {}

            @Override
            public void b0(AnalyticsListener.EventTime eventTime) {}

            @Override
            public void onEvents(Player eventPlayer, AnalyticsListener.Events events) {}

            @Override
            public void d() {}

            @Override
            public void d0(AnalyticsListener.EventTime eventTime, boolean flag, int value) {}

            @Override
            public void e0(AnalyticsListener.EventTime eventTime, int value) {}

            @Override
            public void f0() {}

            @Override
            public void g() {}

            @Override
            public void g0() {}

            @Override
            public void h0(AnalyticsListener.EventTime eventTime) {}

            @Override
            public void i0(AnalyticsListener.EventTime eventTime, int value, long first, long second) {}

            @Override
            public void j0(AnalyticsListener.EventTime eventTime, int first, int second) {}

            @Override
            public void k() {}

            @Override
            public void k0() {}

            @Override
            public void onTracksChanged(AnalyticsListener.EventTime eventTime, Tracks tracks) {}

            @Override
            public void m0(AnalyticsListener.EventTime eventTime, int value) {}

            @Override
            public void onVideoSizeChanged(AnalyticsListener.EventTime eventTime, VideoSize videoSize) {
                // Shows the decoded size, for example 1920x1080.
                resolutionText.setText(videoSize.width + "x" + videoSize.height);
            }

            @Override
            public void o0(AnalyticsListener.EventTime eventTime, String text) {}

            @Override
            public void p0() {}

            @Override
            public void q0() {}

            @Override
            public void r0(AnalyticsListener.EventTime eventTime, int value) {}

            @Override
            public void s0() {}

            @Override
            public void t0() {}

            @Override
            public void u0(AnalyticsListener.EventTime eventTime, boolean flag) {}

            @Override
            public void v0() {}

            @Override
            public void w() {}

            @Override
            public void w0(AnalyticsListener.EventTime eventTime, String text) {}

            @Override
            public void x(AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoad) {}

            @Override
            public void x0(AnalyticsListener.EventTime eventTime, int value, long time) {}

            @Override
            public void y(AnalyticsListener.EventTime eventTime, String text) {}

            @Override
            public void y0(AnalyticsListener.EventTime eventTime, Format format) {}

            @Override
            public void z(AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoad) {}

            @Override
            public void z0(AnalyticsListener.EventTime eventTime, boolean flag) {}
        });
        // PlayerEventListener restarts the stream when it ends and retries on errors; EventLogger
        // only logs events.
        player.listeners.add(new PlayerEventListener());
        player.analyticsCollector.addListener(new EventLogger());
        AudioAttributes audioAttributes = AudioAttributes.DEFAULT;
        player.x0();
        // playWhenReady is set and the view attached before the item is set and prepared, so
        // playback begins as soon as enough data is loaded.
        player.setPlayWhenReady(true);
        playerView.setPlayer(player);
        player.setMediaItem(mediaItem);
        player.prepare();
        player.play();
    }

    /**
     * Player listener for restart and retry: onPlaybackStateChanged and the error callback at its
     * end hold all its logic, and the other methods are empty.
     */
    public final class PlayerEventListener implements Player.Listener {

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {

        }

        @Override
        public void I(int i) {

        }

        @Override
        public void J(MediaMetadata mediaMetadata) {

        }

        @Override
        public void K(boolean b) {

        }

        @Override
        public void L() {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onTracksChanged(Tracks tracks) {

        }

        @Override
        public void onAvailableCommandsChanged(Player.Commands commands) {

        }

        @Override
        public void onAudioAttributesChanged(AudioAttributes audioAttributes) {

        }

        @Override
        public void onMediaItemTransition(MediaItem mediaItem, int reason) {

        }

        @Override
        public void V(PlaybackException error) {

        }

        @Override
        public void p0(int i, boolean b) {

        }

        @Override
        public void q0(boolean b) {

        }

        @Override
        public void b(boolean b) {

        }

        @Override
        public void X(boolean b, int i) {

        }

        @Override
        public void e0(boolean b) {

        }

        @Override
        public void E(int i) {

        }

        @Override
        public void k() {

        }

        @Override
        public void D(boolean b, int i) {

        }

        @Override
        public void d() {

        }

        @Override
        public void g() {

        }

        @Override
        public void onPlaybackStateChanged(int i) {
            // 4 = ended, 3 = ready
            if (i == 4) {
                // A live stream that reports the ended state is opened again from streamUrl with a
                // new player.
                releasePlayer();
                playUrl(streamUrl);
            } else if (i == 3) {
                // Reaching ready clears the error count, so only failures in a row count toward
                // the limit.
                errorCount = 0;
            }
        }

        @Override
        public void onDeviceInfoChanged(DeviceInfo deviceInfo) {

        }

        @Override
        public void m(List list) {

        }

        @Override
        public void onCues(CueGroup cues) {

        }

        @Override
        public void onEvents(Player.Events events) {

        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {

        }

        @Override
        public void onMetadata(Metadata metadata) {

        }

        @Override
        public void w(int i) {

        }

        @Override
        public void g0(int i, int i1) {

        }

        @Override
        public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {

        }

        @Override
        public void d0(PlaybackException error) {
            // 1002 = behind live window
            if (error.errorCode == 1002) {
                // A stream that fell behind is reopened at once and not counted as an error.
                releasePlayer();
            } else if (errorCount > 3) {
                // Past the limit the player stays released and the fallback image is shown; no
                // further retry is made.
                releasePlayer();
                defImage.setVisibility(View.VISIBLE);
                return;
            } else {
                // Counts 0 to 3 each retry and step up, so four retries run in a row; the fifth
                // consecutive error takes the branch above and stops.
                errorCount++;
                releasePlayer();
            }
            playUrl(streamUrl);
        }
    }

    /**
     * Does nothing when no player is held; otherwise it stops and releases the player and detaches
     * it from the view, leaving player null for the null checks elsewhere.
     */
    public final void releasePlayer() {
        if (player == null) {
            return;
        }
        player.stop();
        player.release();
        player = null;
        playerView.setPlayer(null);
    }

    /**
     * Looks up the current channel by name, ignoring case, in the unfiltered channel list of the
     * current category and saves that position, or 0 when the name is not found. currentEpg must
     * be non-null, and every caller checks that first.
     */
    public final void saveLastChannel() {
        RealmResults channels2 = ResumeManager.getInstance().getChannels((CategoryModel) categories.get(categoryIndex), "", repo.isM3u(), repo.getChannelSort());
        int selectedIndex = 0;
        for (int i = 0; i < channels2.size(); i++) {
            if (currentEpg.getName().equalsIgnoreCase(((EPGChannel) channels2.get(i)).getName())) {
                selectedIndex = i;
                break;
            }
        }
        repo.setChannelPosition(selectedIndex);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }
    /**
     * Only drags by the user act; the setProgress calls in onCreate report fromUser as false and
     * change nothing.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            switch (seekBar.getId()) {
                case R.id.volume_seekbar:
                    int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Percent back to stream steps with integer division: progress 46 with a
                    // maximum of 15 gives 690 / 100 = 6.
                    int targetVol = (maxVol * progress) / 100;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVol, 0);
                    break;

                case R.id.bright_seekbar:
                    // Below Android M this branch does nothing, so the brightness bar has no
                    // effect there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.System.canWrite(this)) {
                            // Without write-settings permission the system screen that grants it
                            // opens once; later drags do nothing until the permission is granted.
                            if (!brightnessPromptShown) {
                                brightnessPromptShown = true;
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                // The data URI is package: followed by this app's package name, so
                                // the settings screen opens for this app.
                                intent.setData(Uri.parse(text.TextBuilder.create("package:").append(getPackageName()).toString()));
                                startActivity(intent);
                            }
                        } else {
                            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
                            Window window = getWindow();
                            WindowManager.LayoutParams layoutParams = window.getAttributes();
                            // The window is updated as well, so the new level applies to this
                            // screen right away: progress 128 gives 128 / 255, about 0.50.
                            layoutParams.screenBrightness =  progress / 255f;
                            window.setAttributes(layoutParams);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * On API 24 and above the player is released in onStop and rebuilt in onStart, since the
     * activity can stay visible while paused in multi-window; on 23 and below onPause and onResume
     * do the same.
     */
    @Override
    public final void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    /**
     * The API 23 and below half of the release pairing described at onStop.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    /** On return, the stream that onStop or onPause released plays again. */
    @Override
    public final void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23 && player == null && streamUrl != null) playUrl(streamUrl);
    }

    /**
     * On API 23 and below this plays the released stream again, mirroring onStart.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (Util.SDK_INT <= 23 && player == null && streamUrl != null) playUrl(streamUrl);
    }

    // ---- Channel Info Update ----

    public final void updateChannelInfo(int index) {
        // Fills the channel info panel for channels[index], so index must be inside channels: the
        // group label from the groupName field, the number and name joined by a space, such as 12
        // News, and the logo.
        groupText.setText(groupName);
        channelNameText.setText(((EPGChannel) channels.get(index)).getNum() + " " + ((EPGChannel) channels.get(index)).getName());
        String iconUrl = ((EPGChannel) channels.get(index)).getStream_icon();
        // A null or empty icon URL loads home_logo directly, and a URL that fails to load falls
        // back to home_logo as well.
        com.bumptech.glide.RequestBuilder reqBuilder = (com.bumptech.glide.RequestBuilder) ((iconUrl != null && !iconUrl.isEmpty())
                ? com.bumptech.glide.Glide.with(this).load(iconUrl)
                : com.bumptech.glide.Glide.with(this).load(Integer.valueOf(R.drawable.home_logo)))
                .error(R.drawable.home_logo);
        reqBuilder.into(channelImage);
    }

    // ---- EPG Guide ----

    public boolean[] epgFetched;
    /**
     * Both arrays have one slot per channel position and are sized by buildEpgGuide: epgFetched
     * marks rows whose guide listing was requested, epgLists holds the listing that came back.
     */
    public List[] epgLists;    // cached EPG entries per row


    /**
     * Moves the player view out of its parent into the epg_preview frame; if a view is missing or
     * the parent or frame is not a ViewGroup, the layout is left as it is.
     */
    public final void setupEpgPreview() {
        View player = findViewById(R.id.player_view);
        if (player == null) return;
        View preview = findViewById(R.id.epg_preview);
        if (!(preview instanceof ViewGroup)) return;
        ViewParent parent = player.getParent();
        if (!(parent instanceof ViewGroup)) return;
        ((ViewGroup) parent).removeView(player);
        // -1 is MATCH_PARENT, so the player fills the preview frame in both directions.
        player.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        ((ViewGroup) preview).addView(player);
    }

    /**
     * Rows requested up front when the guide opens, matching the 20 rows buildEpgGuide inflates.
     */
    private static final int    ROW_PREFETCH = 20;
    /**
     * Shown in the guide header after a row is highlighted, until that row's listing arrives.
     */
    private static final String NO_PROGRAM_TEXT = "No programming data currently airing";
    /**
     * While true, playChannel returns at once without touching any state.
     */
    public boolean epgSuppressPlay;
    /**
     * Index of the highlighted guide row, which is also a position in channels.
     */
    public int epgSel;
    /**
     * True while enterEpgFullscreen has the player view covering the guide.
     */
    public boolean epgFull;
    public int epgNav;              // -1=rows, 0=Back, 1=Home
    public int epgTimeOffset;       // shift time window in 30-min slots
    public int epgBuilt;            // how many rows inflated so far
    /**
     * Retrofit callback for one guide row; it keeps the stream id it was made for, so a reply is
     * placed by id and not by the row's position at request time.
     */
    public static final class EpgRowCb implements Callback<CatchUpEpgResponse> {

        public final LiveChannelMobileActivity activity;
        public final String streamId;

        public EpgRowCb(LiveChannelMobileActivity activity, String streamId) {
            this.activity = activity;
            this.streamId = streamId;
        }

        @Override public void onResponse(Call<CatchUpEpgResponse> c, Response<CatchUpEpgResponse> r) {
            CatchUpEpgResponse x = r.body();
            // A reply without a body or without listings is dropped and the row keeps its text.
            if (x == null) return;
            List<CatchUpEpg> p = x.getEpg_listings();
            if (p != null) activity.fillRowByStream(this.streamId, p);
        }
        /**
         * A failure leaves epgFetched set, so scrolling does not ask again; highlighting the row
         * does, through highlightEpgRow.
         */
        @Override public void onFailure(Call<CatchUpEpgResponse> c, Throwable t) {}
    }
    /**
     * Runs fetchVisibleEpg on every scroll change of the rows' container; rows already built and
     * requested are skipped there.
     */
    public static final class EpgScroll implements ViewTreeObserver.OnScrollChangedListener {

        public final LiveChannelMobileActivity activity;

        public EpgScroll(LiveChannelMobileActivity activity) { this.activity = activity; }
        @Override
        public void onScrollChanged() { activity.fetchVisibleEpg(); }
    }
    /**
     * Each inflated row carries its own index, equal to its channel position, and a tap passes it
     * to selectEpgRow.
     */
    public static final class EpgRowClick implements View.OnClickListener {

        public final LiveChannelMobileActivity activity;
        public final int rowIndex;
        public EpgRowClick(LiveChannelMobileActivity activity, int i) {
            this.activity = activity;
            this.rowIndex = i;
        }
        @Override public void onClick(View v) { activity.selectEpgRow(this.rowIndex); }
    }
    /**
     * Requests the guide listing of one stream with the stored credentials; the reply goes to
     * EpgRowCb, and an exception while building the call is dropped so the row stays as it is.
     */
    public final void fetchEpgRow(String streamId) {
        try {
            ApiClient.getService(repo.getServerUrl()).getGuideEpg(repo.getUsername(), repo.getPassword(), streamId)
                    .enqueue(new EpgRowCb(this, streamId));
        } catch (Exception ignored) {}
    }

    /**
     * Returns the decoded title of the first listing whose start is at or before startSec and
     * whose stop is after it, or an empty string when none covers that second; times are Unix
     * seconds.
     */
    public final String epgTitleAt(List list, long startSec) {
        int n = list.size();
        for (int i = 0; i < n; i++) {
            CatchUpEpg e = (CatchUpEpg) list.get(i);
            long s = e.getStart_timestamp();
            // Stop is exclusive: a listing from 1000 to 2800 covers second 2799 but not 2800,
            // which goes to a listing starting at 2800.
            if (s <= startSec && startSec < e.getStop_timestamp()) {
                return DeviceStore.decode(e.getTitle());
            }
        }
        return "";
    }

    /**
     * Places a guide reply on its row while the guide is visible: it finds the first channel whose
     * stream id matches, ignoring case, then fills that row if it is inflated.
     */
    public final void fillRowByStream(String streamId, List list) {
        View guide = findViewById(R.id.ly_epg_guide);
        if (guide == null || guide.getVisibility() != View.VISIBLE) return;
        if (list == null || list.size() <= 0 || streamId == null) return;
        RealmResults l = channels;
        if (l == null) return;
        int n = l.size();
        int row = -1;
        for (int i = 0; i < n; i++) {
            String id = ((EPGChannel) l.get(i)).getStream_id();
            if (id != null && streamId.equalsIgnoreCase(id)) {
                row = i;
                break;
            }
        }
        if (row < 0) return;

        View rowsView = findViewById(R.id.ly_epg_rows);
        if (!(rowsView instanceof ViewGroup)) return;
        ViewGroup rows = (ViewGroup) rowsView;
        // A reply for a row that is not inflated is dropped, before anything is written to the
        // cache.
        if (row >= rows.getChildCount()) return;

        View child = rows.getChildAt(row);
        if (!(child instanceof ViewGroup)) return;
        ViewGroup rowView = (ViewGroup) child;

        // The listing is cached for reRenderEpg, which redraws rows from epgLists when the time
        // window moves.
        if (epgLists != null && row < epgLists.length) epgLists[row] = list;
        fillEpgRow(rowView, list);
        // Only the selected row updates the header, with the listing airing now: the guide's
        // listings start a day back.
        if (row == epgSel) {
            String title = epgTitleAt(list, System.currentTimeMillis() / 1000);
            View nowProg = findViewById(R.id.txt_epg_now_prog);
            if (nowProg instanceof TextView) ((TextView) nowProg).setText(title);

        }
    }

    /**
     * One guide column is 1800 seconds, 30 minutes.
     */
    private static final long   EPG_SLOT_SEC  = 1800;
    /**
     * Each left or right press moves the window by 2 slots, one hour.
     */
    private static final int    EPG_STEP      = 2;
    /**
     * The window can move at most 48 slots, 24 hours, ahead of the current slot and never before
     * it.
     */
    private static final int    EPG_MAX_SHIFT = 48;

    /**
     * Opens the guide: shows it, hides the side buttons, labels the time columns, inflates the
     * first 20 rows, resets selection and window state, sizes the per-row arrays, requests the
     * first listings and starts listening for scrolls.
     */
    public final void buildEpgGuide() {
        View guide = findViewById(R.id.ly_epg_guide);
        if (guide != null) {
            guide.setVisibility(View.VISIBLE);
            hideEpgClutter();
            setEpgTimes();
            ViewGroup rs = (ViewGroup) findViewById(R.id.ly_epg_rows);
            if (rs != null) {
                rs.removeAllViews();
                RealmResults l = channels;
                if (l != null) {
                    if (l.size() > 0) {
                        // The header starts on the first channel; highlightEpgRow(0) below writes
                        // it again and puts the placeholder into the programme text.
                        String first = (((EPGChannel) l.get(0)).getName());
                        TextView nn = (TextView) findViewById(R.id.txt_epg_now_name);
                        if (nn != null) nn.setText(first);
                    }
                    // epgBuilt is reset because the rows were just removed; buildRowsUpTo appends
                    // from this count.
                    epgBuilt = 0;
                    buildRowsUpTo(20);
                }
            }
        }
        // This state is reset even when the guide view is missing; highlightEpgRow then returns
        // without work because there are no rows.
        epgSel = 0;
        epgFull = false;
        lastPlayedSel = -1;
        epgNav = -1;
        highlightEpgRow(0);

        {
            RealmResults l = channels;
            if (l != null) {
                int n = l.size();
                epgFetched = new boolean[n];
                epgLists = new List[n];
                epgTimeOffset = 0;
                // The first 20 channels, the rows inflated, are requested up front. Each flag is
                // set before its request so the scroll listener never asks twice.
                for (int i = 0; i < ROW_PREFETCH && i < n; i++) {
                    epgFetched[i] = true;
                    fetchEpgRow((((EPGChannel) l.get(i)).getStream_id()));
                }

                // The scroll listener goes on the rows' parent, the view that scrolls, whose
                // scrollY fetchVisibleEpg reads.
                View rows = findViewById(R.id.ly_epg_rows);
                if (rows != null) {
                    ViewParent p = rows.getParent();
                    if (p instanceof View) {
                        ((View) p).getViewTreeObserver().addOnScrollChangedListener(new EpgScroll(this));
                    }
                }
            }
        }
    }

    /**
     * Rows are built BUILD_MARGIN * 3, that is 15, beyond the last visible one, so scrolling finds
     * rows ready.
     */
    private static final int BUILD_MARGIN  = 5;

    /**
     * Inflates rows from epgBuilt up to totalWanted, capped at the channel count, and never
     * removes any, so a smaller request does nothing. With 20 rows built, a call with 37 adds rows
     * 20 to 36 and leaves epgBuilt at 37.
     */
    public final void buildRowsUpTo(int totalWanted) {
        RealmResults l = channels;
        if (l == null) return;
        int n = l.size();
        if (totalWanted > n) totalWanted = n;

        View rs = findViewById(R.id.ly_epg_rows);
        if (!(rs instanceof ViewGroup)) return;
        ViewGroup rows = (ViewGroup) rs;

        LayoutInflater inflater = getLayoutInflater();
        int i;
        // Each row gets number, name, logo and a click listener; its children after the first are
        // filled later by fillEpgRow.
        for (i = epgBuilt; i < totalWanted; i++) {
            EPGChannel item = (EPGChannel) l.get(i);
            View c = inflater.inflate(R.layout.item_epg_guide_row, rows, false);
            ((TextView) c.findViewById(R.id.epg_row_num)).setText(item.getNum());
            ((TextView) c.findViewById(R.id.epg_row_name)).setText(item.getName());
            ImageView logo = c.findViewById(R.id.epg_row_logo);
            ImageView defImg = c.findViewById(R.id.epg_row_logo_def);
            ImageLoader.loadLogo(this, logo, item.getStream_icon(), defImg);
            c.setOnClickListener(new EpgRowClick(this, i));
            rows.addView(c);
        }
        epgBuilt = i;
    }

    /**
     * Works out which rows are on screen from the scroll offset, builds rows ahead of them and
     * requests listings for visible rows not yet asked for.
     */
    public final void fetchVisibleEpg() {
        View rs = findViewById(R.id.ly_epg_rows);
        if (!(rs instanceof ViewGroup)) return;
        ViewGroup rows = (ViewGroup) rs;
        if (rows.getChildCount() <= 0) return;
        View first = rows.getChildAt(0);
        // Every row is taken to be as tall as the first; before layout that height is 0 and
        // nothing is done.
        int rowH = first.getHeight();
        if (rowH <= 0) return;

        ViewParent p = rows.getParent();
        if (!(p instanceof View)) return;
        View scroll = (View) p;
        int scrollY = scroll.getScrollY();
        int viewH   = scroll.getHeight();

        // Two extra rows on each side: with rowH 100, scrollY 950 and viewH 600, firstVisible is 9
        // - 2 = 7 and lastVisible is 1550 / 100 + 2 = 17.
        int firstVisible = (scrollY / rowH) - 2;
        if (firstVisible < 0) firstVisible = 0;
        int lastVisible  = (scrollY + viewH) / rowH + 2;

        // Rows are built up to lastVisible + 15, 32 in that example, before any request, so the
        // visible range is inflated first.
        buildRowsUpTo(lastVisible + BUILD_MARGIN * 3);

        int built = rows.getChildCount();
        RealmResults l = channels;
        if (l == null) return;
        int n = l.size();

        if (epgFetched == null) return;
        int fl = epgFetched.length;
        // The loop is bounded by built rows, channels and the flag array, and sets each flag
        // before its request.
        for (int i = firstVisible; i <= lastVisible && i < built && i < n && i < fl; i++) {
            if (!epgFetched[i]) {
                epgFetched[i] = true;
                fetchEpgRow((((EPGChannel) l.get(i)).getStream_id()));
            }
        }
    }

    /**
     * Hides the catch-up, favourite and search buttons behind the guide; toggleControls shows them
     * again whenever it runs with fullscreen false.
     */
    public final void hideEpgClutter() {
        View a = findViewById(R.id.btn_catch_up);
        if (a != null) a.setVisibility(View.GONE);
        View b = findViewById(R.id.btn_fav);
        if (b != null) b.setVisibility(View.GONE);
        View c = findViewById(R.id.btn_search);
        if (c != null) c.setVisibility(View.GONE);
    }

    /**
     * Labels the time columns: now rounded down to the half hour, moved by epgTimeOffset slots,
     * then one label every 30 minutes in the h:mm a pattern of the default locale.
     */
    public final void setEpgTimes() {
        View timeRowView = findViewById(R.id.epg_time_row);
        if (!(timeRowView instanceof ViewGroup)) return;
        ViewGroup timeRow = (ViewGroup) timeRowView;

        Calendar cal = Calendar.getInstance();
        int min = cal.get(Calendar.MINUTE);
        // At 14:47 the minute becomes 30, so with offset 2 the first label is 3:30 PM and the
        // sixth is 6:00 PM.
        cal.set(Calendar.MINUTE, min - (min % 30));
        cal.set(Calendar.SECOND, 0);
        cal.add(Calendar.MINUTE, epgTimeOffset * 30);

        SimpleDateFormat fmt = new SimpleDateFormat("h:mm a", Locale.getDefault());
        for (int i = 0; i < EPG_TIME_COLS; i++) {
            String time = fmt.format(cal.getTime());
            // Child 0 of the time row is skipped; labels go into children 1 to 6, matching the
            // cells fillEpgRow writes.
            View c = timeRow.getChildAt(i + 1);
            if (c instanceof TextView) ((TextView) c).setText(time);
            cal.add(Calendar.MINUTE, 30);
        }
    }

    /**
     * Relabels the columns and refills each inflated row from epgLists for the new window; rows
     * with no cached listing keep their old text.
     */
    public final void reRenderEpg() {
        setEpgTimes();
        View rs = findViewById(R.id.ly_epg_rows);
        if (!(rs instanceof ViewGroup)) return;
        ViewGroup rows = (ViewGroup) rs;

        if (epgLists == null) return;
        int n = epgLists.length;
        int vis = rows.getChildCount();
        int limit = vis < n ? vis : n;
        for (int i = 0; i < limit; i++) {
            List list = epgLists[i];
            if (list == null) continue;
            View c = rows.getChildAt(i);
            if (!(c instanceof ViewGroup)) continue;
            fillEpgRow((ViewGroup) c, list);
        }
    }

    /**
     * Six columns of 30 minutes make a three-hour window.
     */
    private static final int EPG_TIME_COLS = 6;

    /**
     * Fills the six programme cells of one row with the title airing at the start of each slot,
     * using the same rounding as setEpgTimes but in seconds with milliseconds cleared.
     */
    public final void fillEpgRow(ViewGroup row, List list) {
        Calendar cal = Calendar.getInstance();
        int min = cal.get(Calendar.MINUTE);
        cal.set(Calendar.MINUTE, min - (min % 30));
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // At 14:47:20 the base is 14:30:00 in seconds; with offset 2 it moves 3600 seconds to
        // 15:30, and column i asks epgTitleAt for base + i * 1800.
        long base = cal.getTimeInMillis() / 1000 + epgTimeOffset * EPG_SLOT_SEC;

        for (int i = 0; i < EPG_TIME_COLS; i++) {
            // Each cell shows only what airs at its slot's first second: a programme starting at
            // 15:40 appears in the 16:00 column only if it is still running then.
            String title = epgTitleAt(list, base + i * EPG_SLOT_SEC);
            View cc = row.getChildAt(i + 1);
            if (cc instanceof TextView) ((TextView) cc).setText(title);
        }
    }

    /**
     * Mirrors a catch-up listing into the guide: the first entry's channel id picks the row, and
     * the selected row is used when no stream id matches.
     */
    public final void setGuideEpg(List list) {
        View guide = findViewById(R.id.ly_epg_guide);
        if (guide == null || guide.getVisibility() != View.VISIBLE) return;
        if (list == null || list.size() <= 0) return;

        String sid = (((CatchUpEpg) list.get(0)).getChannel_id());
        int rowIdx = -1;
        RealmResults l = channels;
        int n = l.size();
        for (int i = 0; i < n; i++) {
            String id = (((EPGChannel) l.get(i)).getStream_id());
            if (sid != null && id != null && sid.equalsIgnoreCase(id)) {
                rowIdx = i;
                break;
            }
        }
        if (rowIdx < 0) rowIdx = epgSel;

        // For the selected row the header shows the first entry's title as given, while
        // fillRowByStream picks the one airing now.
        if (rowIdx == epgSel) {
            String title = DeviceStore.decode(((CatchUpEpg) list.get(0)).getTitle());
            View nn = findViewById(R.id.txt_epg_now_prog);
            if (nn instanceof TextView) ((TextView) nn).setText(title);
        }

        // The listing fills the row when it is inflated but is not stored in epgLists, so
        // reRenderEpg does not redraw it.
        ViewGroup rows = (ViewGroup) findViewById(R.id.ly_epg_rows);
        if (rows != null && rowIdx < rows.getChildCount() && rowIdx >= 0) {
            View c = rows.getChildAt(rowIdx);
            if (c instanceof ViewGroup) {
                fillEpgRow((ViewGroup) c, list);
            }
        }
    }

    /**
     * Plays the highlighted channel, asking for the PIN with action 2 under the same rule as
     * previous and next; without a PIN only playChannel runs, with no loadStream or catch-up
     * refresh.
     */
    public final void playEpgSelected() {
        RealmResults l = channels;
        if (l == null) return;
        if (epgSel < 0 || epgSel >= l.size()) return;
        EPGChannel channel = (EPGChannel) l.get(epgSel);
        String categoryId = ((CategoryModel) categories.get(categoryIndex)).getId();
        boolean adult = isAdultChannel(channel.getCategory_id(), channel.getCategory_name());
        if (repo.isParentalControl() && categoryId.equalsIgnoreCase("all_id") && adult ||
                (repo.isParentalControl() && !adult && !categoryId.equalsIgnoreCase("lock_id") && channel.is_locked())) {
            showLockDialog(channel, epgSel, 2);
            return;
        }
        playChannel(channel);
    }

    /**
     * Moves the player view into the guide root at full size and raises it above the rows; returns
     * without change when a view or its parent is missing.
     */
    public final void enterEpgFullscreen() {
        View playerView = findViewById(R.id.player_view);
        if (playerView == null) return;
        View guideView = findViewById(R.id.ly_epg_guide);
        if (!(guideView instanceof ViewGroup)) return;
        ViewGroup guide = (ViewGroup) guideView;
        ViewParent parent = playerView.getParent();
        if (!(parent instanceof ViewGroup)) return;
        ((ViewGroup) parent).removeView(playerView);
        playerView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        guide.addView(playerView);
        playerView.bringToFront();
        epgFull = true;
    }

    /**
     * Puts the player view back into epg_preview with the same layout parameters setupEpgPreview
     * uses.
     */
    public final void exitEpgFullscreen() {
        View playerView = findViewById(R.id.player_view);
        if (playerView == null) return;
        View preview = findViewById(R.id.epg_preview);
        if (!(preview instanceof ViewGroup)) return;
        ViewGroup previewView = (ViewGroup) preview;
        ViewParent parent = playerView.getParent();
        if (!(parent instanceof ViewGroup)) return;
        ((ViewGroup) parent).removeView(playerView);
        playerView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        previewView.addView(playerView);
        epgFull = false;
    }

    /**
     * Escape leaves guide fullscreen first; a second press closes the activity.
     */
    public final void epgBackAction() {
        if (epgFull) {
            exitEpgFullscreen();
        } else {
            finish();
        }
    }

    /**
     * Leaves the Back and Home buttons and gives both the unselected colour that highlightNav also
     * uses.
     */
    public final void clearNav() {
        epgNav = -1;
        View bb = findViewById(R.id.btn_epg_back);
        if (bb != null) bb.setBackgroundColor(0x22FFFFFF);
        View h = findViewById(R.id.btn_epg_home);
        if (h != null) h.setBackgroundColor(0x22FFFFFF);
    }

    /**
     * Background of the highlighted row; EPG_ROW_NONE is the colour of every other row.
     */
    private static final int EPG_ROW_BG   = 0x553B82F6;
    private static final int EPG_ROW_NONE = 0x0AFFFFFF;

    /**
     * Repaints every inflated row, then for a valid channel index writes its name to the header,
     * resets the programme text to the placeholder and requests the row's listing again even if
     * cached; the reply updates the header only if the row is still selected.
     */
    public final void highlightEpgRow(int r) {
        View rs = findViewById(R.id.ly_epg_rows);
        if (rs == null) return;
        ViewGroup rows = (ViewGroup) rs;
        int n = rows.getChildCount();
        for (int i = 0; i < n; i++) {
            View c = rows.getChildAt(i);
            c.setBackgroundColor(i == r ? EPG_ROW_BG : EPG_ROW_NONE);
        }
        RealmResults l = channels;
        if (l != null && r < l.size() && r >= 0) {
            String name = (((EPGChannel) l.get(r)).getName());
            View nowName = findViewById(R.id.txt_epg_now_name);
            if (nowName instanceof TextView) {
                ((TextView) nowName).setText(name);
                View p = findViewById(R.id.txt_epg_now_prog);
                if (p instanceof TextView) {
                    ((TextView) p).setText(NO_PROGRAM_TEXT);
                }

                l = channels;
                if (l != null) fetchEpgRow((((EPGChannel) l.get(r)).getStream_id()));
            }
        }
    }

    /**
     * Smooth-scrolls so the row's top sits at the top of the view, only when the rows' direct
     * parent is a ScrollView; the scroll then fires EpgScroll, which builds and requests the rows
     * coming into view.
     */
    public final void scrollToEpgRow(int row) {
        View rs = findViewById(R.id.ly_epg_rows);
        if (!(rs instanceof ViewGroup)) return;
        ViewGroup rows = (ViewGroup) rs;
        View child = rows.getChildAt(row);
        if (child == null) return;
        ViewParent p = rows.getParent();
        if (p instanceof ScrollView) {
            ((ScrollView) p).smoothScrollTo(0, child.getTop());
        }
    }

    /**
     * Selecting the row that last started playback a second time, while its channel plays,
     * switches the player to fullscreen instead of restarting it. buildEpgGuide resets
     * lastPlayedSel to -1, so the first select after opening always plays.
     */
    public final void selectEpgRow(int index) {
        if (index == lastPlayedSel && index < channels.size() && channels.get(index) == currentEpg) {
            enterEpgFullscreen();
            return;
        }
        // lastPlayedSel is set even when a PIN dialog opened instead of playback.
        epgSel = index;
        highlightEpgRow(index);
        playEpgSelected();
        lastPlayedSel = index;
    }

    /**
     * Leaves the guide from a nav button: Home also starts HomeActivity with CLEAR_TOP and
     * SINGLE_TOP, so an existing instance is brought forward and the screens above it close; both
     * cases finish this activity.
     */
    public void onEpgNav(View v) {
        int i = v.getId();
        if (i == R.id.btn_epg_home) {
            Intent hi = new Intent(this, HomeActivity.class);
            hi.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(hi);
        }
        finish();
    }

    /**
     * While the guide is shown, D-pad and Enter key-downs are consumed and routed to handleEpgKey,
     * and Escape to epgBackAction; other keys, Back among them, and all key-ups go through the
     * normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View guide = findViewById(R.id.ly_epg_guide);
            if (guide != null && guide.getVisibility() == View.VISIBLE) {
                int k = event.getKeyCode();
                if (k == KeyEvent.KEYCODE_DPAD_UP   || k == KeyEvent.KEYCODE_DPAD_DOWN
                        || k == KeyEvent.KEYCODE_DPAD_CENTER || k == KeyEvent.KEYCODE_ENTER
                        || k == KeyEvent.KEYCODE_DPAD_LEFT || k == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    handleEpgKey(k);
                    return true;
                }
                if (k == KeyEvent.KEYCODE_ESCAPE) {
                    epgBackAction();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Three modes in order: guide fullscreen, where only left leaves it and other keys are
     * swallowed; the Back and Home buttons, while epgNav is 0 or 1; and the rows, where left and
     * right move the time window, up and down move the selection, and centre or Enter selects.
     */
    public final void handleEpgKey(int k) {
        if (epgFull) {
            if (k == KeyEvent.KEYCODE_BACK || k == KeyEvent.KEYCODE_DPAD_LEFT) {
                exitEpgFullscreen();
            }
            return;
        }

        int n;
        if (k == KeyEvent.KEYCODE_BACK) {
            finish();
            return;
        }
        // In button mode left picks Back, right picks Home, down returns to the selected row, and
        // centre finishes the activity, starting HomeActivity first when Home is picked.
        if (epgNav >= 0) {
            if (k == KeyEvent.KEYCODE_DPAD_LEFT) {
                highlightNav(0);
            } else if (k == KeyEvent.KEYCODE_DPAD_RIGHT) {
                highlightNav(1);
            } else if (k == KeyEvent.KEYCODE_DPAD_DOWN) {
                clearNav();
                highlightEpgRow(epgSel);
            } else if (k == KeyEvent.KEYCODE_DPAD_CENTER || k == KeyEvent.KEYCODE_ENTER) {
                if (epgNav == 1) {
                    Intent hi = new Intent(this, HomeActivity.class);
                    hi.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(hi);
                }
                finish();
            }
            return;
        }
        // From offset 46 a right press reaches 48, and further presses keep it there; left presses
        // stop at 0.
        if (k == KeyEvent.KEYCODE_DPAD_RIGHT) {
            n = epgTimeOffset + EPG_STEP;
            epgTimeOffset = n > EPG_MAX_SHIFT ? EPG_MAX_SHIFT : n;
            reRenderEpg();
            return;
        }
        if (k == KeyEvent.KEYCODE_DPAD_LEFT) {
            n = epgTimeOffset - EPG_STEP;
            epgTimeOffset = n < 0 ? 0 : n;
            reRenderEpg();
            return;
        }
        // Enter on the selected row plays it, or goes fullscreen when it already plays, as
        // selectEpgRow decides.
        if (k == KeyEvent.KEYCODE_DPAD_CENTER || k == KeyEvent.KEYCODE_ENTER) {
            selectEpgRow(epgSel);
            return;
        }
        // Down moves one row and is capped at the last inflated row: with 20 rows built, row 19
        // stays 19 until more rows are built, which scrolling does through fetchVisibleEpg.
        if (k == KeyEvent.KEYCODE_DPAD_DOWN) {
            int irA = epgSel + 1;
            if (irA < 0) irA = 0;
            View rsA = findViewById(R.id.ly_epg_rows);
            if (rsA != null) {
                int maxA = ((ViewGroup) rsA).getChildCount();
                if (maxA > 0 && irA >= maxA) irA = maxA - 1;
            }
            { epgSel = irA; }
            highlightEpgRow(epgSel);
            scrollToEpgRow(epgSel);
            return;
        }
        if (k == KeyEvent.KEYCODE_DPAD_UP) {
            // Up from the first row moves focus to the Back button; the row keeps its highlight
            // and epgSel is unchanged.
            if (epgSel == 0) {
                highlightNav(0);
                return;

            }
            int irA = epgSel - 1;
            if (irA < 0) irA = 0;
            View rsA = findViewById(R.id.ly_epg_rows);
            if (rsA != null) {
                int maxA = ((ViewGroup) rsA).getChildCount();
                if (maxA > 0 && irA >= maxA) irA = maxA - 1;
            }
            { epgSel = irA; }
            highlightEpgRow(epgSel);
            scrollToEpgRow(epgSel);
            return;
        }
    }

    /**
     * Background of the chosen nav button; the other one gets the dim unselected colour.
     */
    private static final int EPG_NAV_ON = 0xFFFFC107;

    /**
     * Sets epgNav, which puts handleEpgKey into button mode, and colours Back for 0 or Home for 1;
     * any other value leaves both unselected.
     */
    public final void highlightNav(int sel) {
        epgNav = sel;
        View bb = findViewById(R.id.btn_epg_back);
        View h = findViewById(R.id.btn_epg_home);
        if (bb != null) {
            if (sel == 0) bb.setBackgroundColor(EPG_NAV_ON);
            else          bb.setBackgroundColor(0x22FFFFFF);
        }
        if (h != null) {
            if (sel == 1) h.setBackgroundColor(EPG_NAV_ON);
            else          h.setBackgroundColor(0x22FFFFFF);
        }
    }
}
