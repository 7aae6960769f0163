package com.pridefen.ads.core;

import android.util.SparseArray;

/**
 * The requests by id, so that an ad view finds its request.
 */
public class RequestHolderManager {

    private static final SparseArray<RequestHolder> HOLDERS = new SparseArray<>();
    private static int lastId;

    public static synchronized RequestHolder newHolder(String slotId, CTRequest ctRequest) {
        RequestHolder holder = new RequestHolder(++lastId, slotId, ctRequest);
        HOLDERS.put(lastId, holder);
        return holder;
    }

    public static synchronized RequestHolder getHolder(int requestId) {
        return HOLDERS.get(requestId);
    }
}
