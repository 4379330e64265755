package v2;

import android.net.Uri;

/** Stand-in for ExoPlayer's MediaItem, built by its Builder b_2 (b URI, c MIME type, j metadata). */
public class n0_2 {
    public final Uri uri;
    public final String mimeType;
    public final o0_2 mediaMetadata;

    n0_2(b_2 builder) {
        uri = builder.b;
        mimeType = builder.c;
        mediaMetadata = builder.j;
    }

    public static class b_2 {
        public Uri b;
        public String c;
        public o0_2 j;

        public n0_2 a() {
            return new n0_2(this);
        }
    }
}
