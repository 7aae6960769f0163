package com.pridefen.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.pridefen.ads.AdServerTestBase;
import com.pridefen.ads.CTAdView;
import com.pridefen.ads.mraid.WebView;
import com.pridefen.ads.view.InterstitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives interstitial ads through the service from preload to close, against the test server. Each
 * successful preload is completed by finishPage, which reports the ad page as loaded. show then
 * starts the interstitial activity from the recorded intent. Clicks, script closes and direct
 * closes are then checked through the listener's events and the server's tracked paths.
 */
@RunWith(RobolectricTestRunner.class)
public class CTServiceTest extends AdServerTestBase {

    static Intent nextStarted() {
        // Each call takes the next recorded intent off the queue, so repeated calls return later
        // starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private Activity show() {
        CTService.showInterstitial(ad);
        Intent started = nextStarted();
        assertEquals(InterstitialActivity.class.getName(), started.getComponent().getClassName());
        // The activity is built from that exact intent, so it receives whatever extras the service
        // put there.
        return Robolectric.buildActivity(InterstitialActivity.class, started).setup().get();
    }

    @Test
    public void preloadShowClickAndClose() {
        CTService.preloadMRAIDInterstitial(activity, "int-1", listener);
        WebView webView = finishPage();
        waitFor(() -> events.contains("onAdviewGotAdSucceed"));
        assertTrue(ad.isLoaded());
        assertTrue(CTService.isInterstitialAvailable(ad));

        Activity shown = show();
        CTAdView adView = (CTAdView) ad.getHolder().getAdView();
        ViewGroup root = (ViewGroup) adView.getParent();
        // Showing moves the ad view into the new activity's root.
        assertEquals(shown, root.getContext());
        // An ad that has been shown is no longer available, and showing it again only writes a log
        // line.
        assertFalse(CTService.isInterstitialAvailable(ad));
        CTService.showInterstitial(ad);
        assertTrue(logged(CTService.TAG, "No available ad"));

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A plain https link is taken over. It must raise onAdviewClicked, send the click tracker
        // and open the landing page as the next activity.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://landing.example/app"));
        waitFor(() -> events.contains("onAdviewClicked") && !server.getTracked().isEmpty());
        assertEquals("/track/clk?ad=int-1", server.getTracked().get(0));
        assertEquals("https://landing.example/app", nextStarted().getDataString());

        // Clicking the root's second child ends the shown activity.
        root.getChildAt(1).performClick();
        assertTrue(shown.isFinishing());
        waitFor(() -> events.contains("onAdviewClosed"));
    }

    @Test
    public void scriptCloseAndCloseAdsInterstitialEndTheActivity() {
        CTService.preloadMRAIDInterstitial(activity, "int-1", listener);
        WebView webView = finishPage();
        waitFor(() -> ad != null);
        Activity shown = show();
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mraid://close");
        assertTrue(shown.isFinishing());
        waitFor(() -> events.contains("onAdviewClosed"));

        events.clear();
        // Clearing the opened flag makes the same ad showable again, so the second close path can
        // be tried.
        ad.getHolder().setAdOpened(false);
        Activity again = show();
        ad.closeAdsInterstitial();
        assertTrue(again.isFinishing());
        waitFor(() -> events.contains("onAdviewClosed"));
    }

    @Test
    public void failedLoadsNameTheirError() {
        // Each slot id makes the test server answer with a failure whose text must appear in the
        // error message.
        String[][] cases = {
                {"int-error", "ADServer: no fill"},
                {"int-empty", "Empty Data"},
                {"int-missing", "HTTP 404"},
        };
        for (String[] c : cases) {
            events.clear();
            CTService.preloadMRAIDInterstitial(activity, c[0], listener);
            waitFor(() -> events.contains("onAdviewGotAdFail"));
            assertTrue(ad.getErrorsMsg(), ad.getErrorsMsg().contains(c[1]));
            assertFalse(CTService.isInterstitialAvailable(ad));
        }

        events.clear();
        CTService.preloadMRAIDInterstitial(activity, "int-1", listener);
        // This time the failure comes from the web view itself. Error -2 arrives before any page
        // finish, and the message holds code: description.
        WebView webView = adWebView();
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", "about:blank");
        waitFor(() -> events.contains("onAdviewGotAdFail"));
        assertTrue(ad.getErrorsMsg().contains("-2: host lookup"));
        assertFalse(ad.isLoaded());
    }

    @Test
    public void showWithoutHolderLogsDamagedAd() {
        // A view created with only an activity has no holder, so showing it logs that the ad is
        // damaged.
        new CTNative(activity).showAdsInterstitial();
        assertTrue(logged(CTService.TAG, "Ad is damaged"));
    }
}
