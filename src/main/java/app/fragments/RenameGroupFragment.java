/*
 * Offers two actions for a group, rename and delete, as a list, and reports the chosen action's id
 * through RenameListener. onCreateView builds the ActionItem list from localized labels, hands it
 * to ConnectAdapter together with a click handler, and lays the list out vertically. A click
 * closes the dialog first and then notifies the listener.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ConnectAdapter;
import app.data.store.ActionItem;
import app.data.store.AppSettings;

import com.fenvozo.livestore.models.WordModels;
import com.google.gson.Gson;
import com.rainbow.ibopro.R;

import java.util.ArrayList;

public class RenameGroupFragment extends DialogFragment {

    public static final int DEFAULT_FLAGS = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        f0();
    }

    public RecyclerView list;
    public ImageButton backButton;
    public TextView titleText;
    public WordModels strings;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rename, container);

        list = (RecyclerView) view.findViewById(R.id.recycler_view);
        backButton = view.findViewById(R.id.image_back);
        titleText = view.findViewById(R.id.txt_name);

        new Gson();
        getContext().getSharedPreferences("PREF", Context.MODE_PRIVATE);

        strings = AppSettings.getWordModels(getContext());

        titleText.setText(strings.getChange_my_group());

        // Two actions: rename (0) and delete (1)
        items = new ArrayList<>();
        items.add(new ActionItem(strings.getRename(), 0, 0));
        items.add(new ActionItem(strings.getStr_delete(), 1, 1));

        getContext();
        ConnectAdapter connectAdapter = new ConnectAdapter(items, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's tag must hold its ActionItem, because the cast relies on it.
                // The listener is called without a null check, so it must be assigned before any
                // item can be clicked.
                dismissInternal(false, false);
                listener.onAction(((ActionItem) v.getTag()).id);
            }
        });

        list.setAdapter(connectAdapter);
        // LinearLayoutManager defaults to a vertical list, so the two actions are stacked.
        list.setLayoutManager(new LinearLayoutManager(requireContext()));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissInternal(false, false);
            }
        });

        return view;
    }


    public ArrayList<ActionItem> items;
    /**
     * The caller must set this before the dialog is shown; see the click handler above.
     */
    public RenameGroupFragment.RenameListener listener;





    public interface RenameListener {
        /** 0 rename, 1 delete. */
        void onAction(int actionId);
    }


}
