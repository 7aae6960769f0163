/*
 * Video request stages; requestAd sends the lower-cased name as load.
 */
package com.pridefen.ads.enums;

public enum VideoLoadType {
    INIT, COMPLETE, PRELOAD
}
