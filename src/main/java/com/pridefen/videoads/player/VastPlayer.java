/*
 * Only a holder for the listener through which a player reports completion, error codes and info
 * events.
 */
package com.pridefen.videoads.player;

import com.pridefen.videoads.data.AdInfo;

/**
 * The video player's events.
 */
public final class VastPlayer {

    public interface VastPlayerListener {
        void onVideoComplete();

        void onVideoError(int error);

        void onVideoInfo(AdInfo adInfo);
    }

    private VastPlayer() {
    }
}
