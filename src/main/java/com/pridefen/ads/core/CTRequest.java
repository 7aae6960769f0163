package com.pridefen.ads.core;

import com.pridefen.ads.callback.CTAdEventListener;
import com.pridefen.ads.enums.AdSize;
import com.pridefen.ads.enums.AdType;

/**
 * What an ad view was asked for, and who hears of it.
 */
public class CTRequest {

    public AdSize adSize;
    public AdType adType;
    public CTAdEventListener adEventListener;
    public CTAdEventListener secondAdEventListener;
}
