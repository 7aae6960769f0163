/*
 * Exercises the view that wraps one ad of a request: its single-child container, its type name,
 * its error text, its close and progress layers, and the impression it sends once attached. Each
 * test makes an ad with newAd, which registers a holder and links it with the view in both
 * directions. Impressions are read from the test server's tracked paths.
 */
package com.pridefen.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pridefen.ads.AdServerTestBase;
import com.pridefen.ads.CTAdView;
import com.pridefen.ads.enums.AdType;
import com.pridefen.ads.vo.AdsNativeVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.IntFunction;

@RunWith(RobolectricTestRunner.class)
public class CTNativeTest extends AdServerTestBase {

    /**
     * The impression URL names the ad, so a tracked path such as /track/imp?ad=v shows which ad
     * sent it. The shared listener records event names for the waits below.
     */
    private CTNative newAd(AdType type, String impName) {
        CTRequest request = new CTRequest();
        request.adType = type;
        request.adEventListener = listener;
        RequestHolder holder = RequestHolderManager.newHolder("slot-7", request);
        CTNative ad = new CTNative(activity, holder.getRequestId(), request);
        ad.setHolder(holder);
        holder.setCTNative(ad);
        AdsNativeVO vo = new AdsNativeVO();
        vo.impUrls.add(server.getUrl() + "/track/imp?ad=" + impName);
        holder.setAdsVO(vo);
        return ad;
    }

    @Test
    public void holdsOneAdAndReportsItsState() {
        CTNative ad = newAd(AdType.PAGE_INTERSTITIAL, "i");
        View first = new View(activity);
        ad.addView(first);
        // The added view goes into an inner container, and that container is the ad's child.
        ViewGroup container = (ViewGroup) first.getParent();
        assertSame(ad, container.getParent());
        // A null view is ignored and the first view stays in place.
        ad.addView(null, new FrameLayout.LayoutParams(1, 1));
        assertSame(first, container.getChildAt(0));
        View second = new View(activity);
        ad.addView(second, new FrameLayout.LayoutParams(1, 1));
        // Adding another view replaces the first, so the container still holds exactly one child.
        assertEquals(1, container.getChildCount());
        assertSame(second, container.getChildAt(0));
        // An interstitial has only the container as a child, while other types add layers, as the
        // next test shows.
        assertEquals(1, ad.getChildCount());

        assertEquals("interstitial", ad.getAdType());
        ad.getHolder().getCtErrorList().add(new CTError("500", "bad answer"));
        // Each error is rendered as code: message inside list brackets.
        assertEquals("[500: bad answer]", ad.getErrorsMsg());
    }

    @Test
    public void otherTypesGetCloseAndProgressLayers() {
        CTNative ad = newAd(AdType.REWARD_VIDEO, "v");
        // Types other than interstitial report an empty type name.
        assertEquals("", ad.getAdType());
        // Children 1 and 2 of a non-interstitial ad are the close and progress layers.
        ViewGroup closeLayer = (ViewGroup) ad.getChildAt(1);
        ViewGroup progressLayer = (ViewGroup) ad.getChildAt(2);
        assertEquals(View.GONE, closeLayer.getVisibility());
        ad.showCloseButton(true);
        assertEquals(View.VISIBLE, closeLayer.getVisibility());
        ad.showCloseButton(false);
        assertEquals(View.GONE, closeLayer.getVisibility());
        ad.showProgressbar();
        assertEquals(View.VISIBLE, progressLayer.getVisibility());
        // Clicking the progress layer's first child hides the layer again.
        progressLayer.getChildAt(0).performClick();
        assertEquals(View.GONE, progressLayer.getVisibility());

        // An ad view is placed on the holder before the close click, and the click is then
        // expected to raise onAdviewClosed.
        ad.getHolder().setAdView(new CTAdView(activity, ad.getHolder()));
        closeLayer.getChildAt(0).performClick();
        waitFor(() -> events.contains("onAdviewClosed"));
    }

    @Test
    public void attachedAdSendsImpressionOnlyForOtherTypes() {
        CTNative interstitial = newAd(AdType.PAGE_INTERSTITIAL, "i");
        activity.setContentView(interstitial);
        CTNative video = newAd(AdType.REWARD_VIDEO, "v");
        activity.setContentView(video);
        // The interstitial is attached first but sends nothing, so the video's impression is the
        // only tracked path.
        waitFor(() -> server.getTracked().contains("/track/imp?ad=v"));
        assertEquals(1, server.getTracked().size());
    }

    @Test
    public void viewsGivenOnlyARequestIdLookUpTheirHolder() {
        // A view built from an id alone, with no request, must find the holder registered for that
        // id to report its kind, type and slot.
        IntFunction<CTNative> byId = id -> new CTNative(activity, id, null);
        int interstitial = newAd(AdType.PAGE_INTERSTITIAL, "i").getRequestId();
        assertTrue(byId.apply(interstitial).isInterstitial());
        assertEquals("interstitial", byId.apply(interstitial).getAdType());
        assertEquals("slot-7", byId.apply(interstitial).getSlotId());
        activity.setContentView(byId.apply(newAd(AdType.REWARD_VIDEO, "v").getRequestId()));
        waitFor(() -> server.getTracked().contains("/track/imp?ad=v"));
    }
}
