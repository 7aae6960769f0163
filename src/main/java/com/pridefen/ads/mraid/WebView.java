/*
 * Hosts an ad creative in an Android WebView: it serves a local MRAID script, reports page load,
 * errors and a load timeout to one EventHandler, and runs JavaScript through Const.HANDLER. The
 * constructor probes for the string-URL shouldInterceptRequest overload and installs
 * MraidScriptClient if it is found, or PageClient if not, then sets up JavaScript, storage, cache
 * and touch focus. Each page start arms a 60-second timeout, and page finish cancels it and calls
 * onPageLoaded unless an error or the timeout has already set the shared finished flag. Several
 * entry points first check that the SDK is enabled for the package and wrap their work in
 * start/stop timing measures.
 */
package com.pridefen.ads.mraid;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.pridefen.ads.AssetLoader;
import com.pridefen.ads.config.Const;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.CloudmobiFilesBridge;
import com.safedk.android.internal.partials.CloudmobiNetworkBridge;
import com.safedk.android.utils.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class WebView extends android.webkit.WebView {

    /**
     * Set only in the static initializer, and only when the SDK is enabled for the package;
     * otherwise it stays null.
     */
    public static String logTag;
    /**
     * Passed to handler.onAttached when the view attaches; nothing in this class assigns it.
     */
    public MraidAd ad;
    /**
     * True only when the constructor finds the string-URL overload and installs MraidScriptClient.
     */
    public boolean interceptSupported = false;
    /**
     * The single listener; every callback checks it for null, so events that arrive before
     * setHandler are dropped.
     */
    private WebView.EventHandler handler = null;
    /**
     * Cleared on page start and set on page finish; the timeout reports an error only while this
     * is false, that is, while the page has not finished.
     */
    public boolean loading = false;
    /**
     * Script body served for any request whose URL contains "mraid.js"; the client constructors
     * fill it.
     */
    public String mraidScript = null;
    /**
     * Set by an error or by the timeout; once true, a later page finish no longer calls
     * onPageLoaded. Nothing here resets it.
     */
    private boolean finished = false;
    /**
     * Posted 60 000 ms after each page start; it fires onError(-1001, "TimeOut") only if the page
     * has not finished by then.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public final void run() {
            if (!loading && handler != null) {
                finished = true;
                handler.onError(-1001, "TimeOut");
            }

        }
    };

    /**
     * Prefixes "javascript:" and posts the work to Const.HANDLER, so it runs on that handler's
     * thread whatever thread calls it. API 19+ uses evaluateJavascript with no result callback;
     * older versions load it as a URL.
     */
    public void postJavascript(String js) {
        final String url = "javascript:" + js;
        Const.HANDLER.post(new Runnable() {
            public final void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    evaluateJavascript(url, null);
                }  else {
                    loadUrl(url);
                }
            }
        });
    }

    /**
     * Calls super first so the view is attached, then passes the handler isShown() as it stands at
     * that moment.
     */
    protected void handleAttachedToWindow() {
        super.onAttachedToWindow();
        if (handler != null)
            handler.onAttached(ad, isShown());
    }

    public void assignHandler(WebView.EventHandler eventHandler) {
        handler = eventHandler;
    }

    /**
     * Its string-URL shouldInterceptRequest replaces PageClient's. PageClient's request overload
     * ends in super, and the platform default forwards that to the string overload, so the
     * mraid.js match applies on every API level.
     */
    private final class MraidScriptClient extends PageClient {
        @Override
        protected final void injectMraidScript() {
            mraidScript = AssetLoader.getMraidScript();
        }

        @Override
        public void onLoadResource(android.webkit.WebView view, String url) {
            super.onLoadResource(view, url);
            CreativeInfoManager.onResourceLoaded("com.pridefen", url);
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
            // A null or empty URL, or one without "mraid.js", returns null and the WebView loads
            // it normally.
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("mraid.js"))
                    return new WebResourceResponse("text/javascript",
                            "UTF-8", new ByteArrayInputStream(mraidScript.getBytes()));
            }

            return null;
        }

        @Override
        public final void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler, SslError error) {
            // The load is aborted on any certificate error instead of going on.
            handler.cancel();
        }
    }

    /**
     * onError receives WebView error codes or -1001 "TimeOut". onPageLoaded fires only while
     * finished is false. shouldOverrideUrl decides whether a navigation is taken from the WebView.
     */
    public interface EventHandler {
        void onError(int errorCode, String description);

        void onAttached(MraidAd ad, boolean isShown);

        void onPageLoaded(WebView view);

        boolean shouldOverrideUrl(String url);
    }

    /**
     * The client used when the overload probe fails. Its constructor loads the script only if none
     * is cached.
     */
    private class PageClient extends WebViewClient {
        public PageClient() {
            injectMraidScript();
        }

        protected void injectMraidScript() {
            if (mraidScript == null)
                mraidScript = AssetLoader.getMraidScript();
        }

        @Override
        public void onLoadResource(android.webkit.WebView view, String url) {
            super.onLoadResource(view, url);
            CreativeInfoManager.onResourceLoaded("com.pridefen", url);
        }

        @Nullable
        private static WebResourceResponse faviconResponse(String path) {
            WebResourceResponse response = null;
            if ("/favicon.ico".equals(path)) {
                Bitmap icon =
                        Bitmap.createBitmap(
                                1 /* width */,
                                1 /* height */,
                                Bitmap.Config.ALPHA_8 /* config */);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // The quality value has no effect, because PNG is lossless.
                icon.compress(Bitmap.CompressFormat.PNG, 50 /* quality */, os);
                ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());

                response = new WebResourceResponse("image/png", null /* encoding */,
                        new BufferedInputStream(is));
            }
            return response;
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
            // Only below Lollipop; from Lollipop on, the request-based overload does the same
            // favicon check.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                final WebResourceResponse favicon =
                        faviconResponse(Uri.parse(url).getPath());
                if (favicon != null)
                    return favicon;
            }

            return super.shouldInterceptRequest(view, url);
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, WebResourceRequest request) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                final WebResourceResponse favicon = faviconResponse(request.getUrl().getPath());
                if (favicon != null)
                    return favicon;
            }

            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each start posts a fresh timeout: 60 * 1000 = 60 000 ms.
            loading = false;
            Const.HANDLER.postDelayed(timeoutTask, 60 * 1000);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            // Logs the call, notifies the network bridge, then times handlePageFinished.
            Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/mraid/WebView$e;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
            CloudmobiNetworkBridge.webViewOnPageFinished(view, url);
            StartTimeStats.getInstance().startMeasure("com.pridefen", "Lcom/pridefen/ads/mraid/WebView$e;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
            handlePageFinished(view, url);
            StartTimeStats.getInstance().stopMeasure("Lcom/pridefen/ads/mraid/WebView$e;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(android.webkit.WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame failures are forwarded. Without this check, a failing subresource
            // such as an image would mark the ad as failed. super is not called: it would forward
            // a main-frame failure a second time.
            if (request.isForMainFrame()) {
                // Only main-frame failures are turned into the legacy callback, so they reach the
                // handler through one path.
                onReceivedError(view, error.getErrorCode(),
                        error.getDescription().toString(),
                        request.getUrl().toString());
            }
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Set before notifying, so a later onPageFinished does not also report success.
            finished = true;
            if (handler != null)
                handler.onError(errorCode, description);
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler, SslError error) {
            // Same abort-on-SSL-error rule as MraidScriptClient.
            handler.cancel();
        }

        /**
         * Sets loading first. A timeout that is still pending then does nothing when it runs, even
         * on the error path where it is not removed. The view becomes focusable in touch mode in
         * every case.
         */
        public void handlePageFinished(android.webkit.WebView view, String url) {
            super.onPageFinished(view, url);
            loading = true;
            if (!finished && handler != null) {
                Const.HANDLER.removeCallbacks(timeoutTask);
                handler.onPageLoaded((WebView) view);
            }
            view.setFocusableInTouchMode(true);
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            // With no handler this returns false, and the WebView loads the URL itself.
            return handler != null && handler.shouldOverrideUrl(url);
        }
    }

    /**
     * Has no overrides, so every callback keeps WebChromeClient's default behaviour.
     */
    private final class ChromeClient extends WebChromeClient {
        private ChromeClient() {
        }

    }

    private final class TouchListener implements OnTouchListener {
        private TouchListener() {
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public final boolean onTouch(View v, MotionEvent e) {
            // On down and up the view takes focus if it lacks it, so web content can receive
            // keyboard input. Returning false lets the WebView still handle the event.
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    break;
            }
            return false;
        }
    }

    /* Instrumentation Start */
    static {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/mraid/WebView;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.pridefen")) {
            StartTimeStats.getInstance().startMeasure("com.pridefen", "Lcom/pridefen/ads/mraid/WebView;-><clinit>()V");
            logTag = "MASTMRAIDWebView";
            StartTimeStats.getInstance().stopMeasure("Lcom/pridefen/ads/mraid/WebView;-><clinit>()V");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public WebView(Context context) {
        // The extra argument only selects the private constructor. The measure it starts is
        // stopped here once construction ends.
        this(context, StartTimeStats.getInstance());
        StartTimeStats.getInstance().stopMeasure("Lcom/pridefen/ads/mraid/WebView;-><init>(Landroid/content/Context;)V");
    }

    private WebView(Context context, StartTimeStats startTimeStats) {
        super(context);
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/mraid/WebView;-><init>(Landroid/content/Context;)V");
        // When the SDK is disabled, the view keeps the default client and settings, and
        // interceptSupported stays false.
        if (!DexBridge.startMeasureIfSDKEnabled("com.pridefen|Lcom/pridefen/ads/mraid/WebView;-><init>(Landroid/content/Context;)V")) {
            return;
        }
        try {
            // The reflective lookup succeeds only if this overload exists on the running platform.
            // If it does not, NoSuchMethodException selects PageClient.
            WebViewClient.class.getMethod("shouldInterceptRequest", new Class[]{android.webkit.WebView.class, String.class});
            interceptSupported = true;
            this.setWebViewClient(new MraidScriptClient());
        } catch (NoSuchMethodException ex) {
            this.setWebViewClient(new PageClient());
        }

        // Remote content debugging is enabled only on KitKat+ and only for debuggable app builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (this.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            this.setWebContentsDebuggingEnabled(true);

        this.setWebChromeClient(new ChromeClient());

        WebSettings s = this.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setDatabaseEnabled(true);
        // Caps the app cache at 8 * 1024 * 1024 = 8 388 608 bytes, stored in the app-private
        // "cache" directory.
        s.setAppCacheMaxSize(8 * 1024 * 1024);
        s.setAppCachePath(CloudmobiFilesBridge.fileGetPath(this.getContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE)));
        s.setAllowFileAccess(true);
        s.setAppCacheEnabled(true);
        s.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Compatibility mode lets some insecure subresources load on HTTPS pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            this.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Media may start playing without a user gesture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            this.getSettings().setMediaPlaybackRequiresUserGesture(false);

        this.setOnTouchListener(new TouchListener());
        this.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        // Removes this name from the JavaScript interfaces exposed to the page.
        this.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The check's result is not used. Each touch is reported to DetectTouchUtils before normal
        // dispatch.
        DexBridge.isSDKEnabled("com.pridefen");
        DetectTouchUtils.webViewOnTouch(this, event);

        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/mraid/WebView;->onAttachedToWindow()V");
        // When disabled, attachment still goes ahead but the handler is not notified.
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            super.onAttachedToWindow();
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.pridefen", "Lcom/pridefen/ads/mraid/WebView;->onAttachedToWindow()V");
        handleAttachedToWindow();
        StartTimeStats.getInstance().stopMeasure("Lcom/pridefen/ads/mraid/WebView;->onAttachedToWindow()V");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When disabled, the view measures as 0x0 and takes no space in the layout.
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setHandler(WebView.EventHandler handler) {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/mraid/WebView;->setHandler(Lcom/pridefen/ads/mraid/WebView$b;)V");
        // When disabled, the handler is not stored, so the view sends no callbacks.
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.pridefen", "Lcom/pridefen/ads/mraid/WebView;->setHandler(Lcom/pridefen/ads/mraid/WebView$b;)V");
        assignHandler(handler);
        StartTimeStats.getInstance().stopMeasure("Lcom/pridefen/ads/mraid/WebView;->setHandler(Lcom/pridefen/ads/mraid/WebView$b;)V");
    }

    /**
     * Does nothing when the SDK is disabled; otherwise it queues the script through
     * postJavascript.
     */
    public final void executeJavascript(String js) {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/mraid/WebView;->a(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.pridefen", "Lcom/pridefen/ads/mraid/WebView;->a(Ljava/lang/String;)V");
        postJavascript(js);
        StartTimeStats.getInstance().stopMeasure("Lcom/pridefen/ads/mraid/WebView;->a(Ljava/lang/String;)V");
    }

    /* Instrumentation End */
}
