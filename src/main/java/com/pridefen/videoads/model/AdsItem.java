package com.pridefen.videoads.model;

import org.json.JSONObject;

/**
 * One creative of a video ad: its id, where it is fetched from, and its kind.
 */
public class AdsItem {

    public enum STATUS {
        VIDEO, IMAGE, SKIP
    }

    private final String cid;
    private final String url;
    private final STATUS type;

    public AdsItem(String cid, String url, STATUS type) {
        this.cid = cid;
        this.url = url;
        this.type = type;
    }

    public static AdsItem read(JSONObject item) {
        return item == null ? null : new AdsItem(item.optString("cid"), item.optString("url"),
                STATUS.valueOf(item.optString("type", "image").toUpperCase(java.util.Locale.US)));
    }

    public String getCid() {
        return cid;
    }

    public String getUrl() {
        return url;
    }

    public STATUS getType() {
        return type;
    }

    /**
     * Two items are the same creative when their id and URL match.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof AdsItem && cid.equals(((AdsItem) o).cid) && url.equals(((AdsItem) o).url);
    }

    @Override
    public int hashCode() {
        return cid.hashCode() * 31 + url.hashCode();
    }

    @Override
    public String toString() {
        return cid + " " + type + " " + url;
    }
}
