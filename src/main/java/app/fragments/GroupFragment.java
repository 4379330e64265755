/*
 * Dialog listing the categories field as groups in a GroupAdapter, under a localized title, with a
 * back button. On TV devices the LiveVerticalGridView becomes a single non-looping column that
 * starts at selectedPosition, keeps focus across layouts and reports row selection to a
 * GroupItemSelectedListener. On other devices it gets a plain vertical LinearLayoutManager. Group
 * clicks go to ConnectClickHandler with code 10, and the back button goes to SubmitClickListener
 * with code 7.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvozo.livestore.models.CategoryModel;
import com.fenvozo.livestore.models.WordModels;
import com.fenvozo.livestore.view.LiveVerticalGridView;
import com.rainbow.ibopro.R;

import java.util.List;

import adapters.GroupAdapter;
import listeners.ConnectClickHandler;
import listeners.SubmitClickListener;
import app.data.store.AppSettings;

public class GroupFragment extends DialogFragment {

    public List<CategoryModel> categories;
    public LiveVerticalGridView categoryGrid;
    public GroupCallback callback;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        f0();

    }

    public GroupAdapter adapter;
    /**
     * Unlike the sibling dialogs, this field has no default, so it stays null until onCreateView
     * assigns it.
     */
    public WordModels words;
    public TextView addText;
    public ImageButton backButton;
    public int selectedPosition = 0;



    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The two-argument inflate attaches the layout to container when container is non-null and
        // then returns container. The lookups below search whichever view comes back.
        View root = inflater.inflate(R.layout.fragment_group, container);
        words = AppSettings.getWordModels(getContext());
        backButton = root.findViewById(R.id.btn_back);
        addText = root.findViewById(R.id.txt_add);
        backButton.setOnClickListener(new SubmitClickListener(this,7));

        categoryGrid = root.findViewById(R.id.category_list);
        addText.setText(words.getStr_my_group());
        adapter = new GroupAdapter(categories, new ConnectClickHandler(this, 10));
        if (AppSettings.isTvDevice(getContext())) {
            // All grid options are set before the adapter is attached at the end of the method.
            categoryGrid.setSelectedPosition(selectedPosition);
            categoryGrid.setNumColumns(1);
            categoryGrid.setLoop(false);
            categoryGrid.setPreserveFocusAfterLayout(true);

            // A fresh holder is made on each onCreateView, so every new layout starts with no
            // remembered view. The array lets the listener swap the held view in place.
            View[] oldSelectedView = {null}; // Array to hold the currently selected view
            categoryGrid.setOnChildViewHolderSelectedListener(new GroupItemSelectedListener(oldSelectedView));

        } else {
            // The non-TV path uses none of the grid options, so selectedPosition has no effect
            // here.
            categoryGrid.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        }

        categoryGrid.setAdapter(adapter);
        return root;
    }



    public interface GroupCallback {
        void onGroupSelected(int position);
    }


}
