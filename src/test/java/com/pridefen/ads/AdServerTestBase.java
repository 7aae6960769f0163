package com.pridefen.ads;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.pridefen.ads.callback.CTAdEventListener;
import com.pridefen.ads.config.Const;
import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.core.RequestHolderManager;
import com.pridefen.ads.mraid.WebView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * Starts the ad server stand-in for each test and points the SDK at it.
 */
public abstract class AdServerTestBase {

    protected AdServer server;
    protected Activity activity;
    protected final List<String> events = new ArrayList<>();
    /** The ad that the last callback handed over. */
    protected CTNative ad;
    /** Records the names of the callbacks it hears. */
    protected final CTAdEventListener listener = (CTAdEventListener) Proxy.newProxyInstance(
            CTAdEventListener.class.getClassLoader(), new Class<?>[]{CTAdEventListener.class},
            (proxy, method, args) -> {
                events.add(method.getName());
                if (args[0] instanceof CTNative) {
                    ad = (CTNative) args[0];
                }
                return null;
            });

    @Before
    public void startServer() throws Exception {
        server = AdServer.start();
        Const.AD_SERVER = server.getUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("safedk.off");
    }

    /**
     * Runs the main looper until the condition holds, failing after 5 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The web view of the newest request's ad, once its answer has come.
     */
    public static WebView adWebView() {
        int id = 1;
        while (RequestHolderManager.getHolder(id + 1) != null) {
            id++;
        }
        RequestHolder holder = RequestHolderManager.getHolder(id);
        waitFor(() -> holder.getAdView() != null);
        return (WebView) ((ViewGroup) holder.getAdView()).getChildAt(0);
    }

    /**
     * Plays the web engine: the page of the newest ad has loaded.
     */
    public static WebView finishPage() {
        WebView webView = adWebView();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        return webView;
    }

    public static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }
}
