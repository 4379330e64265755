package app.listeners;

import app.data.store.ResumeAction;

/** The write that clears a movie's resume mark. */
public final class MovieResumeMode {
    public static final ResumeAction CLEAR = ResumeAction.CLEARED;
}
