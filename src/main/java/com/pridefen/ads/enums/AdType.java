/*
 * Ad kinds; requestAd sends the lower-cased name as the type parameter.
 */
package com.pridefen.ads.enums;

public enum AdType {
    PAGE_BANNER, PAGE_INTERSTITIAL, REWARD_VIDEO, VIDEO
}
