package com.pridefen.multidownload.entitis;

import com.pridefen.multidownload.service.DownloadCallback;

/**
 * One file to download: from where, to which name in which folder, how often to try, how long to
 * wait for the server, whether to replace a file already there, and who hears of it.
 */
public class FileInfo {

    private final String url;
    private final String fileName;
    private final String dirPath;
    private final int retries;
    private final int timeoutSeconds;
    private final boolean replace;
    private final DownloadCallback callback;
    private volatile long finished;

    public FileInfo(String url, String fileName, String dirPath, int retries, int timeoutSeconds,
                    boolean replace, DownloadCallback callback) {
        this.url = url;
        this.fileName = fileName;
        this.dirPath = dirPath;
        this.retries = retries;
        this.timeoutSeconds = timeoutSeconds;
        this.replace = replace;
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDirPath() {
        return dirPath;
    }

    public int getRetries() {
        return retries;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public boolean isReplace() {
        return replace;
    }

    public DownloadCallback getCallback() {
        return callback;
    }

    /**
     * The bytes downloaded so far.
     */
    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }
}
