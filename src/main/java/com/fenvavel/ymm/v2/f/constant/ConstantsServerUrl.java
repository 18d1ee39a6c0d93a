/*
 * Supplies the base server address and, through one static method per action, the relative
 * endpoint path for each server call, covering login, push tokens, orders, goods, business items,
 * regions, collections, feedback, user data and versions. Each method returns a fixed string with
 * no leading slash and takes no parameters, so request data must travel separately.
 */
package com.fenvavel.ymm.v2.f.constant;

public class ConstantsServerUrl {

	/**
	 * Base address kept apart from the relative paths below; as a public non-final field, any code
	 * can reassign it.
	 */
	public static String server = "https://api.example/sfish";

	// 获取验证码和验证验证码
	public static String getAuthCode() {
		return "login/sendSms";
	}
	// 登陆
	public static String getLoginUrl() {
		return "login/clientLogin";
	}
	// push
	public static String getUploadPushTokenUrl() {
		return "user/uploadPushToken";
	}
	// getSearchServiceUrl
	public static String getSearchServiceUrl() {
		return "user/searchService";
	}
	// 生成订单
	public static String getinsertOrderUrl() {
		return "order/insert";
	}
	// 商品分类
	public static String getCommodityCategoryUrl() {
		return "commodityCategory/search";
	}
	// 推荐
	public static String getRecommend() {
		return "commodity/searchRecommend";
	}
	// 广告栏
	public static String getBanner() {
		return "commodity/searchRecommend";
	}
	// 商品条目列表
	public static String getCategoryList() {
		return "commodity/search";
	}
	// views 增加
	public static String updateViews() {
		return "commodity/updateViews";
	}
	// 发布生意
	public static String getinsertBusinessUrl() {
		return "item/insert";
	}

	// 寻找生意
	public static String searchBusinessUrl() {
		return "item/search";
	}
	// 寻找生意 views 增加
	public static String updateBusinessViews() {
		return "item/updateViews";
	}
	// 省 市 地区
	public static String searchProvinceUrl() {
		return "constant/searchProvince";
	}
	// 根据省 取地区
	public static String searchByProvince() {
		return "constant/searchByProvince";
	}
	// 根据市 取地区
	public static String searchByCity() {
		return "constant/searchByCity";
	}
	
	// 收藏
	public static String insertBusiness() {
		return "collect/insert";
	}
	// 取消收藏
	public static String deleteBusiness() {
		// Removes a collect entry; insertBusiness adds one and search lists them, all under the
		// same collect prefix.
		return "collect/delete";
	}
	// feedback
	public static String feedback() {
		return "feedback/insert";
	}
	// myData
	public static String myData() {
		return "user/myData";
	}
	// searchDetail
	public static String searchDetail() {
		return "user/searchDetail";
	}
	
	//  completeOrder//完成订单
	public static String completeOrder() {
		return "order/completeOrder";
	}
	
	//  updateName//修改用户名字
	public static String updateName() {
		return "user/update";
	}
	
	// search收藏
	public static  String search() {
		return "collect/search";
	}
	
	// 我的订单
	public static  String myOrder() {
		return "order/myOrder";
	}
	
	// 我的消息
	public static  String messagesearch() {
		return "message/search";
	}
	
	// 我的发布
	public static  String searchPublish() {
		// Lists the user's own items; deleteMybusi removes one, and both share the item prefix
		// with insert and search.
		return "item/searchPublish";
	}
	
	// 主动退出登录
	public static  String logout() {
		return "login/logout";
	}
	
	// 查看手机更新
	public static  String searchLastest() {
		return "version/searchLastest";
	}

	// 订单详情
	public static  String searchById() {
		return "order/searchById";
	}
	

	// 删除我的发布
	public static  String deleteMybusi() {
		return "item/delete";
	}
	
	// 取消订单
	public static  String cancelOrder() {
		return "order/cancelOrder";
	}
	
	// 评价订单
	public static  String evaluateOrder() {
		return "order/evaluateOrder";
	}
	
	
}
