/*
 * Hands an ad view from show to the activity through the static pending field, since a View cannot
 * travel in an Intent. show marks the holder opened and starts the activity in a new task.
 * onCreate takes the view once, clears pending, moves the view out of its old parent and lays it
 * out full screen under a close button. The back key and the button both call closeAd.
 */
package com.pridefen.ads.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pridefen.ads.CTAdView;
import com.pridefen.ads.utils.Utils;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.internal.partials.CloudmobiCameraBridge;

/**
 * Shows one ad full screen with a close button; every way of closing goes through closeAd.
 */
public class InterstitialActivity extends Activity {

    /**
     * Holds only the last view passed to show, so a second show before onCreate replaces the
     * first.
     */
    private static CTAdView pending;
    private CTAdView adView;

    public static void show(CTAdView adView) {
        adView.getHolder().setAdOpened(true);
        pending = adView;
        Context context = adView.getContext();
        Intent intent = new Intent(context, InterstitialActivity.class);
        // Required because the context may not be an activity, and starting an activity from such
        // a context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BrandSafetyUtils.detectAdClick(intent, "com.pridefen");
        CloudmobiCameraBridge.activityStartActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        adView = pending;
        // Cleared so that a recreated activity, for example after rotation, finds null and
        // finishes instead of reusing the view.
        pending = null;
        if (adView == null) {
            finish();
            return;
        }
        adView.setInterstitial(this);
        // A view can have only one parent; without this, addView would throw
        // IllegalStateException.
        Utils.removeFromParent(adView);
        FrameLayout root = new FrameLayout(this);
        root.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(Utils.createCloseButton(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adView.closeAd();
            }
        }));
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key alone never finishes the activity; closing is left
        // to closeAd.
        if (adView != null) {
            adView.closeAd();
        }
    }
}
