/*
 * An error value given to listeners as a BaseVO: a code and a message, printed as "code: msg",
 * plus extended data that can be set after construction.
 */
package com.pridefen.ads.core;

import com.pridefen.ads.vo.BaseVO;

public class CTError implements BaseVO {

    private final String code;
    private final String msg;
    private Object extendedData;

    public CTError(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public void setExtendedData(Object o) {
        extendedData = o;
    }

    @Override
    public Object getExtendedData() {
        return extendedData;
    }

    @Override
    public String toString() {
        return code + ": " + msg;
    }
}
