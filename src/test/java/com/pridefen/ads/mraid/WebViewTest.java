/*
 * Checks the ad web view's client: which requests it answers from local assets, which page events
 * reach its handler, how scripts are run, and the timeout for a page that never finishes. The
 * handler installed by newWebView appends one line per callback to heard, so the order of
 * callbacks is checked as a single list.
 */
package com.pridefen.ads.mraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.pridefen.ads.AssetLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    /**
     * Filled by the handler in call order. JUnit creates a new instance for each test, so every
     * test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private WebView newWebView() {
        WebView webView = new WebView(activity);
        webView.setHandler(new WebView.EventHandler() {
            public void onError(int errorCode, String description) {
                heard.add("error " + errorCode + " " + description);
            }

            public void onAttached(MraidAd ad, boolean isShown) {
                heard.add("attached " + ad.html);
            }

            public void onPageLoaded(WebView view) {
                heard.add("loaded");
            }

            public boolean shouldOverrideUrl(String url) {
                heard.add("override " + url);
                return true;
            }
        });
        return webView;
    }

    /**
     * A minimal GET request that carries a URL and a main-frame flag; every other field is fixed.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    private static WebResourceError error(int code, String description) {
        return new WebResourceError() {
            public int getErrorCode() { return code; }
            public CharSequence getDescription() { return description; }
        };
    }

    /**
     * Reads the whole response stream as UTF-8 text.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString("UTF-8");
    }

    @Test
    public void servesMraidScriptAndFaviconLocally() throws Exception {
        WebView webView = newWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(webView.interceptSupported);
        // A request for mraid.js is answered with the bundled script.
        WebResourceResponse script = client.shouldInterceptRequest(webView, request("https://ads.example/mraid.js", true));
        assertEquals(AssetLoader.getMraidScript(), read(script.getData()));
        assertTrue(AssetLoader.getMraidScript().contains("window.mraid"));
        // Any other script gets null, which leaves WebView to load it normally.
        assertNull(client.shouldInterceptRequest(webView, request("https://ads.example/ad.js", true)));
        assertEquals("image/png", client.shouldInterceptRequest(webView, request("https://ads.example/favicon.ico", true)).getMimeType());
    }

    @Test
    public void handlerHearsLoadErrorsAttachAndLinks() {
        WebView webView = newWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Starting a page reports nothing; the finish that follows reports loaded.
        client.onPageStarted(webView, "about:blank", null);
        // An error on a sub-resource, not the main frame, never reaches the handler.
        client.onReceivedError(webView, request("https://ads.example/img.png", false), error(-6, "refused"));
        client.onPageFinished(webView, "about:blank");
        // A main-frame error reaches the handler with its code and description.
        client.onReceivedError(webView, request("https://ads.example/", true), error(-2, "lookup"));
        // The client returns the handler's decision, here true.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://landing.example/"));
        webView.ad = new MraidAd("<p>ad</p>");
        // Attaching the view to a window while an ad is set reports attached with the ad's HTML.
        activity.setContentView(webView);
        assertEquals(List.of("loaded", "error -2 lookup", "override https://landing.example/", "attached <p>ad</p>"), heard);

        // The looper is idled before checking, and the script arrives with a javascript: prefix.
        webView.executeJavascript("mraid.setReady()");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:mraid.setReady()", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void pageThatNeverFinishesTimesOutAfterSixtySeconds() {
        WebView webView = newWebView();
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "about:blank", null);
        // After 59 s the handler must still be silent; the 60th second then brings code -1001 with
        // TimeOut.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(heard.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("error -1001 TimeOut"), heard);
    }
}
