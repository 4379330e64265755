package v2;

/** Stand-in for ExoPlayer's MediaMetadata, built from its Builder a_2 (a is the title). */
public class o0_2 {
    public final CharSequence title;

    public o0_2(a_2 builder) {
        title = builder.a;
    }

    public static class a_2 {
        public CharSequence a;
    }
}
