package com.pridefen.ads.enums;

/**
 * The messages that a request hands to its listener.
 */
public enum CTMsgEnum {
    MSG_ID_AD_LOADED,
    MSG_ID_AD_FAILED,
    MSG_ID_AD_CLICKED,
    MSG_ID_AD_CLOSED,
    MSG_ID_VIDEO_START,
    MSG_ID_VIDEO_PRELOAD_FAILED,
    MSG_ID_VIDEO_VAST_START,
    MSG_ID_NATIVE_VIDEO_FAILED
}
