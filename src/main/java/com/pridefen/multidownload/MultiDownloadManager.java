/*
 * Runs each download as a task on a shared pool of three threads. startDownloadFile skips the work
 * when the target exists and replacing is off; otherwise it tries download up to the FileInfo's
 * retry count. download streams the response into a ".part" file beside the target, updating the
 * FileInfo's finished byte count as it goes, and renames that file to the target only after the
 * stream ends. post hands every event to Const.HANDLER, which calls the FileInfo's callback, so
 * START comes before any PROGRESS, and one SUCCESS or FAILED ends each run.
 */
package com.pridefen.multidownload;

import android.content.Context;

import com.pridefen.ads.config.Const;
import com.pridefen.multidownload.entitis.FileInfo;
import com.pridefen.multidownload.service.DownloadCallback;
import com.safedk.android.internal.partials.CloudmobiFilesBridge;
import com.safedk.android.internal.partials.CloudmobiNetworkBridge;
import com.safedk.android.internal.partials.CloudmobiThreadBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files off the main thread, a few at a time. A file is written under a ".part" name
 * and gets its own name only once it is whole.
 */
public class MultiDownloadManager {

    /**
     * Three threads, so a fourth file waits in the pool's queue until one of the running downloads
     * ends.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    /**
     * Event codes for post; any code other than START, PROGRESS or SUCCESS is reported as
     * onFailed.
     */
    private static final int START = 0;
    private static final int PROGRESS = 1;
    private static final int SUCCESS = 2;
    private static final int FAILED = 3;

    public static void startDownloadFile(Context context, final FileInfo info) {
        CloudmobiThreadBridge.executorExecute(EXECUTOR, new Runnable() {
            @Override
            public void run() {
                File dir = new File(info.getDirPath());
                File target = new File(dir, info.getFileName());
                // With replace off, an existing file counts as done, so the callback hears SUCCESS
                // without ever hearing START.
                if (!info.isReplace() && CloudmobiFilesBridge.fileExists(target)) {
                    post(info, SUCCESS);
                    return;
                }
                post(info, START);
                // Each attempt starts again from byte zero; with retries of zero or less the loop
                // never runs, and FAILED follows START at once.
                for (int attempt = 0; attempt < info.getRetries(); attempt++) {
                    if (download(info, dir, target)) {
                        post(info, SUCCESS);
                        return;
                    }
                }
                post(info, FAILED);
            }
        });
    }

    private static boolean download(FileInfo info, File dir, File target) {
        File part = new File(dir, info.getFileName() + ".part");
        try {
            CloudmobiFilesBridge.fileMkdirs(dir);
            HttpURLConnection connection = (HttpURLConnection) CloudmobiNetworkBridge.urlOpenConnection(new URL(info.getUrl()));
            // Timeouts are given in seconds and turned into milliseconds, so 15 becomes 15000; a
            // value of zero means HttpURLConnection waits without limit.
            connection.setConnectTimeout(info.getTimeoutSeconds() * 1000);
            connection.setReadTimeout(info.getTimeoutSeconds() * 1000);
            try {
                // Any status but 200 ends this attempt as a failure before anything is written.
                if (CloudmobiNetworkBridge.httpUrlConnectionGetResponseCode(connection) != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                InputStream in = CloudmobiNetworkBridge.urlConnectionGetInputStream(connection);
                try (OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    // Each chunk advances finished and posts PROGRESS, so a 1 MiB file read in
                    // chunks of at most 8192 bytes posts at least 128 progress events.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        info.setFinished(done);
                        post(info, PROGRESS);
                    }
                }
            } finally {
                connection.disconnect();
            }
            // The old target is deleted before the finished part file takes its name; if the
            // rename returns false, this attempt counts as failed.
            CloudmobiFilesBridge.fileDelete(target);
            return CloudmobiFilesBridge.fileRenameTo(part, target);
        } catch (IOException e) {
            // On an I/O error the partial file is deleted, so the next attempt starts from
            // nothing.
            CloudmobiFilesBridge.fileDelete(part);
            return false;
        }
    }

    /**
     * Events run in the order they are posted, but the callback reads info only when its event
     * runs, so a PROGRESS event may already see a later finished count.
     */
    private static void post(final FileInfo info, final int event) {
        Const.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                DownloadCallback callback = info.getCallback();
                switch (event) {
                    case START:
                        callback.onStart(info);
                        break;
                    case PROGRESS:
                        callback.onProgress(info);
                        break;
                    case SUCCESS:
                        callback.onSuccess(info);
                        break;
                    default:
                        callback.onFailed(info);
                }
            }
        });
    }
}
