package com.fenvozo.livestore.models;

import java.util.List;

/** The body of an EPG answer. */
public class CatchUpEpgResponse {
    public List<CatchUpEpg> epg_listings;

    public List<CatchUpEpg> getEpg_listings() {
        return epg_listings;
    }
}
