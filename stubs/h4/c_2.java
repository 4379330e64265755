package h4;

/** Stand-in for ExoPlayer's CueGroup: only a parameter type of listener callbacks here. */
public class c_2 {
}
