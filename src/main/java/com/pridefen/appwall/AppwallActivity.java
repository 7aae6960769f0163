/*
 * Shows a full-screen tabbed ad wall. When DexBridge reports the SDK enabled, onCreate builds a
 * vertical layout with a title bar, a scroll indicator and a pager, and setupContent then binds
 * the indicator and pager through an IndicatorViewPager. The adapter creates one
 * AdCategoryFragment for each entry in the static tabTitles array, and that array is filled only
 * by the static initializer. When the SDK is disabled, onCreate finishes the activity before any
 * of this runs. Each lifecycle step is timed with StartTimeStats, and the close transition comes
 * from AppwallHelper's shared static fields.
 */
package com.pridefen.appwall;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridefen.appwall.view.AppwallStyle;
import com.pridefen.appwall.view.TitleBarBuilder;
import com.pridefen.image.SketchImageView;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import mobi.quantum.mvc.model.ActivityInitializer;
import mobi.quantum.mvc.model.view.indicator.IndicatorViewPager;
import mobi.quantum.mvc.model.view.indicator.ScrollIndicatorView;
import mobi.quantum.mvc.model.view.indicator.scrollbar.ColorBar;
import mobi.quantum.mvc.model.view.indicator.transition.TextTransitionListener;

import trycode.nov4.viewpager.ViewPager;

public class AppwallActivity extends Activity {
    public static String[] tabTitles = null;
    ColorBar scrollBar;
    ViewPager viewPager;
    private ScrollIndicatorView indicatorView;

    /**
     * Maps each tab position to a new AdCategoryFragment and a TextView label. The tab count is
     * tabTitles.length, so tabTitles must be set before this adapter is attached.
     */
    public class PagerTabAdapter extends IndicatorViewPager.FragmentAdapter {
        public PagerTabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return AppwallActivity.tabTitles.length;
        }

        @Override
        public int getItemPosition(Object object) {
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment whose only argument is the tab index. For example,
            // position 1 ("games") gives KEY_AD_CATEGORY = 1.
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
            // A non-null convertView is reused as it is. Only a newly made TextView gets the style
            // settings, while the text is reset on every call.
            TextView view = (TextView) convertView;
            if (convertView == null) {
                view = new TextView(AppwallActivity.this.getApplicationContext());
                view.setTextColor(AppwallStyle.getTabTextColor());
                view.setTextSize(AppwallStyle.getTabTextSize());
                view.setGravity(Gravity.CENTER);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            // Titles are keys resolved through TextResources, not shown literally. For example,
            // position 2 shows TextResources.getText("tools").
            view.setText(TextResources.getText(AppwallActivity.tabTitles[position]));
            return view;
        }
    }

