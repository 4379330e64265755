/*
 * Drives the phone live-TV screen in a landscape phone configuration. Each test opens the screen
 * as the home screen does and then taps its controls. open() loads a demo source through home(),
 * starts LiveChannelMobileActivity with the guide extra on or off, and waits until its player is
 * playing. The controller is kept so a test can drive later lifecycle steps. News One plays first,
 * World News comes next and Late Night comes last, and a locked channel does not play until
 * enterPin gives "0000".
 */
package com.fenvozo.livestore.activities.mobile;

import static com.fenvozo.livestore.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.fenvozo.livestore.activities.HomeActivity;
import com.fenvozo.livestore.activities.SearchActivity;
import com.rainbow.ibopro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The phone live screen, opened as the home screen opens it and used by touch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class LiveChannelMobileActivityTest {
    LiveChannelMobileActivity live;
    org.robolectric.android.controller.ActivityController<LiveChannelMobileActivity> controller;

    void open(boolean m3u, boolean guide) throws Exception {
        selectDemo(m3u, "demo");
        home();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveChannelMobileActivity.class).putExtra(HomeActivity.EXTRA_GUIDE, guide);
        // setup() takes the activity through create, start and resume, which starts playback of
        // the first channel.
        controller = Robolectric.buildActivity(LiveChannelMobileActivity.class, intent).setup();
        live = controller.get();
        awaitPlaying();
    }

    void awaitPlaying() {
        // The player is created later than the activity, so the null check must come before
        // isPlaying().
        await(() -> live.player != null && live.player.isPlaying());
    }

    /** Locks the playing channel with its button, as a user does. */
    void lockPlaying() {
        tap(R.id.btn_lock);
        // Locking is saved asynchronously, so the test waits for the channel's flag.
        await(() -> live.currentEpg.is_locked());
    }

    void tap(int id) {
        // performClick runs the listener directly, and idle() then runs anything it posted.
        live.findViewById(id).performClick();
        idle();
    }

    @Test
    public void playsTheFirstChannelWithItsProgramme() throws Exception {
        open(false, false);
        assertEquals("News One", live.nameText.getText().toString());
        // The channel row puts the channel number before the name.
        assertEquals("1 News One", live.channelNameText.getText().toString());
        // The resolution label reads the playing stream's size as width x height.
        assertEquals("320x180", live.resolutionText.getText().toString());
        await(() -> live.currentProgramText.getText().length() > 0);
        controller.pause().stop();
        // Stopping the activity releases its player and sets the field to null. Restarting and
        // resuming builds a new player that plays again.
        assertNull(live.player);
        controller.restart().resume();
        awaitPlaying();
    }

    @Test
    public void nextAndPreviousWrapAround() throws Exception {
        open(false, false);
        tap(R.id.btn_previous);
        // Previous from the first channel wraps to the last, Late Night.
        assertEquals("Late Night", live.currentEpg.getName());
        tap(R.id.btn_next);
        // Next from the last wraps to News One, and one more press moves on to World News.
        tap(R.id.btn_next);
        assertEquals("World News", live.currentEpg.getName());
        assertEquals(View.VISIBLE, live.controlLayout.getVisibility());
    }

    @Test
    public void aPickedRowPlaysAndThePlayingRowGoesFullscreenUntilBack() throws Exception {
        open(false, false);
        clickRow(live.getWindow().getDecorView(), R.id.recycler_channel, 3);
        awaitPlaying();
        assertEquals("Sport Two", live.currentEpg.getName());
        // Clicking the row that is already playing switches to fullscreen and hides the list. Back
        // leaves fullscreen.
        clickRow(live.getWindow().getDecorView(), R.id.recycler_channel, 3);
        assertTrue(live.fullscreen);
        assertEquals(View.GONE, live.channelRecycler.getVisibility());
        tap(R.id.btn_back);
        assertFalse(live.fullscreen);
        assertEquals(View.VISIBLE, live.channelRecycler.getVisibility());
    }

    @Test
    public void tapsShowAndHideTheControls() throws Exception {
        open(false, false);
        tap(R.id.ly_surface);
        assertEquals(View.VISIBLE, live.controlLayout.getVisibility());
        tap(R.id.view_click);
        assertEquals(View.GONE, live.controlLayout.getVisibility());
        // A tap on the video surface shows the controls. The await below passes only once they
        // hide again with no further tap.
        live.playerView.getVideoSurfaceView().performClick();
        assertEquals(View.VISIBLE, live.controlLayout.getVisibility());
        await(() -> live.controlLayout.getVisibility() == View.GONE);
    }

    @Test
    public void playPauseAndResize() throws Exception {
        open(false, false);
        tap(R.id.btn_play);
        // Play toggles playback, and the button's drawable follows the state.
        assertFalse(live.player.isPlaying());
        assertEquals(R.drawable.ic_play, shadowOf(live.playButton.getDrawable()).getCreatedFromResId());
        tap(R.id.btn_resolution);
        // Each press of resolution changes the resize mode: 3 after the first press, 0 after the
        // second.
        assertEquals(3, live.playerView.getResizeMode());
        tap(R.id.btn_play);
        assertTrue(live.player.isPlaying());
        tap(R.id.btn_resolution);
        assertEquals(0, live.playerView.getResizeMode());
    }

    @Test
    public void volumeAndBrightnessBars() throws Exception {
        open(false, false);
        AudioManager audio = (AudioManager) live.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        live.onProgressChanged(live.volumeSeekBar, 50, true);
        // Progress is a percentage of the stream's maximum, with integer division. For example, a
        // maximum of 15 gives 15 * 50 / 100 = 7.
        assertEquals(max * 50 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        live.onProgressChanged(live.brightSeekBar, 128, true);
        // Brightness 128 goes to the system setting and to the window as 128 / 255, about 0.502.
        assertEquals(128, Settings.System.getInt(live.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(128 / 255f, live.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void favouriteAndLockWithPin() throws Exception {
        open(false, false);
        tap(R.id.btn_full_fav);
        await(() -> live.currentEpg.is_favorite());
        // Once the channel is a favourite, the button offers removal, in the screen's own words.
        assertEquals(live.words.getRemove_favorites(), live.favButton.getText().toString());
        tap(R.id.btn_lock);
        await(() -> live.currentEpg.is_locked());
        // Pressing lock on a locked channel asks for the PIN. "1111" is refused with a toast, and
        // "0000" unlocks.
        tap(R.id.btn_lock);
        enterPin(live, "1111");
        assertEquals(live.words.getPin_incorrect(), ShadowToast.getTextOfLatestToast());
        enterPin(live, "0000");
        await(() -> !live.currentEpg.is_locked());
    }

    @Test
    public void nextChannelLockedAsksForThePin() throws Exception {
        open(false, false);
        lockPlaying();
        tap(R.id.btn_previous);
        awaitPlaying();
        tap(R.id.btn_next);
        // Next would reach News One, which is locked, so Late Night keeps playing until the PIN is
        // given.
        assertEquals("Late Night", live.currentEpg.getName());
        enterPin(live, "0000");
        awaitPlaying();
        assertEquals("News One", live.currentEpg.getName());
    }

    @Test
    public void searchDialogFilterAndSearchScreen() throws Exception {
        open(false, false);
        lockPlaying();
        live.searchEdit.setText("news");
        // Typing in the search field filters the channel list to the two channels whose names
        // contain "news".
        assertEquals(2, live.epgAdapter.getItemCount());
        tap(R.id.btn_full_search);
        var search = dialog(live, "fragment_search");
        ((EditText) view(search, R.id.et_search)).setText("sport two");
        // Row 0 of the search dialog's results for "sport two" plays that channel at once.
        clickRow(root(search), R.id.recycler_list, 0);
        awaitPlaying();
        assertEquals("Sport Two", live.currentEpg.getName());
        tap(R.id.btn_search);
        // The search screen is started for a result, and its reply gives the channel by name.
        Intent screen = shadowOf(live).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), screen.getComponent().getClassName());
        shadowOf(live).receiveResult(screen, Activity.RESULT_OK, new Intent().putExtra("channel_name", "News One"));
        awaitPlaying();
        // The channel named in the reply is locked, so Sport Two keeps playing until the PIN is
        // given.
        assertEquals("Sport Two", live.currentEpg.getName());
        enterPin(live, "0000");
        assertEquals("News One", live.currentEpg.getName());
    }

    @Test
    public void aLockedSearchPickOutsideAShortenedListPlaysAfterThePin() throws Exception {
        open(false, false);
        lockPlaying();
        clickRow(live.getWindow().getDecorView(), R.id.recycler_channel, 4);
        awaitPlaying();
        // The "sport" filter shortens the list so that it no longer holds News One.
        live.searchEdit.setText("sport");
        tap(R.id.btn_search);
        Intent screen = shadowOf(live).getNextStartedActivityForResult().intent;
        shadowOf(live).receiveResult(screen, Activity.RESULT_OK, new Intent().putExtra("channel_name", "News One"));
        enterPin(live, "0000");
        // After the PIN, News One plays even though the shortened list does not hold it.
        assertEquals("News One", live.currentEpg.getName());
    }

    @Test
    public void trackButtonsOpenTheTrackDialogOrSayThereIsNone() throws Exception {
        open(false, false);
        tap(R.id.btn_audio);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(live.words.getAudio_track(), shadowOf(dialog).getTitle().toString());
        // With no mapped track info, the subtitle button shows a toast instead of a dialog.
        live.trackSelector.currentMappedTrackInfo = null;
        tap(R.id.btn_subtitle);
        assertEquals(live.words.getNo_subtitle(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCatchUpPickPlaysTheArchivedProgramme() throws Exception {
        open(false, false);
        tap(R.id.btn_full_catch);
        Intent catchUp = shadowOf(live).getNextStartedActivityForResult().intent;
        // pickCatchUp builds the reply. The archived stream's 240x180 size tells it apart from the
        // live stream's 320x180.
        shadowOf(live).receiveResult(catchUp, Activity.RESULT_OK, pickCatchUp(catchUp));
        awaitPlaying();
        assertEquals("240x180", live.resolutionText.getText().toString());
    }

    @Test
    public void m3uRefusesCatchUp() throws Exception {
        open(true, false);
        tap(R.id.btn_full_catch);
        // An M3U source has no catch-up, so the screen shows the no-EPG toast and starts nothing.
        assertEquals(live.words.getNo_epg_avaliable(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsLeaveWithTheirResult() throws Exception {
        open(false, false);
        tap(R.id.txt_movie);
        // The movie tab sets "movie" as the result's is_changed extra and finishes the screen.
        assertEquals("movie", shadowOf(live).getResultIntent().getStringExtra("is_changed"));
        assertTrue(live.isFinishing());
    }

    @Test
    public void aFailingStreamEndsOnTheDefaultLogo() throws Exception {
        open(false, false);
        clickRow(live.getWindow().getDecorView(), R.id.recycler_channel, 5);
        await(() -> live.defImage.getVisibility() == View.VISIBLE);
        // The failing stream is retried until the error count reaches 4, and then the default logo
        // is shown.
        assertEquals(4, live.errorCount);
    }

    @Test
    public void theGuideShiftsAnHourAtATimeAndPlaysARow() throws Exception {
        open(false, true);
        android.view.ViewGroup rows = live.findViewById(R.id.ly_epg_rows);
        // The guide shows seven channel rows.
        assertEquals(7, rows.getChildCount());
        TextView now = live.findViewById(R.id.txt_epg_now_prog);
        await(() -> live.currentProgramText.getText().length() > 0);
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        // After moving down and back up, the guide's now-playing line must show a real programme,
        // not the placeholder, and must match the player's.
        await(() -> now.getText().length() > 0 && !"No programming data currently airing".contentEquals(now.getText()));
        assertEquals(live.currentProgramText.getText().toString(), now.getText().toString());
        for (int i = 0; i < 30; i++) key(live, KeyEvent.KEYCODE_DPAD_RIGHT);
        // One right press adds 2 and one left press takes away 2, so 30 presses would reach 60.
        // The offset stops at 48.
        assertEquals(48, live.epgTimeOffset);
        key(live, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(46, live.epgTimeOffset);
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        // Two rows down from the top, Enter plays Sport One.
        key(live, KeyEvent.KEYCODE_ENTER);
        awaitPlaying();
        assertEquals("Sport One", live.currentEpg.getName());
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        // Three ups from there bring the focus to 0, where centre finishes the screen.
        assertEquals(0, live.epgNav);
        key(live, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(live.isFinishing());
    }

    @Test
    public void aLockedGuideRowAsksThePinUntilItIsGivenThenPlaysAtItsPosition() throws Exception {
        open(false, true);
        // Next moves to World News, which is locked here, and previous goes back to News One.
        tap(R.id.btn_next);
        lockPlaying();
        tap(R.id.btn_previous);
        awaitPlaying();
        android.view.ViewGroup rows = live.findViewById(R.id.ly_epg_rows);
        for (int i = 0; i < 2; i++) {
            rows.getChildAt(1).performClick();
            // Each click on the locked guide row opens the lock dialog again. Cancel leaves News
            // One playing.
            click(dialog(live, "fragment_channel_lock"), R.id.btn_cancel);
        }
        rows.getChildAt(1).performClick();
        enterPin(live, "0000");
        awaitPlaying();
        assertEquals("World News", live.currentEpg.getName());
        // Once the PIN is given, World News plays at its own list position, index 1.
        assertEquals(1, live.channelIndex);
    }
}
