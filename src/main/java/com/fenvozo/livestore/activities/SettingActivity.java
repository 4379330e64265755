/*
 * Lists thirteen labelled rows and opens a dialog for whichever the user clicks, choosing the
 * dialog by the row's position. Most dialogs get this activity as context plus values read from
 * the repository's app info or shared preferences; the external player choice is written straight
 * back to preferences. The group rows chain dialogs: pick a group, then edit or delete it, or
 * choose its channels. The update row compares the stored newest version with the running one, and
 * DownloadTask fetches an APK into the cache and opens it.
 */
package com.fenvozo.livestore.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import adapters.ItemClickListener;
import adapters.ResolutionAdapter;

import app.data.store.ApiRepository;
import app.data.store.AppSettings;
import app.fragments.AddGroupFragment;
import app.fragments.ChannelPickerFragment;
import app.fragments.ExternalPlayerFragment;
import app.fragments.GroupFragment;
import app.fragments.HideCategoriesFragment;
import app.fragments.HideCategoriesFragment2;
import app.fragments.LanguageFragment;
import app.fragments.ParentPasswordFragment;
import app.fragments.RenameGroupFragment;
import app.fragments.SubtitleSettingsFragment;
import app.fragments.UpdateFragment;
import app.listeners.SettingCallback;

