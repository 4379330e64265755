/*
 * Shows a search dialog for choosing channels by name on behalf of a ChannelPickerFragment host.
 * Each text change cancels any search action posted to the handler and runs a new DeferredAction
 * at once. Select all and clear all change selectedNames for the channels currently listed and
 * redraw them. Confirm and back both copy the names into the picker, rebuild its flags, save them
 * through its repository and close the dialog.
 */
package app.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvozo.livestore.models.CategoryModel;
import com.fenvozo.livestore.models.EPGChannel;
import com.fenvozo.livestore.models.WordModels;
import com.fenvozo.livestore.view.LiveVerticalGridView;
import com.google.gson.Gson;
import com.rainbow.ibopro.R;

import callbacks.DeferredAction;
import app.adapters.ChannelAdapter;
import app.data.store.AppSettings;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class SearchChannelFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener {

    public EditText searchInput;
    public TextView addLabel, categoryLabel, clearLabel, completeLabel;
    public LinearLayout allLayout, clearLayout, completeLayout;
    /**
     * Read from the PREF preferences and defaults to false; a stored value of another type throws,
     * the exception is ignored and false is kept.
     */
    public boolean isM3u = false;

    public LiveVerticalGridView channelList;
    public ChannelAdapter adapter;
    public WordModels words;
    public List<CategoryModel> categories;
    /**
     * Per-row flags parallel to channels. false marks a chosen channel and true an unchosen one,
     * the same convention the picker's selectionFlags use.
     */
    public boolean[] selected;
    public AbstractList<EPGChannel> channels = new ArrayList<>();
    /**
     * Names the user has chosen. Select all adds only absent names, so it creates no duplicates.
     * On close the picker receives this same list object, not a copy.
     */
    public List<String> selectedNames = new ArrayList<>();
    public DeferredAction searchRunnable;
    public Handler handler = new Handler();
    public ImageButton btnBack;
    public int categoryIndex, columnCount = 2;
    /**
     * Cast to ChannelHost on close; its fragment field is the picker that receives the result.
     */
    public SearchHost host;
    public static final int DEFAULT_CATEGORY = 0;

    public interface SearchHost {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        f0();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_channel, container, false);
        words = AppSettings.getWordModels(getContext());
        Gson gson = new Gson();
        SharedPreferences pref = getContext().getSharedPreferences("PREF", Context.MODE_PRIVATE);
        try {
            isM3u = pref.getBoolean("is_m3u", false);
        } catch (Exception ignored) {
        }

        // View variables
        allLayout = view.findViewById(R.id.ly_all);
        clearLayout = view.findViewById(R.id.ly_clear);
        completeLayout = view.findViewById(R.id.ly_complete);
        btnBack = view.findViewById(R.id.btn_back);

        // Listeners
        allLayout.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        completeLayout.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        // Register the views...
        searchInput = view.findViewById(R.id.et_search);
        channelList = view.findViewById(R.id.channel_list);
        addLabel = view.findViewById(R.id.txt_add);
        categoryLabel = view.findViewById(R.id.txt_category);
        clearLabel = view.findViewById(R.id.str_clear);
        completeLabel = view.findViewById(R.id.str_complete);
        addLabel.setText(words.getSearch());
        categoryLabel.setText(words.getSelect_all());
        clearLabel.setText(words.getClear_all());
        completeLabel.setText(words.getStr_confirm());
        selected = new boolean[0];
        // The adapter starts with an empty list and empty flags until a search fills them.
        adapter = new ChannelAdapter(getContext(), new ArrayList<>(), selected, new DeferredAction(this, 14));
        channelList.setAdapter(adapter);

        // On TV the list shows one column and keeps focus across layouts, and the focus listener
        // gets a one-element holder for the last focused view, starting at null. Other devices use
        // a plain vertical LinearLayoutManager.
        if (AppSettings.isTvDevice(getContext())) {
            channelList.setSelectedPosition(0);
            channelList.setNumColumns(1);
            channelList.setPreserveFocusAfterLayout(true);
            final View[] lastView = {null};
            channelList.setOnChildViewHolderSelectedListener(new ChannelFocusListener(lastView));
        } else {
            channelList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        }

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The new action runs immediately rather than being posted, so a search happens on
                // every keystroke.
                handler.removeCallbacks(searchRunnable);
                searchRunnable = new DeferredAction(SearchChannelFragment.this, 5);
                searchRunnable.run();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        searchInput.requestFocus();
        mDialog.setOnKeyListener(new BackKeyListener(this, 1));
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With channels A and B listed and selectedNames [B], select all gives [B, A] and
            // flags [false, false].
            case R.id.ly_all:
                if (channels.size() > 0) {
                    for (int i = 0; i < channels.size(); i++) {
                        selected[i] = false;
                        if (!selectedNames.contains(channels.get(i).getName())) {
                            selectedNames.add(channels.get(i).getName());
                        }
                    }
                    adapter.setItems(channels, selected);
                }
                break;
            // Clearing removes each listed name once and marks its row true; names chosen from
            // earlier searches but not listed now stay selected.
            case R.id.ly_clear:
                if (channels.size() > 0) {
                    for (int i = 0; i < channels.size(); i++) {
                        selected[i] = true;
                        selectedNames.remove(channels.get(i).getName());
                    }
                    adapter.setItems(channels, selected);
                }
                break;
            case R.id.ly_complete:
            // Back commits the same way as confirm, so leaving the dialog always keeps the current
            // choice.
            case R.id.btn_back: {
                // Hand the chosen names back to the owning screen and refresh its list
                ChannelPickerFragment picker = ((ChannelHost) host).fragment;
                picker.selectedNames = selectedNames;
                // The count is shown against a total of 300, for example "12/300".
                picker.countLabel.setText(picker.selectedNames.size() + "/300");
                picker.namesAdapter.setNames(picker.selectedNames);
                picker.repository.saveChannelNames(picker.categoryName, picker.selectedNames);
                // Flags are rebuilt over the picker's full channel list, true for every channel
                // whose name is not in selectedNames.
                picker.selectionFlags = new boolean[picker.channels.size()];
                for (int i = 0; i < picker.channels.size(); i++) {
                    picker.selectionFlags[i] = !picker.selectedNames.contains(picker.channels.get(i).getName());
                }
                picker.channelAdapter.setItems(picker.channels, picker.selectionFlags);
                dismissInternal(false, false);
                break;
            }
        }
    }
}
