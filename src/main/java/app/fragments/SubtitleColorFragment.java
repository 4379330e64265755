/*
 * A dialog that shows a grid of subtitle colors, either text colors or background colors depending
 * on textMode, beside a live sample of the current subtitle style. onCreateView reads both color
 * lists from resources, finds the entry that equals the saved color, and gives the adapter that
 * index together with a selection callback built with this fragment. The preview label takes its
 * color, background and size from the repository. The caller sets context, textMode and callback
 * before showing the dialog.
 */
package app.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.fenvozo.livestore.models.WordModels;
import com.fenvozo.livestore.view.LiveVerticalGridView;
import com.google.gson.Gson;
import com.rainbow.ibopro.R;

import app.adapters.ColorAdapter;
import app.data.store.ApiRepository;
import app.data.store.AppSettings;

public class SubtitleColorFragment extends androidx.fragment.app.DialogFragment {
    public Context context;
    public WordModels words = new WordModels();

    public ApiRepository prefs;
    public static final int DEFAULT_INDEX = 0;
    public int selectedIndex = DEFAULT_INDEX;
    public TextView headerView, subtitleView;
    public LiveVerticalGridView colorGrid;

    public boolean textMode = true;
    public String[] textColors;
    public String[] backgroundColors;
    public ColorPickListener callback;

    public interface ColorPickListener {
        void onColorPicked();
    }

    @Override
    public final void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        f0();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_color, container, false);
        prefs = new ApiRepository(context);
        words = AppSettings.getWordModels(context);

        // init views
        headerView = view.findViewById(R.id.txt_header);
        subtitleView = view.findViewById(R.id.txt_subtitle);
        colorGrid = view.findViewById(R.id.recycler_colors);

        // grid setup depends on the device type
        if (AppSettings.isTvDevice(context)) {
            // On TV the grid has 5 columns, does not wrap around at its ends and keeps focus after
            // relayout; other devices use a plain 5-column GridLayoutManager.
            colorGrid.setNumColumns(5);
            colorGrid.setLoop(false);
            colorGrid.setPreserveFocusAfterLayout(true);
            // A one-slot array lets the focus listener keep hold of the currently selected child
            // view.
            final View[] selectedItem = {null};
            colorGrid.setOnChildViewHolderSelectedListener(new ColorFocusListener(selectedItem));
        } else {
            colorGrid.setLayoutManager(new GridLayoutManager(context, 5));
            colorGrid.setHasFixedSize(true);
        }
        // bind data
        headerView.setText(textMode ? words.getSubtitel_color() : words.getSubtitel_background());

        textColors = getResources().getStringArray(R.array.subtitle_colors);
        backgroundColors = getResources().getStringArray(R.array.subtitle_background_colors);

        if (textMode) {
            // The index is looked up only in the list that matches the current mode.
            selectedIndex = findSelectedIndex(textColors);
        } else {
            selectedIndex = findSelectedIndex(backgroundColors);
        }

        subtitleView.setBackgroundColor(Color.parseColor(prefs.getSubtitleBgColor()));
        subtitleView.setTextColor(Color.parseColor(prefs.getSubtitleColor()));
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PT, prefs.getSubtitleSize());

        // The adapter shows the mode's list with selectedIndex marked, and picks go to a callback
        // built with code 1.
        ColorAdapter adapter = new ColorAdapter(textMode ? textColors : backgroundColors, selectedIndex, new SelectionCallback(this, 1));
        colorGrid.setAdapter(adapter);
        // Key events on the dialog go to a listener built with this fragment and code 2.
        mDialog.setOnKeyListener(new BackKeyListener(this, 2));

        return view;
    }

    /**
     * Reads the saved color straight from the PREF shared preferences, under subtitle_color or
     * subtitle_bg_color depending on the mode, and returns the position of the first entry equal
     * to it when case is ignored. If the read throws, the mode's default color is kept; if no
     * entry matches, DEFAULT_INDEX (0) is returned. For example, a saved "#FFFFFF" matches a
     * "#ffffff" entry.
     */
    private int findSelectedIndex(String[] colors) {
        Gson gson = new Gson();
        SharedPreferences prefs = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
        int selectedIndex = SubtitleColorFragment.DEFAULT_INDEX;
        String savedColor = textMode ? "#ffffff" : "#00ffffff";
        try {
            if (textMode) {
                savedColor = prefs.getString("subtitle_color", "#ffffff");
            } else {
                savedColor = prefs.getString("subtitle_bg_color", "#00ffffff");
            }
        } catch (Exception u) {
        }
        for (int i = 0; i < colors.length; i++) {
            if (savedColor.equalsIgnoreCase(colors[i])) {
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;
    }
}
