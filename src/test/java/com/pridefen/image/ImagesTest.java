package com.pridefen.image;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

// Native graphics: BitmapFactory answers null for data that is no image, as on a device.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

    // 2x2: red, green / blue, white
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEklEQVR42mP4z8DAAMIM/4EAAB/uBfvxq7p3AAAAAElFTkSuQmCC";

    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private Activity activity;
    private FrameLayout parent;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] body = Base64.getDecoder().decode(PNG);
            boolean found = exchange.getRequestURI().getPath().equals("/ad.png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        activity.setContentView(parent);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void dataUriShowsItsBitmapBadPayloadsClearAndDetachRecyclesIt() {
        SketchImageView view = new SketchImageView(activity);
        parent.addView(view);
        for (String bad : new String[] {"", "aGVsbG8="}) {
            view.displayImage("data:image/png;base64," + PNG);
            assertEquals(0xff0000ff, shown(view).getPixel(0, 1));
            view.displayImage("data:image/png;base64," + bad);
            assertNull(view.getDrawable());
        }
        view.displayImage("data:image/png;base64," + PNG);
        Bitmap own = shown(view);
        parent.removeView(view);
        assertTrue(own.isRecycled());
        assertNull(view.getDrawable());
    }

    @Test
    public void urlShowsOnceLoadedAndDetachKeepsTheLoaderBitmap() throws Exception {
        SketchImageView view = new SketchImageView(activity);
        parent.addView(view);
        view.displayImage(url("/ad.png"));
        await(() -> view.getDrawable() != null);
        Bitmap loaded = shown(view);
        assertEquals(0xffff0000, loaded.getPixel(0, 0));
        parent.removeView(view);
        assertFalse(loaded.isRecycled());
        assertSame(loaded, shown(view));
    }

    @Test
    public void fetchKeepsTheImageSoALaterLoadMakesNoRequestAndAFailureAnswersError() throws Exception {
        List<String> answers = new ArrayList<>();
        Callback callback = new Callback() {
            @Override
            public void onSuccess() {
                answers.add(Looper.myLooper() == getMainLooper() ? "success" : "off main");
            }

            @Override
            public void onError() {
                answers.add(Looper.myLooper() == getMainLooper() ? "error" : "off main");
            }
        };
        ImageLoader.with(activity).load(url("/ad.png")).fetch(callback);
        await(() -> answers.size() == 1);
        ImageView view = new ImageView(activity);
        ImageLoader.with(activity).load(url("/ad.png")).into(view);
        await(() -> view.getDrawable() != null);
        assertEquals(0xff00ff00, shown(view).getPixel(1, 0));
        assertEquals(1, requests.get());
        ImageLoader.with(activity).load(url("/missing.png")).fetch(callback);
        await(() -> answers.size() == 2);
        assertEquals(Arrays.asList("success", "error"), answers);
    }
}
