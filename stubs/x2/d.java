package x2;

/** Stand-in for ExoPlayer's AudioAttributes; q is DEFAULT. */
public class d {
    public static final d q = new d();
}
