/*
 * Dialog for changing the app language. It shows the languages field in a vertical LanguageAdapter
 * that starts at selectedPosition, with a localized header and OK/Cancel labels. Nothing in this
 * class assigns context or languages, so they must be set before the view is created. Item events
 * go to LanguageItemListener with code 1, and key presses on the dialog go to BackKeyListener with
 * code 0.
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

import com.fenvozo.livestore.models.LanguageModel;
import com.fenvozo.livestore.models.WordModels;
import com.rainbow.ibopro.R;

import java.util.List;

import adapters.LanguageAdapter;
import listeners.ButtonClickHandler;
import listeners.SubmitClickListener;
import app.data.store.AppSettings;

public class LanguageFragment extends DialogFragment {

    public Button okButton,cancelButton;
    public TextView headerText;

    public RecyclerView languagesList;
    public LanguageAdapter adapter;
    public List<LanguageModel> languages;
    public LanguageCallback listener;
    /**
     * Used only for the word lookup; the list's layout manager uses getContext() instead.
     */
    public Context context;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        f0();
    }


    public WordModels words = new WordModels();
    /**
     * The default of 0 starts the list at the first language when nothing else is set.
     */
    public int selectedPosition = 0;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_language,container,false);
        words = AppSettings.getWordModels(context);
        okButton = root.findViewById(R.id.btn_ok);
        cancelButton = root.findViewById(R.id.btn_cancel);
        headerText = root.findViewById(R.id.txt_header);

        languagesList = root.findViewById(R.id.recyclerGroups);

        okButton.setText(words.getOk());
        cancelButton.setText(words.getCancel());
        headerText.setText(words.getChange_language());
        // The adapter receives the languages list and the starting position.
        adapter = new LanguageAdapter(languages,selectedPosition, new LanguageItemListener(this, 1));
        languagesList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Tells RecyclerView that adapter changes never change the list's own size, so it can skip
        // measuring itself again on each change.
        languagesList.setHasFixedSize(true);
        languagesList.setAdapter(adapter);
        languagesList.e0(selectedPosition);
        // Focus goes to the list, not to the buttons.
        languagesList.requestFocus();


        {
            // OK goes to ButtonClickHandler with code 10, and Cancel goes to SubmitClickListener
            // with code 8.
            okButton.setOnClickListener(new ButtonClickHandler(this,10));
            cancelButton.setOnClickListener(new SubmitClickListener(this,8));
        }

        // Uses BackKeyListener, where the sibling dialogs use KeyListener.
        mDialog.setOnKeyListener(new BackKeyListener(this,0));
        return root;
    }


    public interface LanguageCallback {

    }



}
