package q3;

/** Stand-in for ExoPlayer's Metadata: only a parameter type of listener callbacks here. */
public class a_2 {
}
