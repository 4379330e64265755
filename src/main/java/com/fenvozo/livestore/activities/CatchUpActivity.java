/*
 * Shows the archived programmes of the channel named in LTVApp.catchUpChannelName and returns the
 * picked one's archive URL to the caller. onCreate reuses the search layout with its search field
 * hidden. It finds the first stored channel with that name and asks the Xtream portal for its
 * guide EPG, and the response fills the list through show. The stored channel and the archived
 * listings kept in show are both needed to build the result URL when a row is picked.
 */
package com.fenvozo.livestore.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapters.ResolutionAdapter;

import app.data.store.ApiRepository;
import app.data.store.AppSettings;
import app.utils.ResumeManager;

import com.fenvozo.livestore.apps.LTVApp;
import com.fenvozo.livestore.models.CatchUpEpg;
import com.fenvozo.livestore.models.CatchUpEpgResponse;
import com.fenvozo.livestore.models.EPGChannel;
import com.rainbow.ibopro.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import remote.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.DeviceStore;

/**
 * The programmes of LTVApp.catchUpChannelName's channel that its portal keeps in the archive; a
 * picked one goes back as the result "catch_up_url", its archive address.
 */
public class CatchUpActivity extends AppCompatActivity {
    public List<String> programmes = new ArrayList<>();
    public RecyclerView list;
    public ApiRepository repository;
    public EPGChannel channel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        findViewById(R.id.et_search).setVisibility(android.view.View.GONE);
        ((TextView) findViewById(R.id.txt_header)).setText(AppSettings.getWordModels(this).getCatch_up() + ": " + LTVApp.catchUpChannelName);
        list = findViewById(R.id.recycler_list);
        repository = new ApiRepository(this);
        // Only the first channel with a matching name is used; the return ends the loop after its
        // request is sent. With no match, no request is sent and the list stays empty.
        for (EPGChannel channel : ResumeManager.getInstance().realm.where(EPGChannel.class).findAll()) {
            if (!channel.getName().equals(LTVApp.catchUpChannelName)) continue;
            this.channel = channel;
            ApiClient.getService(repository.getServerUrl()).getGuideEpg(repository.getUsername(), repository.getPassword(), channel.getStream_id())
                    .enqueue(new Callback<CatchUpEpgResponse>() {
                        @Override
                        public void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
                            // A failed request, a missing body or no listings leaves the list
                            // empty with no message.
                            if (response.body() != null && response.body().getEpg_listings() != null) show(response.body().getEpg_listings());
                        }

                        @Override
                        public void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
                        }
                    });
            return;
        }
    }

    public void show(List<CatchUpEpg> listings) {
        String format = AppSettings.getTimeFormat(this);
        List<CatchUpEpg> archived = new ArrayList<>();
        for (CatchUpEpg programme : listings) {
            // Only entries with has_archive equal to 1 are kept. archived and programmes grow
            // together, so a list position indexes both.
            if (programme.has_archive != 1) continue;
            archived.add(programme);
            // Start timestamps are in seconds, so they are multiplied by 1000 to get milliseconds
            // for formatting.
            programmes.add(DeviceStore.formatTime(format, programme.getStart_timestamp() * 1000L) + "  " + DeviceStore.decode(programme.getTitle()));
        }
        list.setAdapter(new ResolutionAdapter(programmes, -1, position -> {
            setResult(RESULT_OK, new Intent().putExtra("catch_up_url", AppSettings.buildCatchUpUrl(repository.getServerUrl(),
                    repository.getUsername(), repository.getPassword(), channel.getStream_id(), archived.get(position))));
            finish();
        }));
    }
}
