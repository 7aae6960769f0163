package com.pridefen.ads.core;

/**
 * A playback error; the exception goes in its extended data.
 */
public class CTVideoError extends CTError {

    public CTVideoError() {
        super("video", "video play error");
    }
}
