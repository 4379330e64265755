package r4;

/** Stand-in for ExoPlayer's MappingTrackSelector; c is the current MappedTrackInfo, null until known. */
public abstract class j_2 {
    public a_2 c;

    /**
     * MappedTrackInfo: b holds each renderer's support (renderers 0 video, 1 audio, 2 metadata,
     * 3 text; 0 no tracks, 3 playable tracks), a() the support of the video renderer.
     */
    public static class a_2 {
        public final int[] b;

        public a_2(int[] support) {
            b = support;
        }

        public int a() {
            return b[0];
        }
    }
}
