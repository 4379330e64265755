package com.fenvozo.livestore.activities;

import e.h_2;

/** A series player that shows the episode list: it plays a picked episode and tidies up before closing. */
public abstract class EpisodeHostActivity extends h_2 {
    public abstract void playEpisode(int position);

    public abstract void prepareToFinish();
}
