package listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.data.store.AppConstants;
import app.data.store.AppSettings;
import app.fragments.DescriptionFragment;
import app.fragments.GroupFragment;
import app.fragments.LanguageFragment;

/**
 * Button clicks: 6 continues from the device info (opening the backend's site first when asked
 * to, state -1, on a device with a browser), 7 closes the group list, 8 the language list.
 */
public class SubmitClickListener implements View.OnClickListener {
    public final Object owner;
    public final int n;

    public SubmitClickListener(Object owner, int n) {
        this.owner = owner;
        this.n = n;
    }

    @Override
    public void onClick(View view) {
        switch (n) {
            case 6: {
                DescriptionFragment f = (DescriptionFragment) owner;
                if (f.state == -1 && !AppSettings.isTvDevice(f.context))
                    f.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.playlistUrl).buildUpon().path("/").build()));
                f.dismissInternal(false, false);
                break;
            }
            case 7:
                ((GroupFragment) owner).dismissInternal(false, false);
                break;
            case 8:
                ((LanguageFragment) owner).dismissInternal(false, false);
                break;
        }
    }
}
