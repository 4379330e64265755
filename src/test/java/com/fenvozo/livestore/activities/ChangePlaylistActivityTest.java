/*
 * Robolectric tests that drive the playlist screen through its add, edit, delete, connect and
 * device-info dialogs against local test servers, then check what ApiRepository stored. Each test
 * starts from a first launch, where HomeActivity finds no playlist and opens this screen with its
 * own intent. Helpers open the add dialog and wait for the next started activity, which is how a
 * finished add, edit or connect shows itself.
 */
package com.fenvozo.livestore.activities;

import static com.fenvozo.livestore.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import app.data.store.ApiRepository;
import app.data.store.AppConstants;
import app.fragments.AddPlaylistFragment;
import app.fragments.NoConnectionFragment;

import com.fenvozo.livestore.models.AppInfoModel;
import com.rainbow.ibopro.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import server.StubServers;

/** The playlist screen and its dialogs, against the stand-in backend and portal. */
@RunWith(RobolectricTestRunner.class)
public class ChangePlaylistActivityTest {
    StubServers servers;
    ChangePlaylistActivity activity;
    ApiRepository repo;

    @Before
    public void start() {
        // servers() also points the backend addresses back at the test servers, undoing the
        // changes two of these tests make to AppConstants.playlistUrl.
        servers = servers();
        repo = new ApiRepository(RuntimeEnvironment.getApplication());
        // A first start: Home stores the backend's app info, finds no playlist and opens this screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home reaches the backend off the main thread, so the test keeps running the main loop
        // until Home has started the next screen.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        activity = Robolectric.buildActivity(ChangePlaylistActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    AddPlaylistFragment openAdd() {
        activity.findViewById(R.id.btn_add).performClick();
        return (AddPlaylistFragment) dialog(activity, "fragment_add_playlist");
    }

    Intent awaitStarted() {
        // Add, edit and connect all end by starting HomeActivity. getNextStartedActivity also
        // removes that intent, so the next wait sees only a new start.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void xtreamPlaylistIsSentStoredAndSelected() {
        AddPlaylistFragment f = openAdd();
        // The add form opens with the test portal's address already filled in.
        assertEquals(servers.portalUrl(), f.urlInput.getText().toString());
        // Non-ASCII and long enough that the base64 body wraps: the backend must read it back whole.
        String name = "Télé " + "x".repeat(80);
        f.nameInput.setText(name);
        f.usernameInput.setText("demo");
        f.passwordInput.setText("demo");
        click(f, R.id.btn_add);
        assertEquals(HomeActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // The first start found no playlist, so the saved one is the first result.
        AppInfoModel.UrlModel saved = repo.getAppInfo().getResult().get(0);
        assertEquals(name, saved.getName());
        // The Xtream fields are stored as a get.php M3U link built from the portal address and the
        // credentials.
        assertEquals(servers.portalUrl() + "/get.php?username=demo&password=demo&output=ts&type=m3u_plus", saved.getUrl());
        // The new playlist is also the current one, and its portal, user and type can be read back
        // from the repository.
        assertEquals(saved.getId(), repo.sharedPreferences.getString("playlist_id", ""));
        assertEquals(servers.portalUrl(), repo.getServerUrl());
        assertEquals("demo", repo.getUsername());
        assertFalse(repo.isM3u());
    }

    @Test
    public void m3uPlaylistIsSelectedAsM3u() {
        AddPlaylistFragment f = openAdd();
        // This switches the form to an M3U link, so the add succeeds with only a link typed.
        click(f, R.id.txt_add_m3u);
        f.urlInput.setText(servers.portalUrl() + "/playlist/demo/demo.m3u");
        click(f, R.id.btn_add);
        awaitStarted();
        assertTrue(repo.isM3u());
        assertEquals(servers.portalUrl() + "/playlist/demo/demo.m3u", repo.getM3uUrl());
        // With no name typed, the service picked in the spinner names it.
        assertEquals(servers.portalUrl(), repo.getAppInfo().getResult().get(0).getName());
    }

    @Test
    public void emptyFieldsAreRefusedInOrder() {
        AddPlaylistFragment f = openAdd();
        f.urlInput.setText("");
        click(f, R.id.btn_add);
        // Each refusal shows the word for the first missing field: link, then username, then
        // password.
        assertEquals(f.words.getPut_m3u_link(), ShadowToast.getTextOfLatestToast());
        f.urlInput.setText(servers.portalUrl());
        click(f, R.id.btn_add);
        assertEquals(f.words.getPut_username(), ShadowToast.getTextOfLatestToast());
        f.usernameInput.setText("demo");
        click(f, R.id.btn_add);
        assertEquals(f.words.getPut_password(), ShadowToast.getTextOfLatestToast());
        // Refused input leaves the dialog open.
        assertTrue(showing(f));
    }

    @Test
    public void noConnectionOffersARetryThatSendsAgain() {
        // An address the request cannot reach, so sending fails and the no-connection dialog
        // appears.
        AppConstants.playlistUrl = "http://localhost:9/api/playlist";
        AddPlaylistFragment f = openAdd();
        f.usernameInput.setText("demo");
        f.passwordInput.setText("demo");
        click(f, R.id.btn_add);
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("no_connection") != null);
        // The address is restored before the retry, so the retry reaches the test backend.
        AppConstants.playlistUrl = servers.playlistUrl();
        click((NoConnectionFragment) activity.getSupportFragmentManager().findFragmentByTag("no_connection"), R.id.btn_retry);
        awaitStarted();
        // Exactly one playlist, because the failed attempt stored nothing.
        assertEquals(1, repo.getAppInfo().getResult().size());
    }

