package callbacks;

import app.fragments.EpisodeFragment;

import com.fenvozo.livestore.activities.EpisodeHostActivity;

/** The episode list's link to the player that shows it. */
public class EpisodeCallbackHandler implements EpisodeFragment.EpisodeCallback {
    public final EpisodeHostActivity activity;

    public EpisodeCallbackHandler(EpisodeHostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEpisodeSelected(int position) {
        activity.playEpisode(position);
    }
}
