package com.pridefen.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.safedk.android.internal.partials.CloudmobiNetworkBridge;
import com.safedk.android.internal.partials.CloudmobiThreadBridge;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images by URL: ImageLoader.with(context).load(url).into(imageView) or .fetch(callback).
 * Downloads run off the main thread; decoded bitmaps are kept in memory by URL, so a later load of
 * the same URL needs no download. Answers come on the main thread.
 */
public class ImageLoader {

    // Kept bitmaps, up to an eighth of the heap.
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String url, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };

    // Daemon threads, so that a pending download never keeps the process alive.
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ImageLoader");
            t.setDaemon(true);
            return t;
        }
    });

    private String url;

    private ImageLoader() {
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    /**
     * Shows the image in the view once it has come; a failed download leaves the view as it is.
     */
    public void into(final ImageView imageView) {
        request(imageView, null);
    }

    /**
     * Downloads and keeps the image, then answers the callback.
     */
    public void fetch(Callback callback) {
        request(null, callback);
    }

    private void request(final ImageView imageView, final Callback callback) {
        final String url = this.url;
        final Handler handler = new Handler(Looper.getMainLooper());
        CloudmobiThreadBridge.executorExecute(EXECUTOR, new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = url == null ? null : get(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && imageView != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                        if (callback != null) {
                            if (bitmap != null) {
                                callback.onSuccess();
                            } else {
                                callback.onError();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Answers the kept bitmap of the URL, else downloads, decodes and keeps it; null on failure.
     */
    private static Bitmap get(String url) {
        Bitmap bitmap = CACHE.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) CloudmobiNetworkBridge.urlOpenConnection(new URL(url));
            try {
                if (CloudmobiNetworkBridge.httpUrlConnectionGetResponseCode(connection) != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = CloudmobiNetworkBridge.urlConnectionGetInputStream(connection);
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // a bad URL, a failed or denied connection: no image
            return null;
        }
        if (bitmap != null) {
            CACHE.put(url, bitmap);
        }
        return bitmap;
    }
}
