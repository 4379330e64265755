package com.bumptech.glide;

/** Stand-in for Glide's RequestManager: load a URL or a drawable resource id. */
public class RequestManager {
    public RequestBuilder load(String url) {
        return new RequestBuilder(url);
    }

    public RequestBuilder load(Integer resId) {
        return new RequestBuilder(resId);
    }
}
