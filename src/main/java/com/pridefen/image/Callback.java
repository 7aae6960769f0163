package com.pridefen.image;

/**
 * Answers a {@link ImageLoader#fetch(Callback)} on the main thread.
 */
public interface Callback {

    /** The image was downloaded, decoded and is kept in memory. */
    void onSuccess();

    /** The image could not be downloaded or decoded. */
    void onError();
}
