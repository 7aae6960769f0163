// Stand-in for the Smaato SOMA SDK's size converter (outside code).
package com.smaato.soma.internal.utilities;

import android.content.Context;

public class Converter {

    private static final Converter INSTANCE = new Converter();

    public static Converter getInstance() {
        return INSTANCE;
    }

    /**
     * The banner's height in pixels: 50 dp.
     */
    public int getMinimalHeight(Context context) {
        return Math.round(50 * context.getResources().getDisplayMetrics().density);
    }
}
