// Stand-in for an outside view-pager library (outside code): a frame holding the page fragments'
// views, of which IndicatorViewPager keeps one shown at a time. No swiping.
package trycode.nov4.viewpager;

import android.content.Context;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

    public ViewPager(Context context) {
        super(context);
    }

    // Every page here stays alive (hidden, not destroyed), which covers any limit.
    public void setOffscreenPageLimit(int limit) {
    }
}
