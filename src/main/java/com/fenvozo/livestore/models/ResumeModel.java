package com.fenvozo.livestore.models;

/** Where a movie was left: position in ms and progress in percent. */
public class ResumeModel {
    public String name, tmdb_id;
    public long last_position;
    public int pro;

    public String getName() {
        return name;
    }

    public String getTmdb_id() {
        return tmdb_id;
    }

    public long getLast_position() {
        return last_position;
    }

    public int getPro() {
        return pro;
    }
}
