/*
 * Turns server JSON into the app's bean objects: notices, service providers, categories, goods,
 * business listings, areas, user info and orders. ParseListData is the list entry point: it hands
 * a JSONArray and a data-type constant to getDataList, which parses each element with the matching
 * per-object parser and collects the results in order. Each parser starts from a new bean, fills
 * each field from its key when present and uses a fixed default otherwise. It catches
 * JSONException itself, so callers always get a bean back, possibly only partly filled. No state
 * is shared between calls.
 */
package com.fenvavel.ymm.v2.f.utils;

import android.util.Log;

import com.fenvavel.ymm.v2.f.bean.Area;
import com.fenvavel.ymm.v2.f.bean.Business;
import com.fenvavel.ymm.v2.f.bean.Category;
import com.fenvavel.ymm.v2.f.bean.FindServer;
import com.fenvavel.ymm.v2.f.bean.Goods;
import com.fenvavel.ymm.v2.f.bean.ListData;
import com.fenvavel.ymm.v2.f.bean.Notice;
import com.fenvavel.ymm.v2.f.bean.Order;
import com.fenvavel.ymm.v2.f.bean.UserInfo;
import com.fenvavel.ymm.v2.f.constant.ConstantsCommon;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonUtils {

    /**
     * Always returns a ListData whose list is non-null: a null or empty array gives an empty list,
     * and anything else is parsed by getDataList with httpType as the data-type selector.
     */
    public static ListData ParseListData(JSONArray jsonArray, int httpType){
        LinkedList<Object> getList = new LinkedList<>();
        ListData listData = new ListData();
        if(jsonArray != null && jsonArray.length() > 0) {
            getList = getDataList(jsonArray, httpType);
            listData.setDataList(getList);
        }else{
            listData.setDataList(getList);
        }
        return listData;
    }

    /**
     * Parses every element of the array with the parser picked by dataType and keeps the array's
     * order. An unrecognised dataType matches no case, so every element yields null and the result
     * is empty.
     */
    private static LinkedList<Object> getDataList(JSONArray jsonArray, int dataType) {
        LinkedList<Object> getList = new LinkedList<Object>();
        if (jsonArray == null || jsonArray.length() == 0) {
            return getList;
        }
        Object object = null;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // Reset on each pass so that a parser result from the previous element can never
                // be added again when this element fails or matches no case.
                object = null;
                switch (dataType) {
                    case ConstantsCommon.DATA_SRC_NOTIVE:
                        object = myNotice(jsonArray.getJSONObject(i));
                        break;
                    case ConstantsCommon.DATA_SRC_SERVER:
                        object = parseJsonFindServer(jsonArray.getJSONObject(i));
                        break;
                    case ConstantsCommon.DATA_SRC_CATEGOTY:
                        //商品类别列表
                        object = parseJsonCategory(jsonArray.getJSONObject(i));
                        break;
                    case ConstantsCommon.DATA_SRC_GOODS:
                        //商品信息列表
                        object = parseGoods(jsonArray.getJSONObject(i));
                        break;
                    case ConstantsCommon.DATA_SRC_GOODS_CATEGORY:
                    case ConstantsCommon.DATA_SRC_GOODS_SEARCH:
                        object = parseGoods(jsonArray.getJSONObject(i));
                        break;
                    case ConstantsCommon.DATA_SRC_BUSINESS_SEARCH:
                    case ConstantsCommon.DATA_SRC_BUSINESS:
                        //经销商信息列表
                        object = parseBusiness(jsonArray.getJSONObject(i));
                        break;
                    case ConstantsCommon.DATA_SRC_AREA_PROVINCE:
                        //省级信息列表，首项为“不限”
                        if(i == 0) {
                            Area newInfo = new Area();
                            newInfo.setAreaType(0);
                            newInfo.setProvinceId(-1);
                            newInfo.setProvinceName("不限");
                            getList.add(newInfo);
                        }
                        // Element 0 is still parsed after the placeholder. The placeholder stays
                        // in the list even if this element then throws.
                        object = parseArae(jsonArray.getJSONObject(i), 0);
                        break;
                    case ConstantsCommon.DATA_SRC_BUSINESS_PROVINCE:
                        object = parseArae(jsonArray.getJSONObject(i), 0);
                        break;
                    case ConstantsCommon.DATA_SRC_BUSINESS_CITY:
                        object = parseArae(jsonArray.getJSONObject(i), 1);
                        break;
                    case ConstantsCommon.DATA_SRC_BUSINESS_AREA:
                        object = parseArae(jsonArray.getJSONObject(i), 2);
                        break;
                    case ConstantsCommon.DATA_SRC_ORDER:
                        //订单列表
                        object = myOrder(jsonArray.getJSONObject(i));
                        break;
                }
                // Skips elements that no case produced. The parsers themselves never return null
                // for a non-null object.
                if (object != null) {
                    getList.add(object);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return getList;
    }
    /**
     * Missing keys fall back to "" for text and 0 for numbers. If a present key has a value of the
     * wrong type, the getter throws and the outer catch stops the remaining assignments, so later
     * fields keep the bean's defaults.
     */
    public static FindServer parseJsonFindServer(JSONObject newJSONObject) {
        FindServer newInfo = new FindServer();
        if (newJSONObject != null) {
            try {
                newInfo.setName(newJSONObject.has("userName") ? newJSONObject.getString("userName") : "");
                newInfo.setTelephone(newJSONObject.has("phoneNum") ? newJSONObject.getString("phoneNum") : "");
                newInfo.setLon(newJSONObject.has("lon") ? newJSONObject.getDouble("lon") : 0);
                newInfo.setLat(newJSONObject.has("lat") ? newJSONObject.getDouble("lat") : 0);
                newInfo.setPicture(newJSONObject.has("logoPath") ? newJSONObject.getString("logoPath") : "");
                newInfo.setType(newJSONObject.has("userType") ? newJSONObject.getInt("userType") : 0);
                newInfo.setAddress(newJSONObject.has("address") ? newJSONObject.getString("address") : "");
                newInfo.setDetailIntroduction(newJSONObject.has("introduce") ? newJSONObject.getString("introduce") : "");
                // Any exception from a present but non-integer merchantScore is caught here, and
                // stars is set to 0 explicitly instead of being left at the bean's default.
                try {
                    newInfo.setStars(newJSONObject.has("merchantScore") ? newJSONObject.getInt("merchantScore") : 0);
                }catch(Exception e){
                    newInfo.setStars(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return newInfo;
    }

    /**
     * 解析分类信息
     * @param newJSONObject
     * @return
     */
    public static Category  parseJsonCategory(JSONObject newJSONObject){
        // An absent id becomes -1, and absent text fields become "". A null argument returns an
        // empty Category.
        Category newInfo = new Category();
        if (newJSONObject != null) {
            try {
                newInfo.setId(newJSONObject.has("id")?newJSONObject.getInt("id"):-1);
                newInfo.setName(newJSONObject.has("name")?newJSONObject.getString("name"):"");
                newInfo.setLogoPath(newJSONObject.has("logoPath")?newJSONObject.getString("logoPath"):"");
                newInfo.setIntroduce(newJSONObject.has("introduce")?newJSONObject.getString("introduce"):"");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return newInfo;
    }

    /**
     * 解析商品信息
     * @param newJSONObject
     * @return
     */
    public static Goods parseGoods(JSONObject newJSONObject) {
        // The log runs before the null check, so a null argument is logged as "null" and an empty
        // Goods is returned.
        Log.i("INFO", "商品:" + newJSONObject);
        Goods newInfo = new Goods();
        if (newJSONObject != null) {
            try {
                newInfo.setId(newJSONObject.has("id") ? newJSONObject.getInt("id") : -1);
                newInfo.setName(newJSONObject.has("name") ? newJSONObject.getString("name") : "");
                newInfo.setContactPhone(newJSONObject.has("contactPhone") ? newJSONObject.getString("contactPhone") : "");
                // The price is kept as a string, not a number, so whatever text the server sends
                // is passed through unchanged.
                newInfo.setPrive(newJSONObject.has("price") ? newJSONObject.getString("price") : "");
                newInfo.setDetail(newJSONObject.has("detail") ? newJSONObject.getString("detail") : "");
                newInfo.setContactName(newJSONObject.has("contactName") ? newJSONObject.getString("contactName") : "");
                newInfo.setViews(newJSONObject.has("views") ? newJSONObject.getInt("views") : 0);

                // A missing resources key leaves jsonArray null, and the path list ends up empty
                // rather than null.
                JSONArray jsonArray = null;
                if (newJSONObject.has("resources")) {
                    jsonArray = newJSONObject.getJSONArray("resources");
                }

                List<String> list = new ArrayList<>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    JSONObject jsonObject = null;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each resource adds exactly one entry, "" when it has no path, so list
                        // position i matches resource i. A non-object element throws and ends the
                        // whole parse before setPathList runs.
                        jsonObject = jsonArray.getJSONObject(i);
                        list.add(jsonObject.has("path") ? jsonObject.getString("path") : "");
                    }
                }
                newInfo.setPathList(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return newInfo;
    }
    /**
     * 解析经销商信息
     * @param newJSONObject
     * @return
     */
    public static Business parseBusiness(JSONObject newJSONObject) {
        Business newInfo = new Business();
        Log.i("INFO", "渔买卖商品:" + newJSONObject);
        if (newJSONObject != null) {
            try {
                // Name and user type come from the nested user object. Without it they keep the
                // bean's defaults, while every other field is still read from the top level.
                JSONObject userJson = null;
                if (newJSONObject.has("user")) {
                    userJson = newJSONObject.getJSONObject("user");
                }
                if (userJson != null) {
                    // A realName that is present but JSON null is mapped to "" through isNull,
                    // instead of whatever getString would make of a null value.
                    newInfo.setName(userJson.has("realName") ? (userJson.isNull("realName")?"":userJson.getString("realName")) : "");
                    newInfo.setTypeId(userJson.has("userType") ? userJson.getInt("userType") : 0);
                }

                newInfo.setId(newJSONObject.has("id") ? newJSONObject.getInt("id") : -1);
                newInfo.setSaleCategoryId((newJSONObject.has("saleCategoryId")? newJSONObject.getInt("saleCategoryId"):-1));
                newInfo.setPubType((newJSONObject.has("pubType")? newJSONObject.getInt("pubType"):-1));
                // Each location id has its own catch, so a failure in one of them (for example, a
                // non-numeric value) leaves only that field unset and parsing carries on. The
                // catch is empty, so nothing is logged.
                try {
                    newInfo.setArea(newJSONObject.has("area")?newJSONObject.getInt("area"):null);
                }catch(Exception e){}
                try {
                    newInfo.setCity(newJSONObject.has("city")?newJSONObject.getInt("city"):null);
                }catch(Exception e){}
                try {
                    newInfo.setProvince(newJSONObject.has("province")?newJSONObject.getInt("province"):null);
                }catch(Exception e){}
                //以下为3个字符串
                newInfo.setAreaName(newJSONObject.has("areaName")?newJSONObject.getString("areaName"):"");
                newInfo.setCityName((newJSONObject.has("cityName")? newJSONObject.getString("cityName"):""));
                newInfo.setProvinceName((newJSONObject.has("provinceName")? newJSONObject.getString("provinceName"):""));

                newInfo.setTitle(newJSONObject.has("title") ? newJSONObject.getString("title") : "");
                newInfo.setPrive(newJSONObject.has("price") ? newJSONObject.getString("price") : "");
                newInfo.setDetail(newJSONObject.has("content") ? newJSONObject.getString("content") : "");
                newInfo.setContactPhone(newJSONObject.has("phoneNum") ? newJSONObject.getString("phoneNum") : "");
                newInfo.setViews(newJSONObject.has("views") ? newJSONObject.getInt("views") : 0);
                newInfo.setAddress(newJSONObject.has("address") ? newJSONObject.getString("address") : "");
                // This updateTime value is overwritten on the next statement, so the time shown
                // comes from createTime alone, or 0 when createTime is absent.
                long time = newJSONObject.has("updateTime") ? newJSONObject.getLong("updateTime"):0;

                time = newJSONObject.has("createTime") ? newJSONObject.getLong("createTime"):0;

                newInfo.setSpec((newJSONObject.has("spec")? newJSONObject.getString("spec"):""));
                // The long is passed on as its decimal text. For example, an absent createTime
                // sends "0" to CommonUtils.getDate.
                newInfo.setTime(CommonUtils.getDate(time+""));
                List<String> list = new ArrayList<>();
                JSONArray jsonArray = null;
                if (newJSONObject.has("resources")) {
                    jsonArray = newJSONObject.getJSONArray("resources");
                }
                JSONObject jsonObject = null;
                // Unlike parseGoods there is no length check, but an empty array simply skips the
                // loop. Every element still adds one entry, with "" for a missing path.
                if(jsonArray != null){
                    for(int i = 0;i<jsonArray.length();i++){
                        jsonObject = jsonArray.getJSONObject(i);
                        list.add(jsonObject.has("path")?jsonObject.getString("path"):"");
                    }
                }
                newInfo.setPathList(list);
                // The collected flag is stored as the raw int from hasCollect, and 0 when the key
                // is absent.
                newInfo.setMarked(newJSONObject.has("hasCollect")?newJSONObject.getInt("hasCollect"):0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return newInfo;
    }
    /**
     * 解析地区信息
     * @param newJSONObject
     * @return
     */
    public static Area parseArae(JSONObject newJSONObject,int type){
        // type picks which level of the object is read: 0 reads province id and name, 1 reads
        // city, and 2 reads district area. Only the fields of that level are set. Any other value
        // sets just the area type.
        Area newInfo = new Area();
        if(newJSONObject != null){
            try{
                newInfo.setAreaType(type);
                if(type == 0) {
                    // A missing id becomes -1, the same value the "不限" placeholder in getDataList
                    // uses for its province id.
                    newInfo.setProvinceId(newJSONObject.has("provinceId") ? newJSONObject.getInt("provinceId") : -1);
                    newInfo.setProvinceName(newJSONObject.has("provinceName") ? newJSONObject.getString("provinceName") : "");
                }
                if(type == 1) {
                    newInfo.setCityId(newJSONObject.has("cityId")?newJSONObject.getInt("cityId"):-1);
                    newInfo.setCityName(newJSONObject.has("cityName")?newJSONObject.getString("cityName"):"");
                }
                if(type == 2){
                    newInfo.setAreaId((newJSONObject.has("areaId")?newJSONObject.getInt("areaId"):-1));
                    newInfo.setAreaName((newJSONObject.has("areaName")?newJSONObject.getString("areaName"):""));
                }

            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return newInfo;
    }
    /**
     * 解析个人信息
     * @param newJSONObject
     * @return
     */
    public static UserInfo parseJsonuserInfo(JSONObject newJSONObject) {
        Log.i("INFO","parseJsonuserInfo:"+newJSONObject);
        // A missing userType becomes -1 here, while other parsers default the same key to 0. Text
        // fields default to "".
        UserInfo newInfo = new UserInfo();
        if (newJSONObject != null) {
            try {
                newInfo.setRealName(newJSONObject.has("realName") ? newJSONObject.getString("realName") : "");
                newInfo.setUserName(newJSONObject.has("userName") ? newJSONObject.getString("userName") : "");
                newInfo.setPhoneNum(newJSONObject.has("phoneNum") ? newJSONObject.getString("phoneNum") : "");
                newInfo.setUserType(newJSONObject.has("userType") ? newJSONObject.getInt("userType") : -1);
                newInfo.setContactPhone(newJSONObject.has("contactPhone") ? newJSONObject.getString("contactPhone") : "");
                newInfo.setAddress(newJSONObject.has("address") ? newJSONObject.getString("address") : "");
                newInfo.setIntroduce(newJSONObject.has("introduce") ? newJSONObject.getString("introduce") : "");
                newInfo.setExpertAt(newJSONObject.has("expertAt") ? newJSONObject.getString("expertAt") : "");
                // The head image URL is taken from the logoPath key.
                newInfo.setHeadUrl(newJSONObject.has("logoPath") ? newJSONObject.getString("logoPath") : "");
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return newInfo;
    }

    /**
     *我的订单列表
     */
    public static Order myOrder(JSONObject jsonObject)
    {
        // Used for list rows. The user id comes from the nested farmer object and stays at the
        // bean's default when farmer is absent, while everything else is read from the order
        // object itself.
        Order order = new Order();
        if (jsonObject != null) {
            try {

                JSONObject farmerJson = null;
                if (jsonObject.has("farmer")) {
                    farmerJson = jsonObject.getJSONObject("farmer");
                }
                // Without braces, only the setUserId line depends on the farmer check. The lines
                // below run in every case.
                if(farmerJson != null)
                order.setUserId(farmerJson.has("id") ? farmerJson.getInt("id") : -1);
                order.setLan(jsonObject.has("lat") ? jsonObject.getDouble("lat") : 0.0);
                order.setLon(jsonObject.has("lon") ? jsonObject.getDouble("lon") : 0.0);
                order.setPhoneNum(jsonObject.has("phoneNum") ?  jsonObject.getString("phoneNum") : "");
                order.setLogoPath(jsonObject.has("logoPath") ?  jsonObject.getString("logoPath") : "");
                order.setName(jsonObject.has("realName") ?  jsonObject.getString("realName") : "");
                order.setOrderId(jsonObject.has("id") ?  jsonObject.getInt("id") : -1);
                order.setPicUrl(jsonObject.has("logoPath") ? jsonObject.getString("logoPath") :"");
                order.setLon(jsonObject.has("lon") ? jsonObject.getDouble("lon") : 0.0);
                order.setLan(jsonObject.has("lat") ? jsonObject.getDouble("lat") : 0.0);
                // A missing orderType defaults to 2, while a missing status defaults to -1.
                order.setOrderType(jsonObject.has("orderType") ?  jsonObject.getInt("orderType") : 2);
                order.setRemark(jsonObject.has("remark") ? jsonObject.getString("remark") : "");
                order.setResourcePath(jsonObject.has("resourcePath") ? jsonObject.getString("resourcePath") : "");
                order.setAddress(jsonObject.has("address") ? jsonObject.getString("address") : "");
                order.setStatus(jsonObject.has("status") ? jsonObject.getInt("status") : -1);
                order.setRatingbarYonghu(jsonObject.has("userScore") ? jsonObject.getInt("userScore") : 0);

                // An absent createTime becomes 0 and reaches CommonUtils.getNewsTime as "0".
                long creatTime = jsonObject.has("createTime") ? jsonObject.getLong("createTime") : 0;

                order.setCreatTime(CommonUtils.getNewsTime(creatTime + ""));


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return order;
    }

    /**
     * 订单详情
     * @param jsonObject
     * @return
     */
    public static Order orderDetil(JSONObject jsonObject)
    {
        // Used for a single order. It reads the order's own fields first, then takes the user,
        // contact and location fields from the nested merchant object.
        Log.i("INFO","orderDetil"+jsonObject);
        Order order = new Order();
        if (jsonObject != null) {
            try {
                // These top-level coordinates are kept only when there is no merchant object. If
                // merchant is present, its lat/lon replace them below, becoming 0.0 when merchant
                // lacks those keys.
                order.setLon(jsonObject.has("lon") ? jsonObject.getDouble("lon") : 0.0);
                order.setLan(jsonObject.has("lat") ? jsonObject.getDouble("lat") : 0.0);
                order.setStatus(jsonObject.has("status") ? jsonObject.getInt("status") : -1);
                order.setOrderType(jsonObject.has("orderType") ? jsonObject.getInt("orderType") : 2);
                order.setRemark(jsonObject.has("remark") ? jsonObject.getString("remark") : "");
                order.setResourcePath(jsonObject.has("resourcePath") ? jsonObject.getString("resourcePath") : "");
                order.setOrderId(jsonObject.has("id") ? jsonObject.getInt("id") : -1);
                long creatTime = jsonObject.has("createTime") ? jsonObject.getLong("createTime") : 0;

                order.setCreatTime(CommonUtils.getNewsTime(creatTime + ""));

                JSONObject merchantJson = null;
                if (jsonObject.has("merchant")) {
                    merchantJson = jsonObject.getJSONObject("merchant");
                }
                if(merchantJson != null) {
                    order.setUserId(merchantJson.has("id") ? merchantJson.getInt("id") : -1);
                    order.setLan(merchantJson.has("lat") ? merchantJson.getDouble("lat") : 0.0);
                    order.setLon(merchantJson.has("lon") ? merchantJson.getDouble("lon") : 0.0);
                    order.setPhoneNum(merchantJson.has("phoneNum") ?  merchantJson.getString("phoneNum") : "");
                    order.setLogoPath(merchantJson.has("logoPath") ?  merchantJson.getString("logoPath") : "");
                    order.setName(merchantJson.has("realName") ?  merchantJson.getString("realName") : "");
                    order.setPicUrl(merchantJson.has("logoPath") ? merchantJson.getString("logoPath") :"");
                    order.setAddress(merchantJson.has("address") ? merchantJson.getString("address") : "");
                    // A present but non-integer merchantScore sets the rating to 0 instead of
                    // ending the parse.
                    try {
                        order.setRatingBar(merchantJson.has("merchantScore")?merchantJson.getInt("merchantScore"):0);
                    }catch (Exception e){
                        order.setRatingBar(0);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return order;
    }

    /**
     * 消息通知
     * @param jsonObject
     * @return
     */
    public static Notice myNotice(JSONObject jsonObject)
    {
        // A missing id becomes -1 and missing text becomes "". addTime is read as a long and
        // passed to CommonUtils.getNewsTime as its decimal text, so an absent value becomes "0".
        Notice notice = new Notice();
        if (jsonObject != null) {
            try {
                notice.setId(jsonObject.has("id") ? jsonObject.getInt("id") : -1);
                notice.setTitle(jsonObject.has("title") ? jsonObject.getString("title") : "");
                notice.setContent(jsonObject.has("content") ? jsonObject.getString("content") : "");
                long addTime = jsonObject.has("addTime") ? jsonObject.getLong("addTime") : 0;
                notice.setTime(CommonUtils.getNewsTime(addTime + ""));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return notice;
    }
}
