package com.fenvozo.livestore.models;

/**
 * One programme of a channel's EPG, as get_short_epg and get_simple_data_table list it. title and
 * description come base64-encoded; start is "yyyy-MM-dd HH:mm:ss"; the timestamps are epoch
 * seconds.
 */
public class CatchUpEpg {
    public String title, description, start, channel_id;
    public long start_timestamp, stop_timestamp;
    /** 1 where the portal keeps the programme in its archive (get_simple_data_table only). */
    public int has_archive;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStart() {
        return start;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public long getStart_timestamp() {
        return start_timestamp;
    }

    public long getStop_timestamp() {
        return stop_timestamp;
    }

    /** How much of the programme has aired, 0 to 100. */
    public int getProgress() {
        long now = System.currentTimeMillis() / 1000L, length = stop_timestamp - start_timestamp;
        if (length <= 0 || now <= start_timestamp) return 0;
        return now >= stop_timestamp ? 100 : (int) ((now - start_timestamp) * 100 / length);
    }
}