    @Test
    public void anAnswerWithoutUrlStoresNothing() throws Exception {
        // A one-off server that answers any path with an id and a name but no url field.
        HttpServer partial = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        partial.createContext("/", ex -> {
            byte[] body = "{\"id\":\"7\",\"name\":\"x\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        partial.start();
        AppConstants.playlistUrl = "http://localhost:" + partial.getAddress().getPort() + "/api/playlist";
        AddPlaylistFragment f = openAdd();
        f.usernameInput.setText("demo");
        f.passwordInput.setText("demo");
        click(f, R.id.btn_add);
        // No screen change follows a refused answer, so the test waits a fixed time for the reply
        // and then runs the main loop.
        Thread.sleep(500);
        idle();
        partial.stop(0);
        // The form stays open and no playlist is stored.
        assertTrue(showing(f));
        assertTrue(repo.getAppInfo().getResult().isEmpty());
    }

    /** Adds a playlist through the form and comes back to the list. */
    void addDemo() {
        AddPlaylistFragment f = openAdd();
        f.nameInput.setText("Demo");
        f.usernameInput.setText("demo");
        f.passwordInput.setText("demo");
        click(f, R.id.btn_add);
        awaitStarted();
        // Returns to the list, since each add ends by starting HomeActivity.
        activity.showPlaylists();
    }

    @Test
    public void aPlaylistIsEditedInPlaceOrDeleted() {
        // An M3U link whose credentials are not the first two query pairs.
        AddPlaylistFragment f = openAdd();
        click(f, R.id.txt_add_m3u);
        f.urlInput.setText(servers.portalUrl() + "/get.php?type=m3u_plus&username=demo&password=demo");
        click(f, R.id.btn_add);
        awaitStarted();
        activity.showPlaylists();
        String id = repo.getAppInfo().getResult().get(0).getId();
        clickRow(activity.getWindow().getDecorView(), R.id.recycler_playlists, 0);
        // Menu row 1 edits. Later in this test row 2 deletes, and in connectSelectsThePlaylist row
        // 0 connects.
        clickRow(root(dialog(activity, "fragment_connect")), R.id.recycler_view, 1);
        f = (AddPlaylistFragment) dialog(activity, "fragment_add_playlist");
        // The edit form finds the credentials in the link even though type comes first in its
        // query.
        assertEquals("demo", f.usernameInput.getText().toString());
        assertEquals("demo", f.passwordInput.getText().toString());
        f.nameInput.setText("Renamed");
        click(f, R.id.btn_add);
        awaitStarted();
        assertEquals(1, repo.getAppInfo().getResult().size());
        // Editing keeps the playlist's id and the playlist count, changing only the name in place.
        assertEquals(id, repo.getAppInfo().getResult().get(0).getId());
        assertEquals("Renamed", repo.getAppInfo().getResult().get(0).getName());

        activity.showPlaylists();
        clickRow(activity.getWindow().getDecorView(), R.id.recycler_playlists, 0);
        clickRow(root(dialog(activity, "fragment_connect")), R.id.recycler_view, 2);
        // The delete completes asynchronously, so the test waits for the stored list to empty.
        await(() -> repo.getAppInfo().getResult().isEmpty());
        // The next start gets this device's playlists from the backend again: it is gone there too.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertTrue(repo.getAppInfo().getResult().isEmpty());
    }

    @Test
    public void connectSelectsThePlaylist() {
        addDemo();
        // With two playlists, row 0 has to select the first one, not merely the only one.
        addDemo();
        clickRow(activity.getWindow().getDecorView(), R.id.recycler_playlists, 0);
        clickRow(root(dialog(activity, "fragment_connect")), R.id.recycler_view, 0);
        assertEquals(HomeActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals(repo.getAppInfo().getResult().get(0).getId(), repo.sharedPreferences.getString("playlist_id", ""));
    }

    @Test
    public void deviceInfoShowsThisDevice() {
        activity.findViewById(R.id.btn_device).performClick();
        var d = dialog(activity, "fragment_description");
        assertEquals(repo.getMacAddress(), ((TextView) view(d, R.id.txt_mac_address)).getText().toString());
        assertEquals(repo.getDeviceKey(), ((TextView) view(d, R.id.txt_device_key)).getText().toString());
        assertEquals("Free trial: 7 days left", ((TextView) view(d, R.id.txt_subscription)).getText().toString());
        click(d, R.id.btn_reload);
        // btn_reload dismisses the device-info dialog.
        assertFalse(showing(d));
    }
}
