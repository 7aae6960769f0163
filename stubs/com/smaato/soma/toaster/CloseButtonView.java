// Stand-in for the Smaato SOMA SDK's close button (outside code): a plain button with a word.
package com.smaato.soma.toaster;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class CloseButtonView extends TextView {

    public CloseButtonView(Context context) {
        super(context);
        setText("Close");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
    }
}
