/*
 * Lets the user choose which saved resume entries, movies or series, to drop, and rewrites both
 * the stored list and ResumeManager's state when OK is pressed. onCreateView reads the current
 * entries through ApiRepository, lists their names with every box unchecked, and starts
 * selectedNames with every name, so a name still in selectedNames at OK is kept. The select-all
 * button switches between keeping all names and keeping none. OK saves the entries whose names
 * remain, clears each old entry in ResumeManager, and then replays the saved list back into it.
 * context and mode must be set before the view is created.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.store.ResumeAction;

import com.fenvozo.livestore.models.ResumeModel;
import com.fenvozo.livestore.models.ResumeSeriesModel;
import com.fenvozo.livestore.models.WordModels;
import com.rainbow.ibopro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapters.CategoryAdapter;
import app.listeners.MovieResumeMode;
import app.listeners.SeriesResumeMode;
import app.data.store.ApiRepository;
import app.data.store.AppSettings;
import app.utils.ResumeManager;

/**
 * Dialog for pruning the resume lists. mode 1 covers movies and mode 2 covers series. Only these
 * two modes load entries. Under mode 0 only the header is set, and categoryNames and checkedStates
 * stay empty.
 */
public class HideCategoriesFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener {
    public Context context;
    public ApiRepository prefs;
    public CategoryAdapter adapter;
    public WordModels words = new WordModels();
    public int mode;
    public static final int DEFAULT_INDEX = 0;

    public TextView headerView;
    public Button okButton, cancelButton, selectAllButton;
    public RecyclerView recycler;

    /**
     * Entries as loaded in onCreateView; OK matches selected names against these and clears each
     * one in ResumeManager.
     */
    public List<ResumeModel> movies = new ArrayList<>();
    public List<ResumeSeriesModel> series = new ArrayList<>();
    /**
     * Names of the entries to keep. It starts with every name, and only names present here when OK
     * is pressed are saved.
     */
    public ArrayList selectedNames = new ArrayList<>();

    /**
     * Parallel arrays passed to the adapter: index i holds the name and the check state of entry i
     * in movies or series.
     */
    public String[] categoryNames = new String[0];
    public boolean[] checkedStates = new boolean[0];

