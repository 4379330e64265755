package com.google.android.exoplayer2.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import com.google.android.exoplayer2.ExoPlayerImpl;


/**
 * Stand-in for ExoPlayer's TrackSelectionDialogBuilder: build() makes a dialog listing the player's
 * tracks of one type (1 audio, 3 text), the selected one checked; a pick selects that track.
 * allowAdaptiveSelections and showDisableOption are kept as set: each track here is one choice.
 */
public class TrackSelectionDialogBuilder {
    public boolean allowAdaptiveSelections, showDisableOption;
    private final Context context;
    private final String title;
    private final ExoPlayerImpl player;
    private final int trackType;

    public TrackSelectionDialogBuilder(Context context, String title, ExoPlayerImpl player, int trackType) {
        this.context = context;
        this.title = title;
        this.player = player;
        this.trackType = trackType;
    }

    public Dialog build() {
        CharSequence[] tracks = player == null ? new CharSequence[0]
                : player.getTrackNames(trackType).toArray(new CharSequence[0]);
        int selected = player == null ? -1 : player.getSelectedTrack(trackType);
        return new AlertDialog.Builder(context).setTitle(title)
                .setSingleChoiceItems(tracks, selected, (dialog, which) -> player.selectTrack(trackType, which))
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
