package com.pridefen.videoads.data;

/**
 * An info event of the playing video, as MediaPlayer gives it.
 */
public class AdInfo {

    public final int what;
    public final int extra;

    public AdInfo(int what, int extra) {
        this.what = what;
        this.extra = extra;
    }
}
