/*
 * Holds the type and pubType int pair that TypeUtil converts to and from a label in TYPES.
 * TypeUtil writes the fields directly.
 */
package com.fenvavel.ymm.v2.f.utils;

public class Type {
    int type;
    int pubType;

    public int getPubType() {
        return pubType;
    }

    public void setPubType(int pubType) {
        this.pubType = pubType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
