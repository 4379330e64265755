/*
 * Rebuilds a live screen's channel list each time the search text changes, by asking ResumeManager
 * for the channels of the current category that match the typed text. The owner is checked at run
 * time. A LiveChannelActivity uses its session repository and channelAdapter; anything else is
 * cast to LiveChannelMobileActivity and uses repo and epgAdapter. In both cases the screen's
 * channels field and its adapter's list are set to the same results before the adapter is told to
 * redraw.
 */
package callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import app.data.store.ApiRepository;
import app.utils.ResumeManager;

import com.fenvozo.livestore.activities.LiveChannelActivity;
import com.fenvozo.livestore.activities.mobile.LiveChannelMobileActivity;
import com.fenvozo.livestore.models.CategoryModel;
import com.fenvozo.livestore.models.EPGChannel;

import java.util.List;

import io.realm.RealmResults;

/** The live screens' search field: the list shows the current category's channels matching it. */
public class SearchTextWatcher implements TextWatcher {
    public final Object owner;

    public SearchTextWatcher(Object owner) {
        this.owner = owner;
    }

    /** As the screens load a category: positions 5 to 4 + groups are user groups. */
    @SuppressWarnings("unchecked")
    static RealmResults<EPGChannel> find(ApiRepository repo, List<?> categories, int index, String text) {
        // For example, with two groups, indices 5 and 6 select a group's categories, while index 7
        // falls through to categories.get(7).
        List<String> groups = repo.getGroupNames();
        if (index > 4 && index < groups.size() + 5)
            return ResumeManager.getInstance().getChannelsByCategories(repo.getGroupCategories(groups.get(index - 5)), text);
        return ResumeManager.getInstance().getChannels((CategoryModel) categories.get(index), text, repo.isM3u(), repo.getChannelSort());
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (owner instanceof LiveChannelActivity) {
            LiveChannelActivity a = (LiveChannelActivity) owner;
            a.channels = find(a.session, a.categories, a.categoryIndex, s.toString());
            a.channelAdapter.channels = a.channels;
            a.channelAdapter.notifyDataSetChanged();
        } else {
            LiveChannelMobileActivity a = (LiveChannelMobileActivity) owner;
            a.channels = find(a.repo, a.categories, a.categoryIndex, s.toString());
            a.epgAdapter.channels = a.channels;
            a.epgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the finished text is used, so the two earlier hooks do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
