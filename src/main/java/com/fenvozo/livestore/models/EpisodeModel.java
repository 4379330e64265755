package com.fenvozo.livestore.models;

/** One episode of a season, as the portal lists it and the episode list shows it. */
public class EpisodeModel {
    public String title;
    /** The episode's stream: server/series/user/password/id.container_extension. */
    public String id, container_extension;

    public String getTitle() {
        return title;
    }
}
