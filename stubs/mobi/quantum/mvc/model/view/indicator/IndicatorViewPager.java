// Stand-in for the tab-indicator library's pager controller (outside code): one tab per page in
// the indicator, each page's fragment in the pager; a tap on a tab shows that page and hides the
// others. No swiping, no animation.
package mobi.quantum.mvc.model.view.indicator;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import trycode.nov4.viewpager.ViewPager;

public class IndicatorViewPager {
    private final ScrollIndicatorView indicatorView;
    private final ViewPager viewPager;
    private final List<Fragment> pages = new ArrayList<>();
    private FragmentAdapter adapter;
    private OnPageChangeListener onPageChangeListener;
    private int current;

    public interface OnPageChangeListener {
        void onPageChanged(int currentItem, int preItem);
    }

    public static abstract class FragmentAdapter {
        private final FragmentManager fragmentManager;

        public FragmentAdapter(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public abstract int getCount();

        public abstract int getItemPosition(Object object);

        public abstract Fragment getItem(int position);

        public abstract View getView(int position, View convertView, ViewGroup parent);
    }

    public IndicatorViewPager(ScrollIndicatorView indicatorView, ViewPager viewPager) {
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    /**
     * Fills the indicator with the tabs and the pager (by its id) with the pages, showing page 0.
     * A page fragment already in the manager under its tag (after a recreate) is reused.
     */
    public void setAdapter(FragmentAdapter adapter) {
        this.adapter = adapter;
        indicatorView.removeAllViews();
        pages.clear();
        FragmentTransaction transaction = adapter.fragmentManager.beginTransaction();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tab = adapter.getView(i, null, indicatorView);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position);
                }
            });
            indicatorView.addView(tab);
            String tag = "pager:" + viewPager.getId() + ":" + i;
            Fragment page = adapter.fragmentManager.findFragmentByTag(tag);
            if (page == null) {
                page = adapter.getItem(i);
                transaction.add(viewPager.getId(), page, tag);
            }
            pages.add(page);
            if (i == 0) {
                transaction.show(page);
            } else {
                transaction.hide(page);
            }
        }
        transaction.commit();
        current = 0;
        indicatorView.select(0);
    }

    private void setCurrentItem(int position) {
        if (position == current) {
            return;
        }
        int pre = current;
        current = position;
        adapter.fragmentManager.beginTransaction().hide(pages.get(pre)).show(pages.get(position)).commit();
        indicatorView.select(position);
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(position, pre);
        }
    }
}
