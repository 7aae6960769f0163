/*
 * Tests the static Cloudmobi*Bridge wrappers, which pass file, network, camera, package manager
 * and thread calls through to the platform while on. When the safedk.off system property names
 * their area, they answer with neutral results or exceptions instead. Each test sets the property
 * to an area name such as "files" or "network", and allOn clears it after every test so the next
 * one starts with all bridges on. The network tests use no shared server: one runs its own
 * HttpServer on the loopback address.
 */
package com.safedk.android.internal.partials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class BridgesTest {

    @After
    public void allOn() {
        System.clearProperty("safedk.off");
    }

    @Test
    public void filesForwardWhileOnAndAnswerNeutrallyWhileOff() throws Exception {
        // nanoTime in the name gives each run a fresh directory.
        File dir = new File(System.getProperty("java.io.tmpdir"), "bridges-" + System.nanoTime());
        assertTrue(CloudmobiFilesBridge.fileMkdirs(dir));
        File f = new File(dir, "a.txt");
        assertTrue(CloudmobiFilesBridge.fileCreateNewFile(f));
        assertTrue(CloudmobiFilesBridge.fileExists(f));
        assertEquals(1, CloudmobiFilesBridge.fileListFiles(dir).length);

        // With files off, exists reads false and the listing is empty even though the file is on
        // disk. Creating a file or opening a RandomAccessFile throws, and b.txt never appears.
        System.setProperty("safedk.off", "files");
        assertFalse(CloudmobiFilesBridge.fileExists(f));
        assertEquals(0, CloudmobiFilesBridge.fileListFiles(dir).length);
        try {
            CloudmobiFilesBridge.fileCreateNewFile(new File(dir, "b.txt"));
            fail();
        } catch (IOException expected) {
        }
        try {
            CloudmobiFilesBridge.randomAccessFileCtor(f, "r");
            fail();
        } catch (FileNotFoundException expected) {
        }
        assertFalse(new File(dir, "b.txt").exists());
    }

    @Test
    public void networkForwardsWhileOn() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "pong".getBytes(StandardCharsets.UTF_8);
            // The declared length matches the body's bytes, so the client reads exactly "pong".
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/ping");
            HttpURLConnection c = (HttpURLConnection) CloudmobiNetworkBridge.urlOpenConnection(url);
            assertEquals(200, CloudmobiNetworkBridge.httpUrlConnectionGetResponseCode(c));
            InputStream in = CloudmobiNetworkBridge.urlConnectionGetInputStream(c);
            assertEquals("pong", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            // Stopping with no delay in finally releases the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void networkDeniedWhileOff() throws Exception {
        // With network off, streams and sockets throw IOException, and name lookups throw
        // UnknownHostException. The WebView loads nothing, and the active network info comes back
        // null.
        System.setProperty("safedk.off", "network");
        try {
            CloudmobiNetworkBridge.urlOpenStream(new URL("http://127.0.0.1:1/"));
            fail();
        } catch (IOException expected) {
        }
        try {
            CloudmobiNetworkBridge.socketCtor("127.0.0.1", 1);
            fail();
        } catch (IOException expected) {
        }
        try {
            CloudmobiNetworkBridge.getByName("localhost");
            fail();
        } catch (UnknownHostException expected) {
        }
        Context context = RuntimeEnvironment.getApplication();
        WebView webView = new WebView(context);
        CloudmobiNetworkBridge.webviewLoadUrl(webView, "http://127.0.0.1/");
        assertNull(shadowOf(webView).getLastLoadedUrl());
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertNull(CloudmobiNetworkBridge.connectivityManagerGetActiveNetworkInfo(cm));
    }

    @Test
    public void cameraIntentDroppedWhileOffOthersStart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The switch is set after the activity is built. With camera off only the image-capture
        // Intent is dropped, and other Intents still start.
        System.setProperty("safedk.off", "camera");
        CloudmobiCameraBridge.activityStartActivity(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        assertNull(shadowOf(activity).getNextStartedActivity());
        CloudmobiCameraBridge.activityStartActivity(activity, new Intent(Intent.ACTION_VIEW));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // Clearing the property in the middle of the test turns the bridge back on for the next
        // call.
        System.clearProperty("safedk.off");
        CloudmobiCameraBridge.activityStartActivity(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void installedApplicationsEmptyWhileOff() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = "com.example.other";
        // Installing a package first makes the list non-empty, so the empty result after the
        // switch comes from the bridge.
        shadowOf(app.getPackageManager()).installPackage(packageOf(info));
        assertFalse(CloudmobiPackagemanagerBridge.packageManagerGetInstalledApplications(app.getPackageManager(), 0).isEmpty());
        System.setProperty("safedk.off", "packagemanager");
        assertTrue(CloudmobiPackagemanagerBridge.packageManagerGetInstalledApplications(app.getPackageManager(), 0).isEmpty());
    }

    /**
     * The shadow package manager installs PackageInfo objects, so this wraps the ApplicationInfo
     * in one.
     */
    private static android.content.pm.PackageInfo packageOf(ApplicationInfo info) {
        android.content.pm.PackageInfo p = new android.content.pm.PackageInfo();
        p.packageName = info.packageName;
        p.applicationInfo = info;
        return p;
    }

    @Test
    public void threadAndExecutorRunTheirWork() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        Thread t = new Thread(runs::incrementAndGet);
        CloudmobiThreadBridge.threadStart(t);
        // join is bounded at five seconds, so a thread that never ran shows up as a failed count
        // instead of a hang.
        t.join(5000);
        java.util.concurrent.ExecutorService e = Executors.newSingleThreadExecutor();
        CloudmobiThreadBridge.executorExecute(e, runs::incrementAndGet);
        // shutdown followed by awaitTermination waits for the executor's task before the count is
        // read. A count of 2 shows that both the thread and the task ran.
        e.shutdown();
        assertTrue(e.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(2, runs.get());
    }
}