    @Override
    public final void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        f0();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hide_categories, container, false);

        // init views
        headerView = view.findViewById(R.id.txt_header);
        recycler = view.findViewById(R.id.recyclerGroups);
        okButton = view.findViewById(R.id.btn_ok);
        cancelButton = view.findViewById(R.id.btn_cancel);
        selectAllButton = view.findViewById(R.id.btn_all);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);

        // load data
        prefs = new ApiRepository(context);
        words = AppSettings.getWordModels(context);

        // bind data
        switch (mode) {
            case 0: {
                headerView.setText(words.getClear_channel_header());
                break;
            }
            case 1: {
                headerView.setText(words.getClear_movie_header());
                break;
            }
            case 2: {
                headerView.setText(words.getClear_series_header());
                break;
            }
        }
        okButton.setText(words.getOk());
        selectAllButton.setText(words.getSelect_all());
        cancelButton.setText(words.getCancel());

        switch (mode) {
            case 1: {
                // The empty list is replaced at once by the repository's list, and both arrays are
                // sized from it so their indexes line up with movies.
                movies = new ArrayList<>();
                selectedNames = new ArrayList<>();
                movies = prefs.getResumeMovies();
                categoryNames = new String[movies.size()];
                checkedStates = new boolean[movies.size()];
                // Every name goes into both selectedNames and categoryNames while checkedStates
                // stays all false, so at first nothing is marked and every entry would be kept.
                for (int i = 0; i < movies.size(); i++) {
                    selectedNames.add(movies.get(i).getName());
                    categoryNames[i] = movies.get(i).getName();
                }
                break;
            }
            case 2: {
                series = new ArrayList<>();
                selectedNames = new ArrayList<>();
                series = prefs.getResumeSeries();
                categoryNames = new String[series.size()];
                checkedStates = new boolean[series.size()];
                for (int i = 0; i < series.size(); i++) {
                    selectedNames.add(series.get(i).getName());
                    categoryNames[i] = series.get(i).getName();
                }
                break;
            }
        }

        // The adapter receives the arrays themselves, and its listener is built with this fragment
        // and DEFAULT_INDEX.
        adapter = new CategoryAdapter(categoryNames, checkedStates, new CategoryCheckListener(this, DEFAULT_INDEX));
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setHasFixedSize(true);
        recycler.setAdapter(adapter);
        return view;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_all: {
                // An empty selectedNames means every entry is marked for dropping, so the boxes
                // are cleared, every name is kept again and the button reads select all. Otherwise
                // every box is checked, no name is kept and the button reads deselect all. For
                // example, with three entries the first press checks all three and empties the
                // list, and the second press restores all three names.
                if (selectedNames.size() == 0) {
                    adapter.setAllChecked(false);
                    selectedNames = new ArrayList();
                    selectedNames.addAll(Arrays.asList(categoryNames));
                    selectAllButton.setText(words.getSelect_all());
                } else {
                    adapter.setAllChecked(true);
                    selectedNames = new ArrayList();
                    selectAllButton.setText(words.getDeselect_all());
                }
                break;
            }
            case R.id.btn_cancel: {
                // Closes without touching the repository or ResumeManager.
                dismissInternal(false, false);
                break;
            }
            case R.id.btn_ok: {
                // The dialog is dismissed first, and the saving below still runs within this same
                // click. Mode 0 has no case here, so under it OK only closes.
                dismissInternal(false, false);
                switch (mode) {
                    case 1: {
                        ApiRepository repo = prefs;
                        final List<ResumeModel> movies = new ArrayList<>();
                        // Builds the kept list in selectedNames order. Matching ignores case and
                        // stops at the first hit, so for each name only the earliest entry with a
                        // matching name is taken.
                        for (String type : (ArrayList<String>) selectedNames) {
                            for (ResumeModel p : this.movies) {
                                if (type.equalsIgnoreCase(p.getName())) {
                                    movies.add(p);
                                    break;
                                }
                            }
                        }
                        repo.saveResumeMovies(movies);
                        // clear every previously listed entry, then restore the kept ones
                        List<ResumeModel> btnCatNames = this.movies;
                        for (int i = 0; i < btnCatNames.size(); i++) {
                            ResumeManager.getInstance().setMovieResume(btnCatNames.get(i).getName(), btnCatNames.get(i).getTmdb_id(), false, 0L, 0, MovieResumeMode.CLEAR);
                        }
                        // The list is read back from the repository instead of reusing the local
                        // one, so ResumeManager is rebuilt from what getResumeMovies now returns.
                        btnCatNames = prefs.getResumeMovies();
                        if (btnCatNames.size() > 0) {
                            for (int i = 0; i < btnCatNames.size(); i++) {
                                // Each kept movie is restored with its last position and its pro
                                // value under MOVIE_SAVED.
                                ResumeManager.getInstance().setMovieResume(btnCatNames.get(i).getName(), btnCatNames.get(i).getTmdb_id(), true, btnCatNames.get(i).getLast_position(), btnCatNames.get(i).getPro(), ResumeAction.MOVIE_SAVED);
                            }
                        }
                        break;
                    }
                    case 2: {
                        ApiRepository repo = prefs;
                        final List<ResumeSeriesModel> series = new ArrayList<>();
                        for (String type : (ArrayList<String>) selectedNames) {
                            for (ResumeSeriesModel t : this.series) {
                                if (type.equalsIgnoreCase(t.getName())) {
                                    series.add(t);
                                    break;
                                }
                            }
                        }
                        repo.saveResumeSeries(series);
                        // clear every previously listed entry, then restore the kept ones
                        for (int i = 0; i < this.series.size(); i++) {
                            // Series are cleared by name only, with season and episode both passed
                            // as zero.
                            ResumeManager.getInstance().setSeriesResume(this.series.get(i).getName(), false, 0, 0, SeriesResumeMode.CLEAR);
                        }
                        List<ResumeSeriesModel> catNames = prefs.getResumeSeries();
                        // Each kept series is restored with its season and episode positions under
                        // SERIES_SAVED.
                        for (int i = 0; i < catNames.size(); i++) {
                            ResumeManager.getInstance().setSeriesResume(catNames.get(i).getName(), true, catNames.get(i).getSeason_pos(), catNames.get(i).getEpisode_pos(), ResumeAction.SERIES_SAVED);
                        }

                        break;
                    }
                }
                break;
            }
        }
    }
}
