/*
 * Converts between a pair of ints (type, pubType) and one of the nine labels in TYPES, in both
 * directions. The pairs used are type 3, 2 and 1 with pubType 2 or 1, and type 4, 5 and 6 with
 * pubType 0. Each pair maps to exactly one label, so a successful conversion round-trips: for
 * example, (3, 2) gives TYPES[0], and TYPES[0] gives back (3, 2).
 */
package com.fenvavel.ymm.v2.f.utils;

public class TypeUtil {
    public static final String TYPES[] = {"买鱼苗", "卖鱼苗", "买成鱼", "卖成鱼", "池塘出租", "池塘求租", "二手机械", "二手仪器", "其他"};

    /**
     * A pair outside the nine listed returns "", for example (3, 0) or (4, 1).
     */
    public static String typeToStringType(int type, int pubType) {
        String stringType = "";
        if (type == 3 && pubType == 2) {
            stringType = TYPES[0];
        } else if (type == 3 && pubType == 1) {
            stringType = TYPES[1];
        } else if (type == 2 && pubType == 2) {
            stringType = TYPES[2];
        } else if (type == 2 && pubType == 1) {
            stringType = TYPES[3];
        } else if (type == 1 && pubType == 1) {
            stringType = TYPES[4];
        } else if (type == 1 && pubType == 2) {
            stringType = TYPES[5];
        } else if (type == 4 && pubType == 0) {
            stringType = TYPES[6];
        } else if (type == 5 && pubType == 0) {
            stringType = TYPES[7];
        } else if (type == 6 && pubType == 0) {
            stringType = TYPES[8];
        }
        return stringType;
    }
    /**
     * stringType must not be null, because equals is called on it. A string that matches no label
     * returns a Type with both fields at 0, and typeToStringType turns that pair into "".
     */
    public static Type stringTypeToType(String stringType) {
        Type type = new Type();
        if (stringType.equals(TYPES[0])) {
            type.type = 3;
            type.pubType = 2;
        } else if (stringType.equals(TYPES[1])) {
            type.type = 3;
            type.pubType = 1;
        } else if (stringType.equals(TYPES[2])) {
            type.type = 2;
            type.pubType = 2;
        } else if (stringType.equals(TYPES[3])) {
            type.type = 2;
            type.pubType = 1;
        } else if (stringType.equals(TYPES[4])) {
            type.type = 1;
            type.pubType = 1;
        } else if (stringType.equals(TYPES[5])) {
            type.type = 1;
            type.pubType = 2;
        } else if (stringType.equals(TYPES[6])) {
            type.type = 4;
            type.pubType = 0;
        } else if (stringType.equals(TYPES[7])) {
            type.type = 5;
            type.pubType = 0;
        } else if (stringType.equals(TYPES[8])) {
            type.type = 6;
            type.pubType = 0;
        }
        return type;
    }

}
