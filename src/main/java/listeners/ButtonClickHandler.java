/*
 * Routes clicks by the number n given at construction, casting owner to the dialog that number
 * belongs to. An owner of another type throws ClassCastException, and an n outside 7 to 10 does
 * nothing.
 */
package listeners;

import android.view.View;

import app.data.store.ApiRepository;
import app.fragments.ConnectFragment;
import app.fragments.ExitFragment;
import app.fragments.ExternalPlayerFragment;
import app.fragments.LanguageFragment;

import com.fenvozo.livestore.models.LanguageModel;

/**
 * Button clicks: 7 closes the playlist menu, 8 confirms the exit dialog, 9 closes the player
 * choice, 10 makes the chosen language's words the ones every screen shows.
 */
public class ButtonClickHandler implements View.OnClickListener {
    public final Object owner;
    public final int n;

    public ButtonClickHandler(Object owner, int n) {
        this.owner = owner;
        this.n = n;
    }

    @Override
    public void onClick(View view) {
        switch (n) {
            case 7:
                ((ConnectFragment) owner).dismissInternal(false, false);
                break;
            // The exit listener hears the confirmation before the dialog closes.
            case 8:
                ((ExitFragment) owner).listener.onConfirm();
                ((ExitFragment) owner).dismissInternal(false, false);
                break;
            case 9:
                ((ExternalPlayerFragment) owner).dismissInternal(false, false);
                break;
            case 10: {
                LanguageFragment f = (LanguageFragment) owner;
                // The language is the one at the fragment's selectedPosition, so that position
                // must lie within languages.
                LanguageModel language = f.languages.get(f.selectedPosition);
                ApiRepository repository = new ApiRepository(f.context);
                // Both keys are written in one apply, which saves asynchronously. The words are
                // stored as Gson JSON.
                repository.sharedPreferences.edit().putString("words", repository.gson.toJson(language.getWords()))
                        .putString("language", language.code).apply();
                f.dismissInternal(false, false);
                break;
            }
        }
    }
}
