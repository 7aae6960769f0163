package com.pridefen.videoads.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An answer of the ad server: its JSON, or the error that it names ("err_msg") or that reading
 * it met.
 */
abstract class ServerAnswer {

    private String errMsg;

    /**
     * Reads the body; null when it carries an error or is not JSON.
     */
    JSONObject read(String body) {
        try {
            JSONObject json = new JSONObject(body);
            if (json.has("err_msg")) {
                errMsg = json.getString("err_msg");
                return null;
            }
            return json;
        } catch (JSONException e) {
            errMsg = "Invalid Data";
            return null;
        }
    }

    public boolean hasError() {
        return errMsg != null;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
