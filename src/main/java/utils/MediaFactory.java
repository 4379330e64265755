package utils;

import android.content.Context;

/** How the live screens build their players. */
public class MediaFactory {
    /** HTTP streams, requested with the playlist's user agent. */
    public static t4.k_2.a_2 buildDataSourceFactory(Context context, String userAgent) {
        t4.DefaultHttpDataSource.Factory factory = new t4.DefaultHttpDataSource.Factory();
        factory.setUserAgent(userAgent);
        return factory;
    }

    public static Object buildRenderersFactory(Context context, boolean preferExtensionDecoders) {
        return new v2.DefaultRenderersFactory(context);
    }

    /** Live TS streams are often joined between key frames, so those frames are allowed. */
    public static int getExtractorFlags(Context context) {
        return 1;
    }
}
