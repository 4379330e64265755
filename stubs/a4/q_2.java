package a4;

/** Stand-in for ExoPlayer's MediaLoadData: only a parameter type of listener callbacks here. */
public class q_2 {
}
