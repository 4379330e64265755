/*
 * Drives the settings screen through its list rows as a user would, and checks what each dialog
 * saves. Each test gets a fresh SettingActivity from start(), and open() clicks one row of the
 * settings list and returns the dialog found by its fragment tag. Tests that need backend data
 * first call selectDemo and home() so that home's load fills the store. The repository built on
 * the activity sees what the dialogs save, so the assertions read through it. Rows are addressed
 * by index: 0 language, 1 parental password, 2 to 4 hide live, VOD and series categories, 5 and 6
 * clear movie and series history, 7 subtitles, 8 external player, 9 update, 10 add group, 11
 * rename or delete group, and 12 group channels.
 */
package com.fenvozo.livestore.activities;

import static com.fenvozo.livestore.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.data.store.ApiRepository;
import app.data.store.AppConstants;
import app.data.store.AppSettings;
import app.data.store.ResumeAction;
import app.fragments.AddGroupFragment;
import app.fragments.ChannelPickerFragment;
import app.fragments.SubtitleSettingsFragment;
import app.utils.ResumeManager;

import com.rainbow.ibopro.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** The settings screen's dialogs, each opened from its row as a user opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    SettingActivity activity;
    ApiRepository repo;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so the settings list is
        // laid out before any row is clicked.
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        repo = new ApiRepository(activity);
    }

    /**
     * Clicks row `row` of the settings recycler through the decor view, then looks up the dialog
     * by `tag` and fails, naming the tag, if it is not showing.
     */
    DialogFragment open(int row, String tag) {
        clickRow(activity.getWindow().getDecorView(), R.id.recycler_settings, row);
        DialogFragment d = dialog(activity, tag);
        assertTrue(tag, showing(d));
        return d;
    }

    @Test
    public void subtitleSettingsSaveEachChangeAndThePickedColour() {
        DialogFragment d = open(7, "fragment_subtitle");
        // Each change is saved as soon as it is tapped, with no OK button, which is why every
        // assert follows its click directly.
        click(d, R.id.ly_enable);
        assertFalse(repo.isSubtitleEnabled());
        click(d, R.id.btn_plus);
        assertEquals(22, repo.getSubtitleSize());
        // The label shows the stored size with a "pt" suffix, so 22 reads "22pt".
        assertEquals("22pt", ((TextView) view(d, R.id.txt_subtitle_size)).getText().toString());

        click(d, R.id.ly_text_color);
        DialogFragment picker = dialog(activity, "fragment_subtitle_color");
        clickRow(root(picker), R.id.recycler_colors, 1);
        assertEquals("#ffff00", repo.getSubtitleColor());
        // Picking a colour closes the picker by itself.
        assertFalse(showing(picker));
        // The swatch draws the picked colour as opaque ARGB: "#ffff00" becomes 0xFFFFFF00, with
        // alpha FF in front of the RGB.
        assertEquals(0xFFFFFF00, ((ColorDrawable) ((SubtitleSettingsFragment) d).textColorSwatch.getBackground()).getColor());

        click(d, R.id.ly_bg_color);
        // The background row opens the picker under the same tag, so dialog() finds the new
        // instance. Row 2 gives "#000000", drawn as 0xFF000000.
        clickRow(root(dialog(activity, "fragment_subtitle_color")), R.id.recycler_colors, 2);
        assertEquals("#000000", repo.getSubtitleBgColor());
        assertEquals(0xFF000000, ((ColorDrawable) ((SubtitleSettingsFragment) d).bgColorSwatch.getBackground()).getColor());
    }

    @Test
    public void subtitleSizeStaysInsideItsBounds() {
        DialogFragment d = open(7, "fragment_subtitle");
        // Both press counts go past the limits, so the asserts check the clamp at 60 and 6, not an
        // exact number of steps.
        for (int i = 0; i < 25; i++) click(d, R.id.btn_plus);
        assertEquals(60, repo.getSubtitleSize());
        for (int i = 0; i < 30; i++) click(d, R.id.btn_minus);
        assertEquals(6, repo.getSubtitleSize());
    }

    @Test
    @Config(qualifiers = "television")
    public void subtitleSizeStepsByFiveOnTv() {
        // Under the television qualifier the same single press gives 25, where a phone gives 22.
        DialogFragment d = open(7, "fragment_subtitle");
        click(d, R.id.btn_plus);
        assertEquals(25, repo.getSubtitleSize());
    }

    @Test
    public void chosenLanguageGivesTheWordsScreensShow() throws Exception {
        // Home stores the backend's languages: English, then French.
        selectDemo(false, "demo");
        home();
        DialogFragment d = open(0, "fragment_language");
        // Row 1 is the second stored language, French. The choice only takes effect when OK is
        // pressed.
        clickRow(root(d), R.id.recyclerGroups, 1);
        click(d, R.id.btn_ok);
        // After OK, the word models the screens read return the French text for live TV.
        assertEquals("TV en direct", AppSettings.getWordModels(activity).getLive_tv());
        assertFalse(showing(d));
    }

    /** Home's load stores the live categories: five fixed entries, the group Mine, then the portal's 1 to 4. */
    void loadWithGroup() throws Exception {
        selectDemo(false, "demo");
        // The group is added before home() so that home's load lists it among the live categories.
        addGroup("Mine");
        home();
    }

    @Test
    public void hiddenSeriesCategoriesAreSavedToo() throws Exception {
        selectDemo(false, "demo");
        home();
        // Home's load completes later, so the test waits until all five series categories are
        // stored.
        await(() -> repo.getSeriesCategories().size() == 5);
        DialogFragment d = open(4, "fragment_hide_categories");
        clickRow(root(d), R.id.recyclerGroups, 0);
        click(d, R.id.btn_ok);
        // Row 0 of the series list has id "20". The id is saved in the repository and also in the
        // in-memory list in AppConstants.
        assertEquals(List.of("20"), repo.getInvisibleSeriesCategories());
        assertEquals(List.of("20"), AppConstants.seriesCategories);
    }

    @Test
    public void hideListsSkipTheFixedEntries() throws Exception {
        selectDemo(false, "demo");
        home();
        await(() -> repo.getVodCategories().size() == 5);
        DialogFragment vod = open(3, "fragment_hide_categories");
        // Of the five stored VOD categories, the hide list shows only two rows.
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) view(vod, R.id.recyclerGroups)).getAdapter().getItemCount());
    }

    @Test
    public void selectAllChecksEverythingThenClears() throws Exception {
        loadWithGroup();
        DialogFragment d = open(2, "fragment_hide_categories");
        // This first pass hides only row 0.
        clickRow(root(d), R.id.recyclerGroups, 0);
        click(d, R.id.btn_ok);
        d = open(2, "fragment_hide_categories");
        // With one of the five rows checked, Select all checks every row.
        click(d, R.id.btn_all);
        click(d, R.id.btn_ok);
        // Five ids are saved, one for each non-fixed row: the group and the portal's four
        // categories.
        assertEquals(List.of("1", "1", "2", "3", "4"), repo.getInvisibleLiveCategories());
        d = open(2, "fragment_hide_categories");
        // With every row already checked, Select all clears them all, so OK saves an empty list.
        click(d, R.id.btn_all);
        click(d, R.id.btn_ok);
        assertEquals(List.of(), repo.getInvisibleLiveCategories());
    }

    @Test
    public void clearingHistoryKeepsOnlyTheUncheckedEntries() throws Exception {
        // Home's load ties the recorder to this device's storage; the players then record through it.
        selectDemo(false, "demo");
        home();
        for (String name : new String[]{"Alpha", "Beta"}) {
            // This records two movies and two series. The movies get position 5000, so the test
            // can check that the kept entry is unchanged.
            ResumeManager.getInstance().setMovieResume(name, name, true, 5000, 40, ResumeAction.MOVIE_SAVED);
            ResumeManager.getInstance().setSeriesResume(name, true, 2, 0, ResumeAction.SERIES_SAVED);
        }
        // idle() runs any queued work before the dialog reads the history.
        idle();
        DialogFragment d = open(5, "fragment_clear_history");
        // Row 0 is Alpha. Checking it removes Alpha and leaves Beta.
        clickRow(root(d), R.id.recyclerGroups, 0);
        click(d, R.id.btn_ok);
        assertEquals(1, repo.getResumeMovies().size());
        assertEquals("Beta", repo.getResumeMovies().get(0).getName());
        assertEquals(5000, repo.getResumeMovies().get(0).getLast_position());
        d = open(6, "fragment_clear_history");
        // In the series list, row 1 is Beta. Checking it leaves only Alpha, whose season stays at
        // 2.
        clickRow(root(d), R.id.recyclerGroups, 1);
        click(d, R.id.btn_ok);
        assertEquals(1, repo.getResumeSeries().size());
        assertEquals("Alpha", repo.getResumeSeries().get(0).getName());
        assertEquals(2, repo.getResumeSeries().get(0).getSeason_pos());
    }

    @Test
    public void externalPlayerChoiceIsSaved() {
        DialogFragment d = open(8, "fragment_external_player");
        clickRow(root(d), R.id.recyclerGroups, 2);
        click(d, R.id.btn_ok);
        // The picked row index is stored as the int itself. A missing key would read as 0.
        assertEquals(2, repo.sharedPreferences.getInt("external_player", 0));
    }

    @Test
    public void updateWithoutNewerVersionJustCloses() {
        DialogFragment d = open(9, "fragment_update");
        // With no newer version in the stored app info, OK only closes the dialog and starts
        // nothing.
        click(d, R.id.btn_ok);
        assertFalse(showing(d));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void newerVersionOpensTheStorePage() throws Exception {
        // A backend whose newer version comes from the store, not as a direct download; Home stores its app info.
        HttpServer backend = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        backend.createContext("/", ex -> {
            // The body carries only a version field.
            byte[] body = "{\"version\":\"9.0\"}".getBytes();
            // The content length is sent up front and matches the body exactly.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        backend.start();
        AppConstants.playlistUrl = "http://localhost:" + backend.getAddress().getPort() + "/api/playlist";
        // Building HomeActivity makes it fetch app info from this backend.
        Robolectric.buildActivity(HomeActivity.class).setup();
        await(() -> repo.getAppInfo() != null);
        // The server stops once the info is stored, so the update dialog works only from the
        // stored info.
        backend.stop(0);
        click(open(9, "fragment_update"), R.id.btn_ok);
        // OK opens the store's details page for the app's package, not a download.
        assertEquals("market://details?id=com.rainbow.ibopro", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void directDownloadHandsTheFileToTheInstaller() throws Exception {
        // Home gets the stand-in backend's app info: a newer version, direct download on.
        selectDemo(false, "demo");
        home();
        // The first download goes to a local port that is not expected to answer.
        AppConstants.updateUrl = "http://localhost:9/app.apk";
        click(open(9, "fragment_update"), R.id.btn_ok);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // That failed download ends with the check-internet toast, in the screen's own words.
        assertEquals(activity.words.getCheck_internet(), ShadowToast.getTextOfLatestToast());
        // After servers(), the same click is expected to download and hand the file on.
        servers();
        click(open(9, "fragment_update"), R.id.btn_ok);
        // The install intent is started after the download finishes, so the test waits for it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file given to the installer has the same bytes as the served APK.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/app.apk")), Files.readAllBytes(Paths.get(install.getData().getPath())));
    }

    @Test
    public void addGroupRefusesEmptyAndTakenNames() {
        DialogFragment d = open(10, "fragment_add_group");
        // An empty name keeps the dialog open and adds nothing.
        click(d, R.id.btn_ok);
        assertTrue(showing(d));
        ((EditText) view(d, R.id.txt_name)).setText("Sports");
        click(d, R.id.btn_ok);
        assertEquals(List.of("Sports"), repo.getGroupNames());
        d = open(10, "fragment_add_group");
        ((EditText) view(d, R.id.txt_name)).setText("Sports");
        click(d, R.id.btn_ok);
        // A name already taken also keeps the dialog open, and the group count stays at 1.
        assertTrue(showing(d));
        assertEquals(1, repo.getGroupNames().size());
    }

    /**
     * Setup helper: adds a group by name with no checks of its own.
     */
    void addGroup(String name) {
        DialogFragment d = open(10, "fragment_add_group");
        ((EditText) view(d, R.id.txt_name)).setText(name);
        click(d, R.id.btn_ok);
    }

    @Test
    public void pickedGroupIsRenamedWithItsChannelsOrDeleted() throws Exception {
        selectDemo(false, "demo");
        home();
        addGroup("A");
        addGroup("B");
        // Row 12 lists the groups. Picking B opens the channel picker, where row 0 adds News One
        // to B.
        clickRow(root(open(12, "fragment_group")), R.id.category_list, 1);
        DialogFragment picker = dialog(activity, "fragment_channel_picker");
        clickRow(root(picker), R.id.recycler_channels, 0);
        click(picker, R.id.btn_ok);
        // Row 11 lists the groups too. Picking B opens a menu whose row 0 edits the name.
        clickRow(root(open(11, "fragment_group")), R.id.category_list, 1);
        clickRow(root(dialog(activity, "fragment_rename")), R.id.recycler_view, 0);
        AddGroupFragment edit = (AddGroupFragment) dialog(activity, "fragment_add_group");
        // The edit form opens already filled with the current name.
        assertEquals("B", edit.nameInput.getText().toString());
        edit.nameInput.setText("C");
        click(edit, R.id.btn_ok);
        assertEquals(List.of("A", "C"), repo.getGroupNames());
        // The channels follow the renamed group from B to C.
        assertEquals(List.of("News One"), repo.getGroupCategories("C"));
        addGroup("B");
        // A new group named B starts with no channels, so none were left behind under the old
        // name.
        assertEquals(List.of(), repo.getGroupCategories("B"));

        clickRow(root(open(11, "fragment_group")), R.id.category_list, 0);
        // Row 1 of the same menu deletes the picked group, here A, with no further dialog.
        clickRow(root(dialog(activity, "fragment_rename")), R.id.recycler_view, 1);
        assertEquals(List.of("C", "B"), repo.getGroupNames());
    }

    @Test
    public void parentalPasswordChangesOnlyWithTheCurrentOneAndAMatchingNewOne() {
        servers();
        DialogFragment d = open(1, "fragment_parent");
        EditText current = view(d, R.id.et_password), fresh = view(d, R.id.et_new_password), confirm = view(d, R.id.et_confirm_password);
        // A wrong current password puts an error on the current field and changes nothing.
        current.setText("1111");
        fresh.setText("1234");
        confirm.setText("1234");
        click(d, R.id.btn_ok);
        assertNotNull(current.getError());
        current.setText("0000");
        // With the right current password "0000" but a mismatched confirmation, the error moves to
        // the confirm field.
        confirm.setText("1243");
        click(d, R.id.btn_ok);
        assertNotNull(confirm.getError());
        confirm.setText("1234");
        click(d, R.id.btn_ok);
        // The save finishes later, so the test waits for the dialog to close before it reads the
        // stored password.
        await(() -> !showing(d));
        assertEquals("1234", repo.getParentControl());
    }

    @Test
    public void channelSearchWritesTheChosenNamesBackAndSavesThem() throws Exception {
        selectDemo(false, "demo");
        home();
        addGroup("G");
        // Picking group G opens the channel picker on G's channels.
        clickRow(root(open(12, "fragment_group")), R.id.category_list, 0);
        ChannelPickerFragment picker = (ChannelPickerFragment) dialog(activity, "fragment_channel_picker");
        click(picker, R.id.btn_search);
        DialogFragment search = dialog(activity, "fragment_search_channel");
        ((EditText) view(search, R.id.et_search)).setText("news");
        // The all row selects every match for "news". The complete row then closes the search and
        // writes the names back.
        click(search, R.id.ly_all);
        click(search, R.id.ly_complete);
        assertFalse(showing(search));
        assertEquals(List.of("News One", "World News"), picker.selectedNames);
        // The label shows the selected count over the total count, here 2 of 300.
        assertEquals("2/300", picker.countLabel.getText().toString());
        // The picker saves the group as soon as the search writes back, without its own OK.
        assertEquals(List.of("News One", "World News"), repo.getGroupCategories("G"));
        assertArrayEquals(new boolean[]{false, false, true, true, true, true, true}, picker.selectionFlags);

        click(picker, R.id.btn_search);
        search = dialog(activity, "fragment_search_channel");
        ((EditText) view(search, R.id.et_search)).setText("o");
        // Clear unselects everything, so only the row picked next is kept.
        click(search, R.id.ly_clear);
        clickRow(root(search), R.id.channel_list, 2);
        // Leaving by the back key, not the complete row, still writes the single pick back and
        // saves it.
        search.mDialog.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(List.of("Sport One"), repo.getGroupCategories("G"));
    }
}
