package r4;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for ExoPlayer's TrackSelectionParameters, built by a_2 (i is setTrackTypeDisabled). */
public class m_2 {
    public final Set<Integer> disabledTrackTypes;

    public m_2(a_2 builder) {
        disabledTrackTypes = Set.copyOf(builder.disabledTrackTypes);
    }

    public static class a_2 {
        final Set<Integer> disabledTrackTypes = new HashSet<>();

        public a_2(Context context) {
        }

        public void i(int trackType, boolean disabled) {
            if (disabled) disabledTrackTypes.add(trackType);
            else disabledTrackTypes.remove(trackType);
        }
    }
}
