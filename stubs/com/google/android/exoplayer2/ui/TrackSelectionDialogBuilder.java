package com.google.android.exoplayer2.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import v2.b0_2;

/**
 * Stand-in for ExoPlayer's TrackSelectionDialogBuilder: a() builds a dialog listing the player's
 * tracks of one type (1 audio, 3 text), the selected one checked; a pick selects that track. e is
 * allowAdaptiveSelections and f showDisableOption, kept as set: each track here is one choice.
 */
public class TrackSelectionDialogBuilder {
    public boolean e, f;
    private final Context context;
    private final String title;
    private final b0_2 player;
    private final int trackType;

    public TrackSelectionDialogBuilder(Context context, String title, b0_2 player, int trackType) {
        this.context = context;
        this.title = title;
        this.player = player;
        this.trackType = trackType;
    }

    public Dialog a() {
        CharSequence[] tracks = player == null ? new CharSequence[0]
                : player.getTrackNames(trackType).toArray(new CharSequence[0]);
        int selected = player == null ? -1 : player.getSelectedTrack(trackType);
        return new AlertDialog.Builder(context).setTitle(title)
                .setSingleChoiceItems(tracks, selected, (dialog, which) -> player.selectTrack(trackType, which))
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
