/*
 * A dialog that searches one category's channels by name as the user types. onCreateView reads
 * category, so the fragment is built with newInstance, and the caller sets listener before any row
 * can be clicked. onCreateView fills in the header and puts focus in the search field. Each edit
 * then runs a new ResumeManager query and puts a fresh adapter of names on the list. A click
 * closes the dialog, then hands the matching channel to listener.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ResolutionAdapter;

import app.data.store.AppSettings;
import app.utils.ResumeManager;

import com.fenvozo.livestore.models.CategoryModel;
import com.fenvozo.livestore.models.EPGChannel;
import com.rainbow.ibopro.R;

import java.util.ArrayList;
import java.util.List;

/** Finds a channel of the current category by name; the picked one goes to listener. */
public class SearchFragment extends DialogFragment implements TextWatcher {
    public CategoryModel category;
    public int categoryIndex;
    public boolean isM3u;
    public SearchListener listener;
    /**
     * Holds the last query's results. Rows index into this list, so it is replaced together with
     * the adapter on every edit.
     */
    public List<EPGChannel> found = new ArrayList<>();
    public RecyclerView list;

    public interface SearchListener {
        void onChannelSelected(EPGChannel channel);
    }

    public static SearchFragment newInstance(Context context, CategoryModel category, int categoryIndex, boolean isM3u) {
        SearchFragment fragment = new SearchFragment();
        fragment.category = category;
        fragment.categoryIndex = categoryIndex;
        fragment.isM3u = isM3u;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_search, container, false);
        ((TextView) view.findViewById(R.id.txt_header)).setText(AppSettings.getWordModels(getContext()).getSearch() + ": " + category.getName());
        list = view.findViewById(R.id.recycler_list);
        EditText search = view.findViewById(R.id.et_search);
        search.addTextChangedListener(this);
        search.requestFocus();
        return view;
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Each edit queries with the whole field text, so an emptied field runs the query with an
        // empty string rather than clearing the list.
        found = ResumeManager.getInstance().getChannels(category, text.toString(), isM3u, 0);
        List<String> names = new ArrayList<>();
        for (EPGChannel channel : found) names.add(channel.getName());
        // The click handler reads found at click time. That is the list this adapter was built
        // from, because both are replaced in the same call.
        list.setAdapter(new ResolutionAdapter(names, -1, position -> {
            // The dialog closes before the listener runs. listener must be non-null by this point.
            dismissInternal(false, false);
            listener.onChannelSelected(found.get(position));
        }));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
