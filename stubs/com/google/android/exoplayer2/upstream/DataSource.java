package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

/** Stand-in for ExoPlayer's DataSource, reduced to one whole read. */
public interface DataSource {

    /** The first limit bytes at uri (fewer if the resource is shorter). */
    byte[] read(Uri uri, int limit) throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
