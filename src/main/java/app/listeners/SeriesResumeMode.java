package app.listeners;

import app.data.store.ResumeAction;

/** The write that clears a series' resume mark. */
public final class SeriesResumeMode {
    public static final ResumeAction CLEAR = ResumeAction.CLEARED;
}
