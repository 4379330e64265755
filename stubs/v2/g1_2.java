package v2;

/** Stand-in for ExoPlayer's PlaybackParameters: only a parameter type of listener callbacks here. */
public class g1_2 {
}
