/*
 * Drives a rewarded video through CTInterstitialActivity: playback on VideoPlayerView, reward and
 * close events to a VideoAdListener, the end card, the delayed dialog, and the deletion of played
 * creative files. show preloads rv-1, waits until both the ad and its creatives are stored, then
 * builds the activity from the started Intent and finds the player. The tests then call the shadow
 * player's listeners to move playback along, and each listener callback appends a short string to
 * the base class's events list.
 */
package com.pridefen.videoads.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.pridefen.ads.AdServerTestBase;
import com.pridefen.ads.callback.VideoAdLoadListener;
import com.pridefen.ads.config.Const;
import com.pridefen.ads.core.CTError;
import com.pridefen.ads.core.CTVideo;
import com.pridefen.videoads.cache.AdCacheManager;
import com.pridefen.videoads.core.CTServiceVideo;
import com.pridefen.videoads.core.VideoAdListener;
import com.pridefen.videoads.layout.AdLayoutFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardedPlaybackTest extends AdServerTestBase {

    private CTVideo video;
    private ActivityController<CTInterstitialActivity> controller;
    private CTInterstitialActivity shown;
    private ViewGroup content;
    private VideoPlayerView player;

    private final VideoAdListener playListener = new VideoAdListener() {
        public void videoPlayBegin() {
            events.add("begin");
        }

        public void videoPlayFinished() {
            events.add("finished");
        }

        public void videoPlayError(Exception error) {
            events.add(error.getMessage());
        }

        public void videoClosed() {
            events.add("closed");
        }

        public void onRewardedVideoAdRewarded(String rewardName, String rewardAmount) {
            events.add("reward " + rewardName + " " + rewardAmount);
        }
    };

    /**
     * Robolectric records started Intents instead of launching them. This takes the next recorded
     * Intent for the app, or null if there is none.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Preloads the slot's video, waits for its creatives, and shows it. */
    private void show() {
        CTServiceVideo.preloadRewardedVideo(activity, "rv-1", new VideoAdLoadListener() {
            public void onVideoAdLoaded(CTVideo v) {
                video = v;
            }

            public void onVideoAdLoadFailed(CTError error) {
            }
        });
        AdCacheManager cache = AdCacheManager.getInstance(activity);
        // Waiting for the creative ids as well as the video lets playback use the local file under
        // creatives instead of the server URL.
        waitFor(() -> video != null && cache.getCreativeCids().equals("v1,i1"));
        CTServiceVideo.showRewardedVideo(video, playListener);
        controller = Robolectric.buildActivity(CTInterstitialActivity.class, nextStarted()).setup();
        shown = controller.get();
        // content is the activity's root layout. Its first child wraps the player.
        content = (ViewGroup) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        player = (VideoPlayerView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void playsRewardsThenShowsEndCardAndDialogUntilClosed() {
        show();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, shown.getRequestedOrientation());
        assertTrue(shadowOf(player).getVideoPath().endsWith("creatives/v1"));
        // Back is ignored while the video plays.
        shown.onBackPressed();
        assertFalse(shown.isFinishing());
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        // Pausing and resuming the activity pauses and restarts the player.
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(player).getCurrentVideoState());
        controller.resume();
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());

        // Completion sends finished and then the reward, and the video is no longer available.
        // content still has exactly one child. A COMPLETE reload request also follows.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        assertEquals(List.of("begin", "finished", "reward coins 10"), events);
        assertFalse(CTServiceVideo.isRewardedVideoAvailable(video));
        assertEquals(1, content.getChildCount());
        waitFor(() -> server.getRequests().contains("/ad?slot=rv-1&type=reward_video&load=complete"));

        // The dialog appears after a delay, and advancing the main looper by ten seconds lets it
        // show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The action button sends the click tracker.
        dialog.findViewById(AdLayoutFactory.ID_ACTION).performClick();
        waitFor(() -> server.getTracked().contains("/track/clk?ad=rv-1"));
        // Registering an activity that resolves the store Intent lets the store button start that
        // Intent.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.example/store/tower-run"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.store";
        info.activityInfo.name = "Store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(store, info);
        dialog.findViewById(AdLayoutFactory.ID_GOTO_STORE).performClick();
        assertEquals(store.getData(), nextStarted().getData());

        // title, in the details, in the card, in the dialog's container beside its close button
        ViewGroup container = (ViewGroup) dialog.findViewById(AdLayoutFactory.ID_TITLE).getParent().getParent().getParent();
        // Child 1 of that container is the close button, and clicking it finishes the activity.
        // Destroying the activity then makes closed the last event.
        container.getChildAt(1).performClick();
        assertTrue(shown.isFinishing());
        controller.destroy();
        assertEquals("closed", events.get(events.size() - 1));

        // a new process: its first preload deletes the played creative's file
        File played = new File(Const.CreativePath, "v1");
        // After the COMPLETE sync, v1 has left the id list, but its file is still on disk.
        waitFor(() -> AdCacheManager.getInstance(activity).getCreativeCids().equals("v2"));
        assertTrue(played.isFile());
        // Clearing CreativePath makes the next preload set things up as it would at process start,
        // and that removes the played file. A null listener is accepted here.
        Const.CreativePath = null;
        CTServiceVideo.preloadRewardedVideo(activity, "rv-1", null);
        assertFalse(played.exists());
    }

    @Test
    public void errorBeforePrepareShowsTheEndCardOnceAndFreesBack() {
        show();
        // An error with what=100 before prepare reports "video play error:100". The later
        // completion adds no further event, so the end card is shown once.
        shadowOf(player).getOnErrorListener().onError(null, 100, 0);
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        assertEquals(List.of("video play error:100"), events);
        assertEquals(1, content.getChildCount());
        assertEquals(ViewGroup.VISIBLE, content.getChildAt(0).getVisibility());
        assertTrue(content.getChildAt(0).findViewById(AdLayoutFactory.ID_TITLE) != null);
        // After the error, back finishes the activity at once.
        shown.onBackPressed();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void leftBeforeTheDialogAndOfflineAtTheEnd() {
        show();
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going offline before completion means no reward event follows finished.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        assertEquals(List.of("begin", "finished"), events);
        shown.onBackPressed();
        assertTrue(shown.isFinishing());
        controller.destroy();
        // The activity was left before the dialog's delay ran out, so even eleven seconds later no
        // dialog has been shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void videoNotReadyOnlyLogs() {
        // A null video only logs the message and starts no activity.
        CTServiceVideo.showRewardedVideo(null, playListener);
        assertTrue(logged("CTServiceVideo", "Ad is not ready or has been played."));
        assertNull(nextStarted());
    }
}
