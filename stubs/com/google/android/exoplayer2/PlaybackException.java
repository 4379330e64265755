package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's PlaybackException; errorCode is one of 1002 behind live window, 2001
 * network connection failed, 2004 bad HTTP status, 3001 malformed container).
 */
public class PlaybackException extends Exception {
    public final int errorCode;

    public PlaybackException(String message, Throwable cause, int code) {
        super(message, cause);
        errorCode = code;
    }
}
