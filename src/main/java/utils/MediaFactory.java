package utils;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/** How the live screens build their players. */
public class MediaFactory {
    /** HTTP streams, requested with the playlist's user agent. */
    public static DataSource.Factory buildDataSourceFactory(Context context, String userAgent) {
        DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory();
        factory.setUserAgent(userAgent);
        return factory;
    }

    public static Object buildRenderersFactory(Context context, boolean preferExtensionDecoders) {
        return new DefaultRenderersFactory(context);
    }

    /** Live TS streams are often joined between key frames, so those frames are allowed. */
    public static int getExtractorFlags(Context context) {
        return 1;
    }
}
