/*
 * Drives the SDK end to end inside one Robolectric test. It shows and closes a banner, tries the
 * file and network bridges, then runs the MRAID interstitial, its Unity bridge, image loading,
 * native and rewarded video and the app wall against a local AdServer. Each step prints what came
 * back instead of asserting. The helpers share the main looper: waitFor polls by idling it,
 * finishPage drives the newest ad's page to its finished state, and startNext builds whichever
 * activity the SDK last asked to start, so every show call has to come before its startNext.
 */
package com.pridefen.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.pridefen.ads.callback.CTAdEventListener;
import com.pridefen.ads.callback.VideoAdLoadListener;
import com.pridefen.ads.config.Const;
import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.core.CTError;
import com.pridefen.ads.core.CTService;
import com.pridefen.ads.core.CTVideo;
import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.core.RequestHolderManager;
import com.pridefen.ads.mraid.WebView;
import com.pridefen.ads.unity.CTUnityService;
import com.pridefen.appwall.AppwallHelper;
import com.pridefen.appwall.view.AppwallStyle;
import com.pridefen.image.SketchImageView;
import com.pridefen.videoads.core.CTNativeVideo;
import com.pridefen.videoads.core.CTServiceVideo;
import com.pridefen.videoads.core.NativeVideoAdListener;
import com.pridefen.videoads.core.VideoAdListener;
import com.pridefen.videoads.view.NativeVideoAdView;
import com.safedk.android.internal.partials.CloudmobiFilesBridge;
import com.safedk.android.internal.partials.CloudmobiNetworkBridge;
import com.smaato.soma.ToasterBanner;
import com.smaato.soma.toaster.CloseButtonView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import adserver.AdServer;
import java.io.IOException;
import java.net.URL;
import java.time.Duration;

