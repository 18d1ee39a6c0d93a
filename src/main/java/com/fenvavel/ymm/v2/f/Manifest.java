/*
 * Holds the app's custom JPush message permission name as a string constant.
 */
package com.fenvavel.ymm.v2.f;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.fenvavel.ymm.v2.f.permission.JPUSH_MESSAGE";
    }
}
