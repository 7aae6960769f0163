// Stand-in for the tab-indicator library's activity set-up helper (outside code): drops the
// window's title bar, since the callers draw their own.
package mobi.quantum.mvc.model;

import android.app.Activity;
import android.view.Window;

public class ActivityInitializer {

    // Must run before setContentView.
    public static void init(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
