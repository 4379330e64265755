/*
 * Manages the playlists the backend holds for this device, read from the app info stored in
 * ApiRepository. onResume rebuilds the list, and a tap opens a three-action dialog to connect,
 * edit or delete. Connecting writes the playlist's details into shared preferences and restarts
 * HomeActivity, which then loads them. Deleting posts to the backend, and the stored info is
 * changed only in that request's callback.
 */
package com.fenvozo.livestore.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapters.ResolutionAdapter;

import app.data.store.ApiRepository;
import app.data.store.AppConstants;
import app.data.store.AppSettings;
import app.fragments.AddPlaylistFragment;
import app.fragments.ConnectFragment;
import app.fragments.DescriptionFragment;
import app.network.ServerCall;

import com.fenvozo.livestore.apps.LTVApp;
import com.fenvozo.livestore.models.AppInfoModel;
import com.fenvozo.livestore.models.WordModels;
import com.rainbow.ibopro.R;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import utils.DeviceStore;

/** This device's playlists: pick one to connect, edit or delete it, add one, or see the device's keys. */
public class ChangePlaylistActivity extends AppCompatActivity {
    public ApiRepository repository;
    public WordModels words;
    public List<AppInfoModel.UrlModel> playlists = new ArrayList<>();
    public RecyclerView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_playlist);
        repository = new ApiRepository(this);
        words = AppSettings.getWordModels(this);
        ((TextView) findViewById(R.id.txt_header)).setText("Playlists");
        Button add = findViewById(R.id.btn_add);
        add.setText(words.getAdd_playlist());
        add.setOnClickListener(v -> editPlaylist(-1));
        Button device = findViewById(R.id.btn_device);
        device.setText(words.getDevice_key());
        device.setOnClickListener(v -> showDevice());
        list = findViewById(R.id.recycler_playlists);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showPlaylists();
    }

    public void showPlaylists() {
        AppInfoModel info = repository.getAppInfo();
        // Without stored app info the list is shown empty.
        playlists = info == null ? new ArrayList<>() : info.getResult();
        List<String> names = new ArrayList<>();
        for (AppInfoModel.UrlModel playlist : playlists) names.add(playlist.getName());
        list.setAdapter(new ResolutionAdapter(names, -1, this::showActions));
        list.requestFocus();
    }

    public void showActions(int position) {
        ConnectFragment f = new ConnectFragment();
        f.context = this;
        f.portalName = playlists.get(position).getName();
        // Action 0 connects, 1 edits, and every other value deletes.
        f.listener = action -> {
            if (action == 0) selectPlaylist(playlists.get(position));
            else if (action == 1) editPlaylist(position);
            else deletePlaylist(position);
        };
        f.show(getSupportFragmentManager(), "fragment_connect");
    }

    /** position -1 adds a playlist. */
    public void editPlaylist(int position) {
        AddPlaylistFragment f = new AddPlaylistFragment();
        f.context = this;
        f.position = position;
        // When the dialog closes the list is rebuilt, so a new or edited playlist shows at once.
        f.dismissListener = this::showPlaylists;
        f.show(getSupportFragmentManager(), "fragment_add_playlist");
    }

    /** Deletes it at the backend, which would otherwise list it again at the next start, then here. */
    public void deletePlaylist(int position) {
        AppInfoModel info = repository.getAppInfo();
        ServerCall call = new ServerCall(this, 1000);
        // The callback removes the entry from the stored info, saves it, passes it to DeviceStore
        // and redraws the list. The catch below calls it directly with no response, so the local
        // removal also happens when the request cannot be built.
        call.callback = (response, code) -> {
            info.getResult().remove(position);
            repository.saveAppInfo(info);
            DeviceStore.updateAppInfo(info);
            showPlaylists();
        };
        try {
            // The endpoint name replaces the last path segment of AppConstants.playlistUrl, so a
            // base path ending in /api/ resolves to /api/delete_playlist.
            call.post(new JSONObject().put("mac_address", repository.getMacAddress()).put("playlist_id", info.getResult().get(position).getId()),
                    new URL(new URL(AppConstants.playlistUrl), "delete_playlist").toString());
        } catch (Exception e) {
            call.callback.onResponse(null, 0);
        }
    }

    public void showDevice() {
        AppInfoModel info = repository.getAppInfo();
        DescriptionFragment f = new DescriptionFragment();
        f.context = this;
        // With no stored info the subscription is shown as an empty string.
        f.subscription = info == null ? "" : info.getSubscription();
        f.description = words.getAdd_playlist() + ": " + words.getMac_address() + " / " + words.getDevice_key();
        f.show(getSupportFragmentManager(), "fragment_description");
    }

    /**
     * Makes the playlist the current one, then the home screen loads it. An Xtream Codes URL
     * (get.php with username and password) gives the portal, username and password; any other URL
     * is an M3U playlist.
     */
    public void selectPlaylist(AppInfoModel.UrlModel playlist) {
        // Spaces are stripped before parsing so the host and query parameters can be read.
        Uri uri = Uri.parse(playlist.getUrl().replaceAll(" ", "").trim());
        // This is a plain text check on the raw URL: any URL containing both words is treated as
        // Xtream.
        boolean xtream = playlist.getUrl().contains("username") && playlist.getUrl().contains("password");
        repository.sharedPreferences.edit()
                .putString("playlist_id", playlist.getId())
                .putBoolean("is_m3u", !xtream)
                .putString("m3u_url", playlist.getUrl())
                .putString("server_url", xtream ? uri.getScheme() + "://" + uri.getEncodedAuthority() : "")
                .putString("username", xtream ? uri.getQueryParameter("username") : "")
                .putString("password", xtream ? uri.getQueryParameter("password") : "")
                .putInt("category_position", 0)
                .apply();
        // The key suffix follows the new playlist id.
        LTVApp.keySuffix = playlist.getId();
        // CLEAR_TOP with NEW_TASK closes the activities above a running HomeActivity, so it is
        // recreated and loads the newly stored playlist.
        startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }
}
