/*
 * Drives EpisodeHostActivity under Robolectric. Each test picks the non-M3U demo playlist, loads
 * home, then starts the player with an intent for series 501 and waits until its player reports
 * playing. Helpers open the player's dialogs with its buttons and fetch them by fragment tag.
 * left() reads the season/episode position that ApiRepository keeps in the resume-series history,
 * so tests can check where a later start() resumes. start() replaces the shared series field each
 * time it runs.
 */
package com.fenvozo.livestore.activities;

import static com.fenvozo.livestore.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.data.store.ApiRepository;

import com.fenvozo.livestore.models.ResumeSeriesModel;
import com.rainbow.ibopro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The series player, started by an intent naming a series of the stand-in portal. */
@RunWith(RobolectricTestRunner.class)
public class EpisodeHostActivityTest {
    /**
     * Episode titles as the player shows them. FIRST plays on open and belongs to row 0 of the
     * episode list; SECOND belongs to row 1.
     */
    static final String FIRST = "Harbour Lights - S01E01 - Arrival", SECOND = "Harbour Lights - S01E02 - Low Tide";
    EpisodeHostActivity series;

    /**
     * The playlist is chosen and home loaded before the first start(). Tests later call start() on
     * its own to relaunch the player over the same stored data.
     */
    void open() throws Exception {
        selectDemo(false, "demo");
        home();
        start();
    }

