package v2;

/** Stand-in for ExoPlayer's Tracks: only a parameter type of listener callbacks here. */
public class u1_2 {
}
