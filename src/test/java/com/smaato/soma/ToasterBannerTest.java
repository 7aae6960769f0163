/*
 * Robolectric tests of ToasterBanner placed in a FrameLayout that is an activity's content view.
 * The tests expect the banner to attach to that parent when built, to show its ToasterLayout on
 * appear() and its close button once the main looper has run, and to detach when closed. A reload
 * should swap in a new ToasterLayout and carry over settings, listeners and the location flag.
 * With the "safedk.off" property naming the SDK, the banner should be empty. setUp gives each test
 * a fresh parent, and allOn clears the property afterwards.
 */
package com.smaato.soma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.smaato.soma.internal.requests.settings.UserSettings;
import com.smaato.soma.toaster.CloseButtonView;
import com.smaato.soma.toaster.ToasterLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ToasterBannerTest {

    private Activity activity;
    private FrameLayout parent;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        activity.setContentView(parent);
    }

    /**
     * System properties outlive a single test, so a leftover "com.smaato" here would make every
     * later banner empty.
     */
    @After
    public void allOn() {
        System.clearProperty("safedk.off");
    }

    /**
     * Gives the first direct child that is an instance of type, or null; only one level is
     * searched.
     */
    private static View child(ViewGroup group, Class<?> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void appearsShowsCloseButtonOnceSlidInAndCloseDetaches() {
        ToasterBanner banner = new ToasterBanner(activity, parent);
        assertSame(parent, banner.getParent());
        View layout = child(banner, ToasterLayout.class);
        View close = child(banner, CloseButtonView.class);
        // Before appear() the close button is hidden.
        assertEquals(View.GONE, close.getVisibility());

        banner.appear();
        assertEquals(View.VISIBLE, layout.getVisibility());
        // Robolectric runs posted and delayed main-looper work only when the clock is advanced;
        // one second is taken as enough for the slide-in to finish and leave translationY at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(0f, banner.getTranslationY(), 0f);

        // Closing detaches the banner and hides the layout at once, while the close button is
        // hidden only after the looper runs again.
        close.performClick();
        assertNull(banner.getParent());
        assertEquals(View.GONE, layout.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, close.getVisibility());
    }

    @Test
    public void reloadRebuildsAndKeepsSettingsListenersAndLocationFlag() {
        ToasterBanner banner = new ToasterBanner(activity, parent);
        AdSettings ad = new AdSettings();
        UserSettings user = new UserSettings();
        banner.setAdSettings(ad);
        banner.setUserSettings(user);
        AdListenerInterface listener = new AdListenerInterface() {
        };
        banner.addAdListener(listener);
        banner.setLocationUpdateEnabled(true);
        View oldLayout = child(banner, ToasterLayout.class);

        // The reload must replace the ToasterLayout yet keep the old one's state; removeAdListener
        // returning true shows that the same listener instance was carried over.
        banner.asyncLoadNewBanner();
        assertTrue(child(banner, ToasterLayout.class) != oldLayout);
        // Two children, the new layout and the close button, show that the old layout was not kept
        // beside the new one.
        assertEquals(2, banner.getChildCount());
        assertSame(ad, banner.getAdSettings());
        assertSame(user, banner.getUserSettings());
        assertTrue(banner.isLocationUpdateEnabled());
        assertTrue(banner.removeAdListener(listener));
        assertSame(parent, banner.getParent());
    }

    @Test
    public void switchedOffBannerIsEmpty() {
        // DexBridge splits this property on commas, and a "com.smaato" entry switches that SDK
        // off.
        System.setProperty("safedk.off", "com.smaato");
        ToasterBanner banner = new ToasterBanner(activity, parent);
        // Even with exact 300 by 300 specs, the switched-off banner is expected to measure 0 by 0.
        banner.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        assertEquals(0, banner.getMeasuredWidth());
        assertEquals(0, banner.getMeasuredHeight());
        assertEquals(0, banner.getChildCount());
        assertNull(banner.getParent());
        assertNull(banner.getAdSettings());
        assertNull(banner.getUserSettings());
        // A fresh ToasterLayout starts light grey with non-null settings, so 0 and null here show
        // that no layout stands behind the banner.
        assertEquals(0, banner.getBackgroundColor());
        assertFalse(banner.isLocationUpdateEnabled());
    }
}
