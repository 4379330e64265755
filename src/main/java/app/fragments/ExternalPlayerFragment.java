/*
 * Dialog that shows a header above a vertical ResolutionAdapter list of strings, for picking one
 * entry, with localized OK and Cancel labels. Nothing in this class assigns context, header or
 * items, so they must be set before the view is created. The list starts at selectedPosition and
 * takes focus. No key listener is installed on the dialog.
 */
package app.fragments;

import android.content.Context;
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

import com.fenvozo.livestore.models.WordModels;
import com.rainbow.ibopro.R;

import java.util.List;

import adapters.ResolutionAdapter;
import listeners.ButtonClickHandler;
import listeners.ButtonClickListener;
import app.data.store.AppSettings;

public class ExternalPlayerFragment extends DialogFragment {

    public Button okButton,cancelButton;
    public TextView headerText;
    public String header;


    /**
     * Used only for the word lookup; the list's layout manager uses getContext() instead.
     */
    public Context context;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        f0();
    }


    /**
     * The default of 0 starts the list at the first item when nothing else is set.
     */
    public int selectedPosition = 0;
    public RecyclerView itemsList;
    public ResolutionAdapter adapter;
    public List<String> items;
    public WordModels words = new WordModels();
    public ExternalPlayerCallback listener;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_external_player,container,false);
        words = AppSettings.getWordModels(context);
        okButton = root.findViewById(R.id.btn_ok);
        cancelButton = root.findViewById(R.id.btn_cancel);

        headerText = root.findViewById(R.id.txt_header);
        itemsList = root.findViewById(R.id.recyclerGroups);

        okButton.setText(words.getOk());
        cancelButton.setText(words.getCancel());
        headerText.setText(header);


        // The adapter receives the items list and selectedPosition, and its item events go to
        // ExternalPlayerItemListener tagged 0.
        adapter = new ResolutionAdapter(items,selectedPosition,new ExternalPlayerItemListener(this, 0));
        itemsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        itemsList.setAdapter(adapter);
        itemsList.i0(selectedPosition);
        itemsList.requestFocus();


        {
            // OK goes to ButtonClickListener with code 5, and Cancel goes to ButtonClickHandler
            // with code 9.
            okButton.setOnClickListener(new ButtonClickListener(this,5));
            cancelButton.setOnClickListener(new ButtonClickHandler(this,9));
        }
        return root;
    }


    public interface ExternalPlayerCallback {
        void onItemSelected(int position);
    }


}
