package v2;

import android.content.Context;

/** Stand-in for the ExoPlayer interface; b_2 is ExoPlayer.Builder. */
public interface p_2 extends h1_2 {

    /** Collects the player's parts: b media source factory, c renderers factory, d track selector. */
    class b_2 {
        public final Context context;
        public a4.j_2 mediaSourceFactory;
        public Object renderersFactory;
        public r4.f_2 trackSelector;

        public b_2(Context context) {
            this.context = context;
        }

        public void b(a4.j_2 factory) {
            mediaSourceFactory = factory;
        }

        public void c(Object factory) {
            renderersFactory = factory;
        }

        public void d(r4.f_2 selector) {
            trackSelector = selector;
        }

        /** build(). */
        public p_2 a() {
            return new b0_2(this);
        }
    }
}
