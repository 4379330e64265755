package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer's MappingTrackSelector; the current MappedTrackInfo is null until known. */
public abstract class MappingTrackSelector {
    public MappedTrackInfo currentMappedTrackInfo;

    /**
     * b holds each renderer's support (renderers 0 video, 1 audio, 2 metadata,
     * 3 text; 0 no tracks, 3 playable tracks), a() the support of the video renderer.
     */
    public static class MappedTrackInfo {
        public final int[] b;

        public MappedTrackInfo(int[] support) {
            b = support;
        }

        public int a() {
            return b[0];
        }
    }
}
