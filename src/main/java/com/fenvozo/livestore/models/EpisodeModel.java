package com.fenvozo.livestore.models;

/** One episode of a season, as the episode list shows it. */
public class EpisodeModel {
    public String title;

    public String getTitle() {
        return title;
    }
}
