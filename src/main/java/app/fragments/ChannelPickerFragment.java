/*
 * Loads the group's saved names and every EPGChannel from the Realm held by ResumeManager, then
 * sets one flag per channel so that both lists start in agreement. toggle handles a click in the
 * channel list: it flips the flag, moves the name into or out of selectedNames, and refreshes the
 * channel row, the names list and the count. Only OK stores the choice, under the group's key, and
 * then closes the dialog. openSearch gives the search a copy of the names.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ChannelAdapter;
import app.adapters.ChannelNamesAdapter;
import app.data.store.ApiRepository;
import app.data.store.AppSettings;
import app.utils.ResumeManager;

import com.fenvozo.livestore.apps.LTVApp;
import com.fenvozo.livestore.models.EPGChannel;
import com.fenvozo.livestore.models.WordModels;
import com.rainbow.ibopro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of the user group categoryName: every channel with its chosen mark, the chosen
 * names, and a search (SearchChannelFragment) that writes its choice back here. OK saves them.
 */
public class ChannelPickerFragment extends DialogFragment {
    /**
     * Read in onCreateView to choose which stored group loads, so it must be set before the dialog
     * is shown.
     */
    public String categoryName;
    public ApiRepository repository;
    public List<String> selectedNames;
    public List<EPGChannel> channels;
    /** Parallel to channels: true for a channel not chosen. */
    public boolean[] selectionFlags;
    public ChannelAdapter channelAdapter;
    public ChannelNamesAdapter namesAdapter = new ChannelNamesAdapter();
    public TextView countLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_picker, container, false);
        WordModels words = AppSettings.getWordModels(getContext());
        repository = new ApiRepository(getContext());
        selectedNames = repository.getGroupCategories(categoryName);
        channels = ResumeManager.getInstance().realm.where(EPGChannel.class).findAll();
        selectionFlags = new boolean[channels.size()];
        // A flag is true when the channel's name is missing from the saved names; saved names [A]
        // over channels A and B give flags false and true, so the adapter checks only A.
        for (int i = 0; i < channels.size(); i++) selectionFlags[i] = !selectedNames.contains(channels.get(i).getName());

        ((TextView) view.findViewById(R.id.txt_header)).setText(categoryName);
        countLabel = view.findViewById(R.id.txt_count);
        countLabel.setText(selectedNames.size() + "/300");
        // this::toggle is the click listener, so each row click comes back to toggle with its
        // position.
        channelAdapter = new ChannelAdapter(getContext(), channels, selectionFlags, this::toggle);
        ((RecyclerView) view.findViewById(R.id.recycler_channels)).setAdapter(channelAdapter);
        // The names adapter holds selectedNames itself, not a copy, so later edits show on its
        // next redraw.
        namesAdapter.setNames(selectedNames);
        ((RecyclerView) view.findViewById(R.id.recycler_names)).setAdapter(namesAdapter);

        Button search = view.findViewById(R.id.btn_search);
        search.setText(words.getSearch());
        search.setOnClickListener(v -> openSearch());
        Button ok = view.findViewById(R.id.btn_ok);
        ok.setText(words.getOk());
        ok.setOnClickListener(v -> {
            // Choices reach storage only here, written under group_ plus categoryName.
            repository.saveChannelNames(categoryName, selectedNames);
            dismissInternal(false, false);
        });
        return view;
    }

    public void toggle(int position) {
        String name = channels.get(position).getName();
        selectionFlags[position] = !selectionFlags[position];
        // Removing first, then adding only when the channel is now chosen, keeps each name at most
        // once and puts a newly chosen name at the end.
        selectedNames.remove(name);
        if (!selectionFlags[position]) selectedNames.add(name);
        channelAdapter.notifyItemChanged(position);
        // setNames is handed the same list, which makes the names list redraw in full.
        namesAdapter.setNames(selectedNames);
        countLabel.setText(selectedNames.size() + "/300");
    }

    /** The search lists the "all" category's channels, with this group's choice. */
    public void openSearch() {
        SearchChannelFragment search = new SearchChannelFragment();
        search.categories = LTVApp.liveCategories;
        search.categoryIndex = SearchChannelFragment.DEFAULT_CATEGORY;
        // The search gets a copy, so its own edits leave selectedNames unchanged.
        search.selectedNames = new ArrayList<>(selectedNames);
        search.host = new ChannelHost(this);
        search.show(getParentFragmentManager(), "fragment_search_channel");
    }
}
