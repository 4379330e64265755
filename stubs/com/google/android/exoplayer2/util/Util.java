package com.google.android.exoplayer2.util;

import android.net.Uri;
import android.os.Build;

import java.util.Locale;

/** Stand-in for ExoPlayer's Util. */
public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    /** The content type from the URI's path: 0 DASH, 1 SmoothStreaming, 2 HLS, 4 other. */
    public static int inferContentType(Uri uri) {
        String path = uri.getPath();
        if (path == null) return 4;
        path = path.toLowerCase(Locale.US);
        if (path.endsWith(".mpd")) return 0;
        if (path.endsWith(".m3u8")) return 2;
        if (path.matches(".*\\.isml?(/manifest(\\(.+\\))?)?")) return 1;
        return 4;
    }

    /** The MIME type of an adaptive content type, null for other content. */
    public static String getAdaptiveMimeTypeForContentType(int contentType) {
        switch (contentType) {
            case 0: return "application/dash+xml";
            case 1: return "application/vnd.ms-sstr+xml";
            case 2: return "application/x-mpegURL";
            default: return null;
        }
    }
}
