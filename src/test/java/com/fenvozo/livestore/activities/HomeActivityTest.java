/*
 * Runs HomeActivity, and the screens it leads to, under Robolectric against the servers that
 * servers() provides before each test. Tests pick a demo playlist (M3U or not) with selectDemo and
 * load home with home(). They then check the live category names in LTVApp.liveCategories, the
 * channels stored in ResumeManager's Realm, the positions ApiRepository saved, and the intents
 * home starts. Settings is reached as a user reaches it: home's button records a started intent,
 * which is built into a SettingActivity. Its rows then open dialogs that are fetched by fragment
 * tag.
 */
package com.fenvozo.livestore.activities;

import static com.fenvozo.livestore.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

import app.data.store.ApiRepository;
import app.data.store.AppConstants;
import app.utils.ResumeManager;

import com.fenvozo.livestore.activities.mobile.LiveChannelMobileActivity;
import com.fenvozo.livestore.apps.LTVApp;
import com.fenvozo.livestore.models.CategoryModel;
import com.fenvozo.livestore.models.EPGChannel;
import com.rainbow.ibopro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The start: HomeActivity as Android starts it, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Reads what the activities stored through the application context, such as app info, category
     * position and category lists.
     */
    ApiRepository repo;

    @Before
    public void start() {
        // Called before the repository is made so each test starts with the servers answering. The
        // retry test calls it again so that loads succeed after having failed.
        servers();
        repo = new ApiRepository(RuntimeEnvironment.getApplication());
    }

    List<String> names() {
        // Live category names in the order home built them, fixed entries included.
        List<String> names = new ArrayList<>();
        for (CategoryModel c : LTVApp.liveCategories) names.add(c.getName());
        return names;
    }

    static List<String> nameList(List<EPGChannel> channels) {
        List<String> names = new ArrayList<>();
        for (EPGChannel c : channels) names.add(c.getName());
        return names;
    }

    Intent awaitStarted(Activity activity) {
        // Waits until the activity has started another one, then takes that intent off the queue,
        // so a second call only sees later starts.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Settings as Home's button opens it. */
    SettingActivity settings(HomeActivity home) {
        home.findViewById(R.id.btn_settings).performClick();
        // Under Robolectric the click only records the intent; building SettingActivity from it is
        // what creates the screen.
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    void addGroup(SettingActivity settings, String name) {
        // Row 10 of the settings list opens the add-group dialog; the name is typed and OK saves
        // the group.
        clickRow(settings.getWindow().getDecorView(), R.id.recycler_settings, 10);
        DialogFragment add = dialog(settings, "fragment_add_group");
        ((android.widget.EditText) view(add, R.id.txt_name)).setText(name);
        click(add, R.id.btn_ok);
    }

    /** Checks the live category at row in Settings' hide dialog and presses OK. */
    void hideLive(SettingActivity settings, int row) {
        clickRow(settings.getWindow().getDecorView(), R.id.recycler_settings, 2);
        DialogFragment hide = dialog(settings, "fragment_hide_categories");
        // Row numbers follow the order of the portal categories the dialog offers, so row 0 is
        // News and row 3 is Night (adult).
        clickRow(root(hide), R.id.recyclerGroups, row);
        click(hide, R.id.btn_ok);
    }

    @Test
    public void withoutAPlaylistTheStartOpensThePlaylistScreen() {
        // With no playlist selected, home hands off to ChangePlaylistActivity; app info is still
        // stored.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(ChangePlaylistActivity.class.getName(), awaitStarted(home).getComponent().getClassName());
        assertNotNull(repo.getAppInfo());
    }

    @Test
    public void xtreamCategoriesFollowTheFixedEntriesAndGroupsWithoutHiddenOnes() throws Exception {
        selectDemo(false, "demo");
        // The first load lists the portal's categories; in Settings the adult one is hidden and a group added.
        SettingActivity settings = settings(home());
        // Hiding row 3 records the adult category's id, 4, in AppConstants.categories.
        hideLive(settings, 3);
        addGroup(settings, "Mine");
        home();
        // Fixed entries come first, then user groups, then portal categories, leaving out hidden
        // ones. So nine names are shown, while the repository keeps all ten: 5 fixed, 1 group and
        // 4 portal.
        assertEquals(List.of("All", "Favorite", "Recently Watched", "Lock", "Catch Up", "Mine", "News", "Sports", "Movies"), names());
        assertEquals(List.of("4"), AppConstants.categories);
        assertEquals(10, repo.getLiveCategories().size());
        // All seven channels are stored, including those of the hidden category, and the first is
        // in News.
        List<EPGChannel> channels = ResumeManager.getInstance().realm.where(EPGChannel.class).findAll();
        assertEquals(7, channels.size());
        assertEquals("News", channels.get(0).getCategory_name());
        ResumeManager channelStore = ResumeManager.getInstance();
        // Category 4 is Catch Up, which yields News One and Sport One. With All (category 0), the
        // last argument changes which channel comes first: Cinema for 1, World News for 2.
        assertEquals(List.of("News One", "Sport One"), nameList(channelStore.getChannels(LTVApp.liveCategories.get(4), "", false, 0)));
        assertEquals("Cinema", channelStore.getChannels(LTVApp.liveCategories.get(0), "", false, 1).get(0).getName());
        assertEquals("World News", channelStore.getChannels(LTVApp.liveCategories.get(0), "", false, 2).get(0).getName());
        // VOD categories finish loading after home() returns, hence the wait. Five are stored,
        // with Action at index 3.
        await(() -> repo.getVodCategories().size() == 5);
        assertEquals("Action", repo.getVodCategories().get(3).getName());
    }

    @Test
    public void m3uCategoriesAreItsGroupTitles() throws Exception {
        selectDemo(true, "demo");
        home();
        // No category is hidden in this run, so the M3U group titles follow the fixed entries,
        // Night (adult) included.
        assertEquals(List.of("All", "Favorite", "Recently Watched", "Lock", "Catch Up", "News", "Sports", "Movies", "Night (adult)"), names());
        EPGChannel first = ResumeManager.getInstance().realm.where(EPGChannel.class).findAll().get(0);
        // The first stored channel gets the portal URL joined with /live/demo/demo/101.ts and the
        // number 1.
        assertEquals(servers().portalUrl() + "/live/demo/demo/101.ts", first.getUrl());
        assertEquals("1", first.getNum());
    }

    @Test
    public void m3uLinesGiveNameLogoGroupAndAddress() {
        // The input mixes CRLF and LF line ends. Commas inside the quoted group-title and in the
        // name after the attributes both survive. The #EXTVLCOPT line does not become the URL. An
        // entry without group-title gets an empty category id, and the trailing #EXTINF with no
        // URL line is dropped, which leaves two channels.
        List<EPGChannel> channels = HomeActivity.parseM3u("#EXTM3U\r\n#EXTINF:-1 tvg-id=\"7\" tvg-logo=\"http://l/7.png\" group-title=\"Kids, Family\",Cartoons, Daily\r\n"
                + "#EXTVLCOPT:http-user-agent=x\r\nhttp://s/7.ts\r\n#EXTINF:-1,No Group\nhttp://s/8.ts\n#EXTINF:-1,Dangling\n");
        assertEquals(2, channels.size());
        assertEquals("Cartoons, Daily", channels.get(0).getName());
        assertEquals("Kids, Family", channels.get(0).getCategory_id());
        assertEquals("http://l/7.png", channels.get(0).getStream_icon());
        assertEquals("http://s/7.ts", channels.get(0).getUrl());
        assertEquals("", channels.get(1).getCategory_id());
        // categoriesOf keeps group titles in first-seen order, the empty one included.
        assertEquals(List.of("Kids, Family", ""), List.of(HomeActivity.categoriesOf(channels).get(0).getId(), HomeActivity.categoriesOf(channels).get(1).getId()));
    }

    @Test
    public void aCategoryOpensThePhoneScreenAndIsRemembered() throws Exception {
        selectDemo(false, "demo");
        HomeActivity home = home();
        // Clicking a category starts the phone live screen and saves its row index, 6, as the
        // category position.
        clickRow(home.getWindow().getDecorView(), R.id.recycler_categories, 6);
        Intent live = awaitStarted(home);
        assertEquals(LiveChannelMobileActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(6, repo.getCategoryPosition());
    }

    @Test
    public void theLockAndAdultCategoriesOpenOnlyAfterThePin() throws Exception {
        selectDemo(true, "demo");
        HomeActivity home = home();
        // In the M3U list, row 3 is Lock and row 8 is Night (adult). Cancel on the lock dialog
        // just closes it. A wrong PIN starts nothing, and 0000 opens the screen and saves position
        // 8.
        clickRow(home.getWindow().getDecorView(), R.id.recycler_categories, 3);
        click(dialog(home, "fragment_channel_lock"), R.id.btn_cancel);
        clickRow(home.getWindow().getDecorView(), R.id.recycler_categories, 8);
        enterPin(home, "1234");
        assertNull(shadowOf(home).peekNextStartedActivity());
        enterPin(home, "0000");
        assertEquals(LiveChannelMobileActivity.class.getName(), awaitStarted(home).getComponent().getClassName());
        assertEquals(8, repo.getCategoryPosition());
    }

    @Test
    public void bothLiveScreensAskThePinWhenAllStartsOnAHiddenCategorysChannel() throws Exception {
        selectDemo(false, "demo");
        // Hiding News hides the category of the first channel, so starting on All would land on a
        // hidden channel. The phone screen then shows the lock dialog with no current programme.
        // The TV screen plays News One only after 0000.
        hideLive(settings(home()), 0);
        home();
        LiveChannelMobileActivity phone = Robolectric.buildActivity(LiveChannelMobileActivity.class).setup().get();
        assertNotNull(dialog(phone, "fragment_channel_lock"));
        assertNull(phone.currentEpg);
        LiveChannelActivity tv = Robolectric.buildActivity(LiveChannelActivity.class).setup().get();
        assertNotNull(dialog(tv, "fragment_channel_lock"));
        enterPin(tv, "0000");
        assertEquals("News One", tv.currentChannel.getName());
    }

    @Test
    public void anEmptyCategoryTakesTheGuideAndFavouriteKeys() throws Exception {
        selectDemo(false, "demo");
        HomeActivity home = home();
        // Row 1 is Favorite, which is empty here. With EXTRA_GUIDE set, Enter on the phone screen
        // and the yellow key on the TV screen leave no current item.
        clickRow(home.getWindow().getDecorView(), R.id.recycler_categories, 1);
        Intent intent = awaitStarted(home).putExtra(HomeActivity.EXTRA_GUIDE, true);
        LiveChannelMobileActivity phone = Robolectric.buildActivity(LiveChannelMobileActivity.class, intent).setup().get();
        key(phone, KeyEvent.KEYCODE_ENTER);
        key(phone, KeyEvent.KEYCODE_ENTER);
        assertNull(phone.currentEpg);
        LiveChannelActivity tv = Robolectric.buildActivity(LiveChannelActivity.class).setup().get();
        key(tv, KeyEvent.KEYCODE_PROG_YELLOW);
        assertNull(tv.currentChannel);
    }

    @Test
    @Config(qualifiers = "television")
    public void onTvTheGuideOpensTheTvScreenWithTheGuide() throws Exception {
        selectDemo(false, "demo");
        HomeActivity home = home();
        home.findViewById(R.id.btn_guide).performClick();
        Intent live = awaitStarted(home);
        assertEquals(LiveChannelActivity.class.getName(), live.getComponent().getClassName());
        assertTrue(live.getBooleanExtra(HomeActivity.EXTRA_GUIDE, false));
    }

    @Test
    public void aGroupAddedInSettingsIsListedBackHome() throws Exception {
        selectDemo(false, "demo");
        // The controller is kept so home can be paused and stopped while settings adds the group,
        // then restarted and resumed. After resume, Kids appears as child 5, right after the five
        // fixed entries, and row 6 now maps to News.
        ActivityController<HomeActivity> start = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = start.get();
        await(() -> home.categoryList.getChildCount() > 0);
        SettingActivity settings = settings(home);
        start.pause().stop();
        addGroup(settings, "Kids");
        start.restart().resume();
        assertEquals("Kids", ((android.widget.TextView) home.categoryList.getChildAt(5)).getText().toString());
        clickRow(home.getWindow().getDecorView(), R.id.recycler_categories, 6);
        assertEquals("News", LTVApp.liveCategories.get(repo.getCategoryPosition()).getName());
    }

    String[] hideOffers(SettingActivity settings) {
        // Row 2 of settings opens the hide dialog; its names field holds what it offers.
        clickRow(settings.getWindow().getDecorView(), R.id.recycler_settings, 2);
        return ((app.fragments.HideCategoriesFragment2) dialog(settings, "fragment_hide_categories")).names;
    }

    @Test
    public void theHideDialogFollowsGroupsChangedInTheSameVisit() throws Exception {
        selectDemo(false, "demo");
        // Adding a group, or going through the group and rename dialogs in the same settings
        // visit, leaves the hide list unchanged: only the four portal categories are offered each
        // time.
        String[] portal = {"News", "Sports", "Movies", "Night (adult)"};
        SettingActivity settings = settings(home());
        addGroup(settings, "Evening");
        assertArrayEquals(portal, hideOffers(settings));
        settings = settings(home());
        clickRow(settings.getWindow().getDecorView(), R.id.recycler_settings, 11);
        clickRow(root(dialog(settings, "fragment_group")), R.id.category_list, 0);
        clickRow(root(dialog(settings, "fragment_rename")), R.id.recycler_view, 1);
        assertArrayEquals(portal, hideOffers(settings));
    }

    @Test
    public void backAsksBeforeClosing() throws Exception {
        // Back asks before closing: cancel keeps home open, and OK finishes it.
        selectDemo(false, "demo");
        HomeActivity home = home();
        home.onBackPressed();
        click(dialog(home, "fragment_exit"), R.id.btn_cancel);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        click(dialog(home, "fragment_exit"), R.id.btn_ok);
        assertTrue(home.isFinishing());
    }

    @Test
    public void aWrongLoginSendsBackToThePlaylists() throws Exception {
        // A wrong login sends home back to the playlist screen and shows the incorrect-password
        // toast.
        selectDemo(false, "wrong");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(ChangePlaylistActivity.class.getName(), awaitStarted(home).getComponent().getClassName());
        assertEquals(home.words.getPass_incorrect(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withTheBackendDownRetryLoadsOnceItAnswers() throws Exception {
        selectDemo(false, "demo");
        // The playlist URL points at localhost port 9, so the first load fails and the
        // no_connection dialog appears. Once servers() runs again, Retry loads the categories and
        // removes the dialog.
        AppConstants.playlistUrl = "http://localhost:9/api/playlist";
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> home.getSupportFragmentManager().findFragmentByTag("no_connection") != null);
        servers();
        click((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("no_connection"), R.id.btn_retry);
        await(() -> home.categoryList.getChildCount() > 0);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("no_connection"));
    }

    @Test
    public void searchReturnsThePickedLiveChannel() throws Exception {
        selectDemo(false, "demo");
        home();
        // is_live makes the search cover live channels. Typing sport finds two, and clicking row 1
        // returns RESULT_OK with channel_name Sport Two and finishes the screen.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("is_live", true)).setup().get();
        ((android.widget.EditText) search.findViewById(R.id.et_search)).setText("sport");
        assertEquals(2, search.found.size());
        clickRow(search.getWindow().getDecorView(), R.id.recycler_list, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("Sport Two", shadowOf(search).getResultIntent().getStringExtra("channel_name"));
        assertTrue(search.isFinishing());
    }

    @Test
    public void catchUpListsOnlyArchivedProgrammes() throws Exception {
        selectDemo(false, "demo");
        home();
        // CatchUpActivity takes its channel from the static LTVApp.catchUpChannelName, so the name
        // is set before each build. News One has more than five archived programmes and World News
        // none; for World News, the adapter being set marks that loading ended.
        LTVApp.catchUpChannelName = "News One";
        CatchUpActivity catchUp = Robolectric.buildActivity(CatchUpActivity.class).setup().get();
        await(() -> !catchUp.programmes.isEmpty());
        assertTrue(catchUp.programmes.size() > 5);
        LTVApp.catchUpChannelName = "World News";
        CatchUpActivity none = Robolectric.buildActivity(CatchUpActivity.class).setup().get();
        await(() -> none.list.getAdapter() != null);
        assertTrue(none.programmes.isEmpty());
    }
}
