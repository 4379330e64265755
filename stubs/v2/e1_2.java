package v2;

/**
 * Stand-in for ExoPlayer's PlaybackException; k is the error code (1002 behind live window, 2001
 * network connection failed, 2004 bad HTTP status, 3001 malformed container).
 */
public class e1_2 extends Exception {
    public final int k;

    public e1_2(String message, Throwable cause, int code) {
        super(message, cause);
        k = code;
    }
}
