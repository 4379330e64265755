/*
 * Shows either a channel logo loaded by Glide or the placeholder view, never both. A null or empty
 * url hides the logo and starts no request.
 */
package images;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.rainbow.ibopro.R;

/** A channel logo, or, with no logo address, the placeholder in its stead. */
public class ImageLoader {
    public static void loadLogo(Context context, ImageView logo, String url, ImageView placeholder) {
        boolean hasLogo = url != null && !url.isEmpty();
        placeholder.setVisibility(hasLogo ? View.GONE : View.VISIBLE);
        logo.setVisibility(hasLogo ? View.VISIBLE : View.GONE);
        // A failed load leaves the logo view showing home_logo.
        if (hasLogo) ((RequestBuilder) Glide.with(context).load(url).error(R.drawable.home_logo)).into(logo);
    }
}
