/*
 * Checks that the Unity service passes interstitial events to the named Unity object. Each event
 * is read from log lines tagged Unity, in the form Object.method(args). Each test creates the
 * singleton and names the delegate object, then preloads, shows, clicks and closes through the
 * service.
 */
package com.pridefen.ads.unity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pridefen.ads.AdServerTestBase;
import com.pridefen.ads.mraid.WebView;
import com.pridefen.ads.view.InterstitialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CTUnityServiceTest extends AdServerTestBase {

    private CTUnityService unity;

    @Before
    public void create() {
        CTUnityService.createInstance();
        // The created instance is read from the static field the service keeps.
        unity = CTUnityService.sInstance;
        unity.setUnityDelegateObjName("AdsObject");
    }

    @Test
    public void interstitialEventsReachTheUnityObject() {
        unity.preloadInterstitial(activity, "int-1");
        WebView webView = finishPage();
        // finishPage completes the load, after which the success event is logged for the object.
        waitFor(() -> logged("Unity", "AdsObject.interstitialLoadSuccessEvent()"));
        assertTrue(unity.isInterstitialAvailable());

        unity.showInterstitial();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The interstitial activity is built from the started intent before the link and the close
        // are sent.
        Robolectric.buildActivity(InterstitialActivity.class, started).setup();
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://landing.example/app");
        waitFor(() -> logged("Unity", "AdsObject.interstitialDidClickAdEvent()"));
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mraid://close");
        waitFor(() -> logged("Unity", "AdsObject.interstitialCloseEvent()"));
        // Once closed, the interstitial is no longer available.
        assertFalse(unity.isInterstitialAvailable());
    }

    @Test
    public void failedLoadSendsTheErrorText() {
        unity.preloadInterstitial(activity, "int-error");
        // The argument is the error list, whose single entry here reads server: ADServer: no fill.
        waitFor(() -> logged("Unity", "AdsObject.interstitialLoadingFailedEvent([server: ADServer: no fill])"));
    }
}
