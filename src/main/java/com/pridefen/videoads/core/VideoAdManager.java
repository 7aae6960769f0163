/*
 * Routes ad server responses and keeps the local creative cache in step with the server.
 * handleResponse picks a parser and handler from the request's ad type and video load type. The
 * creative handler deletes cached creatives the server no longer lists, saves new ones and then
 * fetches each one, marking its cid on success or deleting it on failure. The preload and native
 * handlers attach the parsed ad to the RequestHolder before dispatching a start message, or
 * dispatch a failure message with a reason. Small @Keep helpers forward cid operations to the
 * AdCacheManager singleton built on the global app context.
 */
package com.pridefen.videoads.core;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.pridefen.ads.config.Const;
import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.enums.AdType;
import com.pridefen.ads.enums.CTMsgEnum;
import com.pridefen.ads.enums.VideoLoadType;
import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.ads.utils.YeLog;
import com.pridefen.image.Callback;
import com.pridefen.image.ImageLoader;
import com.pridefen.multidownload.MultiDownloadManager;
import com.pridefen.multidownload.entitis.FileInfo;
import com.pridefen.multidownload.service.DownloadCallback;
import com.pridefen.videoads.cache.AdCacheManager;
import com.pridefen.videoads.model.AdVO;
import com.pridefen.videoads.model.AdsItem;
import com.pridefen.videoads.model.NativeVideoItem;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class VideoAdManager {

    /**
     * Process-wide; in this class they are only ever set, to null, by initStaticFields.
     */
    public static AdsItem lastVideoVO;
    public static AdsItem lastImgVO;
    private final static String TAG = "VideoAdManager";

    static {
        Logger.d("AdSdk|SafeDK: Execution> Lcom/pridefen/videoads/core/VideoAdManager;-><clinit>()V");
        // initStaticFields runs only when DexBridge reports "com.pridefen" enabled. Either way
        // both fields start as null.
        if (DexBridge.isSDKEnabled("com.pridefen")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.pridefen", "Lcom/pridefen/videoads/core/VideoAdManager;-><clinit>()V");
            initStaticFields();
            instance.stopMeasure("Lcom/pridefen/videoads/core/VideoAdManager;-><clinit>()V");
        }
    }

    static void initStaticFields() {
        lastVideoVO = null;
        lastImgVO = null;
    }

    /**
     * 请求结果的回调入口
     * @param requestHolder 本次网络请求
     * @param response 结果字符串
     */
    @Keep
    private static void handleResponse(RequestHolder requestHolder, String response) {
        // Only the branches below act; a REWARD_VIDEO request with any other load type, or any
        // other ad type, gets no handling and no dispatch.
        AdType adType = requestHolder.getAdType();
        VideoLoadType loadType = requestHolder.getVideoLoadType();
        if (adType == AdType.REWARD_VIDEO) {
            if (loadType == VideoLoadType.INIT || loadType == VideoLoadType.COMPLETE) {
                VideoCreativeResponse creativeResponse = VideoCreativeResponse.parse(response);
                handleVideoCreativeResponse(creativeResponse);
            } else if (loadType == VideoLoadType.PRELOAD) {
                VideoAdResponse videoResponse = VideoAdResponse.parse(response, requestHolder);
                handleVideoAdResponse(videoResponse, requestHolder);
            }
        }

        // A separate if rather than else, but adType holds one value, so at most one branch runs
        // per response.
        if (adType == AdType.VIDEO) {
            NativeVideoResponse videoResponse = NativeVideoResponse.parse(response);
            handleNativeVideoAdResponse(videoResponse, requestHolder);
        }
    }

    /**
     * 远端创意素材解析分发
     * @param response 创意素材响应
     */
    private static void handleVideoCreativeResponse(VideoCreativeResponse response) {
        Context context = ContextHolder.getGlobalAppContext();
        // Returning here leaves the local cache untouched, so an error never wipes creatives
        // already stored.
        if (response.hasError()) {
            YeLog.i(TAG, "handleVideoCreativeResponse::errMsg: " + response.getErrMsg());
            return;
        }

        // 处理资源逻辑
        List<AdsItem> remoteList = response.creativeList;
        YeLog.i(TAG, "server creative list ->  " + remoteList);

        // 本地创意素材
        List<AdsItem> localList = AdCacheManager.getInstance(context).getLocalCreatives();
        YeLog.i(TAG, "local creative list ->  " + localList);

        List<AdsItem> toDeleteList = new ArrayList<>(localList);
        List<AdsItem> toDownloadList = new ArrayList<>(remoteList);

        toDeleteList.removeAll(remoteList);
        toDownloadList.removeAll(localList);

        YeLog.i(TAG, "delete size >>" + toDeleteList.size());
        YeLog.i(TAG, "delete list ->" + toDeleteList);
        // Entries are saved before any fetch starts, so the updateStatus and deleteByCid calls
        // from the async callbacks find a row to act on.
        AdCacheManager.getInstance(context).removeCreatives(1, toDeleteList);

        YeLog.i(TAG, "download size >>" + toDownloadList.size());
        YeLog.i(TAG, "download list ->" + toDownloadList);
        AdCacheManager.getInstance(context).saveCreatives(toDownloadList);

        AdsItem adsItem;
        for (int i = 0; i < toDownloadList.size(); i++) {
            adsItem = toDownloadList.get(i);
            final String downloadUrl = adsItem.getUrl();
            final String cid = adsItem.getCid();
            // Items with an empty URL or SKIP type stay saved but are never fetched, so their
            // status is never updated by this loop.
            if (!TextUtils.isEmpty(downloadUrl) && (adsItem.getType() != AdsItem.STATUS.SKIP)) {
                if (adsItem.getType() == AdsItem.STATUS.VIDEO) {
                    // The callbacks below pass info.getFileName() to the cid-keyed methods, so
                    // they rely on the file being named by the cid passed here.
                    MultiDownloadManager.startDownloadFile(context, new FileInfo(
                            downloadUrl, cid, Const.CreativePath, 3, 10, true,
                            new DownloadCallback() {
                                @Override
                                public void onStart(FileInfo info) {
                                    YeLog.i(TAG, "开始下载: >> " + info.getFileName());
                                }

                                @Override
                                public void onProgress(FileInfo info) {
                                    YeLog.i(TAG, "下载中: >> " + info.getFileName() + " >>下载进度: " + info.getFinished());
                                }

                                @Override
                                public void onSuccess(FileInfo info) {
                                    YeLog.i(TAG, "下载成功: >> " + info.getFileName());
                                    updateStatusByCid(info.getFileName());
                                }

                                @Override
                                public void onFailed(FileInfo info) {
                                    YeLog.i(TAG, "下载失败: >> " + info.getFileName());
                                    deleteByCid(info.getFileName());
                                }
                            }));
                } else {
                    // 加载图片
                    ImageLoader.with(ContextHolder.getGlobalAppContext())
                            .load(downloadUrl)
                            .fetch(new Callback() {
                                @Override
                                public void onError() {
                                    deleteByCid(cid);
                                }

                                @Override
                                public void onSuccess() {
                                    updateStatusByCid(cid);
                                }
                            });
                }
            }
        }
    }

    @Keep
    private static void updateStatusByCid(String cid) {
        AdCacheManager.getInstance(ContextHolder.getGlobalAppContext()).updateStatus(cid);
    }

    @Keep
    private static void deleteByCid(String cid) {
        AdCacheManager.getInstance(ContextHolder.getGlobalAppContext()).deleteByCid(cid);
    }

    @Keep
    private static String getCreativeCids() {
        return AdCacheManager.getInstance(ContextHolder.getGlobalAppContext()).getCreativeCids();
    }

    @Keep
    private static void decrementAllRef() {
        AdCacheManager.getInstance(ContextHolder.getGlobalAppContext()).decrementAllRefs();
    }

    @Keep
    private static void resetCreative() {
        AdCacheManager.getInstance(ContextHolder.getGlobalAppContext()).reset();
    }


    /**
     * Three outcomes: server error gives PRELOAD_FAILED prefixed with "ADServer: ", a missing AdVO
     * gives "Invalid Data", otherwise the AdVO is stored on the holder before VIDEO_START so
     * receivers of that message can read it.
     */
    private static void handleVideoAdResponse(VideoAdResponse response, RequestHolder requestHolder) {
        ResultDispatcher dispatcher = new ResultDispatcher(requestHolder);
        if (response.hasError()) {
            YeLog.i(TAG, "handleVideoAdResponse::errMsg: " + response.getErrMsg());
            dispatcher.dispatch(CTMsgEnum.MSG_ID_VIDEO_PRELOAD_FAILED, "ADServer: " + response.getErrMsg());
        } else {
            // 分发响应
            AdVO adVO = response.getAdVO();
            if (adVO == null) {
                dispatcher.dispatch(CTMsgEnum.MSG_ID_VIDEO_PRELOAD_FAILED, "Invalid Data");
            } else {
                requestHolder.setAdsVO(adVO);
                dispatcher.dispatch(CTMsgEnum.MSG_ID_VIDEO_START);
            }
        }
    }

    /**
     * Failure reasons are checked in order: server error, then null or empty list ("Empty Data"),
     * then a null first item ("Invalid Data"); only the first item is ever used.
     */
    private static void handleNativeVideoAdResponse(NativeVideoResponse response, RequestHolder requestHolder) {
        ResultDispatcher dispatcher = new ResultDispatcher(requestHolder);
        if (response.hasError()) {
            YeLog.i(TAG, "handleNativeVideoAdResponse::errMsg: " + response.getErrMsg());
            dispatcher.dispatch(CTMsgEnum.MSG_ID_NATIVE_VIDEO_FAILED, "ADServer: " + response.getErrMsg());
        } else {
            // 分发响应
            List<NativeVideoItem> videoList = response.getVideoItems();
            if (videoList != null && videoList.size() != 0) {

                NativeVideoItem videoItem = response.getFirstVideoItem();
                if (videoItem == null) {
                    dispatcher.dispatch(CTMsgEnum.MSG_ID_NATIVE_VIDEO_FAILED, "Invalid Data");
                } else {
                    // The CTNativeVideo is set on the holder before VAST_START is dispatched, so
                    // it is in place when that message is handled.
                    CTNativeVideo ctNativeVideo = new CTNativeVideo(ContextHolder.getGlobalAppContext(),
                            requestHolder, videoItem);
                    requestHolder.setCTVideo(ctNativeVideo);
                    dispatcher.dispatch(CTMsgEnum.MSG_ID_VIDEO_VAST_START);
                }
            } else {
                dispatcher.dispatch(CTMsgEnum.MSG_ID_NATIVE_VIDEO_FAILED, "Empty Data");
            }
        }
    }
}
