package app.data.store;

/** The kind of write made to the resume history: a mark saved, or cleared. */
public enum ResumeAction {
    MOVIE_SAVED, SERIES_SAVED, CLEARED
}
