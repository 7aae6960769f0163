/*
 * Value objects that carry one extra object of any type.
 */
package com.pridefen.ads.vo;

public interface BaseVO {

    void setExtendedData(Object o);

    Object getExtendedData();
}
