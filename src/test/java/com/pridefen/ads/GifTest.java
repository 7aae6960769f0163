package com.pridefen.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks a GIF decoder and an image view that plays its frames, using one small four-frame image
 * described by the comment on the embedded data. Each test patches the loop count byte to suit it.
 * The decoder test reads size, delays, loop count and composed frames. The view tests watch the
 * view's playing thread and the frames it posts to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class GifTest {

    // 8x6, loops forever. 0: whole canvas, colour (x + y) % 3 of red, green, blue; 60 ms, kept.
    // 1: 4x4 at (2,1), interlaced, own table (0 transparent, 1 yellow), odd rows yellow; 120 ms,
    // then cleared. 2: white 2x2 at (0,0); 80 ms, then restored. 3: blue 2x2 at (6,4), no delay.
    private static final String GIF = "R0lGODlhCAAGAIEAAP8AAAD/AAAA/////yH/C05FVFNDQVBFMi4wAwEAAAAh+QQEBgAAACwAAAAACAAGAAACDERkGJepDxpb8FRUAAAh+QQJDAAAACwCAAEABAAEAMAAAAD//wACBYRvoasFACH5BAwIAAAALAAAAAACAAIAAAICnFcALAYABAACAAIAAAIClFUAOw==";
    private static final int R = 0xffff0000, G = 0xff00ff00, B = 0xff0000ff, W = 0xffffffff, Y = 0xffffff00;

    /**
     * Sets the low byte of the loop count in the NETSCAPE2.0 application block. After the 11 name
     * bytes come the sub-block size and the sub-block id, so the count sits 13 bytes past the
     * start of the name; 0 means loop forever.
     */
    private static byte[] bytes(int loops) {
        byte[] data = Base64.decode(GIF, Base64.DEFAULT);
        data[new String(data, StandardCharsets.ISO_8859_1).indexOf("NETSCAPE2.0") + 13] = (byte) loops;
        return data;
    }

    @Test
    public void decodesSizeDelaysLoopsAndComposedFrames() {
        GifDecoder d = new GifDecoder(bytes(0));
        assertEquals(8, d.getWidth());
        assertEquals(6, d.getHeight());
        assertEquals(4, d.getFrameCount());
        assertEquals(0, d.getLoopCount());
        // The last frame has no delay and reports -1.
        assertArrayEquals(new int[] {60, 120, 80, -1}, new int[] {d.getDelay(0), d.getDelay(1), d.getDelay(2), d.getDelay(3)});
        int[] f0 = d.getFrame(0);
        for (int i = 0; i < 48; i++) {
            // Pixel i sits at x = i % 8, y = i / 8. For example, i = 11 is (3,1), whose colour is
            // (3 + 1) % 3 = 1, green.
            assertEquals(new int[] {R, G, B}[(i % 8 + i / 8) % 3], f0[i]);
        }
        assertEquals(f0[11], d.getFrame(1)[11]); // (3,1) transparent: frame 0 shows through
        assertEquals(Y, d.getFrame(1)[19]);      // (3,2) second row of the interlaced image
        assertEquals(0, d.getFrame(2)[19]);      // frame 1's area cleared
        assertEquals(W, d.getFrame(2)[0]);
        // The canvas is frame 1's result again, so (0,0), outside frame 1's area, is red once
        // more, and (3,2) stays cleared.
        assertEquals(R, d.getFrame(3)[0]);       // frame 2 undone
        assertEquals(B, d.getFrame(3)[47]);
        assertEquals(0, d.getFrame(3)[19]);

        byte[] plain = bytes(0);
        // Overwriting the first letter of the block name hides the loop extension, and the decoder
        // then reports a loop count of 1.
        plain[new String(plain, StandardCharsets.ISO_8859_1).indexOf("NETSCAPE")] = 'X';
        assertEquals(1, new GifDecoder(plain).getLoopCount());
        // Empty input yields no frames rather than an exception.
        assertEquals(0, new GifDecoder(new byte[0]).getFrameCount());
    }

    /**
     * Reads the view's private playing thread by reflection.
     */
    private static Thread playing(ImageView view) throws Exception {
        Field f = ImageView.class.getDeclaredField("animationThread");
        f.setAccessible(true);
        return (Thread) f.get(view);
    }

    // Runs the frames queued on the main looper one by one: the decoder frames shown.
    private static List<Integer> frames(ImageView view, GifDecoder d) {
        List<Integer> shown = new ArrayList<>();
        ShadowLooper looper = shadowOf(getMainLooper());
        int[] px = new int[48];
        // Pixels are read after every task and compared with each composed frame, so every
        // matching frame index is recorded once per task.
        while (!looper.isIdle()) {
            looper.runOneTask();
            ((BitmapDrawable) view.getDrawable()).getBitmap().getPixels(px, 0, 8, 0, 0, 8, 6);
            for (int i = 0; i < d.getFrameCount(); i++) {
                if (Arrays.equals(px, d.getFrame(i))) {
                    shown.add(i);
                }
            }
        }
        return shown;
    }

    @Test
    public void playsFramesInOrderForTheirDelaysThenStopsAfterLoopCount() throws Exception {
        GifDecoder d = new GifDecoder(bytes(2));
        ImageView view = new ImageView(Robolectric.buildActivity(Activity.class).setup().get());
        // Idling first clears tasks left by the activity setup, so frames() sees only what the
        // playing thread posts.
        shadowOf(getMainLooper()).idle();
        long start = System.nanoTime();
        view.setImageGifDecoder(d);
        Thread t = playing(view);
        // The thread must end on its own within 5 s, because a loop count of 2 stops it after the
        // second pass.
        t.join(5000);
        assertFalse(t.isAlive());
        // two passes of 60 + 120 + 80 + 100 (no delay given) ms
        assertTrue((System.nanoTime() - start) / 1000000 >= 720);
        // The posted frames run only here, after the thread has ended, so all eight appear in the
        // order they were queued.
        assertEquals(Arrays.asList(0, 1, 2, 3, 0, 1, 2, 3), frames(view, d));
    }

    @Test
    public void loopsForeverUntilADrawableOrAnEmptyDecoderStopsIt() throws Exception {
        GifDecoder d = new GifDecoder(bytes(0));
        ImageView view = new ImageView(Robolectric.buildActivity(Activity.class).setup().get());
        shadowOf(getMainLooper()).idle();
        // The same view is played twice: the first run is stopped by clearing its drawable, the
        // second by handing it an empty decoder.
        for (int i = 0; i < 2; i++) {
            view.setImageGifDecoder(d);
            Thread t = playing(view);
            Thread.sleep(700);
            assertTrue(t.isAlive()); // past a pass of 360 ms
            // At 360 ms a pass, a little under two passes fit in 700 ms, so at least five frames
            // are expected; only those five are compared.
            assertEquals(Arrays.asList(0, 1, 2, 3, 0), frames(view, d).subList(0, 5));
            Thread.sleep(150); // the next frame is queued when playing stops
            if (i == 0) {
                view.setImageDrawable(null);
            } else {
                view.setImageGifDecoder(new GifDecoder(new byte[0]));
            }
            t.join(1000);
            assertFalse(t.isAlive());
            shadowOf(getMainLooper()).idle();
            // The frame queued before stopping must not put an image back when the looper runs it.
            assertNull(view.getDrawable());
        }
    }

    @Test
    public void detachStopsPlayingAndAttachStartsItAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        ImageView view = new ImageView(activity);
        parent.addView(view);
        view.setImageGifDecoder(new GifDecoder(bytes(0)));
        Thread t = playing(view);
        // Removing the view from its parent detaches it, which must end the thread within a
        // second.
        parent.removeView(view);
        t.join(1000);
        assertFalse(t.isAlive());
        parent.addView(view);
        // The old thread is dead, so a live one here shows that attaching started playing again.
        assertTrue(playing(view).isAlive());
        // Clearing the drawable stops that thread so it does not outlive the test.
        view.setImageDrawable(null);
    }
}
