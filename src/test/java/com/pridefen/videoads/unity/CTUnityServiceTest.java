/*
 * Tests that CTUnityService turns rewarded video results into calls on a named Unity object, read
 * back from the "Unity" log. Before each test, create makes a fresh instance and names the
 * delegate object. heard waits for a log line of the form object-dot-event.
 */
package com.pridefen.videoads.unity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.VideoView;

import com.pridefen.ads.AdServerTestBase;
import com.pridefen.videoads.view.CTInterstitialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CTUnityServiceTest extends AdServerTestBase {

    private CTUnityService unity;

    @Before
    public void create() {
        // createInstance fills the static sInstance field, which is read on the next line.
        CTUnityService.createInstance();
        unity = CTUnityService.sInstance;
        unity.setUnityDelegateObjName("VideoObject");
    }

    private void heard(String event) {
        waitFor(() -> logged("Unity", "VideoObject." + event));
    }

    @Test
    public void rewardedVideoEventsReachTheUnityObject() {
        unity.preloadRewardedVideo(activity, "rv-1");
        heard("rewardVideoLoadSuccessEvent()");
        assertTrue(unity.isRewardedVideoAvailable());
        unity.showRewardedVideo();
        // showRewardedVideo only requests the interstitial. The test builds it from the recorded
        // Intent and takes the VideoView from the first content child.
        ActivityController<CTInterstitialActivity> controller = Robolectric.buildActivity(CTInterstitialActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ViewGroup content = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        VideoView player = (VideoView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // The shadow player never plays by itself, so the test calls its prepared and completion
        // listeners directly.
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        heard("rewardVideoDidStartPlayingEvent()");
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        // Completion sends both the finish event and the reward, with the reward's name and amount
        // in the call. Destroying the activity then sends the closed event.
        heard("rewardVideoDidFinishPlayingEvent()");
        heard("rewardVideoAdRewardedNameEvent(Name:coins,amount:10)");
        controller.destroy();
        heard("rewardVideoClosedEvent()");
    }

    @Test
    public void failedLoadSendsTheErrorText() {
        unity.preloadRewardedVideo(activity, "rv-error");
        // The load error's text is passed inside the parentheses.
        heard("rewardVideoLoadingFailedEvent(ADServer: slot paused)");
    }
}
