/*
 * Runs a live TV screen for remote-control input: a channel list beside a preview player that can
 * go fullscreen, and a full-screen EPG grid when the intent asks for the guide. Channels for the
 * saved category come from the Realm store through ResumeManager. playChannel records positions
 * and builds the stream URL, then playUrl builds a new ExoPlayer each time, using the shared track
 * parameters and data source factory. dispatchKeyEvent sends keys to handleEpgKey while the guide
 * is visible, and otherwise handles zapping, number entry, favorites and focus moves. The guide
 * inflates rows lazily, fetches each channel's listings as rows scroll into view, and fills six
 * half-hour cells starting from epgTimeOffset.
 */
package com.fenvozo.livestore.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenvozo.livestore.apps.LTVApp;
import com.fenvozo.livestore.models.CatchUpEpg;
import com.fenvozo.livestore.models.CatchUpEpgResponse;
import com.fenvozo.livestore.models.CategoryModel;
import com.fenvozo.livestore.models.EPGChannel;
import com.fenvozo.livestore.models.WordModels;
import com.fenvozo.livestore.view.LiveVerticalGridView;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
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

import callbacks.ActivityCallback;
import callbacks.ChannelLockListener;
import callbacks.ChannelSelectListener;
import callbacks.ConfirmDialog;
import callbacks.DeferredAction;
import callbacks.FavoriteCallback;
import callbacks.SearchTextWatcher;
import callbacks.StreamLoader;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import adapters.ChannelAdapter;
import adapters.EpgAdapter;

import app.data.store.AppConstants;

import app.fragments.LockFragment;
import fragments.SearchFragment;

import app.data.store.ApiRepository;
import app.data.store.AppSettings;
import app.utils.ResumeManager;

import images.ImageLoader;

import listeners.SubtitleColorListener;

import p.g_2;


import remote.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;


import utils.DeviceStore;
import utils.MediaFactory;





/**
 * The activity is its own click and focus listener. onCreate registers it on the action buttons,
 * the top-bar texts and the side buttons, so the onClick switch and the onFocusChange rule serve
 * all of them.
 */
public class LiveChannelActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener {
    public StyledPlayerView playerView;
    public ImageButton epgImageButton, vodImageButton, seriesImageButton, favImageButton, searchImageButton;
    public ImageButton subtitleImageButton, audioImageButton, lockImageButton;
    public TextView homeText, liveText, movieText, seriesText, channelNumText;
    public TextView channelNameText, leftText, rightText;
    public TextView epgLabelText, lockLabelText, vodLabelText, searchLabelText;
    public TextView seriesLabelText, favLabelText, subtitleLabelText, audioLabelText;


    public EditText searchEdit;
    public LiveVerticalGridView channelGrid;
    public ConstraintLayout controlsLayout, buttonsLayout, actionsLayout, fullContainer, surfaceLayout;
    public RecyclerView epgRecycler;
    public Button favButton, catchUpButton, searchButton;
    public ImageView channelImage, defaultLogoImage;
    public SeekBar seekBar;
    public TextView currentTimeText, currentProgramText, nextTimeText, nextProgramText, groupText, channelInfoText,  resolutionText;
    public ChannelAdapter channelAdapter;
    public EpgAdapter epgAdapter;
    /**
     * currentChannel is the channel playChannel last started. The lock, favorite and catch-up
     * buttons act on it.
     */
    public EPGChannel currentChannel, pendingChannel;

    /**
     * categoryIndex indexes categories. channelIndex indexes channels and marks the playing row.
     * focusedChannelIndex is the grid row that the favorite keys, the favorite button and the
     * REWIND/FAST_FORWARD jumps act on; it is separate from the row that is playing.
     */
    public int categoryIndex = 0, channelIndex = 0, focusedChannelIndex = 0;
    public static final int ZERO = 0;
    /**
     * typedNumber is numberBuffer parsed as an int. retryCount counts playback-error restarts;
     * PlayerListener resets it when the state value is 3.
     */
    public int typedNumber = 0, retryCount = 0;
    public String streamId = "", streamUrl, groupName = "", channelName;
    /**
     * Digits typed on the remote so far. KEYCODE_0 is ignored while this is empty, so a number
     * never starts with a zero.
     */
    public String numberBuffer = "";
    /**
     * commitMode is set to 2 right before numberCommitRunnable runs, and loadMode to 1 right
     * before streamLoadRunnable runs.
     */
    public int commitMode, loadMode;

    public boolean fullscreen = false;
    /**
     * removeCallbacks is called on this handler before each new run of the runnables below, so a
     * pending post of the previous instance is dropped first.
     */
    public Handler handler = new Handler();

    /**
     * Both runnables are rebuilt on every use: commitNumberInput makes the number one with mode 0,
     * and scheduleHideControls makes the hide one with mode 1.
     */
    public ConfirmDialog numberCommitRunnable, hideControlsRunnable;
    public StreamLoader streamLoadRunnable;
    /**
     * Column of the selected guide cell, 0 to 5. Cell views sit at child index epgCol + 1 in each
     * row.
     */
    public int epgCol;
    /**
     * hideDelay is set to 10 just before each hide runnable starts. focusState starts at 2. In
     * fullscreen, DPAD LEFT/RIGHT zap channels only while it is 2, and DPAD_DOWN sets it to 3 when
     * it opens the action buttons.
     */
    public int hideDelay, focusState = 2;
    public ApiRepository session;
    public DefaultTrackSelector trackSelector;

    public WordModels words;
    /**
     * Channels of the current category. channelIndex, focusedChannelIndex, epgSel and the
     * epgLists/epgFetched slots all index into this list.
     */
    public RealmResults<EPGChannel> channels;
    public ExoPlayerImpl player;
    /**
     * Built once in onCreate and applied to every new track selector and player, so the subtitle
     * setting survives each rebuild in playUrl.
     */
    public TrackSelectionParameters trackParameters;
    public DataSource.Factory dataSourceFactory;
    public ArrayList<CategoryModel> categories;
    public ActivityResultLauncher searchLauncher;
    /**
     * Listings from the last non-empty catch-up response. Empty or failed responses leave the
     * previous value in place.
     */
    public List<CatchUpEpg> catchUpEpgs;