import com.fenvozo.livestore.apps.LTVApp;
import com.fenvozo.livestore.models.AppInfoModel;
import com.fenvozo.livestore.models.CategoryModel;
import com.fenvozo.livestore.models.WordModels;
import com.rainbow.ibopro.R;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The settings: one row a dialog. */
public class SettingActivity extends AppCompatActivity implements ItemClickListener {
    /**
     * A player's index in this list is what "external_player" stores, so 0, the default, means the
     * built-in player; reordering the list changes what saved choices mean.
     */
    public static final List<String> PLAYERS = Arrays.asList("Built-in Player", "VLC Player", "MX Player");
    public ApiRepository repository;
    public WordModels words;
    public RecyclerView rows;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        repository = new ApiRepository(this);
        repository.load();
        words = AppSettings.getWordModels(this);
        // Suffix for the live, movie and series row labels, e.g. "Live TV - Select the categories
        // you want to hide" with the English words.
        String hide = " - " + words.getSelect_categories_you_want_to_hide();
        rows = findViewById(R.id.recycler_settings);
        // Row order is the contract with onItemClick: 0 language, 1 parental control, 2 to 4 live,
        // movies and series hiding, 5 and 6 movie and series history, 7 subtitles, 8 external
        // player, 9 update, 10 add group, 11 my groups, 12 change my group; adding or moving a
        // label means renumbering the cases.
        rows.setAdapter(new ResolutionAdapter(Arrays.asList(words.getChange_language(), words.getParent_control(),
                words.getLive_tv() + hide, words.getMovies() + hide, words.getSeries() + hide,
                words.getClear_movie_header(), words.getClear_series_header(), words.getSubtitle_settings(),
                "External Player", "Update", words.getStr_group_name(), words.getStr_my_group(), words.getChange_my_group()), -1, this));
        rows.requestFocus();
    }

    @Override
    public void onItemClick(int position) {
        switch (position) {
            case 0: {
                LanguageFragment f = new LanguageFragment();
                AppInfoModel info = repository.getAppInfo();
                f.context = this;
                // Without app info the dialog gets an empty list and nothing is preselected.
                f.languages = info == null ? new ArrayList<>() : info.getLanguages();
                String code = repository.sharedPreferences.getString("language", "");
                // Keeps the index of the last language whose code equals the saved one; with no
                // match selectedPosition stays at the fragment's own default.
                for (int i = 0; i < f.languages.size(); i++) if (code.equals(f.languages.get(i).code)) f.selectedPosition = i;
                f.show(getSupportFragmentManager(), "fragment_language");
                break;
            }
            case 1:
                new ParentPasswordFragment().show(getSupportFragmentManager(), "fragment_parent");
                break;
            case 2:
            case 3:
            case 4: {
                HideCategoriesFragment2 f = new HideCategoriesFragment2();
                f.context = this;
                // Rows 2, 3 and 4 become categoryType 0, 1 and 2.
                f.categoryType = position - 2;
                f.show(getSupportFragmentManager(), "fragment_hide_categories");
                break;
            }
            case 5:
            case 6: {
                HideCategoriesFragment f = new HideCategoriesFragment();
                f.context = this;
                // Rows 5 and 6 become mode 1 and 2.
                f.mode = position - 4;
                f.show(getSupportFragmentManager(), "fragment_clear_history");
                break;
            }
            case 7: {
                SubtitleSettingsFragment f = new SubtitleSettingsFragment();
                f.context = this;
                f.show(getSupportFragmentManager(), "fragment_subtitle");
                break;
            }
            case 8: {
                ExternalPlayerFragment f = new ExternalPlayerFragment();
                f.context = this;
                f.header = "External Player";
                f.items = PLAYERS;
                f.selectedPosition = repository.sharedPreferences.getInt("external_player", 0);
                // Saves the picked index at once; no further confirmation step exists.
                f.listener = p -> repository.sharedPreferences.edit().putInt("external_player", p).apply();
                f.show(getSupportFragmentManager(), "fragment_external_player");
                break;
            }
            case 9:
                showUpdate();
                break;
            case 10:
                new AddGroupFragment().show(getSupportFragmentManager(), "fragment_add_group");
                break;
            case 11:
            case 12:
                // Row 11 passes false, so a picked group opens its edit and delete actions; row 12
                // passes true and opens the channel picker instead.
                showGroups(position == 12);
                break;
        }
    }

    /** The user groups; a picked one opens its actions, or with pickChannels its channel picker. */
    public void showGroups(boolean pickChannels) {
        List<CategoryModel> groups = new ArrayList<>();
        // Each stored group name serves as both the category id and its label.
        for (String name : repository.getGroupNames()) groups.add(new CategoryModel(name, name));
        GroupFragment f = new GroupFragment();
        f.categories = groups;
        f.callback = position -> {
            String group = groups.get(position).getName();
            if (pickChannels) {
                ChannelPickerFragment picker = new ChannelPickerFragment();
                picker.categoryName = group;
                picker.show(getSupportFragmentManager(), "fragment_channel_picker");
                return;
            }
            RenameGroupFragment rename = new RenameGroupFragment();
            rename.listener = action -> {
                // Action 0 opens the add-group dialog in editing mode with the current name; any
                // other action deletes the group.
                if (action == 0) {
                    AddGroupFragment edit = new AddGroupFragment();
                    edit.editing = true;
                    edit.initialName = group;
                    edit.show(getSupportFragmentManager(), "fragment_add_group");
                } else {
                    List<String> names = repository.getGroupNames();
                    // Removes the name's first occurrence, saves the shortened list, then saves an
                    // empty channel list under that group name.
                    names.remove(group);
                    repository.saveGroupNames(names);
                    repository.saveChannelNames(group, new ArrayList<>());
                }
            };
            rename.show(getSupportFragmentManager(), "fragment_rename");
        };
        f.show(getSupportFragmentManager(), "fragment_group");
    }

    /** The newest version comes from the stored app info; OK updates only when it is newer. */
    public void showUpdate() {
        AppInfoModel info = repository.getAppInfo();
        UpdateFragment f = new UpdateFragment();
        // Missing app info counts as no update.
        f.updateAvailable = info != null && isNewer(info.getVersion(), LTVApp.version);
        f.descriptionText = f.updateAvailable ? "Version " + info.getVersion() + " is available." : "Version " + LTVApp.version + " is the newest.";
        f.okText = words.getOk();
        f.cancelText = words.getCancel();
        f.listener = new SettingCallback(this);
        f.show(getSupportFragmentManager(), "fragment_update");
    }

    /** Compares dotted version numbers part by part. */
    public static boolean isNewer(String latest, String current) {
        String[] a = latest.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // A part one side lacks counts as 0: "1.10" against "1.9" compares 1 with 1, then 10
            // with 9, and returns true; "1.0" against "1" ends equal and returns false. A part
            // that is not a number after trimming makes parseInt throw NumberFormatException.
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0, y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) return x > y;
        }
        // Equal versions are not newer.
        return false;
    }

    /** Downloads the APK at the given URL into the cache and hands it to the package installer. */
    public class DownloadTask extends AsyncTask<String, Void, File> {
        @Override
        protected File doInBackground(String... urls) {
            // The file name is fixed, so each download overwrites the previous one in the cache
            // directory.
            File apk = new File(getCacheDir(), "update.apk");
            // Both streams close when the block ends, whether the copy succeeds or throws.
            try (InputStream in = new URL(urls[0]).openStream(); OutputStream out = new FileOutputStream(apk)) {
                in.transferTo(out);
                return apk;
            } catch (Exception e) {
                // Any failure, whether URL, network or disk, becomes null, which onPostExecute
                // reports with the check-internet toast.
                return null;
            }
        }

        @Override
        protected void onPostExecute(File apk) {
            if (apk == null) {
                Toast.makeText(SettingActivity.this, words.getCheck_internet(), Toast.LENGTH_LONG).show();
                return;
            }
            // Hands the file to an activity that views APK archives, granting it read access to
            // the URI.
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        }
    }
}