    /**
     * setup() takes the activity to resumed. The wait returns only once playback runs, so callers
     * can read the episode text straight after.
     */
    void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpisodeHostActivity.class)
                .putExtra("series_id", "501").putExtra("name", "Harbour Lights");
        series = Robolectric.buildActivity(EpisodeHostActivity.class, intent).setup().get();
        awaitPlaying();
    }

    void awaitPlaying() {
        // player is tested for null first because the activity clears it once it ends playback, as
        // the See all and exit tests show.
        await(() -> series.player != null && series.player.isPlaying());
    }

    DialogFragment episodes() {
        // The episode button opens the list; the dialog is then looked up by its fragment tag,
        // fragment_episode.
        series.findViewById(R.id.btn_episodes).performClick();
        return dialog(series, "fragment_episode");
    }

    void pickEpisode(int row) {
        // Picking a row starts a new episode, so the wait is needed before reading its title; row
        // 1 gives SECOND.
        clickRow(root(episodes()), R.id.recycler_episodes, row);
        awaitPlaying();
    }

    void touch(DialogFragment fragment, int id) {
        View view = view(fragment, id);
        // A press is sent as a down event followed by an up event at (0,0). idle() then lets
        // whatever the touch queued run before the test asserts on the dialog.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    String left() {
        // Scans the resume history for Harbour Lights and returns season and episode positions
        // joined by a slash. For example, picking the second episode of the first season gives
        // 0/1. null means the series was never recorded.
        for (ResumeSeriesModel s : new ApiRepository(series).getResumeSeries())
            if (s.getName().equals("Harbour Lights")) return s.getSeason_pos() + "/" + s.getEpisode_pos();
        return null;
    }

    @Test
    public void playsTheFirstEpisodeAndRecordsItInTheSeriesHistory() throws Exception {
        open();
        assertEquals("Harbour Lights", series.nameText.getText().toString());
        assertEquals(FIRST, series.episodeText.getText().toString());
        assertNotNull(((android.widget.ImageView) series.playerView.getVideoSurfaceView()).getDrawable());
        // Starting the series alone records it at 0/0, the first season and first episode.
        assertEquals("0/0", left());
    }

    @Test
    public void aPickedEpisodePlaysAndTheSeriesResumesThere() throws Exception {
        open();
        DialogFragment list = episodes();
        RecyclerView rows = view(list, R.id.recycler_episodes);
        // Three episodes are listed, and row 0 (the playing episode) starts checked.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertTrue(((CheckedTextView) rows.findViewHolderForAdapterPosition(0).itemView).isChecked());
        clickRow(root(list), R.id.recycler_episodes, 1);
        // Picking a row dismisses the list before the chosen episode plays.
        assertFalse(showing(list));
        awaitPlaying();
        assertEquals(SECOND, series.episodeText.getText().toString());
        assertEquals("0/1", left());
        // Relaunching with the same intent resumes at the stored 0/1, so SECOND plays rather than
        // FIRST.
        start();
        assertEquals(SECOND, series.episodeText.getText().toString());
    }

    @Test
    public void closeLeavesTheListAndSeeAllEndsThePlayer() throws Exception {
        open();
        DialogFragment list = episodes();
        // Close only dismisses the list and keeps the player. See all releases the player,
        // finishes the activity and leaves the stored position at 0/0.
        touch(list, R.id.btn_close);
        assertFalse(showing(list));
        assertNotNull(series.player);
        list = episodes();
        touch(list, R.id.txt_see_all);
        assertNull(series.player);
        assertTrue(series.isFinishing());
        assertEquals("0/0", left());
    }

    @Test
    public void resolutionSetsTheResizeMode() throws Exception {
        open();
        series.findViewById(R.id.btn_resolution).performClick();
        DialogFragment modes = dialog(series, "fragment_resolution");
        assertEquals("Resolution", ((TextView) view(modes, R.id.txt_header)).getText().toString());
        RecyclerView rows = view(modes, R.id.recyclerGroups);
        assertTrue(((CheckedTextView) rows.findViewHolderForAdapterPosition(0).itemView).isChecked());
        // Row 0 starts checked; choosing row 1 leaves the player view in resize mode 3.
        clickRow(root(modes), R.id.recyclerGroups, 1);
        assertEquals(3, series.playerView.getResizeMode());
    }

    @Test
    public void subtitlesListTheEpisodesTracksOrSayThereAreNone() throws Exception {
        open();
        series.findViewById(R.id.btn_subtitle).performClick();
        DialogFragment tracks = dialog(series, "fragment_subtitle_track");
        RecyclerView rows = view(tracks, R.id.recyclerGroups);
        // The first episode lists Español at row 1, with row 0 checked at first. Choosing row 1
        // makes getSelectedTrack(3) report 1. The second episode has no subtitles, so the same
        // button only shows the no-subtitle toast.
        assertEquals("Español", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView).getText().toString());
        assertTrue(((CheckedTextView) rows.findViewHolderForAdapterPosition(0).itemView).isChecked());
        clickRow(root(tracks), R.id.recyclerGroups, 1);
        assertEquals(1, series.player.getSelectedTrack(3));
        pickEpisode(1);
        series.findViewById(R.id.btn_subtitle).performClick();
        assertEquals(series.words.getNo_subtitle(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOffersTheNextEpisodeOrExit() throws Exception {
        open();
        // Back on an episode with a successor opens the exit dialog with the series name and the
        // next episode's title, and its cancel button plays that episode. On the last episode (row
        // 2) cancel is hidden, and OK releases the player and finishes the activity.
        key(series, KeyEvent.KEYCODE_BACK);
        DialogFragment exit = dialog(series, "fragment_exit");
        assertEquals("Harbour Lights", ((TextView) view(exit, R.id.txt_quit)).getText().toString());
        assertEquals(SECOND, ((TextView) view(exit, R.id.txt_description)).getText().toString());
        click(exit, R.id.btn_cancel);
        awaitPlaying();
        assertEquals(SECOND, series.episodeText.getText().toString());
        pickEpisode(2);
        key(series, KeyEvent.KEYCODE_BACK);
        exit = dialog(series, "fragment_exit");
        assertEquals(View.GONE, view(exit, R.id.btn_cancel).getVisibility());
        click(exit, R.id.btn_ok);
        assertNull(series.player);
        assertTrue(series.isFinishing());
    }
}
