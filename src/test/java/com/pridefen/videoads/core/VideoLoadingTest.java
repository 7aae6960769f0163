/*
 * Tests the video ad loading paths of CTServiceVideo and CTServiceInternal against the stub
 * server: rewarded preload, syncing creative files in AdCacheManager, native video ads, and how
 * playing results become listener events. loadListener stores the loaded CTVideo or CTError in
 * fields that the tests poll with waitFor. nativeListener appends short strings to the base
 * class's events list, so the tests can assert on their order. failure starts a load for a slot
 * the stub answers badly and returns the error message.
 */
package com.pridefen.videoads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.FrameLayout;

import com.pridefen.ads.AdServerTestBase;
import com.pridefen.ads.callback.VideoAdLoadListener;
import com.pridefen.ads.config.Const;
import com.pridefen.ads.core.CTError;
import com.pridefen.ads.core.CTServiceInternal;
import com.pridefen.ads.core.CTVideo;
import com.pridefen.ads.core.CTVideoError;
import com.pridefen.ads.enums.VideoLoadType;
import com.pridefen.videoads.cache.AdCacheManager;
import com.pridefen.videoads.model.AdVO;
import com.pridefen.videoads.view.NativeVideoAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoLoadingTest extends AdServerTestBase {

    private CTVideo video;
    private CTError error;

    /** Hears a video load, and records what the playing listeners hear. */
    private final VideoAdLoadListener loadListener = new VideoAdLoadListener() {
        public void onVideoAdLoaded(CTVideo v) {
            video = v;
        }

        public void onVideoAdLoadFailed(CTError e) {
            error = e;
        }
    };

    /**
     * Each callback adds one short string, so a whole sequence of callbacks can be compared as a
     * single list.
     */
    private final NativeVideoAdListener nativeListener = new NativeVideoAdListener() {
        public void videoPlayBegin() {
            events.add("begin");
        }

        public void videoPlayFinished() {
            events.add("finished");
        }

        public void videoPlayError(Exception e) {
            events.add("error " + e.getMessage());
        }

        public void videoPlayClicked() {
            events.add("clicked");
        }
    };

    private String failure(String slot, boolean nativeVideo) {
        // Clearing the field first makes the wait see this load's failure instead of one left over
        // from an earlier call.
        error = null;
        if (nativeVideo) {
            CTServiceVideo.getNativeVideo(activity, slot, loadListener);
        } else {
            CTServiceVideo.preloadRewardedVideo(activity, slot, loadListener);
        }
        waitFor(() -> error != null);
        return error.getMsg();
    }

    @Test
    public void rewardedPreloadGivesAVideoHoldingItsAd() {
        // The user id is sent as user= on ad requests. It is reset to null at the end so that
        // later requests carry no user.
        CTServiceVideo.setUserId("u-42");
        CTServiceVideo.preloadRewardedVideo(activity, "rv-1", loadListener);
        waitFor(() -> video != null);
        AdVO ad = (AdVO) video.getHolder().getAdsVO();
        assertEquals("Tower Run", ad.getAppInfo().getTitle());
        assertEquals("v1", ad.getAdContent().getVideoItem().getCid());
        assertTrue(CTServiceVideo.isRewardedVideoAvailable(video));
        // A single preload sends both an init request and a preload request for the slot.
        assertTrue(server.getRequests().contains("/ad?slot=rv-1&type=reward_video&load=init&user=u-42"));
        assertTrue(server.getRequests().contains("/ad?slot=rv-1&type=reward_video&load=preload&user=u-42"));
        CTServiceVideo.setUserId(null);

        // A server error comes back with its text prefixed by "ADServer: ", and an empty answer
        // comes back as "Invalid Data".
        assertEquals("ADServer: slot paused", failure("rv-error", false));
        assertEquals("Invalid Data", failure("rv-empty", false));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the failure arrives during the call itself, so error is read
        // straight away without waiting. Its toString gives the code, then a colon, then the
        // message.
        shadowOf(cm).setActiveNetworkInfo(null);
        error = null;
        CTServiceVideo.preloadRewardedVideo(activity, "rv-1", loadListener);
        assertEquals("022: Network Unavailable", error.toString());
    }

    @Test
    public void creativeSyncFetchesNewCreativesAndDropsOldOrFailedOnes() {
        AdCacheManager cache = AdCacheManager.getInstance(activity);
        CTServiceInternal.initRewardedVideo(activity, "rv-1", VideoLoadType.INIT);
        // getCreativeCids is a comma-joined list of creative ids. After the init sync it reads
        // v1,i1, while getLocalCreatives holds four entries and s1.mp4 was never fetched.
        waitFor(() -> cache.getCreativeCids().equals("v1,i1"));
        assertEquals(4, cache.getLocalCreatives().size());
        assertTrue(new File(Const.CreativePath, "v1").isFile());
        assertFalse(server.getRequests().contains("/files/s1.mp4"));

        // A COMPLETE load syncs again: v2 arrives and the local entries drop to two. gone.mp4 is
        // requested, and v1.mp4 is fetched only once across both syncs.
        CTServiceInternal.initRewardedVideo(activity, "rv-1", VideoLoadType.COMPLETE);
        waitFor(() -> cache.getLocalCreatives().size() == 2 && cache.getCreativeCids().equals("v1,v2"));
        assertTrue(server.getRequests().contains("/files/gone.mp4"));
        assertEquals(1, server.getRequests().stream().filter("/files/v1.mp4"::equals).count());
    }

    @Test
    public void nativeVideoCarriesTheFirstAdAndTracksItsClick() {
        // The native video carries the first ad of the server's answer.
        CTServiceVideo.getNativeVideo(activity, "nv-1", loadListener);
        waitFor(() -> video != null);
        CTNativeVideo ad = (CTNativeVideo) video;
        assertEquals("Tower Run|Climb the tower|Install|4.5|1|https://choices.example/",
                String.join("|", ad.getTitle(), ad.getDesc(), ad.getButtonStr(), ad.getRate(),
                        String.valueOf(ad.getOfferType()), ad.getAdChoiceLinkUrl()));
        assertTrue(ad.getIconUrl().endsWith("/files/i1.png") && ad.getImageUrl().endsWith("/files/i1.png"));

        NativeVideoAdView player = new NativeVideoAdView(activity);
        // Attaching the player points it at the creative's URL on the server, not at a local file.
        ad.setNativeVideoAdView(player);
        assertEquals(server.getUrl() + "/files/v1.mp4", shadowOf(player).getVideoPath());
        FrameLayout container = new FrameLayout(activity);
        container.addView(ad);
        // After registerForTracking, a click on the container sends the click tracker and reaches
        // videoPlayClicked.
        ad.registerForTracking(container, nativeListener);
        container.performClick();
        waitFor(() -> server.getTracked().contains("/track/clk?ad=nv-1"));
        assertEquals(List.of("clicked"), events);

        // With autoplay on but WWAN play off, showing the player does not start it, although the
        // impression tracker is still sent.
        ad.setAutoPlayEnabled(true);
        ad.setWWANPlayEnabled(false);
        container.addView(player);
        activity.setContentView(container);
        assertFalse(player.isPlaying());
        waitFor(() -> server.getTracked().contains("/track/imp?ad=nv-1"));
        // Once WWAN play is allowed, detaching and re-attaching the player starts it. The prepared
        // and completion callbacks then add begin and finished.
        ad.setWWANPlayEnabled(true);
        container.removeView(player);
        container.addView(player);
        assertTrue(player.isPlaying());
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        assertEquals(List.of("clicked", "begin", "finished"), events);

        // Native failures: an empty ad list gives "Empty Data", a null ad gives "Invalid Data",
        // and a server error keeps the "ADServer: " prefix.
        assertEquals("Empty Data", failure("nv-empty", true));
        assertEquals("Invalid Data", failure("nv-null", true));
        assertEquals("ADServer: no native fill", failure("nv-error", true));
    }

    @Test
    public void playingListenersTurnResultsIntoEvents() {
        // onSuccess maps to finished. onError gives "error" plus the message of the exception
        // stored as extended data, but only for a CTVideoError, so a plain CTError adds no event.
        CTVideoError playError = new CTVideoError();
        playError.setExtendedData(new Exception("broken"));
        nativeListener.onSuccess(null);
        nativeListener.onError(playError);
        nativeListener.onError(new CTError("1", "not a playing error"));
        assertEquals(List.of("finished", "error broken"), events);
    }
}
