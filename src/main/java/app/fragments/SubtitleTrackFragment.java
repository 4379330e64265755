/*
 * A dialog that lists subtitle track names and marks one of them as selected. newInstance fills in
 * the context, the names, the starting index and the listener, and onCreateView builds the list
 * from them with a selection callback made with this fragment and code 2, then gives the list
 * focus.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvozo.livestore.models.WordModels;
import com.rainbow.ibopro.R;

import java.util.List;

import adapters.ResolutionAdapter;
import app.data.store.AppSettings;

public class SubtitleTrackFragment extends androidx.fragment.app.DialogFragment {
    public Context context;
    public WordModels words = new WordModels();
    public TextView headerView;
    public RecyclerView recycler;
    public ResolutionAdapter adapter;
    public static final int DEFAULT_INDEX = 0;
    public int selectedIndex = DEFAULT_INDEX;
    public List<String> trackNames;
    public TrackSelectListener listener;

    /**
     * Fills every field that onCreateView reads, context and trackNames included. selectedIndex is
     * passed on to the adapter and the list as given, with no bounds check.
     */
    public static SubtitleTrackFragment newInstance(Context context, List<String> trackNames, int selectedIndex, TrackSelectListener listener) {
        SubtitleTrackFragment f = new SubtitleTrackFragment();
        f.context = context;
        f.trackNames = trackNames;
        f.selectedIndex = selectedIndex;
        f.listener = listener;
        return f;
    }

    @Override
    public final void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        f0();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subtitle_track, container, false);
        words = AppSettings.getWordModels(context);

        headerView = view.findViewById(R.id.txt_header);
        recycler = view.findViewById(R.id.recyclerGroups);

        headerView.setText(words.getSubtitle());

        adapter = new ResolutionAdapter(trackNames, selectedIndex, new SelectionCallback(this, 2));

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
        recycler.e0(selectedIndex);
        // Focus goes to the list so its rows take key input as soon as the dialog opens.
        recycler.requestFocus();
        return view;
    }

    public interface TrackSelectListener {

        void onSelected(int position);
    }
}
