/*
 * Embeds the same tab wall inside a host screen. onCreateView builds the indicator and pager and
 * stores the activity's application context in a field, then onActivityCreated binds them through
 * refreshUI. Each lifecycle entry point first checks DexBridge.isSDKEnabled: when disabled, it
 * returns a hidden empty view or only calls the superclass. Otherwise it times the real work with
 * StartTimeStats. Tab labels get their context through contextOf, which reads the field set in
 * createContentView, so labels can only be built after the view exists.
 */
package com.pridefen.appwall;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridefen.appwall.view.AppwallStyle;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import mobi.quantum.mvc.model.view.indicator.IndicatorViewPager;
import mobi.quantum.mvc.model.view.indicator.ScrollIndicatorView;
import mobi.quantum.mvc.model.view.indicator.scrollbar.ColorBar;
import mobi.quantum.mvc.model.view.indicator.transition.TextTransitionListener;

import trycode.nov4.viewpager.ViewPager;

public class AppwallFragment extends Fragment {
    /**
     * Filled only by the static initializer when the SDK is enabled; otherwise it stays null, and
     * getCount reads its length.
     */
    public static String[] TAB_TITLE = null;
    /**
     * Application context set in createContentView, then used by doRefreshUI and by tab labels
     * through contextOf. It is null until the view has been created.
     */
    private Context context;
    ColorBar scrollBar;
    ViewPager viewPager;
    private ScrollIndicatorView indicatorView;

    /**
     * Gives each tab position a new AdCategoryFragment and a TextView label, with the count taken
     * from TAB_TITLE.length.
     */
    public class PagerTabAdapter extends IndicatorViewPager.FragmentAdapter {
        public PagerTabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return AppwallFragment.TAB_TITLE.length;
        }

        @Override
        public int getItemPosition(Object object) {
            return 0;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment carrying its tab index. For example, position 0
            // ("featured") gives KEY_AD_CATEGORY = 0.
            Fragment fragment = new AdCategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_AD_CATEGORY", position);
            if (fragment != null) {
                fragment.setArguments(bundle);
            }
            return fragment;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A non-null convertView is reused unstyled, and only new views get color, size and
            // gravity. The text is set on every call.
            TextView view = (TextView) convertView;
            if (convertView == null) {
                // When the SDK is disabled, contextOf returns a Context from
                // DexBridge.generateEmptyObject instead of the stored field.
                view = new TextView(AppwallFragment.contextOf(AppwallFragment.this));
                view.setTextColor(AppwallStyle.getTabTextColor());
                view.setTextSize(AppwallStyle.getTabTextSize());
                view.setGravity(Gravity.CENTER);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            // The title is a TextResources key. For example, position 1 shows
            // TextResources.getText("games").
            view.setText(TextResources.getText(AppwallFragment.TAB_TITLE[position]));
            return view;
        }
    }

