package com.google.android.exoplayer2.source;

import android.content.Context;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Stand-in for ExoPlayer's DefaultMediaSourceFactory: setDataSourceFactory sets the data source factory the player
 * reads the media with, f the extractors factory.
 */
public class DefaultMediaSourceFactory {
    public final Context context;
    public DataSource.Factory dataSourceFactory;
    public DefaultExtractorsFactory extractorsFactory;

    public DefaultMediaSourceFactory(Context context) {
        this.context = context;
    }

    public void setDataSourceFactory(DataSource.Factory factory) {
        dataSourceFactory = factory;
    }

    public void f(DefaultExtractorsFactory factory) {
        extractorsFactory = factory;
    }
}
