package z2;

/** Stand-in for ExoPlayer's DecoderCounters: only a parameter type of listener callbacks here. */
public class e_2 {
}