    static {
        // Runs once when the class loads. TAB_TITLE is set only when the SDK is enabled.
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/appwall/AppwallFragment;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.pridefen")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.pridefen", "Lcom/pridefen/appwall/AppwallFragment;-><clinit>()V");
            initTabTitles();
            instance.stopMeasure("Lcom/pridefen/appwall/AppwallFragment;-><clinit>()V");
        }
    }

    /**
     * Java allows no statement before this(...), so calling startConstructorMeasure in the
     * argument starts the measure before super() runs.
     */
    public AppwallFragment() {
        this(startConstructorMeasure());
    }

    /**
     * Ends the measure from startConstructorMeasure after the superclass constructor returns.
     */
    private AppwallFragment(StartTimeStats stats) {
        super();
        stats.stopMeasure("Lcom/pridefen/appwall/AppwallFragment;-><init>()V");
    }

    // Logs and starts the construction measurement before the superclass constructor runs.
    private static StartTimeStats startConstructorMeasure() {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/appwall/AppwallFragment;-><init>()V");
        StartTimeStats instance = StartTimeStats.getInstance();
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/appwall/AppwallFragment;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.pridefen|Lcom/pridefen/appwall/AppwallFragment;-><init>()V");
        return instance;
    }

    /**
     * Timed accessor that the adapter uses to reach the private context field from its inner
     * class.
     */
    static Context contextOf(AppwallFragment fragment) {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/appwall/AppwallFragment;->a(Lcom/pridefen/appwall/AppwallFragment;)Landroid/content/Context;");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            return (Context) DexBridge.generateEmptyObject("Landroid/content/Context;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen",
                "Lcom/pridefen/appwall/AppwallFragment;->a(Lcom/pridefen/appwall/AppwallFragment;)Landroid/content/Context;");
        Context context = readContext(fragment);
        instance.stopMeasure("Lcom/pridefen/appwall/AppwallFragment;->a(Lcom/pridefen/appwall/AppwallFragment;)Landroid/content/Context;");
        return context;
    }

    /**
     * Plain field read with no checks; it returns null if createContentView has not yet run.
     */
    static Context readContext(AppwallFragment fragment) {
        return fragment.context;
    }

    /**
     * The array order sets each page's category index: 0 featured, 1 games, 2 tools.
     */
    static void initTabTitles() {
        TAB_TITLE = new String[]{"featured", "games", "tools"};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/appwall/AppwallFragment;->onCreateView(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;");
        // With the SDK disabled, a GONE view is returned so the host layout gives the fragment no
        // space.
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            View emptyView = new View(getActivity());
            emptyView.setVisibility(View.GONE);
            return emptyView;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen",
                "Lcom/pridefen/appwall/AppwallFragment;->onCreateView(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;");
        // Only builds the views; binding to the adapter waits for onActivityCreated.
        View view = createContentView(inflater, container, savedInstanceState);
        instance.stopMeasure("Lcom/pridefen/appwall/AppwallFragment;->onCreateView(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;");
        return view;
    }

    /**
     * Takes the application context from getActivity, so the fragment must be attached. It builds
     * only the indicator above the pager, with no title bar, unlike the activity.
     */
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity().getApplicationContext();
        LinearLayout main = new LinearLayout(this.context);
        main.setOrientation(LinearLayout.VERTICAL);
        this.indicatorView = new ScrollIndicatorView(this.context, null);
        this.indicatorView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppwallStyle.getIndicatorHeight()));
        this.indicatorView.setId(AppwallStyle.getIndicatorId());
        this.viewPager = new ViewPager(this.context);
        this.viewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.viewPager.setId(AppwallStyle.getViewPagerId());
        if (this.indicatorView != null) {
            main.addView(this.indicatorView);
        }
        if (this.viewPager != null) {
            main.addView(this.viewPager);
        }
        return main;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/appwall/AppwallFragment;->onActivityCreated(Landroid/os/Bundle;)V");
        // With the SDK disabled, only the superclass runs, so the indicator and pager are never
        // bound.
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            super.onActivityCreated(savedInstanceState);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen",
                "Lcom/pridefen/appwall/AppwallFragment;->onActivityCreated(Landroid/os/Bundle;)V");
        handleActivityCreated(savedInstanceState);
        instance.stopMeasure("Lcom/pridefen/appwall/AppwallFragment;->onActivityCreated(Landroid/os/Bundle;)V");
    }

    /**
     * refreshUI runs before super.onActivityCreated, after onCreateView has built indicatorView
     * and viewPager, which doRefreshUI needs.
     */
    public void handleActivityCreated(Bundle savedInstanceState) {
        refreshUI();
        super.onActivityCreated(savedInstanceState);
    }

    public void refreshUI() {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/appwall/AppwallFragment;->refreshUI()V");
        // The inner measure in doRefreshUI is skipped when the SDK is disabled, so nothing is
        // bound.
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen", "Lcom/pridefen/appwall/AppwallFragment;->refreshUI()V");
        doRefreshUI();
        instance.stopMeasure("Lcom/pridefen/appwall/AppwallFragment;->refreshUI()V");
    }

    /**
     * Needs the context field and both views set. Each call builds a new ColorBar,
     * IndicatorViewPager and adapter, so a repeated call replaces the earlier binding.
     */
    public void doRefreshUI() {
        this.scrollBar = new ColorBar(this.context, AppwallStyle.getScrollBarColor(), 6);
        this.indicatorView.setScrollBar(this.scrollBar);
        this.indicatorView.setOnTransitionListener(new TextTransitionListener().setColor(AppwallStyle.getSelectedTabTextColor(), AppwallStyle.getTabTextColor()));
        this.indicatorView.setBackgroundColor(AppwallStyle.getIndicatorBackgroundColor());
        this.viewPager.setOffscreenPageLimit(2);
        IndicatorViewPager viewPagerController = new IndicatorViewPager(this.indicatorView, this.viewPager);
        this.indicatorView.setSplitAuto(true);
        viewPagerController.setOnPageChangeListener(new IndicatorViewPager.OnPageChangeListener() {
            @Override
            public void onPageChanged(int currentItem, int preItem) {
            }
        });
        // Page fragments go to this fragment's child manager, so they are saved, restored and
        // removed with it and find the pager this view holds.
        viewPagerController.setAdapter(new PagerTabAdapter(getChildFragmentManager()));
    }
}
