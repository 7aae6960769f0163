package com.pridefen.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.safedk.android.internal.partials.CloudmobiFilesBridge;
import com.safedk.android.internal.partials.CloudmobiNetworkBridge;
import com.smaato.soma.ToasterBanner;
import com.smaato.soma.toaster.CloseButtonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.time.Duration;

/**
 * Plays the host app under Robolectric: calls each entry of the SDK as an app would and prints
 * what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);

        // The banner
        ToasterBanner banner = new ToasterBanner(activity, root);
        banner.appear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View close = null;
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof CloseButtonView) {
                close = banner.getChildAt(i);
            }
        }
        System.out.println("banner attached: " + (banner.getParent() == root)
                + ", close button shown: " + (close.getVisibility() == View.VISIBLE));
        close.performClick();
        System.out.println("banner attached after close: " + (banner.getParent() == root));

        // The access bridges
        File dir = activity.getCacheDir();
        System.out.println("files bridge, cache dir exists: " + CloudmobiFilesBridge.fileExists(dir));
        System.setProperty("safedk.off", "network");
        try {
            CloudmobiNetworkBridge.urlOpenStream(new URL("http://127.0.0.1:1/"));
        } catch (IOException e) {
            System.out.println("network bridge, switched off: " + e.getMessage());
        } finally {
            System.clearProperty("safedk.off");
        }
    }
}
