package com.fenvozo.livestore.models;

/** Where a series was left: the season and episode positions. */
public class ResumeSeriesModel {
    public String name;
    public int season_pos, episode_pos;

    public String getName() {
        return name;
    }

    public int getSeason_pos() {
        return season_pos;
    }

    public int getEpisode_pos() {
        return episode_pos;
    }
}
