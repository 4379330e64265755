/*
 * Horizontal episode picker dialog with a close button and a see-all text. It fills an
 * EpisodeAdapter from episodes, seasonIndex and selectedPosition and starts the list at that
 * position. None of those fields, nor callback, is assigned in this class, so they must be set
 * before the view is created. CloseButtonTouchListener and SeeAllTouchListener read closeButton,
 * seeAllText and callback back from this fragment, so those views are assigned before either
 * listener is attached.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvozo.livestore.models.EpisodeModel;
import com.fenvozo.livestore.models.WordModels;
import com.rainbow.ibopro.R;

import java.util.List;

import adapters.EpisodeAdapter;
import app.data.store.AppSettings;

public class EpisodeFragment extends DialogFragment {

    public TextView seeAllText, episodesTitle;
    public WordModels words = new WordModels();

    public int seasonIndex, selectedPosition;
    public RecyclerView episodesList;
    public ImageButton closeButton;
    public EpisodeAdapter adapter;
    public List<EpisodeModel> episodes;
    /**
     * SeeAllTouchListener casts this to EpisodeCallbackHandler when the see-all text is released,
     * so a callback of any other type makes that cast throw ClassCastException.
     */
    public EpisodeCallback callback;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        f0();
    }


    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_episode, container, false);
        words = AppSettings.getWordModels(getContext());
        episodesTitle = rootView.findViewById(R.id.str_episodes);
        seeAllText = rootView.findViewById(R.id.txt_see_all);
        closeButton = rootView.findViewById(R.id.btn_close);
        episodesList = rootView.findViewById(R.id.recycler_episodes);

        episodesTitle.setText(words.getStr_more_episodes());
        seeAllText.setText(words.getSee_all());

        closeButton.setOnTouchListener(new CloseButtonTouchListener(this));

        seeAllText.setOnTouchListener(new SeeAllTouchListener(this));

        // The adapter gets seasonIndex and selectedPosition exactly as set from outside, and its
        // item events go to a CategoryCheckListener tagged 1.
        adapter = new EpisodeAdapter(getContext(), episodes, seasonIndex, selectedPosition, new CategoryCheckListener(this,1));
        // Horizontal and not reversed, so episodes run left to right in list order.
        episodesList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        episodesList.setHasFixedSize(true);
        episodesList.setAdapter(adapter);
        episodesList.e0(selectedPosition);
        // Focus starts on the list, not on the close button or the see-all text.
        episodesList.requestFocus();

        // KeyListener tagged 1 receives key events for the whole dialog window, not only the list.
        mDialog.setOnKeyListener(new KeyListener(this,1));
        return rootView;
    }


    public interface EpisodeCallback {
        void onEpisodeSelected(int position);
    }
}
