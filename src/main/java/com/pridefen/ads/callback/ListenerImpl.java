package com.pridefen.ads.callback;

import com.pridefen.ads.vo.BaseVO;

/**
 * The generic callbacks; subclasses turn them into their own events.
 */
public abstract class ListenerImpl {

    public void onSuccess(BaseVO vo) {
    }

    public void onError(BaseVO vo) {
    }
}
