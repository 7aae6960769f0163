package com.pridefen.multidownload.service;

import com.pridefen.multidownload.entitis.FileInfo;

/**
 * Hears one download; called on the main thread.
 */
public interface DownloadCallback {

    void onStart(FileInfo info);

    void onProgress(FileInfo info);

    void onSuccess(FileInfo info);

    void onFailed(FileInfo info);
}
