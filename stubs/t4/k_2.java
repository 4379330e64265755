package t4;

import android.net.Uri;

import java.io.IOException;

/** Stand-in for ExoPlayer's DataSource, reduced to one whole read; a_2 is DataSource.Factory. */
public interface k_2 {

    /** The first limit bytes at uri (fewer if the resource is shorter). */
    byte[] read(Uri uri, int limit) throws IOException;

    interface a_2 {
        k_2 createDataSource();
    }
}
