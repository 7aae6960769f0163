// Stand-in for the tab-indicator library's indicator view (outside code): the tab views in one
// row, the chosen one marked selected, with the scroll bar drawn under it. No scrolling.
package mobi.quantum.mvc.model.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import mobi.quantum.mvc.model.view.indicator.scrollbar.ColorBar;
import mobi.quantum.mvc.model.view.indicator.transition.TextTransitionListener;

public class ScrollIndicatorView extends LinearLayout {
    private ColorBar scrollBar;
    private TextTransitionListener transitionListener;
    private boolean splitAuto;
    private int current;

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setScrollBar(ColorBar scrollBar) {
        this.scrollBar = scrollBar;
    }

    public void setOnTransitionListener(TextTransitionListener listener) {
        this.transitionListener = listener;
    }

    // With split on, the tabs share the width equally.
    public void setSplitAuto(boolean splitAuto) {
        this.splitAuto = splitAuto;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (splitAuto) {
            child.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    // Marks tab `index` chosen, recolours the tab texts and moves the bar under it.
    void select(int index) {
        current = index;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == index);
            if (transitionListener != null) {
                transitionListener.onTransition(tab, i == index);
            }
        }
        placeBar();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        placeBar();
    }

    private void placeBar() {
        View tab = getChildAt(current);
        if (scrollBar != null && tab != null) {
            scrollBar.setBounds(tab.getLeft(), getHeight() - scrollBar.getIntrinsicHeight(),
                    tab.getRight(), getHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scrollBar != null) {
            scrollBar.draw(canvas);
        }
    }
}
