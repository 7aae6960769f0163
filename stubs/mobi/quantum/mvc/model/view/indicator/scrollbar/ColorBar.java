// Stand-in for the tab-indicator library's colour bar (outside code): a solid bar of one colour
// and height, which ScrollIndicatorView places under the chosen tab (see getBounds()).
package mobi.quantum.mvc.model.view.indicator.scrollbar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

public class ColorBar extends ColorDrawable {
    private final int height;

    public ColorBar(Context context, int color, int height) {
        super(color);
        this.height = height;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }
}
