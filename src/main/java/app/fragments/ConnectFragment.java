/*
 * A dialog that shows a portal name over a blurred copy of the activity's content and lists three
 * actions, connect, edit and delete, under the ids 0, 1 and 2 that ConnectListener documents.
 * onCreateView loads the localized word set, builds one ActionItem per action, installs a new blur
 * controller on the blur view, and hands clicks on the list and on the back button to handler
 * objects built with this fragment and an int code. context and portalName must be set before the
 * view is created, because both are read there.
 */
package app.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.store.ActionItem;

import com.fenvozo.livestore.models.WordModels;
import com.rainbow.ibopro.R;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.PreDrawBlurController;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.ArrayList;

import app.adapters.ConnectAdapter;
import listeners.ButtonClickHandler;
import listeners.ConnectClickHandler;
import app.data.store.AppSettings;

public class ConnectFragment extends androidx.fragment.app.DialogFragment {
    public Context context;
    public WordModels words = new WordModels();

    public static final int DEFAULT_INDEX = 0;
    public ImageButton backButton;
    public RecyclerView recycler;

    public String portalName;
    public ArrayList items;
    public BlurView blurView;
    public ConnectListener listener;


    /**
     * Callback for the chosen action; its ids match the second value given to each ActionItem in
     * onCreateView.
     */
    public interface ConnectListener {
        /** 0 connect, 1 edit, 2 delete. */
        void onAction(int actionId);
    }

    @Override
    public final void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        f0();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connect, container);

        // load data
        words = AppSettings.getWordModels(context);
        items = new ArrayList<>();
        // Each item carries its localized label, the action id ConnectListener expects, and
        // DEFAULT_INDEX as its third value.
        items.add(new ActionItem(words.getConnect(), 0, DEFAULT_INDEX));
        items.add(new ActionItem(words.getEdit(), 1, DEFAULT_INDEX));
        items.add(new ActionItem(words.getDelete(), 2, DEFAULT_INDEX));

        // init views
        TextView name = view.findViewById(R.id.txt_portal_name);
        name.setText(portalName);
        recycler = view.findViewById(R.id.recycler_view);
        backButton = view.findViewById(R.id.image_back);

        blurView = view.findViewById(R.id.blur_view);
        float radius = 20f;

        View decorView = getActivity().getWindow().getDecorView();
        ViewGroup rootView = decorView.findViewById(android.R.id.content);
        // Drawn at the start of each blurred frame
        Drawable windowBackground = decorView.getBackground();

        // The new controller blurs what the activity's content view draws behind the blur view,
        // keeping the overlay color that the blur view already holds.
        PreDrawBlurController blurController = new PreDrawBlurController(blurView, rootView, blurView.overlayColor);
        // The controller the view already has is destroyed before the field is pointed at the new
        // one, so the old one is released first.
        blurView.blurController.destroy();
        blurView.blurController = blurController;
        // Radius 20 sets the blur strength, auto update keeps the blur following later changes in
        // the content, and the transformation matrix is marked fixed.
        blurController.frameClearDrawable = windowBackground;
        blurController.blurAlgorithm = new RenderScriptBlur(getContext());
        blurController.blurRadius = radius;
        blurController.setBlurAutoUpdate(true);
        blurController.hasFixedTransformationMatrix = true;

        getContext();
        // The adapter receives the same list as its data; list clicks go to a handler built with
        // code 9, and the back button below uses code 7.
        ConnectAdapter adapter = new ConnectAdapter(items, new ConnectClickHandler(this, 9));
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        backButton.setOnClickListener(new ButtonClickHandler(this, 7));
        return view;
    }

    @Override
    public final void onDestroyView() {
    }
}
