package com.bumptech.glide;

import android.content.Context;

/** Stand-in for Glide: with(context) starts a request, load(model) names the image. */
public class Glide {
    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
