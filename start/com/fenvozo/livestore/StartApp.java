/*
 * Runs the app's screens one after another in a single Robolectric test, and each step waits for
 * the state the step before it leaves. Navigation is followed through the shadow of the current
 * activity: the test waits until peekNextStartedActivity is non-null, then builds the next
 * activity from the intent that getNextStartedActivity hands over. The screen qualifiers are set
 * before the first activity is built. Every screen goes through show, which numbers its PNG from
 * the shared counter shot.
 */
package com.fenvozo.livestore;

import static com.fenvozo.livestore.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import app.fragments.AddPlaylistFragment;

import com.fenvozo.livestore.activities.ChangePlaylistActivity;
import com.fenvozo.livestore.activities.EpisodeHostActivity;
import com.fenvozo.livestore.activities.HomeActivity;
import com.rainbow.ibopro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.StubServers;

/**
 * Starts the app as Android would on a first start, as the host: the stand-in servers, then
 * HomeActivity on a TV (-Ddevice=tv) or a phone (-Ddevice=phone); adds a playlist on the
 * stand-in portal, opens the category list and the live screen, then starts the series player on
 * a stand-in series and opens its episode list. Each screen is written to
 * target/screens as a PNG, and what it shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    final File dir = new File("target/screens");
    /**
     * Shots taken so far; show increments it before naming the file, so the first PNG is
     * 1-home-first-start.png.
     */
    int shot;

    @Test
    public void start() throws Exception {
        // No property, or any value but "phone", gives the TV layout; for example -Ddevice=tablet
        // also runs as a TV.
        boolean tv = !"phone".equals(System.getProperty("device", "tv"));
        // Set before any activity is built so that resources resolve for that screen: 960x540dp
        // landscape in television mode, or 640x360dp landscape.
        RuntimeEnvironment.setQualifiers(tv ? "w960dp-h540dp-land-television" : "w640dp-h360dp-land");
        StubServers servers = servers();
        System.out.println("Stand-in servers: portal " + servers.portalUrl() + ", backend " + servers.playlistUrl());
        dir.mkdirs();

        HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Peek leaves the intent in place, so the getNextStartedActivity call below can still take
        // it.
        await(() -> shadowOf(first).peekNextStartedActivity() != null);
        show("home, first start", first.getWindow().getDecorView());
        // Only the extras come from the started intent; the class built is fixed as
        // ChangePlaylistActivity and is not read from it.
        ChangePlaylistActivity playlists = Robolectric.buildActivity(ChangePlaylistActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        show("playlists", playlists.getWindow().getDecorView());
        playlists.findViewById(R.id.btn_add).performClick();
        AddPlaylistFragment add = (AddPlaylistFragment) dialog(playlists, "fragment_add_playlist");
        add.nameInput.setText("Demo portal");
        add.usernameInput.setText("demo");
        add.passwordInput.setText("demo");
        show("add playlist", root(add));
        click(add, R.id.btn_add);
        await(() -> shadowOf(playlists).peekNextStartedActivity() != null);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(playlists).getNextStartedActivity()).setup().get();
        await(() -> home.categoryList.getChildCount() > 0);
        show("categories", home.getWindow().getDecorView());
        clickRow(home.getWindow().getDecorView(), R.id.recycler_categories, 0);
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent open = shadowOf(home).getNextStartedActivity();
        // Here the activity class is read from the started intent's component rather than named in
        // the test.
        Activity live = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
        View picture = live.findViewById(R.id.player_view);
        // The wait ends once the player's surface view, cast to ImageView, holds a drawable.
        await(() -> ((android.widget.ImageView) ((com.google.android.exoplayer2.ui.StyledPlayerView) picture).getVideoSurfaceView()).getDrawable() != null);
        androidx.recyclerview.widget.RecyclerView programmes = live.findViewById(R.id.recycler_epg);
        await(() -> programmes.getChildCount() > 0);
        show("live", live.getWindow().getDecorView());

        Intent play = new Intent(live, EpisodeHostActivity.class).putExtra("series_id", "501").putExtra("name", "Harbour Lights");
        EpisodeHostActivity series = Robolectric.buildActivity(EpisodeHostActivity.class, play).setup().get();
        await(() -> series.player != null && series.player.isPlaying());
        show("series player", series.getWindow().getDecorView());
        series.findViewById(R.id.btn_episodes).performClick();
        show("episodes", root(dialog(series, "fragment_episode")));
        servers.stop();
    }

    /** Writes the view as a PNG and prints the texts it shows. */
    void show(String name, View root) throws Exception {
        idle();
        // A view not yet laid out has zero size, and createBitmap rejects a zero width or height,
        // so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the third shot, "add playlist", becomes 3-add-playlist.png: spaces turn
        // into hyphens and commas are dropped.
        File file = new File(dir, (++shot) + "-" + name.replace(' ', '-').replace(",", "") + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("[" + name + "] " + file + "\n   " + texts);
    }

    void collect(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and other TextView subclasses count as well; empty texts are left out and
        // newlines are flattened, so each screen prints on one line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append(((TextView) view).getText().toString().replace('\n', ' ')).append(" | ");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
