/*
 * Turns ListenerImpl's generic callbacks into typed video callbacks by casting. Success must carry
 * a CTVideo and an error a CTError, or the cast throws ClassCastException.
 */
package com.pridefen.ads.callback;

import com.pridefen.ads.core.CTError;
import com.pridefen.ads.core.CTVideo;
import com.pridefen.ads.vo.BaseVO;

public abstract class VideoAdLoadListener extends ListenerImpl {

    public abstract void onVideoAdLoaded(CTVideo video);

    public abstract void onVideoAdLoadFailed(CTError error);

    @Override
    public void onSuccess(BaseVO vo) {
        onVideoAdLoaded((CTVideo) vo);
    }

    @Override
    public void onError(BaseVO vo) {
        onVideoAdLoadFailed((CTError) vo);
    }
}
