/*
 * Dispatches clicks by n to the owner, cast to that case's type. Other values of n, such as 2, do
 * nothing.
 */
package listeners;

import android.view.View;

import app.fragments.DescriptionFragment;
import app.fragments.ExitFragment;
import app.fragments.ExternalPlayerFragment;

import com.fenvozo.livestore.activities.mobile.LiveChannelMobileActivity;

/** Button clicks: 1 a tap on the phone's picture, as on its player area; 3 closes the device info, 4 cancels the exit dialog, 5 reports the chosen player. */
public class ButtonClickListener implements View.OnClickListener {
    public final Object owner;
    public final int n;

    public ButtonClickListener(Object owner, int n) {
        this.owner = owner;
        this.n = n;
    }

    @Override
    public void onClick(View view) {
        switch (n) {
            case 1:
                ((LiveChannelMobileActivity) owner).onClick(((LiveChannelMobileActivity) owner).surfaceLayout);
                break;
            case 3:
                ((DescriptionFragment) owner).dismissInternal(false, false);
                break;
            case 4:
                ((ExitFragment) owner).listener.onCancel();
                ((ExitFragment) owner).dismissInternal(false, false);
                break;
            case 5: {
                ExternalPlayerFragment f = (ExternalPlayerFragment) owner;
                // The reported index is selectedPosition as last stored by the fragment.
                f.listener.onItemSelected(f.selectedPosition);
                f.dismissInternal(false, false);
                break;
            }
        }
    }
}
