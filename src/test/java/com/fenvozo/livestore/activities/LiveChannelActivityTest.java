/*
 * Runs the TV live screen LiveChannelActivity in a 960x540 landscape television configuration,
 * driving it with key events, clicks and results delivered through Robolectric. open() picks a
 * demo playlist, loads home, builds the activity with or without EXTRA_GUIDE, keeps the controller
 * for pause and restart, and waits for playback. Every test except the EPG slot test begins with
 * open(); that one builds the activity without setup. The shared fields live, controller and repo
 * are replaced on each open(), so a test that calls it again works on the new activity.
 */
package com.fenvozo.livestore.activities;

import static com.fenvozo.livestore.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import app.data.store.ApiRepository;
import app.data.store.AppConstants;
import app.utils.ResumeManager;

import com.fenvozo.livestore.apps.LTVApp;
import com.fenvozo.livestore.models.CatchUpEpg;
import com.fenvozo.livestore.models.EPGChannel;
import com.rainbow.ibopro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The TV live screen, opened as the home screen opens it and keyed with a remote. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class LiveChannelActivityTest {
    LiveChannelActivity live;
    /**
     * Kept so tests can pause, stop, restart and resume the same activity instance.
     */
    org.robolectric.android.controller.ActivityController<LiveChannelActivity> controller;
    ApiRepository repo;

    LiveChannelActivity open(boolean m3u, boolean guide) throws Exception {
        selectDemo(m3u, "demo");
        home();
        repo = new ApiRepository(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveChannelActivity.class).putExtra(HomeActivity.EXTRA_GUIDE, guide);
        controller = Robolectric.buildActivity(LiveChannelActivity.class, intent).setup();
        live = controller.get();
        // The activity is returned only once its player is playing, so tests can read channel
        // texts straight away.
        awaitPlaying();
        return live;
    }

    void awaitPlaying() {
        // player is tested for null first because stopping the activity or giving up on a stream
        // sets it to null.
        await(() -> live.player != null && live.player.isPlaying());
    }

    /** Locks the playing channel with its button, as a user does. */
    void lockPlaying() {
        live.lockImageButton.performClick();
        await(() -> live.currentChannel.is_locked());
    }

    void pick(int row) {
        // Clicking a row that is not playing plays it; clicking the row that already plays
        // switches to fullscreen.
        clickRow(live.getWindow().getDecorView(), R.id.recycler_channel, row);
    }

    @Test
    public void playsTheFirstChannelWithLogoProgrammeAndResolution() throws Exception {
        open(false, false);
        assertEquals("News One", live.channelNameText.getText().toString());
        // Channel info joins number and name, and 320x180 is the first stream's resolution.
        // Stopping the activity releases the player, and restarting plays again.
        assertEquals("1 News One", live.channelInfoText.getText().toString());
        assertEquals("320x180", live.resolutionText.getText().toString());
        assertNotNull(((android.widget.ImageView) live.playerView.getVideoSurfaceView()).getDrawable());
        await(() -> live.currentProgramText.getText().length() > 0 && live.nextProgramText.getText().length() > 0);
        assertNotEquals(live.words.getNo_information(), live.nextProgramText.getText().toString());
        await(() -> live.channelImage.getDrawable() != null);
        controller.pause().stop();
        assertNull(live.player);
        controller.restart().resume();
        awaitPlaying();
    }

    @Test
    public void aPickedRowPlaysAndThePlayingRowGoesFullscreen() throws Exception {
        open(false, false);
        pick(1);
        awaitPlaying();
        assertEquals("World News", live.currentChannel.getName());
        pick(1);
        // In fullscreen the guidelines move to 0 and 1 so the player fills the screen. The first
        // Back hides the controls, the second leaves fullscreen and puts the vertical guideline
        // back at 0.5, and the third finishes.
        assertTrue(live.fullscreen);
        assertEquals(0f, ((Guideline) live.findViewById(R.id.vertical_line2)).getPercent(), 0f);
        assertEquals(1f, ((Guideline) live.findViewById(R.id.horizontal_line2)).getPercent(), 0f);
        assertEquals(View.VISIBLE, live.controlsLayout.getVisibility());
        key(live, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, live.controlsLayout.getVisibility());
        key(live, KeyEvent.KEYCODE_BACK);
        assertFalse(live.fullscreen);
        assertEquals(0.5f, ((Guideline) live.findViewById(R.id.vertical_line2)).getPercent(), 0f);
        key(live, KeyEvent.KEYCODE_BACK);
        assertTrue(live.isFinishing());
    }

    @Test
    public void leftAndRightZapWithWrapAroundInFullscreen() throws Exception {
        open(false, false);
        // pick(0) on the playing row enters fullscreen. There, right zaps from index 0 to 1, two
        // lefts go 1 to 0 to 6 (the last of seven channels), and channel up wraps from 6 back to
        // 0.
        pick(0);
        key(live, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("World News", live.currentChannel.getName());
        key(live, KeyEvent.KEYCODE_DPAD_LEFT);
        key(live, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(6, live.channelIndex);
        assertEquals("Late Night", live.currentChannel.getName());
        key(live, KeyEvent.KEYCODE_CHANNEL_UP);
        assertEquals("News One", live.currentChannel.getName());
    }

    @Test
    public void typedDigitsPlayThatChannelNumberUpToTheLast() throws Exception {
        open(false, false);
        // A typed digit shows in the number overlay. After a pause, channel 7 plays and both the
        // buffer and the overlay clear.
        key(live, KeyEvent.KEYCODE_7);
        assertEquals(View.VISIBLE, live.channelNumText.getVisibility());
        assertEquals("7", live.channelNumText.getText().toString());
        await(() -> "Late Night".equals(live.currentChannel.getName()));
        assertEquals("", live.numberBuffer);
        assertEquals(View.GONE, live.channelNumText.getVisibility());
    }

    @Test
    public void aNumberPastTheStoredChannelsIsDropped() throws Exception {
        open(false, false);
        // 0 is dropped at once. 1 then 2 makes 12, which is beyond the seven stored channels, so
        // buffer, number and overlay are all cleared.
        key(live, KeyEvent.KEYCODE_0);
        assertEquals("", live.numberBuffer);
        key(live, KeyEvent.KEYCODE_1);
        key(live, KeyEvent.KEYCODE_2);
        assertEquals("", live.numberBuffer);
        assertEquals(0, live.typedNumber);
        assertEquals("", live.channelNumText.getText().toString());
    }

    @Test
    public void favouriteMarksSurviveARestart() throws Exception {
        open(false, false);
        // Favouriting the playing channel shows the added toast and flips the button text. After a
        // fresh home load, News One heads category 1 (Favorite) and also category 2.
        live.findViewById(R.id.btn_fav).performClick();
        assertEquals(live.words.getChannel_added_to_fav(), ShadowToast.getTextOfLatestToast());
        await(() -> live.channels.get(0).is_favorite());
        assertEquals(live.words.getRemove_favorites(), live.favButton.getText().toString());
        home();
        List<EPGChannel> favourites = ResumeManager.getInstance().getChannels(LTVApp.liveCategories.get(1), "", false, 0);
        assertEquals("News One", favourites.get(0).getName());
        assertEquals("News One", ResumeManager.getInstance().getChannels(LTVApp.liveCategories.get(2), "", false, 0).get(0).getName());
    }

    @Test
    public void lockingNeedsNoPinButUnlockingDoes() throws Exception {
        open(false, false);
        // Locking takes effect with no PIN. Unlocking opens the PIN dialog, where an empty PIN and
        // a wrong PIN each toast their message and leave it open. 0000 unlocks the channel and
        // closes the dialog.
        live.lockImageButton.performClick();
        await(() -> live.currentChannel.is_locked());
        assertEquals(R.drawable.ic_locked, shadowOf(live.lockImageButton.getDrawable()).getCreatedFromResId());
        live.lockImageButton.performClick();
        enterPin(live, "");
        assertEquals(live.words.getPut_pin_code(), ShadowToast.getTextOfLatestToast());
        enterPin(live, "1111");
        assertEquals(live.words.getPin_incorrect(), ShadowToast.getTextOfLatestToast());
        enterPin(live, "0000");
        await(() -> !live.currentChannel.is_locked());
        assertNull(live.getSupportFragmentManager().findFragmentByTag("fragment_channel_lock"));
    }

    @Test
    public void aLockedChannelPlaysOnlyAfterTheParentalPin() throws Exception {
        open(false, false);
        // With News One locked, Sport One (row 2) is played. Picking row 0 then shows the lock
        // dialog and keeps Sport One current until 0000 is entered.
        lockPlaying();
        pick(2);
        awaitPlaying();
        pick(0);
        assertNotNull(live.getSupportFragmentManager().findFragmentByTag("fragment_channel_lock"));
        assertEquals("Sport One", live.currentChannel.getName());
        enterPin(live, "0000");
        awaitPlaying();
        assertEquals("News One", live.currentChannel.getName());
        assertEquals("1 News One", live.channelInfoText.getText().toString());
    }

    @Test
    public void hiddenCategoriesCountAsAdultBehindThePinInAll() throws Exception {
        open(false, false);
        // A category id listed in AppConstants.categories counts as adult. Moving to the next
        // channel after index 5 then asks for the PIN.
        AppConstants.categories = List.of("4");
        assertTrue(live.isAdultCategory("4", "Night (adult)"));
        live.channelIndex = 5;
        live.nextChannel();
        assertNotNull(live.getSupportFragmentManager().findFragmentByTag("fragment_channel_lock"));
    }

    @Test
    public void m3uChannelsAreAdultByLowercaseCategoryNames() throws Exception {
        open(true, false);
        // For M3U the check is on the category name and is case sensitive: Night (adult) matches
        // but ADULT does not. Catch-up on M3U only toasts that no EPG is available.
        assertTrue(live.isAdultCategory("x", "Night (adult)"));
        assertFalse(live.isAdultCategory("x", "ADULT"));
        live.findViewById(R.id.btn_catch_up).performClick();
        assertEquals(live.words.getNo_epg_avaliable(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typedTextFiltersAndTheSearchDialogPlaysAPickOutsideTheFilter() throws Exception {
        open(false, false);
        // Typing in the search edit filters the grid to the two sport channels. The blue key's
        // dialog searches beyond that filter, so Cinema can still be played.
        live.searchEdit.setText("sport");
        assertEquals(2, live.channelAdapter.getItemCount());
        assertEquals("Sport Two", live.channels.get(1).getName());
        key(live, KeyEvent.KEYCODE_PROG_BLUE);
        var search = dialog(live, "fragment_search");
        ((EditText) view(search, R.id.et_search)).setText("cinema");
        clickRow(root(search), R.id.recycler_list, 0);
        awaitPlaying();
        assertEquals("Cinema", live.currentChannel.getName());
    }

    @Test
    public void zappingBackPastAListTheFilterShortenedStaysInIt() throws Exception {
        open(false, false);
        // Sport Two plays from row 3 before the filter shortens the list to two. After picking row
        // 1, channel down lands on a channel that is still in the filtered list.
        pick(3);
        awaitPlaying();
        live.searchEdit.setText("sport");
        pick(1);
        key(live, KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertTrue(live.channels.contains(live.currentChannel));
    }

    @Test
    public void theSearchScreenReturnsAChannelThatPlaysAfterItsPin() throws Exception {
        open(false, false);
        // With News One locked and Sport Two playing, the search screen is started for a result
        // with is_live set, and the player is released meanwhile. The returned News One waits
        // behind the PIN while Sport Two plays, and 0000 switches to it.
        lockPlaying();
        pick(3);
        awaitPlaying();
        live.searchButton.performClick();
        Intent search = shadowOf(live).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra("is_live", false));
        assertNull(live.player);
        shadowOf(live).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("channel_name", "News One"));
        awaitPlaying();
        assertEquals("Sport Two", live.currentChannel.getName());
        enterPin(live, "0000");
        assertEquals("News One", live.currentChannel.getName());
    }

    @Test
    public void afterFullscreenFocusReturnsToThePlayingRow() throws Exception {
        open(false, false);
        // pick(0) enters fullscreen, right zaps to row 1, and two Backs leave fullscreen. Focus is
        // then on row 1, so the favourite button marks that channel.
        pick(0);
        key(live, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(live, KeyEvent.KEYCODE_BACK);
        key(live, KeyEvent.KEYCODE_BACK);
        assertTrue(live.channelGrid.getChildAt(1).hasFocus());
        live.favButton.performClick();
        await(() -> live.channels.get(1).is_favorite());
    }

    @Test
    public void theYellowKeyMarksTheFocusedRowAndSaysWhatItDid() throws Exception {
        open(false, false);
        // The yellow key toggles the favourite of the focused row, appending a star to its text
        // when added, and toasts added or removed each way.
        live.channelGrid.getChildAt(1).requestFocus();
        key(live, KeyEvent.KEYCODE_PROG_YELLOW);
        assertEquals(live.words.getChannel_added_to_fav(), ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) live.channelGrid.getChildAt(1)).getText().toString().endsWith("\u2605"));
        key(live, KeyEvent.KEYCODE_PROG_YELLOW);
        assertEquals(live.words.getChannel_removed_from_fav(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCatchUpScreenGetsTheChannelAndPlaysThePickedProgramme() throws Exception {
        open(false, false);
        // The catch-up button stores the channel name in LTVApp and starts CatchUpActivity for a
        // result. A cancelled result resumes News One live; a picked programme plays its archive
        // stream at 240x180.
        live.catchUpButton.performClick();
        Intent catchUp = shadowOf(live).getNextStartedActivityForResult().intent;
        assertEquals(CatchUpActivity.class.getName(), catchUp.getComponent().getClassName());
        assertEquals("News One", LTVApp.catchUpChannelName);
        shadowOf(live).receiveResult(catchUp, Activity.RESULT_CANCELED, null);
        awaitPlaying();
        assertEquals("News One", live.currentChannel.getName());
        live.catchUpButton.performClick();
        catchUp = shadowOf(live).getNextStartedActivityForResult().intent;
        shadowOf(live).receiveResult(catchUp, Activity.RESULT_OK, pickCatchUp(catchUp));
        awaitPlaying();
        assertEquals("240x180", live.resolutionText.getText().toString());
    }

    @Test
    public void trackButtonsOpenTheTrackDialog() throws Exception {
        open(false, false);
        // Audio opens an AlertDialog titled with the audio-track text. Once the mapped track info
        // is cleared, the subtitle button toasts no_subtitle instead.
        live.audioImageButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(live.words.getAudio_track(), shadowOf(dialog).getTitle().toString());
        live.trackSelector.currentMappedTrackInfo = null;
        live.subtitleImageButton.performClick();
        assertEquals(live.words.getNo_subtitle(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topBarLeavesWithItsResult() throws Exception {
        open(false, false);
        // Each top-bar exit finishes the activity with an is_changed result: the series text gives
        // series, the menu key gives movie, and the home text gives home with RESULT_OK. open() is
        // repeated because each exit ends the activity.
        live.seriesText.performClick();
        assertEquals("series", shadowOf(live).getResultIntent().getStringExtra("is_changed"));
        assertTrue(live.isFinishing());
        open(false, false);
        key(live, KeyEvent.KEYCODE_MENU);
        assertEquals("movie", shadowOf(live).getResultIntent().getStringExtra("is_changed"));
        open(false, false);
        live.homeText.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(live).getResultCode());
        assertEquals("home", shadowOf(live).getResultIntent().getStringExtra("is_changed"));
    }

    @Test
    public void aFailingStreamIsRetriedFourTimesThenShowsTheDefaultLogo() throws Exception {
        open(false, false);
        // Row 5's stream fails. After four retries the player is released and the default logo
        // shows.
        pick(5);
        await(() -> live.defaultLogoImage.getVisibility() == View.VISIBLE);
        assertEquals(4, live.retryCount);
        assertNull(live.player);
    }

    @Test
    public void dpadMovesFocusBetweenListTopBarAndButtons() throws Exception {
        open(false, false);
        // From the grid, up focuses the live tab, down returns to the grid, and right moves to the
        // catch-up button.
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(live.liveText.hasFocus());
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(live.channelGrid.hasFocus());
        key(live, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(live.catchUpButton.hasFocus());
    }

    @Test
    public void theGuideMovesShiftsPlaysAndEnlarges() throws Exception {
        // With EXTRA_GUIDE the guide shows seven rows and the player sits in the preview. Five
        // rights reach column 5, and the sixth shifts the time window by one step instead. Down
        // selects World News. Center plays it, a second center enlarges the player into the guide,
        // and Escape puts it back in the preview. The guide's home button starts HomeActivity and
        // finishes the screen.
        open(false, true);
        assertEquals(View.VISIBLE, live.findViewById(R.id.ly_epg_guide).getVisibility());
        android.view.ViewGroup rows = live.findViewById(R.id.ly_epg_rows);
        assertEquals(7, rows.getChildCount());
        assertSame(live.findViewById(R.id.epg_preview), live.playerView.getParent());
        await(() -> ((TextView) ((android.view.ViewGroup) rows.getChildAt(0)).getChildAt(1)).getText().length() > 0);
        for (int i = 0; i < 6; i++) key(live, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(5, live.epgCol);
        assertEquals(1, live.epgTimeOffset);
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("World News", ((TextView) live.findViewById(R.id.txt_epg_now_name)).getText().toString());
        key(live, KeyEvent.KEYCODE_DPAD_CENTER);
        awaitPlaying();
        assertEquals("World News", live.currentChannel.getName());
        key(live, KeyEvent.KEYCODE_DPAD_CENTER);
        assertSame(live.findViewById(R.id.ly_epg_guide), live.playerView.getParent());
        key(live, KeyEvent.KEYCODE_ESCAPE);
        assertSame(live.findViewById(R.id.epg_preview), live.playerView.getParent());
        live.findViewById(R.id.btn_epg_home).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
        assertTrue(live.isFinishing());
    }

    @Test
    public void aProgrammeHoldsItsSlotFromStartUpToStop() {
        // Built without setup, since only the slot lookup runs. The two slots cover 1000 to 2800
        // and 2800 to 4600 with inclusive starts, so 1000 and 2800 give the first and second
        // titles. 4600 (the last stop) and 999 both give empty strings.
        LiveChannelActivity screen = Robolectric.buildActivity(LiveChannelActivity.class).get();
        List<CatchUpEpg> listings = new java.util.ArrayList<>();
        for (String title : new String[]{"QQ==", "Qg=="}) {
            CatchUpEpg p = new CatchUpEpg();
            p.title = title;
            p.start_timestamp = 1000 + 1800 * listings.size();
            p.stop_timestamp = p.start_timestamp + 1800;
            listings.add(p);
        }
        assertEquals("A", screen.epgTitleAt(listings, 1000));
        assertEquals("B", screen.epgTitleAt(listings, 2800));
        assertEquals("", screen.epgTitleAt(listings, 4600));
        assertEquals("", screen.epgDescAt(listings, 999));
    }

    @Test
    public void theGuidesTimeWindowStaysWithinADay() throws Exception {
        open(false, true);
        // Sixty rights stop the time offset at 48. Sixty lefts bring both the offset and the
        // column back to 0.
        for (int i = 0; i < 60; i++) key(live, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(48, live.epgTimeOffset);
        for (int i = 0; i < 60; i++) key(live, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, live.epgTimeOffset);
        assertEquals(0, live.epgCol);
    }
}
