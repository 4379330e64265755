/*
 * A dialog for subtitle options: on or off, size, text color and background color. Values are read
 * from ApiRepository when the view is built, and each change made here is written back at once,
 * the size through setSubtitleSize and the on/off flag straight into the repository's shared
 * preferences. The two color rows open SubtitleColorFragment, passing which color to edit and a
 * listener built with this fragment. context must be set before the view is created.
 */
package app.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvozo.livestore.models.WordModels;
import com.rainbow.ibopro.R;

import listeners.SubtitleColorListener;
import app.data.store.ApiRepository;
import app.data.store.AppSettings;

public class SubtitleSettingsFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener {
    public Context context;
    public WordModels words = new WordModels();
    public ApiRepository prefs;

    /**
     * These bounds are replaced in onCreateView by device type: TV steps by 5 up to 1000, other
     * devices step by 2 up to 60, and both use a floor of 6. The stored size is used without being
     * checked against these bounds; only the buttons keep their changes inside them.
     */
    public int subtitleSize, stepSize = 5, minSize = 6, maxSize = 60;
    public boolean enabled = false;
    public TextView headerView, enableLabel, sizeLabel, textColorLabel, bgColorLabel, sizeValueView;
    public SwitchCompat enableSwitch;
    public ConstraintLayout enableLayout, textColorLayout, bgColorLayout;
    public ImageButton minusButton, plusButton;
    public ImageView textColorSwatch, bgColorSwatch;


    @Override
    public final void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        f0();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subtitle, container, false);
        prefs = new ApiRepository(context);
        words = AppSettings.getWordModels(context);

        // capabilities
        if (AppSettings.isTvDevice(context)) {
            stepSize = 5;
            minSize = 6;
            maxSize = 1000;
        } else {
            stepSize = 2;
            minSize = 6;
            maxSize = 60;
        }

        // initial state
        subtitleSize = prefs.getSubtitleSize();
        enabled = prefs.isSubtitleEnabled();

        // ui lookups
        headerView = view.findViewById(R.id.txt_header);
        enableLabel = view.findViewById(R.id.str_enable);
        sizeLabel = view.findViewById(R.id.str_subtitle_size);
        textColorLabel = view.findViewById(R.id.str_text_color);
        bgColorLabel = view.findViewById(R.id.str_bg_color);
        sizeValueView = view.findViewById(R.id.txt_subtitle_size);
        enableLayout = view.findViewById(R.id.ly_enable);
        textColorLayout = view.findViewById(R.id.ly_text_color);
        bgColorLayout = view.findViewById(R.id.ly_bg_color);
        minusButton = view.findViewById(R.id.btn_minus);
        plusButton = view.findViewById(R.id.btn_plus);
        textColorSwatch = view.findViewById(R.id.image_subtitle_color);
        bgColorSwatch = view.findViewById(R.id.image_background_color);
        enableSwitch = view.findViewById(R.id.switch_subtitle);

        // bindings
        enableLayout.setOnClickListener(this);
        textColorLayout.setOnClickListener(this);
        bgColorLayout.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);

        sizeLabel.setText(words.getSubtitel_size());
        headerView.setText(words.getSubtitle_settings());
        enableLabel.setText(words.getEnable_subtitles());
        textColorLabel.setText(words.getSubtitel_color());
        bgColorLabel.setText(words.getSubtitel_background());
        // The size shows as a number followed by "pt", such as 20pt, the same point unit that the
        // color dialog's preview uses.
        sizeValueView.setText(new StringBuilder().append(subtitleSize).append("pt").toString());
        enableSwitch.setChecked(enabled);
        // Color.parseColor throws on a string it cannot parse, so the stored colors must be in a
        // form it accepts, such as #ffffff or #00ffffff.
        textColorSwatch.setBackgroundColor(Color.parseColor(prefs.getSubtitleColor()));
        bgColorSwatch.setBackgroundColor(Color.parseColor(prefs.getSubtitleBgColor()));

        return view;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_minus: {
                // The result never goes below minSize. With step 2 and min 6, 8 goes to 6, and
                // then 6 >= 8 fails, so it stops.
                if (subtitleSize >= minSize + stepSize) {
                    subtitleSize -= stepSize;
                    sizeValueView.setText(new StringBuilder().append(subtitleSize).append("pt").toString());
                    // Each step is saved at once, with no separate confirmation.
                    prefs.setSubtitleSize(subtitleSize);
                }
                break;
            }
            case R.id.btn_plus: {
                // The result never goes above maxSize. With step 2 and max 60, 58 goes to 60, and
                // then 60 <= 58 fails, so it stops.
                if (subtitleSize <= maxSize - stepSize) {
                    subtitleSize += stepSize;
                    sizeValueView.setText(new StringBuilder().append(subtitleSize).append("pt").toString());
                    prefs.setSubtitleSize(subtitleSize);
                }
                break;
            }
            case R.id.ly_enable: {
                // The flag is flipped, shown on the switch, and written under subtitle_enable with
                // apply, which saves without blocking the click.
                enabled = !enabled;
                enableSwitch.setChecked(enabled);
                SharedPreferences.Editor editor = prefs.sharedPreferences.edit();
                editor.putBoolean("subtitle_enable", enabled);
                editor.apply();
                break;
            }
            case R.id.ly_text_color: {
                showColorPicker(true);
                break;
            }
            case R.id.ly_bg_color: {
                showColorPicker(false);
                break;
            }
        }
    }

    /**
     * Opens the color dialog under the tag fragment_subtitle_color. If a fragment with that tag
     * already exists, the method returns after the call below without opening another one.
     * Otherwise a new SubtitleColorFragment gets the context, the mode flag (true for text color,
     * false for background) and a listener built with this fragment and code 9.
     */
    public final void showColorPicker(boolean textMode) {
        androidx.fragment.app.FragmentManager fm = getParentFragmentManager();
        androidx.fragment.app.BackStackRecord ft = new androidx.fragment.app.BackStackRecord(fm);
        androidx.fragment.app.Fragment prev = fm.findFragmentByTag("fragment_subtitle_color");
        if (prev != null) {
            android.support.v4.media.a_2.e(ft, prev);
            return;
        }
        androidx.fragment.app.DialogFragment newFragment = new SubtitleColorFragment();
        ((SubtitleColorFragment) newFragment).context = getContext();
        ((SubtitleColorFragment) newFragment).textMode = textMode;
        ((SubtitleColorFragment) newFragment).callback = new SubtitleColorListener(this, 9);
        newFragment.show(fm, "fragment_subtitle_color");
    }
}
