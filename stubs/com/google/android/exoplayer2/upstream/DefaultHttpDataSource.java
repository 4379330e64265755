/*
 * Fetches a URI with one HTTP GET, giving at most limit bytes and throwing on a non-2xx status,
 * whereas ExoPlayer's class reads through separate open, read and close calls.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for ExoPlayer's DefaultHttpDataSource: a GET over HttpURLConnection with the factory's
 * User-Agent and ExoPlayer's default 8 s timeouts.
 */
public class DefaultHttpDataSource implements DataSource {
    private final String userAgent;

    DefaultHttpDataSource(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public byte[] read(Uri uri, int limit) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        try {
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            if (userAgent != null) connection.setRequestProperty("User-Agent", userAgent);
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) throw new InvalidResponseCodeException(status);
            try (InputStream in = connection.getInputStream()) {
                return in.readNBytes(limit);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** The server answered with a status outside 2xx. */
    public static class InvalidResponseCodeException extends IOException {
        public final int responseCode;

        public InvalidResponseCodeException(int responseCode) {
            super("HTTP " + responseCode);
            this.responseCode = responseCode;
        }
    }

    public static class Factory implements DataSource.Factory {
        private String userAgent;

        public Factory setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        @Override
        public DataSource createDataSource() {
            return new DefaultHttpDataSource(userAgent);
        }
    }
}
