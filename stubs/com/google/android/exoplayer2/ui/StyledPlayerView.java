package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.google.android.exoplayer2.ExoPlayerImpl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.video.VideoSize;


/**
 * Stand-in for ExoPlayer's StyledPlayerView: an ImageView showing the player's picture, with the
 * SubtitleView at its foot. setResizeMode takes 0 fit, 3 zoom (and 4 fill).
 */
public class StyledPlayerView extends FrameLayout {
    private final ImageView surface;
    private final SubtitleView subtitleView;
    private int resizeMode;
    private ExoPlayerImpl player;
    // The picture arrives with the video size event.
    private final Player.Listener listener = new Player.Listener() {
        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            showPicture();
        }
    };

    public StyledPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new ImageView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        subtitleView = new SubtitleView(context);
        addView(subtitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setResizeMode(0);
    }

    public StyledPlayerView(Context context) {
        this(context, null);
    }

    /** Attaches a player (null detaches): its picture, once it has one, shows here. */
    public void setPlayer(ExoPlayerImpl newPlayer) {
        if (newPlayer == player) return;
        if (player != null) player.listeners.remove(listener);
        player = newPlayer;
        if (player != null) player.listeners.add(listener);
        showPicture();
    }

    private void showPicture() {
        if (player != null && player.picture != null) surface.setImageBitmap(player.picture);
        else surface.setImageDrawable(null);
    }

    public void setResizeMode(int mode) {
        resizeMode = mode;
        surface.setScaleType(mode == 3 ? ImageView.ScaleType.CENTER_CROP
                : mode == 4 ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public View getVideoSurfaceView() {
        return surface;
    }

    public SubtitleView getSubtitleView() {
        return subtitleView;
    }

    /** Nothing runs in the view to pause. */
    public void onPause() {
    }
}
