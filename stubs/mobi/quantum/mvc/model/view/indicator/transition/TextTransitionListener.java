// Stand-in for the tab-indicator library's text colour transition (outside code): the chosen tab's
// text takes the selected colour, the other tabs the normal one. No fading.
package mobi.quantum.mvc.model.view.indicator.transition;

import android.view.View;
import android.widget.TextView;

public class TextTransitionListener {
    private int selectedColor;
    private int normalColor;

    public TextTransitionListener setColor(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        return this;
    }

    // Called by ScrollIndicatorView for each tab when the chosen tab changes.
    public void onTransition(View tab, boolean selected) {
        if (tab instanceof TextView) {
            ((TextView) tab).setTextColor(selected ? selectedColor : normalColor);
        }
    }
}
