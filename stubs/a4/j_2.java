package a4;

import android.content.Context;

/**
 * Stand-in for ExoPlayer's DefaultMediaSourceFactory: e sets the data source factory the player
 * reads the media with, f the extractors factory.
 */
public class j_2 {
    public final Context context;
    public t4.k_2.a_2 dataSourceFactory;
    public a3.c_2 extractorsFactory;

    public j_2(Context context) {
        this.context = context;
    }

    public void e(t4.k_2.a_2 factory) {
        dataSourceFactory = factory;
    }

    public void f(a3.c_2 factory) {
        extractorsFactory = factory;
    }
}
