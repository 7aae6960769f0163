/*
 * Robolectric tests drive AppwallHelper's entry points against the stub ad server from
 * AdServerTestBase, checking the wall activity, its tab strip, the paged ad lists and the fragment
 * form of the wall. The helpers openWall, tabs, rows and titles dig views out of a decor view, so
 * each test can wait with waitFor until the asynchronous load has filled the page before it
 * asserts. The tests share the base class's activity, server, logged and waitFor members. Colours
 * set through setThemeColor outlive a single wall, so the colour test puts the defaults back after
 * use.
 */
package com.pridefen.appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Fragment;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridefen.ads.AdServerTestBase;
import com.pridefen.appwall.view.AppwallStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppwallTest extends AdServerTestBase {

    /**
     * showAppwall only asks the framework to start the wall, and Robolectric records that Intent
     * instead of launching it. The helper takes the recorded Intent and builds the activity from
     * it, and setup() runs it through create, start and resume.
     */
    private AppwallActivity openWall(String slotId) {
        AppwallHelper.showAppwall(activity, slotId);
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(AppwallActivity.class, intent).setup().get();
    }

    /**
     * The indicator id comes from AppwallStyle at run time. The tests treat its children as the
     * tab labels, counted from 0 in display order.
     */
    private static ViewGroup tabs(View root) {
        return root.findViewById(AppwallStyle.getIndicatorId());
    }

    /** The ad rows of the page now shown. */
    private static List<View> rows(View root) {
        // The pager keeps off-screen pages among its children, so only visible children count.
        // Each page's first child is taken as the list that holds the rows. For example, with
        // three pages and the second one shown, only the second page's rows are returned.
        ViewGroup pager = root.findViewById(AppwallStyle.getViewPagerId());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getVisibility() == View.VISIBLE) {
                ViewGroup list = (ViewGroup) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
                for (int j = 0; j < list.getChildCount(); j++) {
                    rows.add(list.getChildAt(j));
                }
            }
        }
        return rows;
    }

    private static List<String> titles(View root) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(root)) {
            // Child 1 of a row is read as its title TextView. Child 0 is its icon ImageView, as
            // the second test reads it.
            titles.add(((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString());
        }
        return titles;
    }

    @Test
    public void initLoadsTheAdsForTheWallButNotInAGuardProcessAndNeverThrows() {
        ActivityManager manager = activity.getSystemService(ActivityManager.class);
        String name = activity.getPackageName();
        // A running process named package plus ":ctprocess2" with this pid makes init treat the
        // app as a guard process. It then only logs "adGuard process", and no wall-guard request
        // reaches the server.
        shadowOf(manager).setProcesses(List.of(new RunningAppProcessInfo(name + ":ctprocess2", Process.myPid(), null)));
        AppwallHelper.init(activity, "wall-guard");
        assertTrue(logged("Appwall", "adGuard process"));
        // Restoring the plain package name lets the next init load normally. The following call
        // with a null context must return without throwing.
        shadowOf(manager).setProcesses(List.of(new RunningAppProcessInfo(name, Process.myPid(), null)));
        AppwallHelper.init(activity, "wall-2");
        AppwallHelper.init(null, "wall-2");
        View root = openWall("wall-2").getWindow().getDecorView();
        waitFor(() -> titles(root).size() == 1);
        // Filtering to /ad paths leaves exactly one entry. Across both init calls and the opening
        // of the wall, only one ad request went out, and it was for wall-2.
        assertEquals(List.of("/ad?slot=wall-2&type=appwall"),
                server.getRequests().stream().filter(r -> r.startsWith("/ad")).toList());
    }

    @Test
    public void showAppwallOpensTheWallWhoseTabsShowPagesWhoseAdsOpenTheirLinksAndBackCloses() {
        // The animations must be set before the wall opens. The enter animation shows as the
        // launching activity's pending transition, and the exit animation shows on the wall when
        // it finishes.
        AppwallHelper.setActivityAnimation(android.R.anim.fade_in, android.R.anim.fade_out);
        AppwallActivity wall = openWall("wall-1");
        assertEquals(android.R.anim.fade_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        View root = wall.getWindow().getDecorView();
        // The stub answers wall-1 with two ads on the first tab. Icons arrive later than the
        // titles, so the icon drawable gets its own wait.
        waitFor(() -> titles(root).size() == 2);
        assertEquals(List.of("Star Racer", "Note Keeper"), titles(root));
        ImageView icon = (ImageView) ((ViewGroup) rows(root).get(0)).getChildAt(0);
        waitFor(() -> icon.getDrawable() != null);
        assertEquals("Market", ((TextView) wall.findViewById(AppwallStyle.titleTextId)).getText().toString());
        assertNotNull(((ImageView) wall.findViewById(AppwallStyle.backIconId)).getDrawable());
        ViewGroup tabs = tabs(root);
        assertEquals("Tools", ((TextView) tabs.getChildAt(2)).getText().toString());
        // Clicking tab 1 switches the pager to its page, marks that tab selected and moves the
        // scroll bar to the tab's left edge.
        tabs.getChildAt(1).performClick();
        waitFor(() -> titles(root).equals(List.of("Block Puzzle")));
        assertTrue(tabs.getChildAt(1).isSelected());
        assertEquals(tabs.getChildAt(1).getLeft(), wall.scrollBar.getBounds().left);
        // Clicking a row starts an ACTION_VIEW Intent for that ad's landing link.
        rows(root).get(0).performClick();
        Intent open = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://landing.example/block-puzzle", open.getDataString());
        wall.findViewById(AppwallStyle.backButtonId).performClick();
        assertTrue(wall.isFinishing());
        assertEquals(android.R.anim.fade_out, shadowOf(wall).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void appwallFragmentShowsTheTabsAndPagesInAHostAgainWhenReAdded() {
        // The fragment goes into the test activity's content, so the same view-walking helpers
        // work on that activity's decor view.
        Fragment fragment = AppwallHelper.getAppwallFragment(activity, "wall-2");
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> titles(root).size() == 1);
        tabs(root).getChildAt(2).performClick();
        waitFor(() -> titles(root).equals(List.of("QR Scanner")));
        assertEquals("Games", ((TextView) tabs(root).getChildAt(1)).getText().toString());

        // commitNow removes and then re-adds the same fragment instance synchronously. The fresh
        // view must fill its page again, which the second wait for one row checks.
        activity.getFragmentManager().beginTransaction().remove(fragment).commitNow();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> titles(root).size() == 1);
    }

    @Test
    public void setThemeColorColoursTheTabsIndicatorAndBar() {
        // Each field gets a distinct value, so every assertion shows which setting reached which
        // view.
        CustomizeColor colors = new CustomizeColor();
        colors.tabTextColor = 0xFF000001;
        colors.selectedTabTextColor = 0xFF000002;
        colors.indicatorColor = 0xFF000003;
        colors.indicatorBackgroundColor = 0xFF000004;
        AppwallHelper.setThemeColor(colors);
        AppwallActivity wall = openWall("wall-2");
        // The defaults are restored right after the wall opens, so other tests see plain colours.
        // The assertions that follow show the wall kept the colours it read when it was created.
        AppwallHelper.setThemeColor(new CustomizeColor());
        ViewGroup tabs = tabs(wall.getWindow().getDecorView());
        // Tab 0 is the selected tab and takes selectedTabTextColor, while the other tabs take
        // tabTextColor.
        assertEquals(0xFF000002, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
        assertEquals(0xFF000001, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
        assertEquals(0xFF000003, wall.scrollBar.getColor());
        assertEquals(0xFF000004, ((android.graphics.drawable.ColorDrawable) tabs.getBackground()).getColor());
    }

    @Test
    public void anErrorAnswerIsLoggedAndLeavesThePageEmpty() {
        View root = openWall("wall-error").getWindow().getDecorView();
        // The server's error body for wall-error appears word for word in the logged failure.
        waitFor(() -> logged("Appwall", "appwall load failed: {\"err_msg\": \"no fill\"}"));
        assertTrue(rows(root).isEmpty());
    }

    @Test
    public void switchedOffTheActivityFinishesAtOnceAndTheFragmentIsAnEmptyGoneView() {
        // The classes load with the SDK on, as in an app that switches it off later.
        ActivityController<AppwallActivity> controller = Robolectric.buildActivity(AppwallActivity.class);
        // The fragment is created while the SDK is still on, so only the later creation of its
        // view sees the switch.
        Fragment fragment = AppwallHelper.getAppwallFragment(activity, "wall-2");
        // Once the property names the package prefix, the activity finishes during setup. The
        // fragment then gives a GONE view, with no tab strip anywhere in the activity.
        System.setProperty("safedk.off", "com.pridefen");
        assertTrue(controller.setup().get().isFinishing());
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(View.GONE, fragment.getView().getVisibility());
        assertNull(activity.findViewById(AppwallStyle.getIndicatorId()));
    }
}