/**
 * Plays the host app under Robolectric: calls each entry of the SDK as an app would and prints
 * what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * The steps run in a fixed order because later ones reuse earlier state: Const.AD_SERVER is
     * set before the first ad request, the CTVideo slots are filled step by step, and the server
     * is stopped only at the very end.
     */
    @Test
    public void run() throws Exception {
        // setup() takes the activity through to resumed, so views added to root are attached to a
        // window and the SDK gets a live Activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);

        // The banner
        ToasterBanner banner = new ToasterBanner(activity, root);
        banner.appear();
        // Robolectric's main looper is paused, so its clock is advanced by one second to let the
        // work that appear() posted or delayed run before the children are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View close = null;
        // Expects a CloseButtonView among the banner's children after appear(); if there are
        // several, the last one is kept.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof CloseButtonView) {
                close = banner.getChildAt(i);
            }
        }
        System.out.println("banner attached: " + (banner.getParent() == root)
                + ", close button shown: " + (close.getVisibility() == View.VISIBLE));
        // performClick runs the button's listener synchronously, so the attachment printed next
        // already reflects the close.
        close.performClick();
        System.out.println("banner attached after close: " + (banner.getParent() == root));

        // The access bridges
        File dir = activity.getCacheDir();
        System.out.println("files bridge, cache dir exists: " + CloudmobiFilesBridge.fileExists(dir));
        // The switch is read by the bridge, and the call below is expected to be refused with an
        // IOException whose message is printed.
        System.setProperty("safedk.off", "network");
        try {
            CloudmobiNetworkBridge.urlOpenStream(new URL("http://127.0.0.1:1/"));
        } catch (IOException e) {
            System.out.println("network bridge, switched off: " + e.getMessage());
        } finally {
            // Cleared in finally so the switch does not carry into the later steps, which all
            // reach the ad server.
            System.clearProperty("safedk.off");
        }

        // The ad server stand-in, which the SDK is pointed at
        AdServer server = AdServer.start();
        // Every ad request reads this static, and so does CTAdView.loadAd as its base URL, so it
        // must be set before the first preload.
        Const.AD_SERVER = server.getUrl();

        // The MRAID interstitial
        final CTNative[] loaded = new CTNative[1];
        // A dynamic proxy implements all ten listener methods with one handler that prints each
        // callback name; returning null is valid because every method is void.
        CTService.preloadMRAIDInterstitial(activity, "int-1", (CTAdEventListener) Proxy.newProxyInstance(
                CTAdEventListener.class.getClassLoader(), new Class<?>[]{CTAdEventListener.class},
                (proxy, method, args) -> {
                    System.out.println("interstitial listener: " + method.getName());
                    if (method.getName().equals("onAdviewGotAdSucceed")) {
                        loaded[0] = (CTNative) args[0];
                    }
                    return null;
                }));
        WebView webView = finishPage(() -> loaded[0] != null);
        // Reads true only while the CTNative is loaded, has a holder and its holder is not yet
        // opened, so the same call after showing shows whether showing marks the ad opened.
        System.out.println("interstitial available: " + CTService.isInterstitialAvailable(loaded[0]));
        CTService.showInterstitial(loaded[0]);
        // showInterstitial only asks for an activity; startNext builds the one that was asked for.
        Activity shown = startNext().get();
        System.out.println("shown in " + shown.getClass().getSimpleName()
                + ", available now: " + CTService.isInterstitialAvailable(loaded[0]));
        loaded[0].closeAdsInterstitial();
        // Runs what the close posted to the main looper before isFinishing is read.
        idle();
        System.out.println("interstitial activity finishing: " + shown.isFinishing());

        // The Unity bridge of the interstitial
        CTUnityService.createInstance();
        // createInstance fills the static sInstance that is read here.
        CTUnityService unity = CTUnityService.sInstance;
        unity.setUnityDelegateObjName("AdsObject");
        unity.preloadInterstitial(activity, "int-1");
        // The Unity side's own availability check is the condition finishPage waits on.
        webView = finishPage(unity::isInterstitialAvailable);
        unity.showInterstitial();
        startNext();
        // Calling the web view's client by hand makes the page navigate, first to a landing URL
        // and then to the MRAID close URL.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://landing.example/app");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mraid://close");
        idle();
        unity.preloadInterstitial(activity, "int-error");
        // Waits until exactly four entries are logged under the Unity tag, counting the ones from
        // the failing "int-error" preload, then prints them all.
        waitFor(() -> ShadowLog.getLogsForTag("Unity").size() == 4);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("unity message: " + item.msg);
        }

        // Images: a data URI and a URL
        SketchImageView inline = new SketchImageView(activity);
        // A data URI needs no download, so only the remote image is waited for below.
        inline.displayImage("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEklEQVR42mP4z8DAAMIM/4EAAB/uBfvxq7p3AAAAAElFTkSuQmCC");
        SketchImageView remote = new SketchImageView(activity);
        remote.displayImage(server.getUrl() + "/files/i1.png");
        waitFor(() -> remote.getDrawable() != null);
        System.out.println("images shown: data URI " + (inline.getDrawable() != null)
                + ", URL " + (remote.getDrawable() != null));

        // Native video
        final CTVideo[] videos = new CTVideo[2];
        CTServiceVideo.getNativeVideo(activity, "nv-1", keep(videos, 0));
        waitFor(() -> videos[0] != null);
        // The cast requires that getNativeVideo hands back a CTNativeVideo.
        CTNativeVideo nativeVideo = (CTNativeVideo) videos[0];
        System.out.println("native video: " + nativeVideo.getTitle() + ", " + nativeVideo.getButtonStr()
                + ", rated " + nativeVideo.getRate());
        NativeVideoAdView nativePlayer = new NativeVideoAdView(activity);
        // The player view is given to the ad before tracking is registered on the layout that will
        // hold it.
        nativeVideo.setNativeVideoAdView(nativePlayer);
        FrameLayout nativeLayout = new FrameLayout(activity);
        nativeVideo.registerForTracking(nativeLayout, new NativeVideoAdListener() {
            public void videoPlayBegin() {
                System.out.println("native video: begins");
            }

            public void videoPlayFinished() {
                System.out.println("native video: finished");
            }

            public void videoPlayError(Exception error) {
                System.out.println("native video: " + error.getMessage());
            }

            public void videoPlayClicked() {
                System.out.println("native video: clicked");
            }
        });
        nativeVideo.setWWANPlayEnabled(true);
        nativeLayout.addView(nativePlayer);
        // The layout becomes the content so the player is attached to a window before its video
        // path and playing state are read.
        activity.setContentView(nativeLayout);
        // The server prefix is removed so the printed path does not depend on the server's port.
        System.out.println("native video plays " + shadowOf(nativePlayer).getVideoPath()
                .replace(server.getUrl(), "") + ", playing: " + nativePlayer.isPlaying());
        // Robolectric plays no media, so the player's prepared and completion listeners are fired
        // by hand to run the ad's begin and finish path.
        shadowOf(nativePlayer).getOnPreparedListener().onPrepared(null);
        shadowOf(nativePlayer).getOnCompletionListener().onCompletion(null);

        // Rewarded video: preload, show, finish, reward, close
        CTServiceVideo.preloadRewardedVideo(activity, "rv-1", keep(videos, 1));
        waitFor(() -> videos[1] != null);
        System.out.println("rewarded video available: " + CTServiceVideo.isRewardedVideoAvailable(videos[1]));
        CTServiceVideo.showRewardedVideo(videos[1], new VideoAdListener() {
            public void videoPlayBegin() {
                System.out.println("rewarded video: begins");
            }

            public void videoPlayFinished() {
                System.out.println("rewarded video: finished");
            }

            public void videoPlayError(Exception error) {
                System.out.println("rewarded video: " + error.getMessage());
            }

            public void videoClosed() {
                System.out.println("rewarded video: closed");
            }

            public void onRewardedVideoAdRewarded(String rewardName, String rewardAmount) {
                System.out.println("rewarded video: reward " + rewardName + " x " + rewardAmount);
            }
        });
        ActivityController<? extends Activity> playing = startNext();
        // Walks a fixed hierarchy: the first child of the content frame, then that child's first
        // child, whose first child must be the VideoView; a different layout makes these casts
        // fail.
        ViewGroup content = (ViewGroup) ((ViewGroup) playing.get().findViewById(android.R.id.content)).getChildAt(0);
        VideoView player = (VideoView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        System.out.println("rewarded video available after playing: " + CTServiceVideo.isRewardedVideoAvailable(videos[1]));
        // Destroying the controller ends the player activity so it does not outlive this step.
        playing.destroy();

        // The app wall
        AppwallHelper.init(activity, "wall-1");
        AppwallHelper.showAppwall(activity, "wall-1");
        Activity wall = startNext().get();
        ViewGroup tabs = wall.findViewById(AppwallStyle.getIndicatorId());
        ViewGroup pages = wall.findViewById(AppwallStyle.getViewPagerId());
        // Waits until the first page's list has at least one row, which means the wall's data has
        // arrived.
        waitFor(() -> ((ViewGroup) ((ViewGroup) pages.getChildAt(0)).getChildAt(0)).getChildCount() > 0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            idle();
            // Page i's first child holds the rows, and each row's second child is its title
            // TextView.
            ViewGroup rows = (ViewGroup) ((ViewGroup) pages.getChildAt(i)).getChildAt(0);
            List<CharSequence> titles = new ArrayList<>();
            for (int j = 0; j < rows.getChildCount(); j++) {
                titles.add(((TextView) ((ViewGroup) rows.getChildAt(j)).getChildAt(1)).getText());
            }
            System.out.println("app wall tab " + ((TextView) tabs.getChildAt(i)).getText() + ": " + titles);
        }
        ((ViewGroup) ((ViewGroup) pages.getChildAt(2)).getChildAt(0)).getChildAt(0).performClick();
        System.out.println("app wall ad opens: "
                + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // A back press is expected to finish the wall activity, which isFinishing then shows.
        wall.onBackPressed();
        System.out.println("app wall closed: " + wall.isFinishing());
        server.stop();
    }

    /**
     * A load listener that keeps the loaded video in videos[index].
     */
    private static VideoAdLoadListener keep(final CTVideo[] videos, final int index) {
        // The listener writes the loaded video into videos[index], which waitFor polls. A failure
        // is only printed, so the slot stays null and the wait runs to its limit.
        return new VideoAdLoadListener() {
            public void onVideoAdLoaded(CTVideo video) {
                videos[index] = video;
            }

            public void onVideoAdLoadFailed(CTError error) {
                System.out.println("video load failed: " + error);
            }
        };
    }

    /**
     * Plays the web engine for the newest ad: its page has loaded.
     */
    private static WebView finishPage(BooleanSupplier loaded) throws InterruptedException {
        // Finds the highest id reached by counting up from 1; with holders 1, 2 and 3 it stops at
        // 3. This requires ids that start at 1 and have no gaps.
        int id = 1;
        while (RequestHolderManager.getHolder(id + 1) != null) {
            id++;
        }
        RequestHolder holder = RequestHolderManager.getHolder(id);
        // The ad view is set only once the server's response has been handled, so the loop waits
        // for it.
        waitFor(() -> holder.getAdView() != null);
        // CTAdView adds its WebView as its first child.
        WebView webView = (WebView) ((ViewGroup) holder.getAdView()).getChildAt(0);
        // Robolectric loads no pages, so onPageFinished is called directly to set off the ad's
        // page-loaded handling.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        waitFor(loaded);
        return webView;
    }

    /**
     * Starts the activity that the SDK asked for.
     */
    private static ActivityController<? extends Activity> startNext() throws ClassNotFoundException {
        // Takes the oldest intent that is still queued from startActivity and removes it from the
        // queue; if none is queued it is null and the next line throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the new activity through resume with the SDK's intent, so extras it put in
        // are visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void idle() {
        // Runs only the tasks that are already due; the looper clock is not advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for at most 5 s.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of idling plus a 10 ms sleep, about 5 s. On timeout it returns
        // silently and the caller goes on regardless.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
    }
}
