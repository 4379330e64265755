package v2;

/** Stand-in for ExoPlayer's Format: only a parameter type of listener callbacks here. */
public class h0_2 {
}
