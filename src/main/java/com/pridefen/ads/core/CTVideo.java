package com.pridefen.ads.core;

import android.content.Context;

/**
 * A loaded video ad: the view of its request, and whether it has played.
 */
public class CTVideo extends CTNative {

    private boolean hasPlayed;

    public CTVideo(Context context) {
        super(context);
    }

    public boolean hasPlayed() {
        return hasPlayed;
    }

    public void setHasPlayed(boolean hasPlayed) {
        this.hasPlayed = hasPlayed;
    }
}
