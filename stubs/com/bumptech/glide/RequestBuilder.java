package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.BaseRequestOptions;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for Glide's RequestBuilder: into(view) shows a resource at once; a URL is read and
 * decoded in the background and shown on the main looper, or the error resource if that fails.
 */
public class RequestBuilder extends BaseRequestOptions {
    // The latest request of each view (main thread only): an older load that ends later is dropped.
    private static final Map<ImageView, RequestBuilder> LATEST = new WeakHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Object model;

    RequestBuilder(Object model) {
        this.model = model;
    }

    public void into(ImageView view) {
        LATEST.put(view, this);
        if (model instanceof Integer) {
            view.setImageResource((Integer) model);
            return;
        }
        view.setImageDrawable(null);
        Thread thread = new Thread(() -> {
            Bitmap bitmap = null;
            try {
                URLConnection connection = new URL(String.valueOf(model)).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try (InputStream in = connection.getInputStream()) {
                    byte[] data = in.readAllBytes();
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            } catch (Exception e) {
                // bitmap stays null: the error resource shows
            }
            Bitmap result = bitmap;
            MAIN.post(() -> {
                if (LATEST.get(view) != this) return;
                if (result != null) view.setImageBitmap(result);
                else if (errorId != 0) view.setImageResource(errorId);
            });
        }, "glide-load");
        thread.setDaemon(true);
        thread.start();
    }
}
