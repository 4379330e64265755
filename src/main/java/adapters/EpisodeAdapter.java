/*
 * Turns a season's episodes into their titles and hands them to ResolutionAdapter, which handles
 * the chosen row and clicks. seasonIndex is only stored, for callers to read.
 */
package adapters;

import android.content.Context;

import com.fenvozo.livestore.models.EpisodeModel;

import java.util.ArrayList;
import java.util.List;

/** A season's episodes by title, the playing one chosen. */
public class EpisodeAdapter extends ResolutionAdapter {
    public final int seasonIndex;

    public EpisodeAdapter(Context context, List<EpisodeModel> episodes, int seasonIndex, int selected, ItemClickListener listener) {
        super(titles(episodes), selected, listener);
        this.seasonIndex = seasonIndex;
    }

    /**
     * Titles keep the episodes' order, so row i stands for episodes.get(i).
     */
    private static List<String> titles(List<EpisodeModel> episodes) {
        List<String> titles = new ArrayList<>();
        for (EpisodeModel episode : episodes) titles.add(episode.getTitle());
        return titles;
    }
}
