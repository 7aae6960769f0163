/*
 * Runs a full-screen video ad and then replaces the video with an end card. The static launch
 * method stores the CTVideo and its listener in two static maps under a generated id and passes
 * only that id in the Intent. onCreate takes both entries out, builds a frame that holds the
 * player, and preloads the image for a fallback card. The player callbacks drive everything after
 * that. onPrepared builds the EndCardView. Completion or error swaps the video frame for an end
 * card, and completion also pays out the reward and updates the cache once. When the EndCardView
 * is available, a dialog end card is posted to appear 10 seconds later.
 */
package com.pridefen.videoads.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridefen.ads.config.Const;
import com.pridefen.ads.core.CTServiceInternal;
import com.pridefen.ads.core.CTVideo;
import com.pridefen.ads.core.CTVideoError;
import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.enums.CTMsgEnum;
import com.pridefen.ads.enums.VideoLoadType;
import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.ads.utils.Utils;
import com.pridefen.ads.utils.YeLog;
import com.pridefen.image.Callback;
import com.pridefen.image.ImageLoader;
import com.pridefen.videoads.data.AdInfo;
import com.pridefen.videoads.player.VastPlayer;
import com.pridefen.videoads.cache.AdCacheManager;
import com.pridefen.videoads.core.VideoAdListener;
import com.pridefen.videoads.core.VideoAdManager;
import com.pridefen.videoads.layout.AdLayoutFactory;
import com.pridefen.videoads.model.AdVO;
import com.pridefen.videoads.model.AdsItem;
import com.pridefen.videoads.view.endcard.EndCardView;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.CloudmobiCameraBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class CTInterstitialActivity extends Activity implements MediaPlayer.OnPreparedListener,
        VastPlayer.VastPlayerListener {

    /**
     * Carries objects that cannot travel in an Intent from launch to onCreate, keyed by
     * instanceId. Entries are removed in onCreate, onNewIntent and onDestroy, so an id is used at
     * most once.
     */
    private static SparseArray<CTVideo> videoMap = new SparseArray<>(2);
    private static SparseArray<VideoAdListener> listenerMap = new SparseArray<>(2);
    private VideoPlayerView playerView;
    private FrameLayout videoLayout;
    private ViewGroup contentLayout;
    /**
     * Read from the Intent extra, and true when the ad's orientation code is 2. It picks portrait
     * or sensor-landscape orientation and sets the dialog's proportions.
     */
    private boolean vertical;
    private int instanceId;
    private CTVideo ctVideo;
    private RequestHolder requestHolder;
    private AdVO adsVO;
    /**
     * Set on completion or on error. It unblocks the back button and keeps the completion side
     * effects to one run.
     */
    private boolean videoFinished;
    /**
     * Layout from AdLayoutFactory.createAdLayout, shown only when the EndCardView is missing or
     * unavailable.
     */
    private ViewGroup fallbackEndCard;
    private EndCardView endCardView;
    private boolean closeRequested = false;
    private Dialog dialog;
    /**
     * Posted by scheduleDialog. The dialog null check means at most one EndCardDialog is created
     * for each activity.
     */
    Runnable showDialogTask = new Runnable() {
        @Override
        public void run() {
            if (dialog == null) {
                if (!closeRequested || !isFinishing()) {
                    dialog = new EndCardDialog(CTInterstitialActivity.this);
                    dialog.show();
                }
            }
        }
    };
    private VideoAdListener adListener;
    /**
     * Shared by the EndCardView and the dialog's close button. It drops any pending showDialogTask
     * first, so a dialog cannot appear after finish() has been called.
     */
    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            closeRequested = true;
            Const.HANDLER.removeCallbacks(showDialogTask);
            finish();
        }
    };

    /**
     * Returns null unless the EndCardView is available or the factory returns no layout.
     * EndCardDialog treats null as having no content and then never shows.
     */
    private ViewGroup buildEndCard(int dialogWidth, int dialogHeight) {
        if (hasEndCard()) {
            float density = adsVO.getDensity();
            ViewGroup layout = AdLayoutFactory.createDialogLayout(adsVO.getAdContent(), vertical, density,
                    dialogWidth, dialogHeight);
            if (layout != null)
                return bindAdViews(layout);
        }
        return null;
    }

    /**
     * Every view is looked up by a fixed id and may be absent, so each is bound only if it was
     * found. The poster, icon and action views all report a click through requestHolder. The store
     * button opens the click URL, and close finishes the activity.
     */
    private ViewGroup bindAdViews(ViewGroup rootView) {
        ImageView imgIcon = rootView.findViewById(AdLayoutFactory.ID_ICON);
        ImageView imgPoster = rootView.findViewById(AdLayoutFactory.ID_POSTER);
        TextView tvTitle = rootView.findViewById(AdLayoutFactory.ID_TITLE);
        ImageView gotoGplay = rootView.findViewById(AdLayoutFactory.ID_GOTO_STORE);
        TextView tvDesc = rootView.findViewById(AdLayoutFactory.ID_DESC);
        TextView tvAction = rootView.findViewById(AdLayoutFactory.ID_ACTION);
        ImageView imgClose = rootView.findViewById(AdLayoutFactory.ID_CLOSE);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestHolder.sendAdMsg(CTMsgEnum.MSG_ID_AD_CLICKED);
            }
        };
        if (imgPoster != null) {
            String posterUrl = adsVO.getAppInfo().getPosterUrl();
            ImageLoader.with(this).load(posterUrl).into(imgPoster);
            imgPoster.setOnClickListener(listener);
        }
        if (imgIcon != null) {
            imgIcon.setOnClickListener(listener);
        }
        if (tvTitle != null) {
            tvTitle.setText(adsVO.getAppInfo().getTitle());
        }
        // The description is filled only when the layout has not hidden it, and its text is parsed
        // as HTML.
        if (tvDesc != null && tvDesc.getVisibility() != View.GONE) {
            tvDesc.setText(Html.fromHtml(adsVO.getAppInfo().getDescription()));
        }
        if (tvAction != null) {
            tvAction.setText(adsVO.getActionText());
            tvAction.setOnClickListener(listener);
        }
        if (gotoGplay != null)
            gotoGplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String gotoGplayUrl = adsVO.getAdContent().getClickUrl();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(gotoGplayUrl));
                    // If no installed activity handles the click URL, the tap does nothing at all.
                    ComponentName componentName = intent.resolveActivity(getPackageManager());
                    if (componentName != null) {
                        // started through the SafeDK bridge so the ad click is recorded
                        BrandSafetyUtils.detectAdClick(intent, "com.pridefen");
                        CloudmobiCameraBridge.activityStartActivity(CTInterstitialActivity.this, intent);
                    }
                }
            });
        if (imgClose != null) {
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeRequested = true;
                    finish();
                }
            });
        }
        // The layout is returned hidden. showEndCard or EndCardDialog.show makes it visible once
        // it is actually displayed.
        rootView.setVisibility(View.INVISIBLE);
        return rootView;
    }

    @NonNull
    private ViewGroup loadAdView(boolean hasPoster) {
        // Reads the AdVO from the holder, not the field, and stores the built layout in
        // fallbackEndCard so showEndCard can reuse it.
        AdVO adsVO = (AdVO) ctVideo.getHolder().getAdsVO();
        fallbackEndCard = AdLayoutFactory.createAdLayout(adsVO, vertical, hasPoster);
        return bindAdViews(fallbackEndCard);
    }

    /**
     * Throws if the activity does not resolve, and in that case nothing is left in the maps.
     * NEW_TASK lets the context be something other than an Activity.
     */
    public static void launch(Context context, CTVideo ctVideo, VideoAdListener listener) {
        Intent intent = new Intent(context, CTInterstitialActivity.class);
        AdVO adsVO = (AdVO) ctVideo.getHolder().getAdsVO();
        boolean vertical = adsVO.getAdContent().getOrientation() == 2;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("vertical_key", vertical);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            // The generated id becomes the map key and the Intent extra that onCreate reads back.
            int instanceId = Utils.generateViewId();
            videoMap.put(instanceId, ctVideo);
            listenerMap.put(instanceId, listener);
            intent.putExtra("activity_instance_key", instanceId);
            // started through the SafeDK bridge so the ad click is recorded
            BrandSafetyUtils.detectAdClick(intent, "com.pridefen");
            CloudmobiCameraBridge.activityStartActivity(context, intent);
        } else
            throw new RuntimeException("cannot find CTInterstitialActivity in manifest");
    }

    /**
     * Removing a key that is absent is a no-op for SparseArray, so repeated calls for the same id
     * are harmless.
     */
    public static void removeInstance(int instanceId) {
        videoMap.remove(instanceId);
        listenerMap.remove(instanceId);
    }

    /**
     * The end card is added to this frame later, after the video frame has been removed from it.
     */
    private ViewGroup createContentLayout() {
        FrameLayout contentLayout = new FrameLayout(this);
        View videoLayout = createVideoLayout();
        if (videoLayout != null)
            contentLayout.addView(videoLayout);
        return contentLayout;
    }

    /**
     * Assigns the field, so onCreate can add the player here and showEndCard can detach it later.
     */
    private View createVideoLayout() {
        videoLayout = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        videoLayout.setLayoutParams(layoutParams);
        return videoLayout;
    }

    /**
     * The fetch is asynchronous, so fallbackEndCard may still be null when showEndCard runs. If
     * the image has no URL, or the fetch fails, the poster-less layout is used instead.
     */
    private void preloadImage() {
        AdsItem ads = adsVO.getAdContent().getImageItem();
        if (ads == null || TextUtils.isEmpty(ads.getUrl())) {
            loadAdView(false);
        } else {
            String imgUrl = ads.getUrl();
            ImageLoader.with(this).load(imgUrl).fetch(new Callback() {
                @Override
                public void onSuccess() {
                    loadAdView(true);
                }

                @Override
                public void onError() {
                    loadAdView(false);
                }
            });
        }
    }

    private boolean hasEndCard() {
        // endCardView is only created in onPrepared, so an error before preparation falls back to
        // the layout from loadAdView.
        return endCardView != null && endCardView.isAvailable();
    }

    private void showEndCard() {
        // A second call, after both an error and a completion, finds the video layout already
        // detached. The resulting exception is printed and ignored, and the end card already
        // added stays as it is.
        if (videoLayout != null) {
            try {
                ViewGroup parent = (ViewGroup) videoLayout.getParent();
                parent.removeView(videoLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // EndCardView path: its layout is added only if it is not already attached, and then the
        // dialog is scheduled. Otherwise the fallback card is used.
        if (hasEndCard()) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            RelativeLayout view = endCardView.getLayout();
            if (view != null && view.getParent() == null)
                contentLayout.addView(view, layoutParams);
            scheduleDialog();
        } else {
            // Covers the case where the image fetch has not called back yet. The card is then
            // built synchronously without a poster.
            if (fallbackEndCard == null)
                fallbackEndCard = loadAdView(false);
            fallbackEndCard.setVisibility(View.VISIBLE);
            if (fallbackEndCard != null && fallbackEndCard.getParent() == null)
                contentLayout.addView(fallbackEndCard);
        }
    }

    private void scheduleDialog() {
        // The delay is 10000 ms, so the dialog appears 10 seconds after the end card.
        Const.HANDLER.postDelayed(showDialogTask, 10000);
    }

    /**
     * showEndCard runs on every call, while the guarded block runs once. That block sends
     * onSuccess, and the reward only when the network is up. It then removes the ads from the
     * cache and marks them played, reloads the slot with the COMPLETE load type, and flags the
     * video as played.
     */
    @Override
    public void onVideoComplete() {
        showEndCard();
        if (!videoFinished) {
            if (adListener != null)
                adListener.onSuccess(null);
            if (Utils.isNetEnable(this)) {
                String adType = adsVO.getAdContent().getAdType();
                String imgUrl = adsVO.getAdContent().getImgUrl();
                if (adListener != null)
                    adListener.onRewardedVideoAdRewarded(imgUrl, adType);
            }
            List<AdsItem> ads = collectAds();
            AdCacheManager.getInstance(this).removeAds(ads);
            AdCacheManager.getInstance(this).updateAds(AdCacheManager.STATUS_PLAYED, ads);
            CTServiceInternal.initRewardedVideo(this, adsVO.getSlotId(), VideoLoadType.COMPLETE);
            videoFinished = true;
            requestHolder.getCTVideo().setHasPlayed(true);
        }
    }

    /**
     * Setting videoFinished enables back, and it also stops a later completion callback from
     * paying the reward.
     */
    @Override
    public void onVideoError(int error) {
        showEndCard();
        videoFinished = true;
        CTVideoError ctVideoError = new CTVideoError();
        ctVideoError.setExtendedData(new Exception("video play error:" + error));
        if (adListener != null)
            adListener.onError(ctVideoError);
    }

    @Override
    public void onVideoInfo(AdInfo adInfo) {
    }

    /**
     * Video item first, then image item, skipping nulls, so the list holds 0 to 2 entries.
     */
    public List<AdsItem> collectAds() {
        List<AdsItem> adsItems = new ArrayList<>(2);
        AdsItem video = adsVO.getAdContent().getVideoItem();
        if (video != null)
            adsItems.add(video);
        AdsItem img = adsVO.getAdContent().getImageItem();
        if (img != null)
            adsItems.add(img);
        return adsItems;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        DexBridge.isSDKEnabled("com.pridefen");
        DetectTouchUtils.activityOnTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (videoFinished)
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/videoads/view/CTInterstitialActivity;->onCreate(Landroid/os/Bundle;)V");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.pridefen",
                "Lcom/pridefen/videoads/view/CTInterstitialActivity;->onCreate(Landroid/os/Bundle;)V");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        instanceId = getIntent().getIntExtra("activity_instance_key", -1);
        ctVideo = videoMap.get(instanceId);
        if (ctVideo == null) {
            finish();
        } else {
            adListener = listenerMap.get(instanceId);
            // Removed right after they are read, so the static maps no longer hold this video or
            // its listener.
            removeInstance(instanceId);
            vertical = getIntent().getBooleanExtra("vertical_key", false);
            int requestOrientation = vertical ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            setRequestedOrientation(requestOrientation);
            requestHolder = ctVideo.getHolder();
            adsVO = (AdVO) requestHolder.getAdsVO();
            contentLayout = createContentLayout();
            setContentView(contentLayout);
            // preloadImage starts before the player is attached, so the fallback card can be ready
            // by the time the video ends.
            preloadImage();
            playerView = new VideoPlayerView(this
                    , ctVideo.getHolder());
            playerView.setVideoPreparedListener(this);
            playerView.setVastPlayerListener(this);
            if (playerView != null)
                videoLayout.addView(playerView);
        }
        stats.stopMeasure("Lcom/pridefen/videoads/view/CTInterstitialActivity;->onCreate(Landroid/os/Bundle;)V");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/videoads/view/CTInterstitialActivity;->onNewIntent(Landroid/content/Intent;)V");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            super.onNewIntent(intent);
            finish();
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.pridefen",
                "Lcom/pridefen/videoads/view/CTInterstitialActivity;->onNewIntent(Landroid/content/Intent;)V");
        super.onNewIntent(intent);
        removeInstance(intent.getIntExtra("activity_instance_key", -1));
        stats.stopMeasure("Lcom/pridefen/videoads/view/CTInterstitialActivity;->onNewIntent(Landroid/content/Intent;)V");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.pause();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (adListener != null)
            adListener.videoPlayBegin();
        endCardView = new EndCardView(this, adsVO).setCloseListener(closeClickListener).build();
        YeLog.d("CTInterstitialActivity - onPrepared");
        AdCacheManager.getInstance(ContextHolder.getGlobalAppContext()).markAdsInUse(collectAds());
        VideoAdManager.lastVideoVO = null;
        VideoAdManager.lastImgVO = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playerView != null) {
            playerView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/videoads/view/CTInterstitialActivity;->onDestroy()V");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            super.onDestroy();
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.pridefen", "Lcom/pridefen/videoads/view/CTInterstitialActivity;->onDestroy()V");
        super.onDestroy();
        removeInstance(instanceId);
        // A dialog still showing would leak its window once the activity is destroyed, and one still
        // pending would show over it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Const.HANDLER.removeCallbacks(showDialogTask);
        if (adListener != null) {
            adListener.videoClosed();
            adListener = null;
        }
        if (playerView != null) {
            playerView.stop();
            playerView.release();
            playerView = null;
        }
        stats.stopMeasure("Lcom/pridefen/videoads/view/CTInterstitialActivity;->onDestroy()V");
    }

    /**
     * Sized from the screen: 76% × 65% in portrait, 68% × 72% in landscape. For example, a
     * 1080×1920 portrait screen gives 820×1248, and a 1920×1080 landscape screen gives 1305×777.
     */
    private class EndCardDialog extends Dialog {

        private ViewGroup dialogContainer;
        private boolean hasNoContent = false;
        private int dialogWidth;
        private int dialogHeight;

        EndCardDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            if (window != null) {
                window.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Not cancelable, so back and outside touches leave it open and only the close
                // button ends the ad.
                setCancelable(false);
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                int width = dm.widthPixels;
                int height = dm.heightPixels;
                if (vertical) {
                    dialogWidth = (int) (width * 0.76);
                    dialogHeight = (int) (height * 0.65);
                } else {
                    dialogWidth = (int) (width * 0.68);
                    dialogHeight = (int) (height * 0.72);
                }
                dialogContainer = buildEndCard(dialogWidth, dialogHeight);
                // Without content the dialog keeps an empty window, and show() becomes a no-op.
                if (dialogContainer == null) {
                    hasNoContent = true;
                    return;
                }
                View closeView = EndCardView.createCloseButton(context, closeClickListener);
                if (closeView != null)
                    dialogContainer.addView(closeView);
                setContentView(dialogContainer);
                if (getWindow() != null)
                    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }

        @Override
        public void onBackPressed() {
            super.onBackPressed();
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }

        @Override
        protected void onStart() {
            super.onStart();
        }

        /**
         * Makes the hidden container visible and stretches the window to full screen. The
         * transparent background set in the constructor lets the video area show around the sized
         * card.
         */
        @Override
        public void show() {
            if (!hasNoContent) {
                dialogContainer.setVisibility(View.VISIBLE);
                Window window = getWindow();
                if (window != null) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    window.setAttributes(lp);
                    super.show();
                }
            }
        }
    }
}
