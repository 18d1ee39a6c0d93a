/*
 * Stores and reads device-level values (a per-version first-open flag, user and channel ids,
 * longitude, the "LAN" value and an address) in the private preferences file "SYSTEMDATA", which
 * SpUser also writes. Each setter opens an editor, puts one key and calls commit(), so the value
 * is written before the call returns. Each getter reads one key, falling back to null, or to true
 * for the flag. Every key shares one file with SpUser's keys and with version-name strings, so a
 * new key must not collide with any of them.
 */
package com.fenvavel.ymm.v2.f.sp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.fenvavel.ymm.v2.f.utils.CommonUtils;

public class SpDevice {

	/**
	 * Both this class and SpUser open the same named file, so a key written here is visible to
	 * SpUser and the reverse.
	 */
	private static SharedPreferences getShare(Context context) {
        return context.getSharedPreferences("SYSTEMDATA",Activity.MODE_PRIVATE);
    }

    /***
     * 记录访问的状态，是否是第一次访问
     * @param context
     * @param isFirst
     * 内部记录相应的版本的访问的状态
     */
    @SuppressLint("CommitPrefEdits")
    public static void setOpenFirst(Context context, boolean isFirst) {
        // The key is the app's version name, so the flag is kept per version: after
        // setOpenFirst(ctx, false) under version "1.2", an install reporting "1.3" finds no key,
        // and getOpenFirst returns true again.
        String name = CommonUtils.getVersionName(context);
        SharedPreferences share = getShare(context);
        if (share != null) {
            Editor et = share.edit();
            et.putBoolean(name, isFirst);
            et.commit();
        }
    }


    public static boolean getOpenFirst(Context context) {
        boolean result = true;
        String name = CommonUtils.getVersionName(context);
        SharedPreferences share = getShare(context);
        if (share != null) {
            // A missing key means this version has never been marked, so the default true reports
            // a first open.
            result = share.getBoolean(name, true);
        }

        return result;
    }

    @SuppressLint("CommitPrefEdits")
    public static void setUserId(Context context, String uid) {
        SharedPreferences share = getShare(context);
        // A null id is skipped, so this setter cannot clear USERID and the old value stays.
        if (share != null && uid != null) {
            Editor et = share.edit();
            et.putString("USERID", uid);
            et.commit();
        }
    }

    public static String getUserId(Context context) {
        String result = null;
        SharedPreferences share = getShare(context);
        if (share != null) {
            result = share.getString("USERID", null);
        }

        return result;
    }
    
    @SuppressLint("CommitPrefEdits")
    public static void setChannelId(Context context, String channelId) {
        SharedPreferences share = getShare(context);
        if (share != null && channelId != null) {
            Editor et = share.edit();
            et.putString("CHANNELID", channelId);
            et.commit();
        }
    }

    public static String getChannelId(Context context) {
        String result = null;
        SharedPreferences share = getShare(context);
        if (share != null) {
            result = share.getString("CHANNELID", null);
        }

        return result;
    }

    @SuppressLint("CommitPrefEdits")
    public static void setLon(Context context, String lon) {
        SharedPreferences share = getShare(context);
        // Unlike setUserId, null is written through, and putString with null removes the key, so
        // getLon then returns null.
        if (share != null) {
            Editor et = share.edit();
            et.putString("LON", lon);
            et.commit();
        }
    }

    public static String getLon(Context context) {
        String result = null;
        SharedPreferences share = getShare(context);
        if (share != null) {
            result = share.getString("LON", result);
        }

        return result;
    }
    
    public static void setLan(Context context, String lan) {
        SharedPreferences share = getShare(context);
        if (share != null) {
            Editor et = share.edit();
            et.putString("LAN", lan);
            et.commit();
        }
    }

    public static String getLan(Context context) {
        String result = null;
        SharedPreferences share = getShare(context);
        if (share != null) {
            result = share.getString("LAN", result);
        }

        return result;
    }  
    
    public static void setAddress(Context context, String address) {
        SharedPreferences share = getShare(context);
        if (share != null) {
            Editor et = share.edit();
            // The key is lowercase "address", unlike the upper-case keys here; renaming it would
            // leave values already stored unreachable.
            et.putString("address", address);
            et.commit();
        }
    }

    public static String getAddress(Context context) {
        String result = null;
        SharedPreferences share = getShare(context);
        if (share != null) {
            result = share.getString("address", result);
        }

        return result;
    } 
}
