package com.bumptech.glide.request;

/** Stand-in for Glide's BaseRequestOptions: h(resId) is error(resId), shown when a load fails. */
public class BaseRequestOptions {
    public int errorId;

    public BaseRequestOptions h(int resId) {
        errorId = resId;
        return this;
    }
}
