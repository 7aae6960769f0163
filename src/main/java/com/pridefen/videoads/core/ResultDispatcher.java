package com.pridefen.videoads.core;

import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.enums.CTMsgEnum;

/**
 * Hands a request's result to its listener through the holder.
 */
public class ResultDispatcher {

    private final RequestHolder holder;

    public ResultDispatcher(RequestHolder holder) {
        this.holder = holder;
    }

    public void dispatch(CTMsgEnum msg) {
        holder.sendAdMsg(msg);
    }

    public void dispatch(CTMsgEnum msg, String error) {
        holder.fail(msg, "server", error);
    }
}
