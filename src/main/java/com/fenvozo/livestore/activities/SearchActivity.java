/*
 * Reruns a live-channel lookup on every edit of the search box and lists the names it returns.
 * Choosing a row returns that channel's name to the caller and closes the screen. Without the
 * is_live extra, typing changes nothing.
 */
package com.fenvozo.livestore.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapters.ResolutionAdapter;

import app.data.store.ApiRepository;
import app.data.store.AppSettings;
import app.utils.ResumeManager;

import com.fenvozo.livestore.models.CategoryModel;
import com.fenvozo.livestore.models.EPGChannel;
import com.rainbow.ibopro.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/** With is_live, finds live channels by name; a picked one goes back as the result "channel_name". */
public class SearchActivity extends AppCompatActivity implements TextWatcher {
    /**
     * Replaced on each edit together with the list adapter, so the click handler's position
     * indexes the list the user sees.
     */
    public List<EPGChannel> found = new ArrayList<>();
    public RecyclerView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ((TextView) findViewById(R.id.txt_header)).setText(AppSettings.getWordModels(this).getSearch());
        list = findViewById(R.id.recycler_list);
        EditText search = findViewById(R.id.et_search);
        search.addTextChangedListener(this);
        // Focus starts in the search box so typing goes straight to it.
        search.requestFocus();
    }

    @Override
    public void afterTextChanged(Editable text) {
        if (!getIntent().getBooleanExtra("is_live", false)) return;
        // Passes a category with id "all_id", the whole typed text and the repository's M3U flag;
        // an emptied box still runs the lookup, with an empty string.
        found = ResumeManager.getInstance().getChannels(new CategoryModel("all_id", ""), text.toString(), new ApiRepository(this).isM3u(), 0);
        List<String> names = new ArrayList<>();
        for (EPGChannel channel : found) names.add(channel.getName());
        list.setAdapter(new ResolutionAdapter(names, -1, position -> {
            setResult(RESULT_OK, new Intent().putExtra("channel_name", found.get(position).getName()));
            finish();
        }));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
