package com.pridefen.ads.mraid;

/**
 * The ad that a WebView carries: its page.
 */
public class MraidAd {

    public final String html;

    public MraidAd(String html) {
        this.html = html;
    }
}
