/*
 * Base class for callers of a rewarded video ad shown by CTServiceVideo.showRewardedVideo. Besides
 * play begin, finish and error, it declares callbacks for closing and for the reward. Generic
 * ListenerImpl results are mapped here: success goes to videoPlayFinished, and an Exception in the
 * error VO goes to videoPlayError. VideoAdListenerDefaults provides a shared no-op instance used
 * when the caller passes null.
 */
package com.pridefen.videoads.core;

import android.support.annotation.Keep;

import com.pridefen.ads.callback.ListenerImpl;
import com.pridefen.ads.vo.BaseVO;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

@Keep
public abstract class VideoAdListener extends ListenerImpl {

    public abstract void videoPlayBegin();
    public abstract void videoPlayFinished();
    public abstract void videoPlayError(Exception error);

    public abstract void videoClosed();

    /**
     * The reward name and amount both arrive as strings.
     */
    public abstract void onRewardedVideoAdRewarded(String rewardName, String rewardAmount);

    @Override
    public void onError(BaseVO vo) {
        super.onError(vo);
        if(vo != null && vo.getExtendedData() instanceof Exception) {
            videoPlayError((Exception)vo.getExtendedData());
        }
    }

    @Override
    public void onSuccess(BaseVO vo) {
        super.onSuccess(vo);
        videoPlayFinished();
    }

    static class VideoAdListenerDefaults {

        private static VideoAdListener noOpListener;

        // the no-op listener is only created when the SDK is enabled in SafeDK
        static {
            Logger.d("AdSdk|SafeDK: Execution> Lcom/pridefen/videoads/core/VideoAdListener$a;-><clinit>()V");
            if (DexBridge.isSDKEnabled("com.pridefen")) {
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.pridefen", "Lcom/pridefen/videoads/core/VideoAdListener$a;-><clinit>()V");
                initNoOpListener();
                instance.stopMeasure("Lcom/pridefen/videoads/core/VideoAdListener$a;-><clinit>()V");
            }
        }

        /**
         * A non-null listener is returned as is. Null yields the shared no-op instance, which
         * exists only after initNoOpListener has run.
         */
        public static VideoAdListener orDefault(VideoAdListener listener) {
            return listener == null ? noOpListener : listener;
        }

        static void initNoOpListener() {
            // Only the five abstract methods are stubbed, so the inherited onError and onSuccess
            // still call super and then these empty methods.
            noOpListener = new VideoAdListener() {

                @Override
                public void videoPlayBegin() {

                }

                @Override
                public void videoPlayFinished() {

                }

                @Override
                public void videoPlayError(Exception error) {

                }

                @Override
                public void videoClosed() {

                }

                @Override
                public void onRewardedVideoAdRewarded(String rewardName, String rewardAmount) {

                }
            };
        }
    }
}