    public LiveChannelActivity() {
        // registerForActivityResult must run before the activity reaches STARTED, and calling it
        // from the constructor meets that. ActivityCallback gets the results of the search and
        // catch-up screens started through this launcher.
        searchLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityCallback(this));
    }
    /**
     * Asks the store to flip the lock flag of the channel at position, but only when the current
     * category id is not in AppConstants.categories. ChannelLockListener gets the result with that
     * position and mode 1. A null channel is ignored.
     */
    public final void setChannelLocked(EPGChannel channel, int position) {
        if (channel == null) return;
        if (!AppConstants.categories.contains(categories.get(categoryIndex).getId())){
            ResumeManager.getInstance().setChannelLocked(channel.getName(), !channel.is_locked(), new ChannelLockListener(this, position, 1)
            );
        }
    }
    /**
     * Sets loadMode before a new StreamLoader runs for this stream id. Callers remove the previous
     * loader from the handler first.
     */
    public final void loadStream(String stream) {
        loadMode = 1;
        streamLoadRunnable = new StreamLoader(this, stream, 0);
        streamLoadRunnable.run();
    }
    public final void commitNumberInput() {
        // typedNumber is checked against the count of all stored EPGChannel rows, not against the
        // current category list. Example: with 120 stored channels, typing 1, 2, 5 builds 125.
        // That is above 120, so the display, the buffer and any pending commit are cleared.
        if (typedNumber > ResumeManager.getInstance().realm.where(EPGChannel.class).findAll().size()){
            channelNumText.setText("");
            numberBuffer = "";
            typedNumber = 0;
            handler.removeCallbacks(numberCommitRunnable);
        }else {
            channelNumText.setText(numberBuffer);
            handler.removeCallbacks(numberCommitRunnable);
            commitMode = 2;
            // A fresh ConfirmDialog replaces the old one, so later removeCallbacks calls target
            // the instance that is running.
            numberCommitRunnable = new ConfirmDialog(this, 0);
            numberCommitRunnable.run();
        }

    }

    /**
     * Asks the server for the channel's EPG listing using the session URL and credentials. Every
     * outcome reaches updateEpgGuide: the listing on a non-empty body, and null on an empty body,
     * a failure, or an exception thrown while the call is built.
     */
    public final void fetchCatchUp(String stream){
        try {
            ApiClient.getService(session.getServerUrl())
                    .getChannelEpg(session.getUsername(), session.getPassword(), stream).enqueue(new Callback<CatchUpEpgResponse>(){

                        @Override
                        public void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
                            // The body is checked for null and for an empty listing before use, so
                            // updateEpgGuide never gets an empty non-null list from here.
                            if (response.body() != null && response.body().getEpg_listings() != null && response.body().getEpg_listings().size() > 0) {
                                updateEpgGuide(response.body().getEpg_listings());
                                catchUpEpgs = response.body().getEpg_listings();
                            } else {
                                updateEpgGuide(null);
                            }
                        }
                        @Override
                        public void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
                            updateEpgGuide(null);
                        }
                    });
        }catch (Exception e){
            updateEpgGuide(null);
        }
    }

    /**
     * Releases the player before finishing and returns RESULT_OK with is_changed set to "series",
     * so the caller can move to series.
     */
    public final void finishWithSeries() {
        releasePlayer();
        Intent resultIntent = new Intent();
        resultIntent.putExtra("is_changed", "series");
        setResult(RESULT_OK, resultIntent);
        finish();
    }
    /**
     * Same as finishWithSeries, but is_changed is "movie".
     */
    public final void finishWithMovie() {
        releasePlayer();
        Intent resultIntent = new Intent();
        resultIntent.putExtra("is_changed", "movie");
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * M3U sessions have no category ids, so they match lowercase substrings of the name; contains
     * is case-sensitive, so "xxx Clips" matches and "Adult" does not. Other sessions check the id
     * against AppConstants.categories.
     */
    public final boolean isAdultCategory(String id, String name) {
        if (session.isM3u()){
            return name.contains("adult") || name.contains("xxx") || name.contains("porn");
        }else {
            return AppConstants.categories.contains(id);
        }

    }
    /**
     * Resets the delay to 10 and starts a new hide runnable. Callers remove the old one first, so
     * only the latest countdown stays.
     */
    public final void scheduleHideControls() {
        hideDelay = 10;
        hideControlsRunnable = new ConfirmDialog(this, 1);
        hideControlsRunnable.run();
    }
    public final void nextChannel() {
        // Wraps forward: with 10 channels, index 9 becomes 0 and index 3 becomes 4.
        channelIndex = (channelIndex < (channels.size() - 1)) ? (channelIndex + 1) : 0;
        // && binds tighter than ||, so the PIN is asked when parental control is on and either the
        // category is all_id and the channel is adult, or the channel is not adult, the category
        // is not lock_id and the channel is locked. Example: a locked news channel in a normal
        // category asks for the PIN; in lock_id it plays at once.
        if ((session.isParentalControl() && categories.get(categoryIndex).getId().equalsIgnoreCase("all_id")) && isAdultCategory(channels.get(channelIndex).getCategory_id(), channels.get(channelIndex).getCategory_name()) ||
                (session.isParentalControl() && !isAdultCategory(channels.get(channelIndex).getCategory_id(), channels.get(channelIndex).getCategory_name()))
                        && !categories.get(categoryIndex).getId().equalsIgnoreCase("lock_id") && channels.get(channelIndex).is_locked()
        ) {
            // Action 1 makes a correct PIN finish the zap the same way the else branch does.
            requestChannelPin(channels.get(channelIndex), channelIndex, 1);
        } else {
            playChannel( channels.get(channelIndex));
            // Only Xtream-style sessions load stream details through StreamLoader. M3U sessions
            // have no server EPG, so the guide is cleared.
            if (!session.isM3u()){
                handler.removeCallbacks(streamLoadRunnable);
                loadStream(streamId);
            } else{
                updateEpgGuide(null);
            }
            updateChannelInfo(channelIndex);
            if (controlsLayout.getVisibility() == View.GONE) {
                controlsLayout.setVisibility(View.VISIBLE);
            }
            // Zapping restarts the hide countdown, so the controls stay up for the full delay
            // after each change.
            handler.removeCallbacks(hideControlsRunnable);
            scheduleHideControls();
            channelNameText.setText(channelName);
            channelGrid.setSelectedPosition(channelIndex);
        }

    }
    public final void previousChannel() {
        // At index 0, or past a list the search filter shortened, the wrap uses channels.size().
        // Example: with 10 channels, index 0 becomes 9 and index 4 becomes 3. channels must not be
        // empty.
        int size = (channelIndex <= 0 || channelIndex > channels.size()) ? channels.size() : channelIndex;
        channelIndex = size - 1;
        // Same PIN rule as nextChannel, applied to the channel one step back.
        if (( session.isParentalControl() && categories.get(categoryIndex).getId().equalsIgnoreCase("all_id")) && isAdultCategory(channels.get(channelIndex).getCategory_id(), channels.get(channelIndex).getCategory_name()) ||
                (session.isParentalControl() && !isAdultCategory(channels.get(channelIndex).getCategory_id(), channels.get(channelIndex).getCategory_name()))
                        && !categories.get(categoryIndex).getId().equalsIgnoreCase("lock_id") && channels.get(channelIndex).is_locked()
        ) {
            requestChannelPin(channels.get(channelIndex), channelIndex, 1);
        } else {
            playChannel(channels.get(channelIndex));
            if (!session.isM3u()){
                handler.removeCallbacks(streamLoadRunnable);
                loadStream(streamId);
            } else  {
                updateEpgGuide(null);
            }
            updateChannelInfo(channelIndex);
            channelNameText.setText(channelName);
            if (controlsLayout.getVisibility() == View.GONE) {
                controlsLayout.setVisibility(View.VISIBLE);
            }
            handler.removeCallbacks(hideControlsRunnable);
            scheduleHideControls();
            channelGrid.setSelectedPosition(channelIndex);
        }
    }
    public final void playChannel(EPGChannel channel) {
        // While epgSuppressPlay is true, nothing is recorded and playback does not change.
        if (epgSuppressPlay) return;
        if (channel == null) return;
        // The category and channel positions are saved before playback, so the screen can reopen
        // on the same row.
        session.setCategoryPosition(categoryIndex);
        session.setChannelPosition(channelIndex);
        currentChannel = channel;
        streamId = channel.getStream_id();
        channelName = currentChannel.getName();
        updateFavoriteText(currentChannel.is_favorite());
        updateLockIcon(channel.is_locked());
        // M3U channels carry their own URL. Other sessions get a URL built from the server,
        // credentials, stream id and chosen format.
        streamUrl = session.isM3u()? currentChannel.getUrl() : AppSettings.buildStreamUrl(session.getServerUrl(),
                session.getUsername(), session.getPassword(), streamId, session.getStreamFormat());
        // Channels in restricted or adult categories always show the locked icon and are never
        // added to the recent list.
        if (AppConstants.categories.contains(categories.get(categoryIndex).getId()) || isAdultCategory(currentChannel.getCategory_id(), currentChannel.getCategory_name())){
            updateLockIcon(true);
        } else {
            ResumeManager.getInstance().addRecent(currentChannel.getName(),true, new ActivityCallback(this)
            );
        }
        // The old player is torn down before a new one is built for the new URL.
        releasePlayer();
        playUrl(streamUrl);
    }

    public final void playUrl(String videoUrl) {
        // playUrl can also be called directly by onStart, onResume and the error handler, so it
        // releases any player still held before building one.
        if (player != null) player.release();
        if (defaultLogoImage.getVisibility() == View.VISIBLE)
            defaultLogoImage.setVisibility(View.GONE);
        // The MIME type comes from the URL's extension: a .m3u8 URL gets the HLS type. For URLs
        // with no known extension the type can be null, and the media source factory then detects
        // the format itself.
        String streamType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(videoUrl)));
        MediaItem.Builder mediaItemBuilder = new MediaItem.Builder();
        mediaItemBuilder.uri = Uri.parse(videoUrl);
        MediaMetadata.Builder metadataBuilder = new MediaMetadata.Builder();
        metadataBuilder.title = "title";
        mediaItemBuilder.mediaMetadata = new MediaMetadata(metadataBuilder);
        mediaItemBuilder.mimeType = streamType;
        MediaItem mediaItem = mediaItemBuilder.build();
        // A new track selector is created per player and loaded with the shared parameters, so the
        // audio and subtitle dialogs read the mapping of the current stream.
        trackSelector = new DefaultTrackSelector(this);
        trackSelector.setParameters(trackParameters);

        ExoPlayer.Builder builder = new ExoPlayer.Builder(this);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        session.getUserAgent();
        // Extractor flags from MediaFactory are put on the extractors factory before the media
        // source factory takes it.
        extractorsFactory.d = MediaFactory.getExtractorFlags(this);

        DefaultMediaSourceFactory mediaSourceFactoryConstructed = new DefaultMediaSourceFactory(this);
        // The shared data source factory carries the session user agent that onCreate set up.
        mediaSourceFactoryConstructed.setDataSourceFactory(dataSourceFactory);
        mediaSourceFactoryConstructed.f(extractorsFactory);
        builder.setMediaSourceFactory(mediaSourceFactoryConstructed);
        builder.setTrackSelector(trackSelector);
        builder.setRenderersFactory(MediaFactory.buildRenderersFactory(this, true));


        // The cast gives access to analyticsCollector and listeners, which the next lines use.
        player = (ExoPlayerImpl) builder.build();
        player.setTrackSelectionParameters(trackParameters);
        // Of all the analytics callbacks, only onVideoSizeChanged does any work; the rest are
        // empty overrides.
        player.analyticsCollector.addListener(new AnalyticsListener() {
            @Override
            public final void A() {}

            @Override
            public final void A0(AnalyticsListener.EventTime eventTime) {}

            @Override
            public final void B(AnalyticsListener.EventTime eventTime, int value) {}

            @Override
            public final void B0() {}

            @Override
            public final void C() {}

            @Override
            public final void C0(AnalyticsListener.EventTime eventTime, PlaybackException error) {}

            @Override
            public final void D(AnalyticsListener.EventTime eventTime) {}

            @Override
            public final void D0(AnalyticsListener.EventTime eventTime, int value) {}

            @Override
            public final void onMetadata(AnalyticsListener.EventTime eventTime, Metadata metadata) {}

            @Override
            public final void E0(AnalyticsListener.EventTime eventTime) {}

            @Override
            public final void F() {}

            @Override
            public final void onAudioAttributesChanged(AnalyticsListener.EventTime eventTime, AudioAttributes audioAttributes) {}

            @Override
            public final void G(AnalyticsListener.EventTime eventTime, Exception error) {}

            @Override
            public final void G0() {}

            @Override
            public final void H(AnalyticsListener.EventTime eventTime, Object output) {}

            @Override
            public final void H0(AnalyticsListener.EventTime eventTime, DecoderCounters counters) {}

            @Override
            public final void I() {}

            @Override
            public final void I0() {}

            @Override
            public final void onPlaybackParametersChanged(AnalyticsListener.EventTime eventTime, PlaybackParameters parameters) {}

            @Override
            public final void onPositionDiscontinuity(AnalyticsListener.EventTime eventTime, Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {}

            @Override
            public final void K() {}

            @Override
            public final void K0() {}

            @Override
            public final void L(AnalyticsListener.EventTime eventTime, boolean value) {}

            @Override
            public final void L0() {}

            @Override
            public final void M(AnalyticsListener.EventTime eventTime, int value) {}

            @Override
            public final void M0() {}

            @Override
            public final void N(AnalyticsListener.EventTime eventTime) {}

            @Override
            public final void N0(AnalyticsListener.EventTime eventTime, Format format) {}

            @Override
            public final void O() {}

            @Override
            public final void P(AnalyticsListener.EventTime eventTime, String value) {}

            @Override
            public final void Q() {}

            @Override
            public final void R() {}

            @Override
            public final void S(AnalyticsListener.EventTime eventTime, boolean value) {}

            @Override
            public final void T() {}

            @Override
            public final void onLoadError(AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoadData, IOException error) {}

            @Override
            public final void V(AnalyticsListener.EventTime eventTime, int value) {}

            @Override
            public final void W() {}

            @Override
            public final void X() {}

            @Override
            public final void Y() {}

            @Override
            public final void Z(AnalyticsListener.EventTime eventTime) {}

            @Override
            public final void a() {}

            @Override
            public final void a0() {}

            @Override
            public final void b0(AnalyticsListener.EventTime eventTime) {}

            @Override
            public final void onEvents(Player playerState, AnalyticsListener.Events events) {}

            @Override
            public final void d() {}

            @Override
            public final void d0(AnalyticsListener.EventTime eventTime, boolean value, int state) {}

            @Override
            public final void e0(AnalyticsListener.EventTime eventTime, int value) {}

            @Override
            public final void f0() {}

            @Override
            public final void g() {}

            @Override
            public final void g0() {}

            @Override
            public final void h0(AnalyticsListener.EventTime eventTime) {}

            @Override
            public final void i0(AnalyticsListener.EventTime eventTime, int value, long first, long second) {}

            @Override
            public final void j0(AnalyticsListener.EventTime eventTime, int first, int second) {}

            @Override
            public final void k() {}

            @Override
            public final void k0() {}

            @Override
            public final void onTracksChanged(AnalyticsListener.EventTime eventTime, Tracks tracks) {}

            @Override
            public final void m0(AnalyticsListener.EventTime eventTime, int value) {}

            @Override
            public final void onVideoSizeChanged(AnalyticsListener.EventTime eventTime, VideoSize videoSize) {
                // Shows the decoded frame size, for example 1920x1080.
                resolutionText.setText(videoSize.width + "x" + videoSize.height);
            }

            @Override
            public final void o0(AnalyticsListener.EventTime eventTime, String value) {}

            @Override
            public final void p0() {}

            @Override
            public final void q0() {}

            @Override
            public final void r0(AnalyticsListener.EventTime eventTime, int value) {}

            @Override
            public final void s0() {}

            @Override
            public final void t0() {}

            @Override
            public final void u0(AnalyticsListener.EventTime eventTime, boolean value) {}

            @Override
            public final void v0() {}

            @Override
            public final void w() {}

            @Override
            public final void w0(AnalyticsListener.EventTime eventTime, String value) {}

            @Override
            public final void x(AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoadData) {}

            @Override
            public final void x0(AnalyticsListener.EventTime eventTime, int value, long time) {}

            @Override
            public final void y(AnalyticsListener.EventTime eventTime, String value) {}

            @Override
            public final void y0(AnalyticsListener.EventTime eventTime, Format format) {}

            @Override
            public final void z(AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoadData) {}

            @Override
            public final void z0(AnalyticsListener.EventTime eventTime, boolean value) {}
        });
        // PlayerListener handles the restart logic for end-of-stream and errors.
        player.listeners.add(new PlayerListener());

        player.analyticsCollector.addListener(new EventLogger());
        player.x0();
        player.setPlayWhenReady(true);

        // The view is bound before the media item is set and prepared, so the first frame renders
        // into it, and play starts as soon as the stream is ready.
        playerView.setPlayer(player);
        player.setMediaItem(mediaItem);
        player.prepare();
        player.play();
    }

    /**
     * Safe to call repeatedly: the null check makes later calls no-ops. Clearing player is how
     * onStart and onResume know a rebuild is needed, and detaching the view stops it from pointing
     * at a released player.
     */
    public final void releasePlayer() {
        if (player == null) return;
        player.stop();
        player.release();
        player = null;
        playerView.setPlayer(null);
    }

    /**
     * Callers pass the inverse of is_favorite right after toggling, so the label shows the state
     * that the toggle is expected to produce.
     */
    public final void updateFavoriteText(boolean isFavorite) {
        favButton.setText(isFavorite ? words.getRemove_favorites() : words.getAdd_to_favorite());
    }

    public final void updateLockIcon(boolean isLocked) {
        lockImageButton.setImageResource(isLocked ? R.drawable.ic_locked : R.drawable.ic_lock);
    }

    /**
     * If a dialog tagged fragment_search already exists, a new transaction and that fragment go to
     * the a_2 helper and no second dialog is opened. Otherwise a SearchFragment for the current
     * category opens, and SubtitleColorListener mode 3 handles its result.
     */
    public final void openSearch() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.BackStackRecord ft = new androidx.fragment.app.BackStackRecord(fragmentManager);
        Fragment prev = fragmentManager.findFragmentByTag("fragment_search");
        if (prev != null) {
            android.support.v4.media.a_2.e(ft, prev);
            return;
        }
        SearchFragment newFragment = SearchFragment.newInstance(this, categories.get(categoryIndex), categoryIndex, session.isM3u());
        newFragment.listener = new SubtitleColorListener(this, 3);
        newFragment.show(fragmentManager, "fragment_search");
    }

    /**
     * Null and empty input both become an empty list, so the adapter and showGuideEpg never see
     * null from here.
     */
    public final void updateEpgGuide(List<CatchUpEpg> epgArray) {
        if (epgArray == null || epgArray.size() == 0) {
            epgAdapter.setEpgList(new ArrayList<>());
            epgArray = new ArrayList<>();
        } else {
            epgAdapter.setEpgList(epgArray);
        }
        showGuideEpg(epgArray);
    }

    /**
     * The first entry fills the "now" fields and the second the "next" fields. With one entry,
     * next shows the no-information text. With none, every field is cleared and the seek bar goes
     * to 0. Start times are shifted by LTVApp.timeOffset before formatting.
     */
    public final void showGuideEpg(List<CatchUpEpg> epgArray) {
        setGuideEpg(epgArray);
        if (epgArray != null && epgArray.size() > 0) {
            currentProgramText.setText(DeviceStore.decode(epgArray.get(0).getTitle()));
            currentTimeText.setText(DeviceStore.formatTime(AppSettings.getTimeFormat(this), DeviceStore.parseDate(epgArray.get(0).getStart()).getTime() + LTVApp.timeOffset));
            seekBar.setProgress(epgArray.get(0).getProgress());
            if (epgArray.size() > 1) {
                nextProgramText.setText(DeviceStore.decode(epgArray.get(1).getTitle()));
                nextTimeText.setText(DeviceStore.formatTime(AppSettings.getTimeFormat(this), DeviceStore.parseDate(epgArray.get(1).getStart()).getTime() + LTVApp.timeOffset));
                return;
            }
        } else {
            currentTimeText.setText(words.getNo_information());
            currentProgramText.setText("");
            seekBar.setProgress(0);
        }
        nextTimeText.setText("");
        nextProgramText.setText(words.getNo_information());
    }

    /**
     * These buttons stay out of D-pad focus until DPAD_RIGHT leaves the grid, so vertical moves in
     * the grid cannot jump onto them.
     */
    public final void setButtonsFocusable(boolean focusable) {
        catchUpButton.setFocusable(focusable);
        favButton.setFocusable(focusable);
        searchButton.setFocusable(focusable);
    }
    /**
     * The top bar is made focusable only when DPAD_UP is pressed on row 0 of the grid, and
     * unfocusable again on DPAD_DOWN.
     */
    public final void setSearchFocusable(boolean focusable) {
        homeText.setFocusable(focusable);
        liveText.setFocusable(focusable);
        movieText.setFocusable(focusable);
        seriesText.setFocusable(focusable);
        searchEdit.setFocusable(focusable);
    }
    /**
     * Fullscreen hides the side buttons and the grid and shows the controls with a fresh
     * countdown. Windowed mode hides the controls, resets focusState to 2 and puts focus back on
     * the playing row. The guidelines then move.
     */
    public final void toggleControlsLayout() {
        if (fullscreen) {
            catchUpButton.setVisibility(View.GONE);
            favButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
            channelGrid.setVisibility(View.GONE);
            resetMargins(surfaceLayout);
            if (controlsLayout.getVisibility() == View.GONE) {
                controlsLayout.setVisibility(View.VISIBLE);
            }
            handler.removeCallbacks(hideControlsRunnable);
            scheduleHideControls();
        } else {
            resetMargins(surfaceLayout);
            catchUpButton.setVisibility(View.VISIBLE);
            favButton.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideControlsRunnable);
            controlsLayout.setVisibility(View.GONE);
            setActionsVisible(false);
            focusState = 2;
            channelGrid.setVisibility(View.VISIBLE);
            channelAdapter.setSelectedPosition(channelIndex);
            channelGrid.requestFocus();
        }
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(fullContainer);
        // In fullscreen the three guidelines go to 0, 0 and 1.0. In windowed mode they go to 0.5,
        // 0.1 and 0.6.
        if (fullscreen) {
            constraintSet.setGuidelinePercent(R.id.vertical_line2, 0.0f);
            constraintSet.setGuidelinePercent(R.id.horizontal_line1, 0.0f);
        } else {
            constraintSet.setGuidelinePercent(R.id.vertical_line2, 0.5f);
            constraintSet.setGuidelinePercent(R.id.horizontal_line1, 0.1f);
        }
        constraintSet.setGuidelinePercent(R.id.horizontal_line2, fullscreen ? 1.0f : 0.6f);
        constraintSet.applyTo(fullContainer);
    }


    /**
     * Zeroes all four margins when the params support margins; other layout params are left as
     * they are.
     */
    public final void resetMargins(View view) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            view.requestLayout();
        }
    }
    /**
     * true shows the action buttons in buttonsLayout and focuses the EPG button. false returns to
     * actionsLayout. The two layouts are never shown together.
     */
    public final void setActionsVisible(boolean visible) {
        if (visible) {
            buttonsLayout.setVisibility(View.VISIBLE);
            actionsLayout.setVisibility(View.GONE);
            epgImageButton.requestFocus();
        } else {
            buttonsLayout.setVisibility(View.GONE);
            actionsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a PIN dialog unless one tagged fragment_channel_lock already exists. In that case the
     * a_2 helper gets a new transaction and the existing fragment. channel, position and action
     * are captured by the listener, and only onReset acts on them.
     */
    public final void requestChannelPin(EPGChannel channel, int position, int action) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.BackStackRecord ft = new androidx.fragment.app.BackStackRecord(fragmentManager);
        Fragment prev = fragmentManager.findFragmentByTag("fragment_channel_lock");
        if (prev != null) {
            android.support.v4.media.a_2.e(ft, prev);
            return;
        }
        LockFragment lockDialog = LockFragment.newInstance(session.getParentControl());
        lockDialog.listener = new LockFragment.LockListener() {
            @Override
            public void onUnlock() {
                Toast.makeText(LiveChannelActivity.this, words.getPut_pin_code(), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onDismiss() {
                Toast.makeText(LiveChannelActivity.this, words.getPin_incorrect(), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onReset() {
                // action picks what a correct PIN does: 1 zaps like nextChannel, 0 plays at
                // position, 2 plays the channel given with catch-up EPG, and 3 toggles the lock.
                switch (action) {
                    case 1:
                        playChannel(channel);
                        if (!session.isM3u()){
                            handler.removeCallbacks(streamLoadRunnable);
                            loadStream(streamId);
                        } else{
                            updateEpgGuide(null);
                        }
                        updateChannelInfo(channelIndex);
                        // Unlike plain zapping, the controls only come back here when the screen
                        // is fullscreen.
                        if (controlsLayout.getVisibility() == View.GONE && fullscreen) {
                            controlsLayout.setVisibility(View.VISIBLE);
                        }
                        handler.removeCallbacks(hideControlsRunnable);
                        scheduleHideControls();
                        channelNameText.setText(channelName);
                        channelGrid.setSelectedPosition(channelIndex);
                        break;
                    case 0:
                        channelIndex = position;
                        playChannel(channel);
                        if (!session.isM3u()) {
                            handler.removeCallbacks(streamLoadRunnable);
                            loadStream(streamId);
                        } else {
                            updateEpgGuide(null);
                        }
                        // updateChannelInfo indexes channels, so it is skipped when position is
                        // past the end of the current list.
                        if (channelIndex < channels.size()) updateChannelInfo(channelIndex);
                        channelNameText.setText(channelName);
                        channelGrid.setSelectedPosition(channelIndex);
                        break;
                    case 2:
                        // Plays the channel passed in, then loads catch-up EPG for its stream id.
                        playChannel(channel);
                        channelGrid.setSelectedPosition(channelIndex);
                        handler.removeCallbacks(streamLoadRunnable);
                        fetchCatchUp(streamId);
                        updateChannelInfo(channelIndex);
                        if (controlsLayout.getVisibility() == View.GONE && fullscreen) {
                            controlsLayout.setVisibility(View.VISIBLE);
                        }
                        handler.removeCallbacks(hideControlsRunnable);
                        scheduleHideControls();
                        break;
                    case 3:
                        // The icon gets the inverse of is_locked. The toast says unlocked when
                        // is_locked still reads true, which matches the flip requested through
                        // setChannelLocked.
                        setChannelLocked(channel, position);
                        updateLockIcon(!channel.is_locked());
                        Toast.makeText(LiveChannelActivity.this, channel.is_locked() ? words.getChannel_unlocked() : words.getChannel_locked(),
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        lockDialog.show(fragmentManager, "fragment_channel_lock");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below.
        setContentView(R.layout.activity_live_channel);
        DeviceStore.init(this);
        // Session and word models come first; the subtitle style, labels and data source factory
        // below all read them.
        session = new ApiRepository(this);
        words = AppSettings.getWordModels(this);
        fullContainer = findViewById(R.id.fullContainer);
        playerView = findViewById(R.id.player_view);
        playerView.setResizeMode(3);
        // Embedded stream styles are turned off so the session's subtitle colors take effect.
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        // Text and background colors come from the session. Color.parseColor throws
        // IllegalArgumentException on strings it cannot parse, such as "", so both settings must
        // hold color strings like #FFFFFF.
        CaptionStyleCompat style_c = new CaptionStyleCompat(
                Color.parseColor(session.getSubtitleColor()),
                Color.parseColor(session.getSubtitleBgColor()),
                0, 0, 0,
                null);
        playerView.getSubtitleView().a(session.getSubtitleSize());
        playerView.getSubtitleView().setStyle(style_c);
        channelNumText = findViewById(R.id.txt_num);
        homeText = findViewById(R.id.txt_home);
        liveText = findViewById(R.id.txt_live);
        movieText = findViewById(R.id.txt_movie);
        seriesText = findViewById(R.id.txt_series);
        channelNameText = findViewById(R.id.txt_name);
        searchEdit = findViewById(R.id.et_search);
        channelGrid = findViewById(R.id.recycler_channel);
        surfaceLayout = findViewById(R.id.ly_surface);
        epgRecycler = findViewById(R.id.recycler_epg);
        favButton = findViewById(R.id.btn_fav);
        catchUpButton = findViewById(R.id.btn_catch_up);
        searchButton = findViewById(R.id.btn_search);
        leftText = findViewById(R.id.txt_left);
        rightText = findViewById(R.id.txt_right);

        //actions
        epgLabelText = findViewById(R.id.txt_epg);
        lockLabelText = findViewById(R.id.txt_lock);
        vodLabelText = findViewById(R.id.txt_vod);
        searchLabelText = findViewById(R.id.txt_search);

        seriesLabelText = findViewById(R.id.txt_bottom_series);
        favLabelText = findViewById(R.id.txt_fav);
        subtitleLabelText = findViewById(R.id.txt_subtitle);
        audioLabelText = findViewById(R.id.txt_audio);

        leftText.setText(words.getPrevious_channel());
        rightText.setText(words.getNext_channel());

        homeText.setText(words.getHome());
        liveText.setText(words.getLive_tv());
        movieText.setText(words.getMovies());
        seriesText.setText(words.getSeries());

        catchUpButton.setText(words.getCatch_up());
        searchButton.setText(words.getSearch());
        favButton.setText(words.getAdd_to_favorite());

        epgLabelText.setText(words.getEpg());
        lockLabelText.setText(words.getLock());
        vodLabelText.setText(words.getMovies());
        searchLabelText.setText(words.getSearch());

        seriesLabelText.setText(words.getSeries());
        favLabelText.setText(words.getFavorite());
        subtitleLabelText.setText(words.getSubtitle());
        audioLabelText.setText(words.getAudio_track());

        //grid start here
        channelGrid.setNumColumns(1);
        channelGrid.setLoop(false);
        channelGrid.setPreserveFocusAfterLayout(true);
        // A one-element array lets ChannelSelectListener replace the remembered view from inside
        // its callback.
        final View[] previousFocusedView = {null};
        channelGrid.setOnChildViewHolderSelectedListener(new ChannelSelectListener(previousFocusedView)
        );

        controlsLayout = findViewById(R.id.ly_control);
        buttonsLayout = findViewById(R.id.ly_buttons);
        actionsLayout = findViewById(R.id.ly_actions);

        LinearLayout epgLayout, vodLayout, seriesLayout, favLayout, searchLayout;

        LinearLayout subtitleLayout, audioLayout, lockLayout;

        epgLayout = findViewById(R.id.ly_epg);
        vodLayout = findViewById(R.id.ly_vod);
        seriesLayout = findViewById(R.id.ly_series);
        favLayout = findViewById(R.id.ly_fav);
        searchLayout = findViewById(R.id.ly_search);
        subtitleLayout = findViewById(R.id.ly_subtitle);
        audioLayout = findViewById(R.id.ly_audio);
        lockLayout = findViewById(R.id.ly_lock);

        epgImageButton = findViewById(R.id.image_epg);
        vodImageButton = findViewById(R.id.image_vod);
        seriesImageButton = findViewById(R.id.image_series);
        subtitleImageButton = findViewById(R.id.image_subtitle);
        audioImageButton = findViewById(R.id.image_audio);
        lockImageButton = findViewById(R.id.image_lock);
        favImageButton = findViewById(R.id.image_fav);
        searchImageButton = findViewById(R.id.image_search);

        seekBar = findViewById(R.id.seekBar);
        currentTimeText = findViewById(R.id.txt_current_time);
        currentProgramText = findViewById(R.id.txt_current_program);
        nextTimeText = findViewById(R.id.txt_next_time);
        nextProgramText = findViewById(R.id.txt_next_program);
        groupText = findViewById(R.id.txt_group);
        channelInfoText = findViewById(R.id.txt_channel_name);
        resolutionText = findViewById(R.id.txt_resolution);
        channelImage = findViewById(R.id.channel_image);
        defaultLogoImage = findViewById(R.id.image_def);

        epgImageButton.setOnFocusChangeListener(this);
        vodImageButton.setOnFocusChangeListener(this);
        seriesImageButton.setOnFocusChangeListener(this);
        favImageButton.setOnFocusChangeListener(this);
        searchImageButton.setOnFocusChangeListener(this);
        subtitleImageButton.setOnFocusChangeListener(this);
        audioImageButton.setOnFocusChangeListener(this);
        lockImageButton.setOnFocusChangeListener(this);

        epgImageButton.setOnClickListener(this);
        vodImageButton.setOnClickListener(this);
        seriesImageButton.setOnClickListener(this);
        favImageButton.setOnClickListener(this);
        searchImageButton.setOnClickListener(this);
        subtitleImageButton.setOnClickListener(this);
        lockImageButton.setOnClickListener(this);

        liveText.setOnClickListener(this);
        homeText.setOnClickListener(this);
        seriesText.setOnClickListener(this);
        movieText.setOnClickListener(this);
        favButton.setOnClickListener(this);
        catchUpButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        audioImageButton.setOnClickListener(this);

        searchEdit.addTextChangedListener(new SearchTextWatcher(this));

        // Built once with the session user agent and reused by every playUrl call.
        dataSourceFactory = MediaFactory.buildDataSourceFactory(this, session.getUserAgent());

        TrackSelectionParameters.Builder trackBuilder = new TrackSelectionParameters.Builder(this);
        // Track type 3 is disabled whenever subtitles are off in the session. The parameters built
        // here are reused by every player.
        trackBuilder.setTrackTypeDisabled(3, !session.isSubtitleEnabled());
        trackParameters = new TrackSelectionParameters(trackBuilder);

        // is_full decides whether the screen opens in fullscreen or windowed mode;
        // toggleControlsLayout below applies it.
        fullscreen = getIntent().getBooleanExtra("is_full", false);
        AppConstants.hideLiveCategories(session.getInvisibleLiveCategories(), this);
        categories = LTVApp.liveCategories;
        categoryIndex = session.getCategoryPosition();
        // A saved position past the end falls back to index 1. Example: with 8 categories and a
        // saved 9, index 1 is used.
        if (categoryIndex > categories.size() - 1) {
            categoryIndex = 1;
        }

        // Indexes 5 and up, fewer than group count plus 5, map to user groups. Example: with 3
        // groups, index 6 picks group 1, and the channels of that group's categories are merged.
        if (categoryIndex > 4 && categoryIndex < session.getGroupNames().size() + 5) {
            if (session.getGroupNames().size() > 0){
                String category = (String) session.getGroupNames().get(categoryIndex - 5);
                List<String> s =session.getGroupCategories(category);
                channels =  ResumeManager.getInstance().getChannelsByCategories(s, "");
            }
        } else{
            channels =  ResumeManager.getInstance().getChannels(categories.get(categoryIndex), "", session.isM3u(), session.getChannelSort());
        }

        // Start-up always uses row 0; the channel position that playChannel saved is not read in
        // this method.
        channelIndex = 0;
        channelAdapter = new ChannelAdapter(this, channels, 0,
                new DeferredAction(this, 5));
        channelGrid.setAdapter(channelAdapter);

        // Top bar and side buttons start out of focus, so the first D-pad focus lands in the grid.
        setSearchFocusable(false);
        setButtonsFocusable(false);

        epgAdapter = new EpgAdapter(this, new ArrayList<>());
        epgRecycler.setLayoutManager(new LinearLayoutManager(1));
        epgRecycler.setAdapter(epgAdapter);
        epgRecycler.setFocusable(false);
        // With no channels, nothing plays and the layout is not toggled.
        if (channels.size() > 0) {
            toggleControlsLayout();
            if (session.isParentalControl() &&  isAdultCategory(channels.get(channelIndex).getCategory_id(), channels.get(channelIndex).getCategory_name())) {
                channelIndex = 0;
            }

            // On start-up the PIN is asked under the rules of zapping, and for any locked channel
            // while parental control is on, except in lock_id.
            if (DeferredAction.needsPin(this, channels.get(channelIndex))
                    || session.isParentalControl() && !categories.get(categoryIndex).getId().equalsIgnoreCase("lock_id")
                    && channels.get(channelIndex).is_locked()) {
                requestChannelPin(channels.get(channelIndex), channelIndex, 1);
            } else {
                playChannel(channels.get(channelIndex));
                // Later calls in this branch read streamId and channelName, so they are set from
                // the list row here.
                streamId = channels.get(channelIndex).getStream_id();
                if (!session.isM3u()){
                    handler.removeCallbacks(streamLoadRunnable);
                    loadStream(streamId);
                } else {
                    updateEpgGuide(null);
                }

                channelName = channels.get(channelIndex).getName();
                channelNameText.setText(channelName);
                updateFavoriteText(channels.get(channelIndex).is_favorite());
                updateChannelInfo(channelIndex);
                channelGrid.requestFocus();
                channelGrid.setSelectedPosition(channelIndex);
                channelGrid.e0(channelIndex);

            }

        }
        // The guide path moves the player into the preview box before building rows, so the
        // preview shows the channel that just started.
        if (getIntent().getBooleanExtra(HomeActivity.EXTRA_GUIDE, false)) {
            setupEpgPreview();
            buildEpgGuide();
        }

    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            handler.removeCallbacks(hideControlsRunnable);
            scheduleHideControls();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // On API 24 and later an activity can be paused yet visible in multi-window mode. So there
        // the player is kept until onStop; on older APIs it is released here.
        if (Util.SDK_INT <= 23) {
            StyledPlayerView view = playerView;
            if (view != null) {
                view.onPause();
            }
            releasePlayer();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Counterpart to onPause for API 24 and later.
        if (Util.SDK_INT > 23) {
            StyledPlayerView view = playerView;
            if (view != null) {
                view.onPause();
            }
            releasePlayer();
        }
    }

    /** On return, the stream that onStop or onPause released plays again. */
    @Override
    public final void onStart() {
        super.onStart();
        // Only API 24 and later rebuild here, matching onStop. player is null after a release, and
        // streamUrl is null until a channel has been played.
        if (Util.SDK_INT > 23 && player == null && streamUrl != null) playUrl(streamUrl);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Counterpart to onStart for API 23 and earlier, whose player is released in onPause.
        if (Util.SDK_INT <= 23 && player == null && streamUrl != null) playUrl(streamUrl);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // While the guide is visible, BACK goes to the framework's default handling, and ESCAPE is
        // consumed on both down and up but acts only on down.
        View guide = findViewById(R.id.ly_epg_guide);
        if (guide != null && guide.getVisibility() == View.VISIBLE) {
            int kc = event.getKeyCode();
            if (kc == KeyEvent.KEYCODE_BACK) {
                return super.dispatchKeyEvent(event);
            }
            if (kc == KeyEvent.KEYCODE_ESCAPE) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) epgBackAction();
                return true;
            }
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View g2 = findViewById(R.id.ly_epg_guide);
            // All other key-downs go to the guide handler while it is visible, and none reach the
            // live-TV switch.
            if (g2 != null && g2.getVisibility() == View.VISIBLE) {
                handleEpgKey(event.getKeyCode());
                return true;
            }
            switch (event.getKeyCode()) {
                // BACK goes through three steps: it first hides the controls, then leaves
                // fullscreen, and only then saves the position, releases the player and finishes.
                case KeyEvent.KEYCODE_BACK:
                    if (controlsLayout.getVisibility() == View.VISIBLE) {
                        controlsLayout.setVisibility(View.GONE);
                        setActionsVisible(false);
                        focusState = 2;
                        return true;
                    } else if (fullscreen) {
                        fullscreen = false;
                        toggleControlsLayout();
                        return true;
                    } else {
                        if (currentChannel != null)
                            session.setChannelPosition(channelIndex);
                        releasePlayer();
                        finish();
                    }
                    break;
                case KeyEvent.KEYCODE_0:
                    // The number overlay is shown on the first digit. Each digit key appends,
                    // re-parses and re-checks, so 1 then 0 builds 10.
                    if (channelNumText.getVisibility() == View.GONE) {
                        channelNumText.setVisibility(View.VISIBLE);
                    }
                    if (!numberBuffer.isEmpty()) {
                        numberBuffer += "0";
                        // numberBuffer stays short because commitNumberInput clears it once the
                        // number exceeds the stored channel count.
                        typedNumber = Integer.parseInt(numberBuffer);
                        commitNumberInput();
                    }
                    break;
                case KeyEvent.KEYCODE_1:
                    if (channelNumText.getVisibility() == View.GONE) {
                        channelNumText.setVisibility(View.VISIBLE);
                    }
                    numberBuffer += "1";
                    typedNumber = Integer.parseInt(numberBuffer);
                    commitNumberInput();
                    break;
                case KeyEvent.KEYCODE_2:
                    if (channelNumText.getVisibility() == View.GONE) {
                        channelNumText.setVisibility(View.VISIBLE);
                    }
                    numberBuffer += "2";
                    typedNumber = Integer.parseInt(numberBuffer);
                    commitNumberInput();
                    break;
                case KeyEvent.KEYCODE_3:
                    if (channelNumText.getVisibility() == View.GONE) {
                        channelNumText.setVisibility(View.VISIBLE);
                    }
                    numberBuffer += "3";
                    typedNumber = Integer.parseInt(numberBuffer);
                    commitNumberInput();
                    break;
                case KeyEvent.KEYCODE_4:
                    if (channelNumText.getVisibility() == View.GONE) {
                        channelNumText.setVisibility(View.VISIBLE);
                    }
                    numberBuffer += "4";
                    typedNumber = Integer.parseInt(numberBuffer);
                    commitNumberInput();
                    break;
                case KeyEvent.KEYCODE_5:
                    if (channelNumText.getVisibility() == View.GONE) {
                        channelNumText.setVisibility(View.VISIBLE);
                    }
                    numberBuffer += "5";
                    typedNumber = Integer.parseInt(numberBuffer);
                    commitNumberInput();
                    break;
                case KeyEvent.KEYCODE_6:
                    if (channelNumText.getVisibility() == View.GONE) {
                        channelNumText.setVisibility(View.VISIBLE);
                    }
                    numberBuffer += "6";
                    typedNumber = Integer.parseInt(numberBuffer);
                    commitNumberInput();
                    break;
                case KeyEvent.KEYCODE_7:
                    if (channelNumText.getVisibility() == View.GONE) {
                        channelNumText.setVisibility(View.VISIBLE);
                    }
                    numberBuffer += "7";
                    typedNumber = Integer.parseInt(numberBuffer);
                    commitNumberInput();
                    break;
                case KeyEvent.KEYCODE_8:
                    if (channelNumText.getVisibility() == View.GONE) {
                        channelNumText.setVisibility(View.VISIBLE);
                    }
                    numberBuffer += "8";
                    typedNumber = Integer.parseInt(numberBuffer);
                    commitNumberInput();
                    break;
                case KeyEvent.KEYCODE_9:
                    if (channelNumText.getVisibility() == View.GONE) {
                        channelNumText.setVisibility(View.VISIBLE);
                    }
                    numberBuffer += "9";
                    typedNumber = Integer.parseInt(numberBuffer);
                    commitNumberInput();
                    break;
                case KeyEvent.KEYCODE_F5:
                case KeyEvent.KEYCODE_PROG_YELLOW:
                    // In fullscreen the playing channel is toggled; in the list the focused row
                    // is. Both paths then flip the label and choose the toast from the value that
                    // is_favorite has just after the toggle call.
                    if (fullscreen) {
                        if (currentChannel == null) break;
                        toggleFavorite(currentChannel, channelIndex);
                        updateFavoriteText(!currentChannel.is_favorite());
                        Toast.makeText(this, currentChannel.is_favorite() ?
                                words.getChannel_removed_from_fav() : words.getChannel_added_to_fav(), Toast.LENGTH_SHORT).show();
                    } else {
                        if (channels.size() == 0) break;
                        EPGChannel mChannel = channels.get(focusedChannelIndex);
                        if (mChannel == null) break;
                        toggleFavorite(mChannel, focusedChannelIndex);
                        updateFavoriteText(!mChannel.is_favorite());
                        Toast.makeText(this, mChannel.is_favorite() ? words.getChannel_removed_from_fav() :
                                words.getChannel_added_to_fav(), Toast.LENGTH_SHORT).show();
                    }

                    break;

                // Color and function keys leave the screen: red or MENU goes to movies, green or
                // SEARCH to series. Blue or F6 opens the search dialog instead.
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_PROG_RED:
                    finishWithMovie();
                    break;
                case KeyEvent.KEYCODE_SEARCH:
                case KeyEvent.KEYCODE_PROG_GREEN:
                    finishWithSeries();
                    break;
                case KeyEvent.KEYCODE_F6:
                case KeyEvent.KEYCODE_PROG_BLUE:
                    openSearch();
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                    if (fullscreen) {
                        // g_2.a maps focusState into a case. Results 0 and 1 hide the controls and
                        // consume the key. Result 2 closes the action row and falls through to
                        // default handling.
                        switch (g_2.a(focusState)) {
                            case 0:
                            case 1:
                                controlsLayout.setVisibility(View.GONE);
                                return true;
                            case 2:
                                focusState = 2;
                                setActionsVisible(false);
                                break;
                        }
                    } else {
                        // In the list, UP on row 0 moves focus to the top bar. UP on any side
                        // button is consumed, so focus stays on it.
                        if (channelGrid.hasFocus() && focusedChannelIndex == 0) {
                            setSearchFocusable(true);
                            liveText.requestFocus();
                            return true;
                        } else if (catchUpButton.hasFocus() || favButton.hasFocus()
                                || searchButton.hasFocus()) {
                            return true;
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (fullscreen) {
                        // The first DOWN only reveals the controls and restarts the countdown.
                        // Later presses change focusState by the g_2.a result: 1 opens the action
                        // buttons and sets it to 3.
                        if (controlsLayout.getVisibility() == View.GONE) {
                            controlsLayout.setVisibility(View.VISIBLE);
                            handler.removeCallbacks(hideControlsRunnable);
                            scheduleHideControls();
                            break;

                        }
                        switch (g_2.a(focusState)) {
                            case 0:
                                focusState = 2;
                                return true;
                            case 1:
                                focusState = 3;
                                setActionsVisible(true);
                                return true;
                            case 2:
                                return true;
                        }
                    } else {
                        // DOWN from any top-bar item makes the bar unfocusable again and returns
                        // focus to the grid.
                        if (homeText.hasFocus() || liveText.hasFocus()
                                || movieText.hasFocus() || seriesText.hasFocus() || searchEdit.hasFocus()) {
                            setSearchFocusable(false);
                            channelGrid.requestFocus();
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (fullscreen) {
                        // With focusState 2, LEFT zaps back. With actions open, LEFT is consumed
                        // while the EPG button has focus, so focus cannot move further left.
                        if (focusState == 2) {
                            previousChannel();
                            break;
                        }
                        if (epgImageButton.hasFocus()) return true;
                    } else {
                        // LEFT from the catch-up button returns to the grid and takes the side
                        // buttons out of focus again.
                        if (catchUpButton.hasFocus()) {
                            setButtonsFocusable(false);
                            channelGrid.requestFocus();
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (fullscreen) {
                        // Mirror of LEFT: RIGHT zaps forward, and is consumed while the audio
                        // button has focus.
                        if (focusState == 2) {
                            nextChannel();
                            break;
                        }
                        if (audioImageButton.hasFocus()) return true;
                    } else {

                        if (channelGrid.hasFocus()) {
                            setButtonsFocusable(true);
                            catchUpButton.requestFocus();
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // OK on a bare fullscreen picture returns to the list view.
                    if (fullscreen && controlsLayout.getVisibility() == View.GONE) {
                        fullscreen = false;
                        toggleControlsLayout();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_CHANNEL_UP:
                    if (fullscreen) nextChannel();
                    break;

                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    if (fullscreen) previousChannel();
                    break;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    // Jumps 10 rows up only when the focused index is above 10. Example: 15 goes
                    // to 5; 10 stays at 10.
                    if (fullscreen || focusedChannelIndex <= 10) break;
                    focusedChannelIndex = focusedChannelIndex - 10;
                    channelGrid.setSelectedPosition(focusedChannelIndex);
                    break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    // Jumps 10 rows down only while at least 11 rows remain below. Example: with
                    // 50 channels, 38 goes to 48, and 39 stays.
                    if (fullscreen || focusedChannelIndex >= channels.size() - 11) break;
                    focusedChannelIndex = focusedChannelIndex + 10;
                    channelGrid.setSelectedPosition(focusedChannelIndex);
                    break;


            }
        }

        // Keys not consumed above, and all key-ups, get default handling, so focus moves and
        // clicks still work.
        return super.dispatchKeyEvent(event);
    }
    /**
     * Moves player_view out of its current parent into the guide, sized -1 by -1, which is
     * MATCH_PARENT both ways, and brings it to the front. The view is removed first because a View
     * can have only one parent and addView would throw otherwise.
     */
    public final void enterEpgFullscreen() {
        View v = findViewById(R.id.player_view);
        if (v == null) return;
        View g = findViewById(R.id.ly_epg_guide);
        if (!(g instanceof ViewGroup)) return;
        ViewGroup guide = (ViewGroup) g;
        ViewGroup parent = (v.getParent() instanceof ViewGroup) ? (ViewGroup) v.getParent() : null;
        if (parent == null) return;
        parent.removeView(v);
        v.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        guide.addView(v);
        v.bringToFront();
        epgFull = true;
    }

    /**
     * ESCAPE inside the guide first shrinks an enlarged player. Only when the player is already
     * small does it close the screen.
     */
    public final void epgBackAction() {
        if (epgFull) exitEpgFullscreen();
        else finish();
    }

    /**
     * Returns the decoded description of the first programme whose half-open range [start, stop)
     * holds ts. Example: a show from 1000 to 2800 matches ts 1000 and 2799 but not 2800. A null
     * description or no match gives "".
     */
    public final String epgDescAt(List<CatchUpEpg> list, long ts) {
        int n = list.size();
        for (int i = 0; i < n; i++) {
            CatchUpEpg p = list.get(i);
            long s = p.getStart_timestamp(), e = p.getStop_timestamp();
            if (s <= ts && ts < e) {
                String d = p.getDescription();
                return d == null ? "" : DeviceStore.decode(d);
            }
        }
        return "";
    }

    /**
     * Same half-open range test as epgDescAt, returning the decoded title. Timestamps must share
     * the epoch-seconds scale of the ts callers pass.
     */
    public final String epgTitleAt(List<CatchUpEpg> list, long ts) {
        int n = list.size();
        for (int i = 0; i < n; i++) {
            CatchUpEpg p = list.get(i);
            long s = p.getStart_timestamp(), e = p.getStop_timestamp();
            if (s <= ts && ts < e) return DeviceStore.decode(p.getTitle());
        }
        return "";
    }

    public final void exitEpgFullscreen() {
        View v = findViewById(R.id.player_view);
        if (v == null) return;
        View p = findViewById(R.id.epg_preview);
        if (!(p instanceof ViewGroup)) return;
        ViewGroup preview = (ViewGroup) p;
        ViewGroup parent = (v.getParent() instanceof ViewGroup) ? (ViewGroup) v.getParent() : null;
        if (parent == null) return;
        parent.removeView(v);
        v.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        preview.addView(v);
        epgFull = false;
    }

    /**
     * epgLists caches each channel's listings at that channel's index. epgFetched marks which
     * indexes already had a request sent. buildEpgGuide sizes both to the channel count.
     */
    public List[] epgLists;
    public boolean[] epgFetched;

    /**
     * Fires a guide EPG request whose answer EpgRowCb passes to fillRowByStream by stream id.
     * Exceptions while building the call are swallowed, so that row stays blank.
     */
    public final void fetchEpgRow(String streamId) {
        try {
            ApiClient.getService(session.getServerUrl()).getGuideEpg(session.getUsername(),
                    session.getPassword(), streamId).enqueue(new EpgRowCb(this, streamId));
        } catch (Exception e) {
        }
    }

    /**
     * Works out the visible rows from scroll position and row height, with a margin of two.
     * Example: rowH 60, scrollY 600 and height 540 give first 8 and last 21. Rows up to 36 get
     * inflated, and rows 8 to 21 are requested unless already flagged.
     */
    public final void fetchVisibleEpg() {
        View rowsView = findViewById(R.id.ly_epg_rows);
        if (!(rowsView instanceof ViewGroup)) return;
        ViewGroup rows = (ViewGroup) rowsView;
        if (rows.getChildCount() <= 0) return;
        // Stops when the first row has not been laid out yet, since a zero height would break the
        // division.
        int rowH = rows.getChildAt(0).getHeight();
        if (rowH <= 0) return;
        Object p = rows.getParent();
        if (!(p instanceof View)) return;
        View sv = (View) p;
        int scrollY = sv.getScrollY();
        int vh = sv.getHeight();
        int first = scrollY / rowH - 2;
        if (first < 0) first = 0;
        int last = (scrollY + vh) / rowH + 2;
        // Inflating 15 rows past the visible range keeps rows ready ahead of the scroll.
        buildRowsUpTo(last + 15);
        int count = rows.getChildCount();
        RealmResults<EPGChannel> listU = channels;
        if (listU == null) return;
        List<EPGChannel> list = (List<EPGChannel>) listU;
        int size = list.size();
        boolean[] fe = epgFetched;
        if (fe == null) return;
        int fl = fe.length;
        for (int i = first; i <= last; i++) {
            if (i >= count) break;
            if (i >= size) break;
            if (i >= fl) break;
            // The flag is set before the request, so later scroll events do not send a second
            // request for the same row.
            if (!fe[i]) {
                fe[i] = true;
                fetchEpgRow(list.get(i).getStream_id());
            }
        }
    }

    /**
     * Rounds the current local time down to the half hour, then adds epgTimeOffset half-hour
     * slots. Example: at 14:47 with offset 2, base is 15:30, and cells 1 to 6 get the titles
     * airing at 15:30, 16:00 and so on to 18:00. Child 0 is never touched.
     */
    public final void fillEpgRow(ViewGroup row, List<CatchUpEpg> list) {
        Calendar cal = Calendar.getInstance();
        int min = cal.get(Calendar.MINUTE);
        cal.set(Calendar.MINUTE, min - (min % 30));
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // base is in epoch seconds, so listing timestamps are compared in seconds.
        long base = cal.getTimeInMillis() / 1000L + epgTimeOffset * 1800;
        for (int i = 0; i < 6; i++) {
            String t = epgTitleAt(list, base + i * 1800);
            View child = row.getChildAt(i + 1);
            if (child instanceof TextView) ((TextView) child).setText(t);
        }
    }

    /**
     * Ignores results while the guide is hidden or empty. Otherwise it finds the row by
     * case-insensitive stream id, caches the list, fills the row if it has been inflated, and
     * refreshes the preview when it is the selected row.
     */
    public final void fillRowByStream(String streamId, List<CatchUpEpg> list) {
        View guide = findViewById(R.id.ly_epg_guide);
        if (guide == null || guide.getVisibility() != View.VISIBLE) return;
        if (list == null || list.size() <= 0) return;
        if (streamId == null) return;
        RealmResults<EPGChannel> listU = channels;
        if (listU == null) return;
        List<EPGChannel> list2 = (List<EPGChannel>) listU;
        int n = list2.size();
        int idx = -1;
        for (int i = 0; i < n; i++) {
            String s = list2.get(i).getStream_id();
            if (s != null && streamId.equalsIgnoreCase(s)) {
                idx = i;
                break;
            }
        }
        if (idx < 0) return;
        View rowsView = findViewById(R.id.ly_epg_rows);
        if (!(rowsView instanceof ViewGroup)) return;
        ViewGroup rows = (ViewGroup) rowsView;
        // A row not yet inflated gets neither cache nor fill, and a later highlight fetches it
        // again.
        if (idx >= rows.getChildCount()) return;
        View row = rows.getChildAt(idx);
        if (!(row instanceof ViewGroup)) return;
        List[] lists = epgLists;
        if (lists != null && idx < lists.length) lists[idx] = list;
        fillEpgRow((ViewGroup) row, list);
        if (idx == epgSel) updateEpgPreviewText();
    }

    /**
     * Three modes: an enlarged player only takes BACK or LEFT to shrink. The top nav (epgNav 0 or
     * 1) moves between its two buttons. Otherwise the grid moves the cell, the row or the time
     * window.
     */
    public final void handleEpgKey(int kc) {
        if (epgFull) {
            if (kc == KeyEvent.KEYCODE_BACK || kc == KeyEvent.KEYCODE_DPAD_LEFT)
                exitEpgFullscreen();
            return;
        }
        if (kc == KeyEvent.KEYCODE_BACK) {
            finish();
            return;
        }
        if (epgNav >= 0) {
            if (kc == KeyEvent.KEYCODE_DPAD_LEFT) {
                highlightNav(0);
                return;
            }
            if (kc == KeyEvent.KEYCODE_DPAD_RIGHT) {
                highlightNav(1);
                return;
            }
            if (kc == KeyEvent.KEYCODE_DPAD_DOWN) {
                clearNav();
                epgCol = 0;
                highlightEpgRow(epgSel);
                return;
            }
            if (kc == KeyEvent.KEYCODE_DPAD_CENTER || kc == KeyEvent.KEYCODE_ENTER) {
                // OK on the home button opens HomeActivity, reusing the copy on the back stack. OK
                // on either button then finishes this screen.
                if (epgNav == 1) {
                    Intent i = new Intent(this, HomeActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                }
                finish();
                return;
            }
            return;
        }
        if (kc == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // RIGHT moves across the six cells first. From the last cell it shifts the window one
            // half hour later, capped at 48 slots, which is 24 hours ahead, and the column stays
            // at 5.
            if (epgCol < 5) {
                epgCol++;
                highlightEpgRow(epgSel);
                return;
            }
            int t = epgTimeOffset + 1;
            epgTimeOffset = t > 48 ? 48 : t;
            reRenderEpg();
            highlightEpgRow(epgSel);
            return;
        }
        if (kc == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (epgCol > 0) {
                epgCol--;
                highlightEpgRow(epgSel);
                return;
            }
            // LEFT from the first cell shifts the window back one slot but not before now (offset
            // 0), and the column stays at 0.
            if (epgTimeOffset > 0) {
                epgTimeOffset--;
                reRenderEpg();
            }
            highlightEpgRow(epgSel);
            return;
        }
        if (kc == KeyEvent.KEYCODE_DPAD_UP) {
            // UP from the top row moves into the nav buttons, starting on the back button.
            if (epgSel == 0) {
                highlightNav(0);
                return;
            }
            int ni = epgSel - 1;
            if (ni < 0) ni = 0;
            View rowsView = findViewById(R.id.ly_epg_rows);
            if (rowsView != null) {
                int cc = ((ViewGroup) rowsView).getChildCount();
                if (cc > 0 && ni >= cc) ni = cc - 1;
            }
            epgSel = ni;
            highlightEpgRow(ni);
            scrollToEpgRow(ni);
            return;
        }
        if (kc == KeyEvent.KEYCODE_DPAD_DOWN) {
            // DOWN is clamped to the last inflated row. Example: with 20 rows built, row 19 stays
            // 19 until scrolling inflates more.
            int ni = epgSel + 1;
            if (ni < 0) ni = 0;
            View rowsView = findViewById(R.id.ly_epg_rows);
            if (rowsView != null) {
                int cc = ((ViewGroup) rowsView).getChildCount();
                if (cc > 0 && ni >= cc) ni = cc - 1;
            }
            epgSel = ni;
            highlightEpgRow(ni);
            scrollToEpgRow(ni);
            return;
        }
        if (kc == KeyEvent.KEYCODE_DPAD_CENTER || kc == KeyEvent.KEYCODE_ENTER) {
            selectEpgRow(epgSel);
            return;
        }
    }

    /**
     * The side buttons are hidden so they cannot take focus or cover the guide.
     */
    public final void hideEpgClutter() {
        View v;
        v = findViewById(R.id.btn_catch_up);
        if (v != null) v.setVisibility(View.GONE);
        v = findViewById(R.id.btn_fav);
        if (v != null) v.setVisibility(View.GONE);
        v = findViewById(R.id.btn_search);
        if (v != null) v.setVisibility(View.GONE);
    }

    /**
     * Every row and cell is reset, then only cell epgCol + 1 of the chosen row is highlighted,
     * because child 0 holds the channel columns. When the name view exists, the header and preview
     * are refreshed and the row's EPG is requested again each time.
     */
    public final void highlightEpgRow(int index) {
        View rowsView = findViewById(R.id.ly_epg_rows);
        if (rowsView != null) {
            ViewGroup rows = (ViewGroup) rowsView;
            int cc = rows.getChildCount();
            int selCol = epgCol + 1;
            for (int i = 0; i < cc; i++) {
                View row = rows.getChildAt(i);
                row.setBackgroundColor(0x0AFFFFFF);
                if (row instanceof ViewGroup) {
                    ViewGroup g = (ViewGroup) row;
                    int gc = g.getChildCount();
                    for (int c = 1; c < gc; c++) {
                        g.getChildAt(c).setBackgroundColor(i == index && c == selCol ? 0x553B82F6 : 0x06FFFFFF);
                    }
                }
            }
            RealmResults<EPGChannel> list = channels;
            if (list != null && index < list.size() && index >= 0) {
                String n = list.get(index).getName();
                View nm = findViewById(R.id.txt_epg_now_name);
                if (nm instanceof TextView) {
                    ((TextView) nm).setText(n);
                    updateEpgPreviewText();
                    if (channels != null)
                        fetchEpgRow(channels.get(index).getStream_id());
                }
            }
        }
    }

    /**
     * 0 selects the back button and 1 the home button. Setting epgNav non-negative makes
     * handleEpgKey switch to nav mode.
     */
    public final void highlightNav(int i) {
        epgNav = i;
        View b = findViewById(R.id.btn_epg_back);
        View h = findViewById(R.id.btn_epg_home);
        if (b != null) b.setBackgroundColor(i == 0 ? 0xFFFFC107 : 0x22FFFFFF);
        if (h != null) h.setBackgroundColor(i == 1 ? 0xFFFFC107 : 0x22FFFFFF);
    }

    /**
     * Shows the guide and clears its rows, then resets the selection state, builds 20 rows and
     * requests their EPG. The first highlight runs before epgLists is sized, so the preview shows
     * the default text until data arrives.
     */
    public final void buildEpgGuide() {
        View guide = findViewById(R.id.ly_epg_guide);
        if (guide != null) {
            guide.setVisibility(View.VISIBLE);
            hideEpgClutter();
            setEpgTimes();
            ViewGroup rows = findViewById(R.id.ly_epg_rows);
            if (rows != null) {
                rows.removeAllViews();
                if (channels != null) {
                    List<EPGChannel> list = (List<EPGChannel>) channels;
                    if (list.size() > 0) {
                        String n = list.get(0).getName();
                        TextView nm = findViewById(R.id.txt_epg_now_name);
                        if (nm != null) nm.setText(n);
                    }
                    // Counter reset so that buildRowsUpTo starts again from row 0 after
                    // removeAllViews.
                    epgBuilt = 0;
                    buildRowsUpTo(20);
                }
            }
        }
        epgSel = 0;
        epgFull = false;
        // -1 matches no row, so the first OK on any row plays it instead of enlarging it.
        lastPlayedSel = -1;
        epgNav = -1;
        highlightEpgRow(0);
        RealmResults<EPGChannel> plist = channels;
        if (plist != null) {
            int tot = plist.size();
            epgFetched = new boolean[tot];
            epgLists = new List[tot];
            epgTimeOffset = 0;
            // The first 20 channels, the rows inflated, are requested up front. Later rows are
            // requested by the scroll listener once they are inflated.
            for (int i = 0; i < 20 && i < tot; i++) {
                epgFetched[i] = true;
                fetchEpgRow(plist.get(i).getStream_id());
            }
            View rv = findViewById(R.id.ly_epg_rows);
            if (rv != null) {
                Object p = rv.getParent();
                if (p instanceof View) {
                    View sv = (View) p;
                    // The listener goes on the rows' parent, which scrolls, so each scroll step
                    // calls fetchVisibleEpg.
                    sv.getViewTreeObserver().addOnScrollChangedListener(new EpgScroll(this));
                }
            }
        }
    }

    /**
     * Number of guide rows already inflated. Rows are only appended, so it only grows until
     * buildEpgGuide resets it.
     */
    public int epgBuilt;

    /**
     * Inflates rows from epgBuilt up to target, clamped to the channel count. Example: 20 built,
     * target 36 and 30 channels builds rows 20 to 29. Rows are added in channel order, so row i
     * matches channels.get(i).
     */
    public final void buildRowsUpTo(int target) {
        if (channels == null) return;
        List<EPGChannel> list = (List<EPGChannel>) channels;
        int tot = list.size();
        if (target > tot) target = tot;
        View rows = findViewById(R.id.ly_epg_rows);
        if (!(rows instanceof ViewGroup)) return;
        ViewGroup container = (ViewGroup) rows;
        LayoutInflater inf = getLayoutInflater();
        int built;
        for (built = epgBuilt; built < target; built++) {
            EPGChannel ch = list.get(built);
            View row = inf.inflate(R.layout.item_epg_guide_row, container, false);
            ((TextView) row.findViewById(R.id.epg_row_num)).setText(ch.getNum());
            ((TextView) row.findViewById(R.id.epg_row_name)).setText(ch.getName());
            ImageView logo = row.findViewById(R.id.epg_row_logo);
            ImageView ph = row.findViewById(R.id.epg_row_logo_def);
            ImageLoader.loadLogo(this, logo, ch.getStream_icon(), ph);
            // Each row captures its own index, so a click selects that row even if the selection
            // has moved.
            row.setOnClickListener(new EpgRowClick(this, built));
            container.addView(row);
        }
        epgBuilt = built;
    }

    /**
     * The first OK on a row plays it; a second OK on the same row enlarges the player.
     */
    public final void selectEpgRow(int i) {
        if (i == lastPlayedSel) {
            enterEpgFullscreen();
        } else {
            epgSel = i;
            highlightEpgRow(i);
            playEpgSelected();
            lastPlayedSel = i;
        }
    }

    /**
     * Plays the selected row only when epgSel is within channels.
     */
    public final void playEpgSelected() {
        if (channels == null) return;
        List<EPGChannel> list = (List<EPGChannel>) channels;
        if (epgSel >= 0 && epgSel < list.size())
            playChannel(list.get(epgSel));
    }

    /**
     * Row last played from the guide. selectEpgRow compares against it to choose between playing
     * and enlarging.
     */
    public int lastPlayedSel;

    /**
     * After a time shift, the header is redrawn and every inflated row that has a cached listing
     * is refilled for the new window.
     */
    public final void reRenderEpg() {
        setEpgTimes();
        View rv = findViewById(R.id.ly_epg_rows);
        if (!(rv instanceof ViewGroup)) return;
        ViewGroup rows = (ViewGroup) rv;
        List[] lists = epgLists;
        if (lists == null) return;
        int n = lists.length;
        int c = rows.getChildCount();
        for (int i = 0; i < c; i++) {
            if (i >= n) break;
            List lst = lists[i];
            if (lst == null) continue;
            View row = rows.getChildAt(i);
            if (row instanceof ViewGroup) fillEpgRow((ViewGroup) row, lst);
        }
    }

    /**
     * Scrolls smoothly so the row's top sits at the top of the view, and only when the rows'
     * parent is a ScrollView.
     */
    public final void scrollToEpgRow(int index) {
        View rowsView = findViewById(R.id.ly_epg_rows);
        if (!(rowsView instanceof ViewGroup)) return;
        ViewGroup rows = (ViewGroup) rowsView;
        View target = rows.getChildAt(index);
        if (target == null) return;
        Object p = rows.getParent();
        if (p instanceof ScrollView) {
            ScrollView sv = (ScrollView) p;
            sv.smoothScrollTo(0, target.getTop());
        }
    }

    /**
     * epgNav -1 takes handleEpgKey out of nav mode; both buttons get their plain color.
     */
    public final void clearNav() {
        epgNav = -1;
        View b = findViewById(R.id.btn_epg_back);
        if (b != null) b.setBackgroundColor(0x22FFFFFF);
        View h = findViewById(R.id.btn_epg_home);
        if (h != null) h.setBackgroundColor(0x22FFFFFF);
    }

    /**
     * Home opens HomeActivity, reusing the copy on the back stack; any other view only closes this
     * screen.
     */
    public void onEpgNav(View v) {
        if (v.getId() == R.id.btn_epg_home) {
            Intent i = new Intent(this, HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        }
        finish();
    }

    /**
     * Moves player_view into the guide's preview box with full-size FrameLayout params, removing
     * it from its old parent first, as a view can have one parent only.
     */
    public final void setupEpgPreview() {
        View pv = findViewById(R.id.player_view);
        if (pv == null) return;
        View prev = findViewById(R.id.epg_preview);
        if (!(prev instanceof ViewGroup)) return;
        ViewGroup preview = (ViewGroup) prev;
        ViewGroup parent = (pv.getParent() instanceof ViewGroup) ? (ViewGroup) pv.getParent() : null;
        if (parent == null) return;
        parent.removeView(pv);
        pv.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        preview.addView(pv);
    }

    /**
     * Looks up the programme in the selected cell: the rounded half hour plus (epgTimeOffset +
     * epgCol) slots. Example: at 14:47 with offset 0 and column 2, ts is 15:30. With no cached
     * list, or no match, the default title and an empty description are shown.
     */
    public final void updateEpgPreviewText() {
        String prog = "No programming data currently airing", desc = "";
        List[] lists = epgLists;
        List<CatchUpEpg> list =
                (lists != null && epgSel >= 0 && epgSel < lists.length) ? lists[epgSel] : null;
        if (list != null) {
            Calendar cal = Calendar.getInstance();
            int m = cal.get(Calendar.MINUTE);
            cal.set(Calendar.MINUTE, m - (m % 30));
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            long ts = cal.getTimeInMillis() / 1000L + (epgTimeOffset + epgCol) * 1800;
            String t = epgTitleAt(list, ts);
            if (!t.isEmpty()) prog = t;
            desc = epgDescAt(list, ts);
        }
        View ep = findViewById(R.id.txt_epg_now_prog);
        if (ep instanceof TextView) ((TextView) ep).setText(prog);
        View ed = findViewById(R.id.txt_epg_now_desc);
        if (ed instanceof TextView) ((TextView) ed).setText(desc);
    }

    /**
     * Header children 1 to 6 get times 30 minutes apart in "h:mm a", for example 2:30 PM to 5:00
     * PM, from the same rounded start and offset as the cells.
     */
    public final void setEpgTimes() {
        View row = findViewById(R.id.epg_time_row);
        if (!(row instanceof ViewGroup)) return;
        ViewGroup v = (ViewGroup) row;
        Calendar cal = Calendar.getInstance();
        int min = cal.get(Calendar.MINUTE);
        cal.set(Calendar.MINUTE, min - (min % 30));
        cal.set(Calendar.SECOND, 0);
        cal.add(Calendar.MINUTE, epgTimeOffset * 30);
        SimpleDateFormat fmt = new SimpleDateFormat("h:mm a", Locale.getDefault());
        for (int i = 0; i < 6; i++) {
            String t = fmt.format(cal.getTime());
            View child = v.getChildAt(i + 1);
            if (child instanceof TextView) ((TextView) child).setText(t);
            cal.add(Calendar.MINUTE, 30);
        }
    }

    /**
     * epgSel is the selected guide row. epgTimeOffset counts half-hour slots ahead of now, 0 to
     * 48.
     */
    public int epgSel, epgTimeOffset;
    /**
     * true while player_view sits enlarged inside the guide instead of the preview box.
     */
    public boolean epgFull;
    /**
     * -1 when focus is in the grid; 0 or 1 when the back or home nav button is selected.
     */
    public int epgNav;

    /**
     * Scroll listener that loads EPG for rows as they come into view.
     */
    public static final class EpgScroll implements ViewTreeObserver.OnScrollChangedListener {
        public EpgScroll(LiveChannelActivity _p) {
            p = _p;
        }

        public final LiveChannelActivity p;

        @Override
        public final void onScrollChanged() {
            p.fetchVisibleEpg();
        }
    }

    /**
     * Click listener that selects the row at its captured index.
     */
    public static final class EpgRowClick implements View.OnClickListener {
        public EpgRowClick(LiveChannelActivity _p, int _i) {
            p = _p;
            i = _i;
        }

        public final LiveChannelActivity p;
        public final int i;

        @Override
        public final void onClick(View v) {
            p.selectEpgRow(i);
        }
    }

    /**
     * Hands a guide response to fillRowByStream under the stream id it was requested for. Null
     * bodies, null listings and failures are ignored, so the row stays blank.
     */
    public static final class EpgRowCb implements retrofit2.Callback<CatchUpEpgResponse> {
        public EpgRowCb(LiveChannelActivity _p, String _s) {
            p = _p;
            s = _s;
        }

        public final LiveChannelActivity p;
        public final String s;

        @Override
        public final void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> resp) {
            CatchUpEpgResponse r = resp.body();
            if (r == null) return;
            List<CatchUpEpg> lst = r.getEpg_listings();
            if (lst != null) p.fillRowByStream(s, lst);
        }

        @Override
        public final void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
        }
    }

    /**
     * While true, playChannel returns before changing any state or playback.
     */
    public boolean epgSuppressPlay;

    /**
     * Mirrors a listing fetched for the playing channel into the guide. The row is found by the
     * first entry's channel id, falling back to epgSel. The list is cached and the preview
     * refreshed only when that row is selected.
     */
    public final void setGuideEpg(List<CatchUpEpg> list) {
        View g = findViewById(R.id.ly_epg_guide);
        if (g == null || g.getVisibility() != View.VISIBLE) return;
        if (list == null || list.size() <= 0) return;
        String epgStreamId = list.get(0).getChannel_id();
        int target = -1;
        List<EPGChannel> chList = (List<EPGChannel>) channels;
        int n = chList.size();
        for (int i = 0; i < n; i++) {
            String sid = chList.get(i).getStream_id();
            if (epgStreamId != null && sid != null && epgStreamId.equalsIgnoreCase(sid)) {
                target = i;
                break;
            }
        }
        if (target < 0) target = epgSel;
        if (target == epgSel) {
            List[] lists = epgLists;
            if (lists != null && target < lists.length && target >= 0) lists[target] = list;
            updateEpgPreviewText();
        }
        ViewGroup rows = findViewById(R.id.ly_epg_rows);
        // Rows not yet inflated or out of range are skipped.
        if (rows == null || target >= rows.getChildCount() || target < 0) return;
        View row = rows.getChildAt(target);
        if (!(row instanceof ViewGroup)) return;
        fillEpgRow((ViewGroup) row, list);
    }

    /**
     * Shows the group name, "number name" for the row, and the channel logo. An empty or missing
     * icon URL, or a failed load, shows home_logo instead.
     */
    public final void updateChannelInfo(int position) {
        groupText.setText(groupName);
        channelInfoText.setText(channels.get(position).getNum() + " " + channels.get(position).getName());
        String stream_icon = channels.get(position).getStream_icon();
        ((RequestBuilder) (stream_icon != null && !stream_icon.isEmpty()
                ? Glide.with(this).load(stream_icon)
                : Glide.with(this).load(Integer.valueOf(R.drawable.home_logo)))
                .error(R.drawable.home_logo)).into(channelImage);
    }

    /**
     * Asks the store to flip the favorite flag unless the current category id is in
     * AppConstants.categories. FavoriteCallback gets the result with the position and mode 0.
     */
    public final void toggleFavorite(EPGChannel channel, int position) {
        if (channel == null) return;
        if (!AppConstants.categories.contains(categories.get(categoryIndex).getId())){
            ResumeManager.getInstance().setChannelFavorite(channel.getName(),
                    !channel.is_favorite(),
                    new FavoriteCallback(this, position, 0)
            );
        }
    }

    @Override
    public void onClick(View view) {
        String msg;
        switch (view.getId()) {

            case R.id.txt_home:
                releasePlayer();
                // Only in the resume category is the channel position saved before returning home.
                if (categories.get(categoryIndex).getId().equalsIgnoreCase("resume_id")){
                    if (currentChannel != null)
                        session.setChannelPosition(channelIndex);
                }
                Intent resultIntent = new Intent();
                resultIntent.putExtra("is_changed", "home");
                setResult(RESULT_OK, resultIntent);
                finish();
                break;

            case R.id.txt_live:
                releasePlayer();
                finish();
                break;

            // The player is released before leaving, and the launcher sends the search result back
            // to ActivityCallback.
            case R.id.btn_search:
                releasePlayer();
                Intent intentSearch = new Intent(this, SearchActivity.class);
                intentSearch.putExtra("is_live", true);
                searchLauncher.launch(intentSearch);
                break;

            // The favorite button acts on the focused row rather than the playing channel.
            case R.id.btn_fav:
                if (channels.size() > 0) {
                    EPGChannel fav_channel = channels.get(focusedChannelIndex);
                    if (null == fav_channel) return;
                    toggleFavorite(fav_channel, focusedChannelIndex);
                    updateFavoriteText(!fav_channel.is_favorite());
                    Toast.makeText(this, fav_channel.is_favorite() ?
                            words.getChannel_removed_from_fav() : words.getChannel_added_to_fav(), Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.btn_catch_up:
            case R.id.image_epg:
                // M3U sessions have no server EPG, so catch-up shows a message and stops.
                // Otherwise the channel name goes through LTVApp.catchUpChannelName to
                // CatchUpActivity.
                if (session.isM3u()){
                    Toast.makeText(this, words.getNo_epg_avaliable(), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (currentChannel != null) {
                    releasePlayer();
                    LTVApp.catchUpChannelName = currentChannel.getName();
                    Intent intent = new Intent(this, CatchUpActivity.class);
                    searchLauncher.launch(intent);

                }
                break;
            case R.id.image_vod:
            case R.id.txt_movie:
                finishWithMovie();
                break;
            case R.id.image_series:
            case R.id.txt_series:
                finishWithSeries();
                break;
            case R.id.image_search:
                controlsLayout.setVisibility(View.GONE);
                focusState = 2;
                setActionsVisible(false);
                openSearch();
                break;

            case R.id.image_audio:
                if (null == trackSelector) return;
                // A mapping exists only once the track selector has processed a stream, so before
                // that the no-audio toast is shown.
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.currentMappedTrackInfo;
                if (mappedTrackInfo != null) {
                    msg = words.getAudio_track();
                    // Adaptive selection in the audio dialog is allowed when b[1] is 2, or 1 with
                    // a() returning 0. The disable option is hidden, so one audio track stays
                    // selected.
                    int audioSupport = mappedTrackInfo.b[1];
                    boolean isAudioTrack = audioSupport == 2 ||
                            (audioSupport == 1 && mappedTrackInfo.a() == 0);
                    TrackSelectionDialogBuilder dialogBuilder = new TrackSelectionDialogBuilder(this, msg, player, 1);
                    dialogBuilder.allowAdaptiveSelections = isAudioTrack;
                    dialogBuilder.showDisableOption = false;
                    dialogBuilder.build().show();
                } else {
                    Toast.makeText(getApplicationContext(), words.getNo_audio(), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.image_subtitle:
                if (null == trackSelector) return;
                MappingTrackSelector.MappedTrackInfo tInfo = trackSelector.currentMappedTrackInfo;
                if (tInfo != null) {
                    msg = words.getSubtitle();
                    // Same pattern for subtitles, reading b[3]. This dialog keeps the option to
                    // switch subtitles off.
                    int textSupport = tInfo.b[3];
                    boolean isSubTrack = textSupport == 2 ||
                            (textSupport == 3 && tInfo.a() == 0);
                    TrackSelectionDialogBuilder tr = new TrackSelectionDialogBuilder(this, msg, player, 3);
                    tr.allowAdaptiveSelections = isSubTrack;
                    tr.build().show();
                } else {
                    Toast.makeText(getApplicationContext(), words.getNo_subtitle(), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.image_lock:
                if (null != currentChannel) {
                    // Adult channels only show the default-locked message and cannot be toggled. A
                    // locked channel needs the PIN (action 3) to unlock, while locking needs no
                    // PIN.
                    if (isAdultCategory(currentChannel.getCategory_id(), currentChannel.getCategory_name())) {
                        msg = words.getChannel_locked_default();
                    } else {
                        if (currentChannel.is_locked()) {
                            requestChannelPin(currentChannel, channelIndex, 3);
                            return;
                        }
                        setChannelLocked(currentChannel, channelIndex);
                        updateLockIcon(!currentChannel.is_locked());
                        msg = currentChannel.is_locked() ? words.getChannel_unlocked() : words.getChannel_locked();
                    }
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.image_fav:
                // The image button acts on the playing channel, unlike the favorite button in the
                // list.
                if (currentChannel != null) {
                    toggleFavorite(currentChannel, channelIndex);
                    updateFavoriteText(!currentChannel.is_favorite());
                    Toast.makeText(this, (currentChannel.is_favorite() ?
                            words.getChannel_removed_from_fav() : words.getChannel_added_to_fav()), Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * Only onPlaybackStateChanged and d0 have bodies; all other callbacks are empty.
     */
    public final class PlayerListener implements Player.Listener {
        @Override
        public final void D(boolean playWhenReady, int state) {
        }

        @Override
        public final void E(int value) {
        }

        @Override
        public final void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        }

        @Override
        public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        }

        @Override
        public final void I(int value) {
        }

        @Override
        public final void J(MediaMetadata mediaMetadata) {
        }

        @Override
        public final void K(boolean value) {
        }

        @Override
        public final void L() {
        }

        @Override
        public final void onPlaybackParametersChanged(PlaybackParameters parameters) {
        }

        @Override
        public final void onTracksChanged(Tracks tracks) {
        }

        @Override
        public final void onAvailableCommandsChanged(Player.Commands commands) {
        }

        @Override
        public final void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        }

        @Override
        public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
        }

        @Override
        public final void V(PlaybackException error) {
        }

        @Override
        public final void onPlaybackStateChanged(int st) {
            // State value 4 rebuilds the player on the same streamUrl, and state value 3 clears
            // the retry count.
            if (st == 4) {
                releasePlayer();
                playUrl(streamUrl);
            } else if (st == 3) {
                retryCount = 0;
            }
        }

        @Override
        public final void X(boolean value, int state) {
        }

        @Override
        public final void b(boolean value) {
        }

        @Override
        public final void d() {
        }

        @Override
        public final void d0(PlaybackException err) {
            // 1002: playback fell behind the live window, reload without counting a retry
            if (err.errorCode == 1002) {
                releasePlayer();
            } else {
                // Other errors retry while retryCount is 3 or less. From 0, errors one to four
                // each replay and count up to 4, and the fifth shows the default logo and stops.
                if (retryCount > 3) {
                    releasePlayer();
                    defaultLogoImage.setVisibility(View.VISIBLE);
                    return;
                }
                retryCount += 1;
                releasePlayer();
            }
            // Both paths end with a fresh player on the current streamUrl.
            playUrl(streamUrl);
        }

        @Override
        public final void onVideoSizeChanged(VideoSize videoSize) {
        }

        @Override
        public final void e0(boolean value) {
        }

        @Override
        public final void g() {
        }

        @Override
        public final void g0(int width, int height) {
        }

        @Override
        public final void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
        }

        @Override
        public final void k() {
        }

        @Override
        public final void m(List list) {
        }

        @Override
        public final void onEvents(Player.Events a) {
        }

        @Override
        public final void p0(int value, boolean flag) {
        }

        @Override
        public final void q0(boolean value) {
        }

        @Override
        public final void onMetadata(Metadata metadata) {
        }

        @Override
        public final void w(int value) {
        }

        @Override
        public final void onCues(CueGroup cueGroup) {
        }
    }




}
