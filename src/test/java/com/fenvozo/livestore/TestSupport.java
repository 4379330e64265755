package com.fenvozo.livestore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.function.BooleanSupplier;

import app.data.store.ApiRepository;
import app.data.store.AppConstants;
import app.network.ServerCall;

import com.fenvozo.livestore.activities.ChangePlaylistActivity;
import com.fenvozo.livestore.activities.HomeActivity;
import com.fenvozo.livestore.models.AppInfoModel;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import server.StubServers;

/** Helpers the screen tests share: dialogs by tag, list rows, and waiting on the main loop. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The dialog shown under tag, or null. */
    public static DialogFragment dialog(AppCompatActivity activity, String tag) {
        idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static <T extends View> T view(DialogFragment fragment, int id) {
        return fragment.mDialog.findViewById(id);
    }

    public static void click(DialogFragment fragment, int id) {
        view(fragment, id).performClick();
        idle();
    }

    /** Clicks row position of the RecyclerView with id, in a dialog or an activity's window. */
    public static void clickRow(View root, int id, int position) {
        RecyclerView list = root.findViewById(id);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** A remote key pressed and released on activity. */
    public static void key(android.app.Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    /** Types pin into the PIN dialog and presses OK. */
    public static void enterPin(AppCompatActivity activity, String pin) {
        DialogFragment lock = dialog(activity, "fragment_channel_lock");
        ((android.widget.EditText) view(lock, com.rainbow.ibopro.R.id.et_pin)).setText(pin);
        click(lock, com.rainbow.ibopro.R.id.btn_ok);
    }

    public static View root(DialogFragment fragment) {
        return fragment.mDialog.getWindow().getDecorView();
    }

    private static StubServers servers;

    /** The stand-in servers, started once; the backend address points at them. */
    public static StubServers servers() {
        if (servers == null) servers = StubServers.start(0);
        AppConstants.playlistUrl = servers.playlistUrl();
        AppConstants.updateUrl = servers.updateUrl();
        return servers;
    }

    /**
     * Registers the demo playlist at the stand-in backend, packed as the app packs a playlist, and
     * makes it the current one as the playlist screen does.
     */
    public static void selectDemo(boolean m3u, String password) throws Exception {
        StubServers s = servers();
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        ApiRepository repo = new ApiRepository(context);
        String url = m3u ? s.portalUrl() + "/playlist/demo/" + password + ".m3u"
                : s.portalUrl() + "/get.php?username=demo&password=" + password + "&output=ts&type=m3u_plus";
        JSONObject[] answer = {null};
        ServerCall call = new ServerCall(context, 1000);
        call.callback = (json, code) -> answer[0] = json;
        call.post(new JSONObject().put("mac_address", repo.getMacAddress()).put("playlist_id", "").put("playlist_name", "Demo")
                .put("playlist_url", url).put("playlist_type", "general").put("app_type", "android").put("version", "1.0"), s.playlistUrl());
        await(() -> answer[0] != null);
        AppInfoModel.UrlModel playlist = new AppInfoModel.UrlModel();
        playlist.setId(answer[0].getString("id"));
        playlist.setName("Demo");
        playlist.setUrl(url);
        ChangePlaylistActivity playlists = Robolectric.buildActivity(ChangePlaylistActivity.class).setup().get();
        playlists.selectPlaylist(playlist);
        shadowOf(playlists).getNextStartedActivity();
    }

    /** The home screen, started as Android starts it, once it lists the playlist's categories. */
    public static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> home.categoryList.getChildCount() > 0);
        return home;
    }

    /** Runs what the main loop holds, letting 100 ms of its clock pass for delayed work. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** Runs the main loop until done holds, for work that other threads hand back to it. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The catch-up screen that intent starts, once it lists; its result after a pick of row 0. */
    public static android.content.Intent pickCatchUp(android.content.Intent intent) {
        com.fenvozo.livestore.activities.CatchUpActivity catchUp = Robolectric.buildActivity(
                com.fenvozo.livestore.activities.CatchUpActivity.class, intent).setup().get();
        await(() -> !catchUp.programmes.isEmpty());
        clickRow(catchUp.getWindow().getDecorView(), com.rainbow.ibopro.R.id.recycler_list, 0);
        return shadowOf(catchUp).getResultIntent();
    }

    public static boolean showing(DialogFragment fragment) {
        Dialog d = fragment.mDialog;
        return d != null && d.isShowing();
    }
}
