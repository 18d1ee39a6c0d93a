/*
 * Keeps the signed-in user's name, phone, token, current order id and order flag in the same
 * "SYSTEMDATA" preferences file that SpDevice uses. Each setter commits one key. Getters return
 * null, -1 or false when a key is absent. clear() drops the user keys together in one commit,
 * leaving the device keys in place.
 */
package com.fenvavel.ymm.v2.f.sp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SpUser {

	private static SharedPreferences getShare(Context context) {
        return context.getSharedPreferences("SYSTEMDATA",Activity.MODE_PRIVATE);
    }

    @SuppressLint("CommitPrefEdits")
    public static void setUserName(Context context, String userName) {
        SharedPreferences share = getShare(context);
        // userName may be null; putString with null removes USERNAME rather than storing a string.
        if (share != null) {
            Editor et = share.edit();
            et.putString("USERNAME", userName);
            et.commit();
        }
    }

    public static String getUserName(Context context) {
        String result = null;
        SharedPreferences share = getShare(context);
        if (share != null) {
            result = share.getString("USERNAME", null);
        }

        return result;
    }
    
    @SuppressLint("CommitPrefEdits")
    public static void setPhone(Context context, String Phone) {
        SharedPreferences share = getShare(context);
        if (share != null) {
            Editor et = share.edit();
            et.putString("PHONE", Phone);
            et.commit();
        }
    }

    public static String getPhone(Context context) {
        String result = null;
        SharedPreferences share = getShare(context);
        if (share != null) {
            result = share.getString("PHONE", null);
        }

        return result;
    }
    
    
    @SuppressLint("CommitPrefEdits")
    public static void setUserToken(Context context,String token) {
        SharedPreferences share = getShare(context);
        // A null token is skipped, so this cannot erase TOKEN; clearToken does that.
        if (share != null && token != null) {
            Editor et = share.edit();
            et.putString("TOKEN", token);
            et.commit();
            
        }
    }
    
    /**
     * token
     * @param context
     * @return
     */
    public static String getUserToken(Context context) {
        String result = null;
        SharedPreferences share = getShare(context);
        if (share != null) {
            result = share.getString("TOKEN", null);
        }

        return result;
    }
    /**
     * 清除token
     * @param context
     */
    public static void clearToken(Context context){
    	 SharedPreferences share = getShare(context);
         if (share != null ) {
             Editor et = share.edit();
             // Writing null is how the key goes away: under the SharedPreferences contract it
             // equals remove("TOKEN"), so getUserToken returns null afterward.
             et.putString("TOKEN", null);
             et.commit();
         }
    }
    
    /**
     * 清除sp
     * @param context
     */
    public static void clear(Context context){
    	SharedPreferences share = getShare(context);
    	if(share!=null){
    		// All five removals go through one editor and are applied by a single commit, so they
    		// take effect together.
    		Editor et = share.edit();
    		// Only the user's own keys go; SpDevice's keys in the same file stay.
    		et.remove("TOKEN").remove("USERNAME").remove("PHONE").remove("ORDERID").remove("hasOrder");
    		et.commit();
    	}
    	
    }
    
    /**
	 * 保存订单id
	 * @param context
	 */
	@SuppressLint("CommitPrefEdits")
	public static void setOrderId(Context context,int id){
		SharedPreferences share = getShare(context);
		if(share != null ){
			Editor et = share.edit();
			et.putInt("ORDERID", id);
			et.commit();
		}
	}
	
	/**
	 * 获取订单id
	 * @param context
	 * @return
	 */
	public static int getOrderId(Context context){
		// -1 means no order is stored, both before the first setOrderId and after clear().
		int orderId = -1;
		SharedPreferences share = getShare(context);
		if(share != null){
			orderId = share.getInt("ORDERID", -1);
		}
		return orderId;
	}
	
	/**
	 * 存储订单状态
	 * @param context
	 * @param hasOrder
	 */
	@SuppressLint("CommitPrefEdits")
	public static void setHasOrder(Context context,boolean hasOrder){
		SharedPreferences share = getShare(context);
		if(share != null ){
			Editor et = share.edit();
			et.putBoolean("hasOrder", hasOrder);
			et.commit();
		}
	}
	/**
	 * 获取订单状态
	 * @param context
	 * 
	 */
	public static boolean getHasOrder(Context context){
		// The local true is returned only when getShare yields null. When the file exists but
		// "hasOrder" is missing, as after clear(), the stored default false is returned.
		boolean hasOrder = true;
		SharedPreferences share = getShare(context);
		if(share != null ){
			hasOrder = share.getBoolean("hasOrder",false);
		}
		return hasOrder;
	}

}
