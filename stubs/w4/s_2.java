package w4;

/** Stand-in for ExoPlayer's VideoSize: k is the width, l the height, in pixels. */
public class s_2 {
    public final int k, l;

    public s_2(int width, int height) {
        k = width;
        l = height;
    }
}
