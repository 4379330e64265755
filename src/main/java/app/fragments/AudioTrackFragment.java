/*
 * Shows a dialog headed "Resolution" that lists the strings in items through ResolutionAdapter in
 * a vertical RecyclerView. The row at selectedIndex is passed to the adapter as the current one,
 * and the list takes focus. items, selectedIndex and context must be set before the view is
 * created, since onCreateView reads them directly.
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

import adapters.ResolutionAdapter;
import app.data.store.AppSettings;

import java.util.List;

public class AudioTrackFragment extends androidx.fragment.app.DialogFragment {

    public Context context;
    public TextView headerLabel;
    public RecyclerView recycler;
    public ResolutionAdapter adapter;
    /**
     * Handed to the adapter as is when the view is created; setting it later does not change the
     * list on screen.
     */
    public List<String> items;
    /**
     * Row passed to the adapter as the current selection; defaults to the first row.
     */
    public int selectedIndex = 0;
    public ResolutionListener listener;
    public interface ResolutionListener { void onSelected(int index); }
    public static final int DEFAULT_ZERO = 0;

    public AudioTrackFragment(){
        WordModels words=new WordModels();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        f0();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_track, container, false);
        WordModels words = AppSettings.getWordModels(context);

        headerLabel = view.findViewById(R.id.txt_header);
        recycler = view.findViewById(R.id.recyclerGroups);

        headerLabel.setText("Resolution");
        adapter = new ResolutionAdapter(items, selectedIndex, new ResolutionSelectAction(this,0));
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recycler.setAdapter(adapter);
        recycler.e0(selectedIndex);
        recycler.requestFocus();

        return view;
    }
}
