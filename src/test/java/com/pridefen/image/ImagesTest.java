/*
 * Tests SketchImageView and ImageLoader: data URIs decoded in place, URLs loaded through the stub
 * server, and the loader keeping fetched images, shown by counting requests. setUp gives each test
 * a FrameLayout as its content view, so attaching and detaching can be driven by adding and
 * removing views. shown unwraps the displayed BitmapDrawable for pixel checks.
 */
package com.pridefen.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridefen.ads.AdServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest extends AdServerTestBase {

    // 2x2: red, green / blue, white
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEklEQVR42mP4z8DAAMIM/4EAAB/uBfvxq7p3AAAAAElFTkSuQmCC";
    /**
     * This is the colour of the i1.png that the stub server serves, and the URL tests compare
     * pixels against it.
     */
    private static final int BLUE = 0xff1e88e5;

    private FrameLayout parent;

    @Before
    public void setUp() {
        parent = new FrameLayout(activity);
        activity.setContentView(parent);
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void dataUriShowsItsBitmapEmptyOrNonBase64PayloadClearsAndDetachRecyclesIt() {
        SketchImageView view = new SketchImageView(activity);
        parent.addView(view);
        view.displayImage("data:image/png;base64," + PNG);
        assertEquals(0xff0000ff, shown(view).getPixel(0, 1));
        // An empty base64 payload clears the image instead of keeping the previous one. The SVG
        // case shows that a payload that is not base64 also clears it.
        view.displayImage("data:image/png;base64,");
        assertNull(view.getDrawable());
        view.displayImage("data:image/png;base64," + PNG);
        view.displayImage("data:image/svg+xml,%3Csvg%2F%3E");
        assertNull(view.getDrawable());
        view.displayImage("data:image/png;base64," + PNG);
        Bitmap own = shown(view);
        // A bitmap decoded from a data URI belongs to the view, so detaching recycles it and
        // clears the drawable.
        parent.removeView(view);
        assertTrue(own.isRecycled());
        assertNull(view.getDrawable());
    }

    @Test
    public void urlShowsOnceLoadedAndDetachKeepsTheLoaderBitmap() {
        SketchImageView view = new SketchImageView(activity);
        parent.addView(view);
        view.displayImage(server.getUrl() + "/files/i1.png");
        waitFor(() -> view.getDrawable() != null);
        Bitmap loaded = shown(view);
        assertEquals(BLUE, loaded.getPixel(3, 3));
        parent.removeView(view);
        // A bitmap that came from the loader is left alone on detach: it is neither recycled nor
        // removed from the view.
        assertFalse(loaded.isRecycled());
        assertSame(loaded, shown(view));
    }

    @Test
    public void fetchKeepsTheImageSoALaterLoadMakesNoRequestAndAFailureAnswersError() {
        List<String> answers = new ArrayList<>();
        Callback callback = new Callback() {
            @Override
            public void onSuccess() {
                answers.add("success");
            }

            @Override
            public void onError() {
                answers.add("error");
            }
        };
        // The query string gives a URL that no other test uses, so this test starts with nothing
        // stored for it.
        String url = server.getUrl() + "/files/i1.png?copy=2";
        ImageLoader.with(activity).load(url).fetch(callback);
        waitFor(() -> answers.size() == 1);
        ImageView view = new ImageView(activity);
        ImageLoader.with(activity).load(url).into(view);
        waitFor(() -> view.getDrawable() != null);
        assertEquals(BLUE, shown(view).getPixel(0, 0));
        // One request in total shows that into() was served from what fetch stored.
        assertEquals(1, server.getRequests().size());
        // The missing file answers onError on the same callback, so the error is appended after
        // the earlier success.
        ImageLoader.with(activity).load(server.getUrl() + "/files/missing.png").fetch(callback);
        waitFor(() -> answers.size() == 2);
        assertEquals(Arrays.asList("success", "error"), answers);
    }
}
