/*
 * Shows a dialog for naming a group, used both to add a new group and, when editing is set, to
 * rename the group called initialName. onCreateView loads the saved group names from
 * ApiRepository. The OK handler checks the typed name against that list, changes the list in place
 * and writes the whole list back before dismissing. The editing flag and initialName must be set
 * on the instance before the view is created, because they are read only there and in the click
 * handler.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.data.store.ApiRepository;
import app.data.store.AppSettings;

import com.fenvozo.livestore.models.WordModels;
import com.rainbow.ibopro.R;

import java.util.ArrayList;
import java.util.List;

public class AddGroupFragment extends DialogFragment {

    public static final int DEFAULT_FLAGS = 0;
    public AddGroupFragment.AddGroupListener listener;
    public List<String> groupNames = new ArrayList<>();
    public boolean editing = false;
    public String initialName;
    public ApiRepository preferences;
    public WordModels strings;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        f0();
    }

    public Button okButton;
    public EditText nameInput;
    public ImageButton backButton;
    public TextView addTitle;
    public TextView pickNameLabel;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_group, container);

        preferences = new ApiRepository(getContext());
        strings = AppSettings.getWordModels(getContext());

        backButton = view.findViewById(R.id.btn_back);
        addTitle = view.findViewById(R.id.txt_add);
        pickNameLabel = view.findViewById(R.id.txt_pick_name);
        nameInput = view.findViewById(R.id.txt_name);
        okButton = view.findViewById(R.id.btn_ok);

        addTitle.setText(strings.getStr_my_group());
        pickNameLabel.setText(strings.getStr_group_name());
        okButton.setText(strings.getOk());

        // When renaming, start from the current group name
        if (editing) {
            nameInput.setText(initialName);
        }

        // The OK handler validates against this list and then modifies and saves it, so the check
        // uses the names saved when the view was built.
        groupNames = preferences.getGroupNames();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name, or one a group already has, is refused.
                String name = nameInput.getText().toString().trim();
                // The check runs after trim, so a name of only spaces counts as empty. Renaming to
                // the unchanged name is also refused, since initialName is still in the list.
                if (name.isEmpty() || groupNames.contains(name)) {
                    nameInput.setError(strings.getStr_group_name());
                    return;
                }
                if (editing) {
                    // The new name takes the old one's slot, which keeps the group's position in
                    // the saved order.
                    groupNames.set(groupNames.indexOf(initialName), name);
                    // The list stored under the old name is read and saved under the new name
                    // before the old entry is cleared on the next line. Swapping these two steps
                    // would move an empty list.
                    preferences.saveChannelNames(name, preferences.getGroupCategories(initialName));
                    preferences.saveChannelNames(initialName, new ArrayList<>());
                } else {
                    groupNames.add(name);
                }
                // Both branches end here, so the full list is persisted and not just the changed
                // entry.
                preferences.saveGroupNames(groupNames);
                dismissInternal(false, false);
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissInternal(false, false);
            }
        });

        nameInput.requestFocus();

        return view;
    }




    public interface AddGroupListener {

    }

}
