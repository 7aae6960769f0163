package com.pridefen.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageView extends android.widget.ImageView {
    private AnimationThread animationThread = null;

    private GifDecoder gifDecoder = null;

    // Set when a detach stopped playing, so the next attach starts it again.
    private boolean playingWhenDetached = false;

    public ImageView(Context context) {
        super(context);
    }

    /**
     * Stop current playing.
     */
    private void stopAnimation() {
        playingWhenDetached = false;
        if (animationThread != null) {
            animationThread.interrupt();
            animationThread = null;
        }
        // Calls super so this does not re-enter the overriding setImageDrawable.
        super.setImageDrawable(null);
    }

    /**
     * Shows the given frame and recycles the previously shown bitmap.
     *
     * @param bitmap the frame to show; ignored when null
     */
    private void setGifBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            Drawable d = getDrawable();
            Bitmap old = null;
            if (d instanceof BitmapDrawable) {
                old = ((BitmapDrawable) d).getBitmap();
            }
            // The new frame is set before the old bitmap is recycled, so the view never holds a
            // recycled bitmap.
            super.setImageDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
            if (old != null) {
                old.recycle();
            }
        }
    }

    /**
     * @return The Gif decoder currently being used to access the image frames, or null if there is none.
     * @see GifDecoder
     */
    public GifDecoder getImageGifDecoder() {
        return gifDecoder;
    }

    /**
     * Starts playing the frames of the given decoder. A decoder without frames only stops the current playing.
     *
     * @param decoder The Gif decoder whose frames are shown.
     */
    public void setImageGifDecoder(GifDecoder decoder) {
        // A decoder without frames is treated like null.
        if (null != decoder && decoder.getFrameCount() == 0) {
            decoder = null;
        }
        stopAnimation();
        if (null != decoder) {
            gifDecoder = decoder;
            animationThread = new AnimationThread();
            animationThread.start();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // An explicit drawable ends playing, so later frames do not replace it.
        stopAnimation();
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playingWhenDetached) {
            setImageGifDecoder(gifDecoder);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A thread left running would keep the view, its activity and the bitmaps alive.
        if (animationThread != null && animationThread.isAlive()) {
            stopAnimation();
            playingWhenDetached = true;
        }
    }

    private final class AnimationThread extends Thread {
        // A later setImageGifDecoder does not change the decoder this thread plays.
        private final GifDecoder decoder = gifDecoder;

        @Override
        public final void run() {
            try {
                int frameCount = decoder.getFrameCount();
                int repeat = decoder.getLoopCount();
                // A loop count of 0 plays forever. Otherwise it is the number of passes: 2 plays
                // all frames twice, then stops.
                boolean infinite = (repeat == 0);
                // Runs until stopAnimation clears the field or a newer thread replaces it. An
                // interrupt during sleep also ends it through the catch below.
                while (animationThread == this) {
                    if (!infinite) {
                        if (repeat > 0) {
                            --repeat;
                        } else {
                            break;
                        }
                    }
                    for (int i = 0; i < frameCount; ++i) {
                        int delay = decoder.getDelay(i);
                        if (delay < 0) {
                            // A negative delay falls back to 100 ms.
                            delay = 100;
                        }
                        // A fresh bitmap is made for each frame, since setGifBitmap recycles the
                        // one shown before.
                        final Bitmap bitmap = Bitmap.createBitmap(decoder.getFrame(i), decoder.getWidth(), decoder.getHeight(), Bitmap.Config.ARGB_4444);
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                // A frame still queued when playing stopped is not shown.
                                if (animationThread == AnimationThread.this) {
                                    setGifBitmap(bitmap);
                                }
                            }
                        });
                        sleep(delay);
                    }
                }
            } catch (Exception e) {
                // playing ends silently on interruption or error
            }
        }
    }
}
