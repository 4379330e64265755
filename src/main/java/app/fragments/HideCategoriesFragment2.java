/*
 * Dialog for choosing which categories to hide for one content type: live when categoryType is 0,
 * VOD when 1 and series when 2, going by the repository getters each case uses. It copies that
 * type's categories from ApiRepository, skipping some leading entries, and pre-checks those whose
 * ids are in the stored invisible list. Select-all toggles every row. OK hands selectedIds to
 * AppConstants and writes them as JSON to shared preferences under a per-type key, then dismisses.
 * Cancel only dismisses. Nothing here assigns context or categoryType, so both must be set before
 * the view is created.
 */
package app.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvozo.livestore.models.CategoryModel;
import com.fenvozo.livestore.models.WordModels;
import com.rainbow.ibopro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapters.CategoryAdapter;
import app.data.store.ApiRepository;
import app.data.store.AppSettings;
import app.data.store.AppConstants;
import text.TextBuilder;

public class HideCategoriesFragment2 extends DialogFragment implements View.OnClickListener {

    public Button okButton,cancelButton,allButton;
    public TextView headerText;

    public Context context;
    /**
     * Any value other than 0, 1 or 2 leaves categories null, and onCreateView then throws at
     * categories.size().
     */
    public int categoryType;

    /**
     * Raw list of CategoryModel entries, cast back one by one when the arrays are filled.
     */
    public ArrayList categories;
    /**
     * ids, names and checked are parallel arrays: index i of each describes categories.get(i) and
     * the adapter row at that position.
     */
    public String[] ids;
    public String[] names;
    public boolean[] checked;

    public CategoryAdapter adapter;
    public RecyclerView categoriesList;


    public WordModels words = new WordModels();

    public HideCategoriesCallback listener;
    /**
     * Replaced in onCreateView by the list the repository returns, so select-all appends to that
     * same list object.
     */
    public List<String> selectedIds = new ArrayList<>();

    public ApiRepository settings;
    /**
     * Number of leading repository entries left out of the dialog for the current type.
     */
    public int hiddenCount = 0;



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        f0();
    }


    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_hide_categories, container, false);
        headerText = root.findViewById(R.id.txt_header);
        categoriesList = root.findViewById(R.id.recyclerGroups);
        okButton = root.findViewById(R.id.btn_ok);
        cancelButton = root.findViewById(R.id.btn_cancel);
        allButton = root.findViewById(R.id.btn_all);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        allButton.setOnClickListener(this);

        settings = new ApiRepository(context);
        words =  AppSettings.getWordModels(context);

        headerText.setText(words.getSelect_categories_you_want_to_hide());
        okButton.setText(words.getOk());
        allButton.setText(words.getSelect_all());
        cancelButton.setText(words.getCancel());


        switch (categoryType){
            case 0:
                categories = new ArrayList<>();
                // Live skips one entry per group name plus five. With 2 group names and 20 live
                // categories, hiddenCount is 7 and the loop copies indices 7 to 19, which is 13
                // entries. A list no longer than hiddenCount yields no entries.
                hiddenCount = settings.getGroupNames().size() + 5;
                for (int i = 0; i < settings.getLiveCategories().size() - hiddenCount; i++) {
                    categories.add(settings.getLiveCategories().get(hiddenCount + i));
                }
                selectedIds = settings.getInvisibleLiveCategories();
                break;

            case 1:
                categories = new ArrayList<>();
                // VOD, and series below, skip their first 3 entries.
                hiddenCount = 3;
                for (int i = 0; i < settings.getVodCategories().size() - hiddenCount; i++) {
                    categories.add(settings.getVodCategories().get(hiddenCount + i));
                }
                selectedIds = settings.getInvisibleVodCategories();

                break;

            case 2:
                categories = new ArrayList<>();
                hiddenCount = 3;
                for (int i = 0; i < settings.getSeriesCategories().size() - hiddenCount; i++) {
                    categories.add(settings.getSeriesCategories().get(hiddenCount + i));
                }
                selectedIds = settings.getInvisibleSeriesCategories();
                break;

        }

        // Sized from the filtered list, so array positions line up with adapter rows.
        names = new String[categories.size()];
        ids = new String[categories.size()];
        checked = new boolean[names.length];

        for (int i = 0; i < categories.size(); i++) {
            CategoryModel model = (CategoryModel) categories.get(i);
            names[i] = model.getName();
            ids[i] = model.getId();
            // Every row starts unchecked and is checked only when its id appears in the stored
            // hidden list.
            checked[i] = false;

            if (selectedIds.contains(model.getId())){
                checked[i] = true;
            }

        }

        // The adapter receives names and checked, and row toggles go to CategoryCheckListener
        // tagged 2.
        adapter = new CategoryAdapter(names,checked,new CategoryCheckListener(this,2));
        categoriesList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        categoriesList.setHasFixedSize(true);
        categoriesList.setAdapter(adapter);

        // KeyListener tagged 3 takes key presses for the dialog.
        mDialog.setOnKeyListener(new KeyListener(this,3));
        return root;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.btn_all:

                // The list's size, not its content, decides the toggle. With 5 rows and 2 stored
                // ids, 2 < 5, so every row is checked and all 5 ids are appended, giving 7 entries
                // with 2 repeated. The next press sees 7 >= 5 and clears. Stored ids that match no
                // row also count toward the size.
                if (selectedIds.size() < ids.length) {

                    adapter.setAllChecked(true);
                    selectedIds.addAll(Arrays.asList(ids));

                } else {

                    adapter.setAllChecked(false);
                    // A new empty list replaces the reference; the old list object is not cleared.
                    selectedIds = new ArrayList<>();

                }
                break;

            case R.id.btn_ok:

                switch (categoryType){
                    case 0: {
                        // AppConstants receives the ids first, and then the same list is written
                        // to preferences.
                        AppConstants.hideLiveCategories(selectedIds,context);
                        SharedPreferences.Editor editor = settings.sharedPreferences.edit();
                        // The key is the type's base name followed by the repository's key suffix,
                        // and the value is the id list as JSON. apply() writes it asynchronously,
                        // and the other two cases repeat this with their own base names.
                        editor.putString(TextBuilder.create("invisible_live_categories").append(settings.getKeySuffix()).toString(), settings.gson.toJson(selectedIds));
                        editor.apply();
                        break;
                    }
                    case 1: {
                        AppConstants.hideMovieCategories(selectedIds,context);
                        SharedPreferences.Editor editor = settings.sharedPreferences.edit();
                        editor.putString(TextBuilder.create("invisible_vod_categories").append(settings.getKeySuffix()).toString(), settings.gson.toJson(selectedIds));
                        editor.apply();

                        break;
                    }
                    case 2: {
                        AppConstants.hideSeriesCategories(selectedIds,context);
                        SharedPreferences.Editor editor = settings.sharedPreferences.edit();
                        editor.putString(TextBuilder.create("invisible_series_categories").append(settings.getKeySuffix()).toString(), settings.gson.toJson(selectedIds));
                        editor.apply();
                        break;
                    }
                }

                // falls through to dismiss the dialog after saving

            case R.id.btn_cancel:
                // Reached directly by Cancel, and by OK only after its save has been queued.
                dismissInternal(false, false);
                break;
        }
    }


    public interface HideCategoriesCallback {

    }
}
