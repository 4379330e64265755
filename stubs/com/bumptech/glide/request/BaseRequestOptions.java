package com.bumptech.glide.request;

/** Stand-in for Glide's BaseRequestOptions: error(resId) is the image shown when a load fails. */
public class BaseRequestOptions {
    public int errorId;

    public BaseRequestOptions error(int resId) {
        errorId = resId;
        return this;
    }
}
