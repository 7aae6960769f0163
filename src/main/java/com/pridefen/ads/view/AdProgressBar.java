package com.pridefen.ads.view;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The spinner shown over an ad while it loads.
 */
public class AdProgressBar extends ProgressBar {

    public AdProgressBar(Context context) {
        super(context);
    }
}