    static {
        // Runs once when the class loads. Titles are set only when the SDK is enabled, so
        // tabTitles stays null otherwise.
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/appwall/AppwallActivity;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.pridefen")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.pridefen", "Lcom/pridefen/appwall/AppwallActivity;-><clinit>()V");
            initTabTitles();
            instance.stopMeasure("Lcom/pridefen/appwall/AppwallActivity;-><clinit>()V");
        }
    }

    /**
     * Java allows no statement before this(...), so the static call in the argument is how the
     * measure starts before super() runs.
     */
    public AppwallActivity() {
        this(startConstructorMeasure());
    }

    /**
     * Closes the measure opened in startConstructorMeasure once the superclass constructor has
     * returned.
     */
    private AppwallActivity(StartTimeStats stats) {
        super();
        stats.stopMeasure("Lcom/pridefen/appwall/AppwallActivity;-><init>()V");
    }

    // Logs and starts the construction measurement before the superclass constructor runs.
    private static StartTimeStats startConstructorMeasure() {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/appwall/AppwallActivity;-><init>()V");
        StartTimeStats instance = StartTimeStats.getInstance();
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/appwall/AppwallActivity;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.pridefen|Lcom/pridefen/appwall/AppwallActivity;-><init>()V");
        return instance;
    }

    /**
     * The array order fixes the page index that getItem passes as the category: 0 featured, 1
     * games, 2 tools.
     */
    static void initTabTitles() {
        tabTitles = new String[]{"featured", "games", "tools"};
    }

    /**
     * Needs indicatorView and viewPager already built, so it is called at the end of
     * initContentView.
     */
    public void setupContent() {
        this.scrollBar = new ColorBar(this, AppwallStyle.getScrollBarColor(), 6);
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
        // Pages are managed by the activity's FragmentManager. The adapter is set after the scroll
        // bar, transition and split settings are applied.
        viewPagerController.setAdapter(new PagerTabAdapter(getFragmentManager()));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        DexBridge.isSDKEnabled("com.pridefen");
        DetectTouchUtils.activityOnTouch(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // The close transition runs after the default back handling. A closeExit of 0 (the
        // initDefaults value) leaves the system animation in place.
        super.onBackPressed();
        if (AppwallHelper.closeExit != 0) {
            overridePendingTransition(AppwallHelper.closeEnter, AppwallHelper.closeExit);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/appwall/AppwallActivity;->onCreate(Landroid/os/Bundle;)V");
        // With the SDK disabled, super.onCreate is still called, as Activity requires, and the
        // activity finishes at once without a layout.
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen",
                "Lcom/pridefen/appwall/AppwallActivity;->onCreate(Landroid/os/Bundle;)V");
        // initContentView calls super.onCreate itself, so this path must not call it again.
        initContentView(savedInstanceState);
        instance.stopMeasure("Lcom/pridefen/appwall/AppwallActivity;->onCreate(Landroid/os/Bundle;)V");
    }

    /**
     * Views are added in the order title, indicator, pager, which sets their top-to-bottom order.
     * The indicator has a fixed height, so the MATCH_PARENT pager fills what remains.
     */
    protected void initContentView(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityInitializer.init(this);
        LinearLayout main = new LinearLayout(getApplicationContext());
        main.setFitsSystemWindows(true);
        main.setOrientation(LinearLayout.VERTICAL);
        this.indicatorView = new ScrollIndicatorView(getApplicationContext(), null);
        this.indicatorView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppwallStyle.getIndicatorHeight()));
        this.indicatorView.setId(AppwallStyle.getIndicatorId());
        this.viewPager = new ViewPager(getApplicationContext());
        this.viewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.viewPager.setId(AppwallStyle.getViewPagerId());
        // When TitleBarBuilder returns null, the title bar is left out of the layout.
        RelativeLayout title = TitleBarBuilder.build(this);
        if (title != null) {
            main.addView(title);
        }
        if (this.indicatorView != null) {
            main.addView(this.indicatorView);
        }
        if (this.viewPager != null) {
            main.addView(this.viewPager);
        }
        setContentView(main);
        // Looks up the back icon inside the built title bar and fills it from an inline data URI
        // string rather than a resource.
        SketchImageView iv_back = main.findViewById(AppwallStyle.backIconId);
        iv_back.displayImage("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABIAAAAgCAYAAAAffCjxAAAAAXNSR0IArs4c6QAAAYlJREFUSA2tlklLBDEQhXs8ieg4g8tt5uDZBXfB8/i/3XADYa6eBDfcmV/QfjVYoUinSTI9BY9U0vVeKkmnultlWRYNbA1uB9y3GgiJwBnogZNChCZAF84VUBtOItKGfakKtF9gkCu0BOnGiLzhb4IiR2gewrkR+cU/FBFBqtAKwbdA7RlnAzi+c+yg58/Rt5mM6O97MdGMViHcAbVKJjyILm2WIHs6sie7SvTbuqXJ6VwDtVecbVAXH1zaAgSbyXdMRCbwZ+h4Iu/0DyQwBhvgv/afkLdiAvpchRYZsMsRkSMNSmlF6Bg8ALVHnB7QSZLaGUpAyPKL1P/MoaW5e5SSnU1bNtu+Ox/0xzc7V0hERcxuuhx/5V6FhG1G6k/lhVQxv4C9kEX2FVGx0KXdCS1LxpRU1/pl5AnSekisTsCOS2G7AGojnD1gY6IZabBkZkttJTMNTGml+NvMfui7ypAiYGOWIdvPkRS88UfABqX6U/lA6mT+dRo2+YnoUjZOQR8MmghJ+XG/NX/ppSgNaZq8HgAAAABJRU5ErkJggg==");
        // The back button goes through onBackPressed, so it gets the same close transition as the
        // system back key.
        findViewById(AppwallStyle.backButtonId).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppwallActivity.this.onBackPressed();
            }
        });
        TextView title_txt = main.findViewById(AppwallStyle.titleTextId);
        // The title text is resolved from the TextResources key "market".
        title_txt.setText(TextResources.getText("market"));
        setupContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
