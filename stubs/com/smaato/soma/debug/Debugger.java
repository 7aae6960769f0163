// Stand-in for the Smaato SOMA SDK's debugger (outside code): logs the method that starts.
package com.smaato.soma.debug;

import com.safedk.android.utils.Logger;

public class Debugger {

    public static void methodStart(Object marker) {
        Logger.d("Debugger: method start in " + marker.getClass().getEnclosingMethod());
    }
}
