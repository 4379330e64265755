package com.fenvozo.livestore.models;

/**
 * A live channel as the Xtream Codes API lists it, or as an M3U entry gives it (url). The
 * favourite and lock marks are the app's own.
 */
public class EPGChannel {
    public String num, name, stream_id, stream_icon, category_id, category_name, url;
    public int tv_archive;
    public boolean is_favorite, is_locked;

    public String getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public String getStream_id() {
        return stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getUrl() {
        return url;
    }

    public boolean is_favorite() {
        return is_favorite;
    }

    public boolean is_locked() {
        return is_locked;
    }
}
