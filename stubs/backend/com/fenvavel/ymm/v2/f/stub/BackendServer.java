/*
 * Stand-in for the app's REST backend (ConstantsServerUrl.server): every path of ConstantsServerUrl under
 * /sfish on 127.0.0.1, served by NanoHTTPD, with its state in memory seeded from stubs/backend/data.json.
 * Replies follow what ClientRequestUtil/RequestResult read: HTTP 200 and
 * {success, status, content[], currentPage, pageSize (= number of pages), totalCount} or
 * {success:false, status 400|403|500, msgs:{fail}}.
 * Also: GET /sfish/files/<name> (seeded files and uploads), and POST /sfish/merchant/grabOrder
 * (merchantId, orderId), the merchant's side: the order goes to status 5 with that merchant.
 * The SMS code of login/sendSms is printed as "[sms] <phone> -> <code>" and kept for lastCode(phone).
 */
package com.fenvavel.ymm.v2.f.stub;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

public class BackendServer {

	/** Last SMS code per phone, shared by every server in this JVM. */
	private static final Map<String, String> CODES = new HashMap<>();

	/** Seconds a new order waits for a merchant (order/insert replies it). */
	public int grabOrderTimeout;
	/** The latest version record of version/searchLastest. */
	public int versionCode;
	public String versionUrl;

	private final File dir = new File(System.getProperty("backend.dir", "stubs/backend"));
	private final NanoHTTPD http;
	private final List<JSONObject> users = new ArrayList<>(), categories = new ArrayList<>(), goods = new ArrayList<>(),
			items = new ArrayList<>(), notices = new ArrayList<>(), orders = new ArrayList<>(), feedbacks = new ArrayList<>();
	private JSONArray provinces;
	private final Map<String, Integer> tokens = new HashMap<>();
	private final Map<String, String> nonces = new HashMap<>();
	private final Map<Integer, Set<Integer>> collects = new HashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final Random random = new Random();
	private int seq;

	/** Starts a server on 127.0.0.1 (port 0 takes a free one) and loads the seed data. */
	public static BackendServer start(int port) throws IOException {
		BackendServer server = new BackendServer(port);
		try {
			server.load();
		} catch (JSONException e) {
			server.stop();
			throw new IOException("bad " + server.dir + "/data.json: " + e.getMessage());
		}
		return server;
	}

	public static void main(String[] args) throws Exception {
		BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("[backend] " + server.baseUrl() + " (data " + server.dir + "/data.json)");
		Thread.currentThread().join();
	}

	/** The code last sent to this phone by login/sendSms, or null. */
	public static synchronized String lastCode(String phone) {
		return CODES.get(phone);
	}

	private BackendServer(int port) throws IOException {
		http = new NanoHTTPD("127.0.0.1", port) {
			@Override
			public Response serve(IHTTPSession session) {
				return BackendServer.this.serve(session);
			}
		};
		http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
	}

	public int getPort() {
		return http.getListeningPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + getPort() + "/sfish";
	}

	public void stop() {
		http.stop();
	}

	private synchronized void load() throws IOException, JSONException {
		String text = new String(Files.readAllBytes(new File(dir, "data.json").toPath()), "UTF-8");
		JSONObject data = new JSONObject(text.replace("{base}", baseUrl()));
		JSONObject settings = data.getJSONObject("settings");
		grabOrderTimeout = settings.getInt("grabOrderTimeout");
		versionCode = settings.getInt("versionCode");
		versionUrl = settings.getString("versionUrl");
		addAll(users, data.getJSONArray("users"));
		addAll(categories, data.getJSONArray("categories"));
		addAll(goods, data.getJSONArray("goods"));
		addAll(items, data.getJSONArray("items"));
		addAll(notices, data.getJSONArray("notices"));
		provinces = data.getJSONArray("provinces");
		for (JSONObject o : users) seq = Math.max(seq, o.getInt("id"));
		for (JSONObject o : items) seq = Math.max(seq, o.getInt("id"));
	}

	private static List<JSONObject> addAll(List<JSONObject> list, JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
		return list;
	}

	/** A reply that is not a success: status and message of msgs.fail. */
	static class Fail extends RuntimeException {
		final int status;

		Fail(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	static Fail bad(String message) {
		return new Fail(400, message);
	}

	/** One request: form, multipart or JSON body values, the URLs of its stored files, and its logged-in user. */
	class Req {
		final Map<String, String> p = new HashMap<>();
		final List<String> files = new ArrayList<>();
		JSONObject body, user;

		String s(String key) {
			String v = p.get(key);
			return v == null ? "" : v.trim();
		}

		int i(String key, int otherwise) {
			try {
				return s(key).isEmpty() ? otherwise : (int) Double.parseDouble(s(key));
			} catch (NumberFormatException e) {
				throw bad("参数错误：" + key);
			}
		}

		double d(String key) {
			try {
				return Double.parseDouble(s(key));
			} catch (NumberFormatException e) {
				throw bad("参数错误：" + key);
			}
		}

		JSONObject login() {
			if (user == null) throw new Fail(403, "请登录后使用");
			return user;
		}
	}

	private synchronized Response serve(IHTTPSession session) {
		String uri = session.getUri();
		if (uri.startsWith("/sfish/files/")) return file(uri.substring(13));
		if (!uri.startsWith("/sfish/")) return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "not found");
		String path = uri.substring(7);
		JSONObject reply;
		try {
			reply = dispatch(path, read(session));
		} catch (Fail f) {
			reply = fail(f.status, f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			reply = fail(500, "服务器异常");
		}
		System.out.println("[backend] " + path + " -> " + reply.optInt("status") + (reply.has("msgs") ? " " + reply.opt("msgs") : ""));
		return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", reply.toString());
	}

	/**
	 * NanoHTTPD keeps a multipart part that has a Content-Type (loopj sends text fields as text/plain) as a
	 * temporary file, with the part's file name (null for a text field) as its parameter value.
	 */
	private Req read(IHTTPSession session) throws Exception {
		Req r = new Req();
		Map<String, String> parts = new HashMap<>();
		// bodies without a charset are UTF-8 (NanoHTTPD would read them as US-ASCII)
		String type = session.getHeaders().get("content-type");
		if (type != null && !type.contains("charset")) session.getHeaders().put("content-type", type + "; charset=UTF-8");
		if (session.getMethod() == NanoHTTPD.Method.POST) session.parseBody(parts);
		Map<String, List<String>> params = session.getParameters();
		List<String> keys = new ArrayList<>(parts.keySet());
		// file, file1, file2 ...: the order the files were sent in
		Collections.sort(keys, (a, b) -> a.length() != b.length() ? a.length() - b.length() : a.compareTo(b));
		for (String key : keys) {
			if (key.equals("postData")) {
				try {
					r.body = new JSONObject(parts.get(key));
				} catch (JSONException e) {
					throw bad("参数错误");
				}
				continue;
			}
			// an empty part has no temporary file ("")
			byte[] data = parts.get(key).isEmpty() ? new byte[0] : Files.readAllBytes(new File(parts.get(key)).toPath());
			List<String> v = params.get(key);
			String name = v == null || v.isEmpty() ? null : v.get(0);
			if (name == null) r.p.put(key, new String(data, "UTF-8"));
			else r.files.add(store(name, data));
		}
		for (Map.Entry<String, List<String>> e : params.entrySet()) {
			if (!parts.containsKey(e.getKey()) && !e.getValue().isEmpty() && e.getValue().get(0) != null) r.p.put(e.getKey(), e.getValue().get(0));
		}
		if (r.body != null) {
			for (Iterator<String> it = r.body.keys(); it.hasNext(); ) {
				String key = it.next();
				if (!(r.body.get(key) instanceof JSONArray)) r.p.put(key, String.valueOf(r.body.get(key)));
			}
		}
		Integer id = tokens.get(r.s("token"));
		r.user = id == null ? null : user(id);
		return r;
	}

	private String store(String fileName, byte[] data) {
		String name = (uploads.size() + 1) + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
		uploads.put(name, data);
		return baseUrl() + "/files/" + name;
	}

	private synchronized Response file(String name) {
		byte[] data = uploads.get(name);
		File f = new File(dir, "files/" + name);
		try {
			if (data == null && !name.contains("/") && !name.contains("..") && f.isFile()) data = Files.readAllBytes(f.toPath());
		} catch (IOException e) {
			data = null;
		}
		if (data == null) return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "not found");
		return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, NanoHTTPD.getMimeTypeForFile(name), new ByteArrayInputStream(data), data.length);
	}

	private JSONObject dispatch(String path, Req r) throws Exception {
		switch (path) {
			case "login/sendSms": {
				String phone = r.s("phoneNum");
				if (!phone.matches("1\\d{10}")) throw bad("请输入正确的手机号码");
				String code = String.format("%04d", random.nextInt(10000));
				synchronized (BackendServer.class) {
					CODES.put(phone, code);
				}
				System.out.println("[sms] " + phone + " -> " + code);
				return ok(new ArrayList<JSONObject>());
			}
			case "login/clientLogin":
				return clientLogin(r);
			case "login/logout":
				r.login();
				tokens.remove(r.s("token"));
				return ok(new ArrayList<JSONObject>());
			case "user/uploadPushToken":
				r.login().put("pushUserId", r.s("pushUserId")).put("pushChannelId", r.s("pushChannelId"));
				return ok(new ArrayList<JSONObject>());
			case "user/myData":
				return ok(one(r.login()));
			case "user/update": {
				JSONObject u = r.login();
				String name = r.s("realName").isEmpty() ? r.s("userName") : r.s("realName");
				if (name.isEmpty() && r.files.isEmpty()) throw bad("请输入名字");
				if (!name.isEmpty()) u.put("realName", name).put("userName", r.s("userName").isEmpty() ? name : r.s("userName"));
				if (!r.files.isEmpty()) u.put("logoPath", r.files.get(0));
				return ok(one(u));
			}
			case "user/searchDetail":
				return ok(one(found(user(r.i("id", -1)), "用户不存在")));
			case "user/searchService":
				return searchService(r);
			case "order/insert":
				return insertOrder(r);
			case "order/myOrder": {
				JSONObject u = r.login();
				JSONArray status = r.body == null ? null : r.body.optJSONArray("orderStatus");
				List<JSONObject> list = new ArrayList<>();
				for (int i = orders.size() - 1; i >= 0; i--) {
					JSONObject o = orders.get(i);
					if (o.getInt("userId") == u.getInt("id") && (status == null || contains(status, o.getInt("status")))) list.add(orderJson(o));
				}
				return page(list, r);
			}
			case "order/searchById":
				return ok(one(orderJson(order(r.login(), r.i("id", -1)))));
			case "order/cancelOrder":
				return changeOrder(r, 1, 20, "订单已被接单，不能取消");
			case "order/completeOrder":
				return changeOrder(r, 5, 10, "订单不在进行中");
			case "order/evaluateOrder": {
				JSONObject o = order(r.login(), r.i("id", -1));
				if (o.getInt("status") != 10) throw bad("订单还不能评价");
				if (r.s("userComment").isEmpty()) throw bad("请输入评价内容");
				o.put("userScore", r.d("userScore")).put("userComment", r.s("userComment")).put("status", 15);
				return ok(one(orderJson(o)));
			}
			case "merchant/grabOrder": {
				JSONObject m = user(r.i("merchantId", -1));
				if (m == null || (m.getInt("userType") != 4 && m.getInt("userType") != 8)) throw bad("商家不存在");
				JSONObject o = null;
				for (JSONObject x : orders) if (x.getInt("id") == r.i("orderId", -1)) o = x;
				if (found(o, "订单不存在").getInt("status") != 1) throw bad("订单已被接单或已取消");
				o.put("status", 5).put("merchantId", m.getInt("id"));
				System.out.println("[order] " + o.getInt("id") + " taken by " + m.getString("realName"));
				return ok(one(orderJson(o)));
			}
			case "commodityCategory/search":
				return ok(categories);
			case "commodity/searchRecommend": {
				List<JSONObject> list = new ArrayList<>();
				for (JSONObject g : goods) if (g.optBoolean("recommend")) list.add(g);
				return ok(list);
			}
			case "commodity/search": {
				int category = r.i("commodityCategoryId", -1);
				List<JSONObject> list = new ArrayList<>();
				for (JSONObject g : goods) {
					if ((category < 0 || g.getInt("commodityCategoryId") == category) && g.getString("name").contains(r.s("name"))) list.add(g);
				}
				return page(list, r);
			}
			case "commodity/updateViews":
				return views(goods, r, "商品不存在");
			case "item/insert":
				return insertItem(r);
			case "item/search": {
				List<JSONObject> list = new ArrayList<>();
				for (JSONObject o : newestFirst(items)) {
					if (o.getString("title").contains(r.s("title")) && is(o.optInt("province", -1), r.i("province", -1))
							&& is(user(o.getInt("userId")).getInt("userType"), r.i("userType", -1)) && is(o.getInt("pubType"), r.i("pubType", -1))
							&& is(o.getInt("saleCategoryId"), r.i("saleCategoryId", -1))) list.add(itemJson(o, r.user));
				}
				return page(list, r);
			}
			case "item/updateViews":
				return views(items, r, "信息不存在");
			case "item/delete": {
				JSONObject o = ownItem(r.login(), r.i("id", -1), "只能删除自己的发布");
				items.remove(o);
				for (Set<Integer> set : collects.values()) set.remove(o.getInt("id"));
				return ok(new ArrayList<JSONObject>());
			}
			case "item/searchPublish": {
				JSONObject u = r.login();
				List<JSONObject> list = new ArrayList<>();
				for (JSONObject o : newestFirst(items)) if (o.getInt("userId") == u.getInt("id")) list.add(itemJson(o, u));
				return page(list, r);
			}
			case "collect/insert":
			case "collect/delete": {
				JSONObject u = r.login();
				int id = found(find(items, r.i("itemId", -1)), "信息不存在").getInt("id");
				if (!collects.containsKey(u.getInt("id"))) collects.put(u.getInt("id"), new HashSet<Integer>());
				if (path.equals("collect/insert")) collects.get(u.getInt("id")).add(id);
				else collects.get(u.getInt("id")).remove(id);
				return ok(new ArrayList<JSONObject>());
			}
			case "collect/search": {
				JSONObject u = r.login();
				List<JSONObject> list = new ArrayList<>();
				for (JSONObject o : newestFirst(items)) if (collected(u, o)) list.add(itemJson(o, u));
				return page(list, r);
			}
			case "constant/searchProvince":
				return ok(region(provinces, "province"));
			case "constant/searchByProvince":
				return ok(region(found(find(addAll(new ArrayList<JSONObject>(), provinces), "provinceId", r.i("provinceId", -1)), "省份不存在")
						.getJSONArray("cities"), "city"));
			case "constant/searchByCity": {
				for (JSONObject p : addAll(new ArrayList<JSONObject>(), provinces)) {
					JSONObject c = find(addAll(new ArrayList<JSONObject>(), p.getJSONArray("cities")), "cityId", r.i("cityId", -1));
					if (c != null) return ok(region(c.getJSONArray("areas"), "area"));
				}
				throw bad("城市不存在");
			}
			case "feedback/insert": {
				JSONObject u = r.login();
				if (r.s("content").isEmpty()) throw bad("请输入反馈内容");
				feedbacks.add(new JSONObject().put("userId", u.getInt("id")).put("content", r.s("content")).put("addTime", System.currentTimeMillis()));
				System.out.println("[feedback] " + u.optString("phoneNum") + ": " + r.s("content"));
				return ok(new ArrayList<JSONObject>());
			}
			case "message/search": {
				List<JSONObject> list = new ArrayList<>(notices);
				Collections.sort(list, (a, b) -> Long.compare(b.optLong("addTime"), a.optLong("addTime")));
				return page(list, r);
			}
			case "version/searchLastest":
				return ok(one(new JSONObject().put("code", versionCode).put("url", versionUrl)));
			default:
				throw new Fail(400, "接口不存在：" + path);
		}
	}

	private JSONObject clientLogin(Req r) throws JSONException {
		String nonce = r.s("nonceStr");
		if (!nonce.isEmpty()) {
			String phone = nonces.get(nonce);
			if (phone == null) throw bad("验证已失效，请重新获取验证码");
			String name = r.s("realName").isEmpty() ? r.s("userName") : r.s("realName");
			if (name.isEmpty()) throw bad("请输入您的名字");
			nonces.remove(nonce);
			JSONObject u = new JSONObject().put("id", ++seq).put("phoneNum", phone).put("contactPhone", r.s("contactPhone").isEmpty() ? phone : r.s("contactPhone"))
					.put("realName", name).put("userName", r.s("userName").isEmpty() ? name : r.s("userName")).put("userType", r.i("userType", 2))
					.put("logoPath", r.files.isEmpty() ? "" : r.files.get(0));
			users.add(u);
			return ok(one(token(u)));
		}
		String phone = r.s("phoneNum"), code = r.s("smsCode");
		synchronized (BackendServer.class) {
			if (code.isEmpty() || !code.equals(CODES.get(phone))) throw bad("验证码错误");
			CODES.remove(phone);
		}
		for (JSONObject u : users) if (u.getString("phoneNum").equals(phone)) return ok(one(token(u)));
		nonce = UUID.randomUUID().toString().replace("-", "");
		nonces.put(nonce, phone);
		return ok(one(new JSONObject().put("nonceStr", nonce)));
	}

	private JSONObject token(JSONObject u) throws JSONException {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u.getInt("id"));
		return new JSONObject().put("token", token).put("userName", u.getString("userName"));
	}

	/** Services (shops 4, experts 8), nearest to lon/lat first, or in seed order when those are empty. */
	private JSONObject searchService(Req r) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject u : users) if (u.getInt("userType") == 4 || u.getInt("userType") == 8) list.add(u);
		if (!r.s("lon").isEmpty() && !r.s("lat").isEmpty()) {
			final double lon = r.d("lon"), lat = r.d("lat"), k = Math.cos(Math.toRadians(lat));
			Collections.sort(list, (a, b) -> Double.compare(Math.hypot((a.optDouble("lon") - lon) * k, a.optDouble("lat") - lat),
					Math.hypot((b.optDouble("lon") - lon) * k, b.optDouble("lat") - lat)));
		}
		return ok(list);
	}

	/** A new order (status 1), or the re-sending of a waiting one by id. */
	private JSONObject insertOrder(Req r) throws JSONException {
		JSONObject u = r.login();
		JSONObject o;
		if (r.i("id", -1) >= 0) {
			o = order(u, r.i("id", -1));
			if (o.getInt("status") != 1) throw bad("订单已被接单或已取消");
		} else {
			int type = r.i("orderType", 2);
			if (r.s("lon").isEmpty() || r.s("lat").isEmpty()) throw bad("未获取到您的位置信息");
			if (type == 1 && r.files.isEmpty()) throw bad("请先录制语音");
			if (type == 2 && r.s("remark").isEmpty()) throw bad("请输入您的需求");
			o = new JSONObject().put("id", ++seq).put("userId", u.getInt("id")).put("status", 1).put("orderType", type).put("remark", r.s("remark"))
					.put("resourcePath", type == 1 ? r.files.get(0) : "").put("lon", r.d("lon")).put("lat", r.d("lat")).put("address", r.s("address"))
					.put("createTime", System.currentTimeMillis());
			orders.add(o);
		}
		System.out.println("[order] " + o.getInt("id") + " waits for a merchant: curl -d merchantId=101 -d orderId=" + o.getInt("id") + " " + baseUrl() + "/merchant/grabOrder");
		return ok(one(new JSONObject().put("grabOrderTimeout", grabOrderTimeout).put("orderId", o.getInt("id"))));
	}

	private JSONObject changeOrder(Req r, int from, int to, String refused) throws JSONException {
		JSONObject o = order(r.login(), r.i("id", -1));
		if (o.getInt("status") != from) throw bad(refused);
		o.put("status", to);
		return ok(one(orderJson(o)));
	}

	private JSONObject order(JSONObject u, int id) throws JSONException {
		for (JSONObject o : orders) if (o.getInt("id") == id && o.getInt("userId") == u.getInt("id")) return o;
		throw bad("订单不存在");
	}

	/** The order with farmer{} (who placed it) and, once taken, merchant{} whose name, phone and logo are also on top. */
	private JSONObject orderJson(JSONObject o) throws JSONException {
		JSONObject j = new JSONObject(o.toString()).put("farmer", user(o.getInt("userId")));
		if (o.has("merchantId")) {
			JSONObject m = user(o.getInt("merchantId"));
			j.put("merchant", m).put("realName", m.getString("realName")).put("phoneNum", m.getString("phoneNum")).put("logoPath", m.optString("logoPath"));
		}
		return j;
	}

	/** A new listing of the logged-in user, or the update of one of theirs by id; the files sent become its pictures. */
	private JSONObject insertItem(Req r) throws JSONException {
		JSONObject u = r.login();
		boolean update = r.i("id", -1) >= 0;
		JSONObject o = update ? ownItem(u, r.i("id", -1), "只能修改自己的发布")
				: new JSONObject().put("id", ++seq).put("userId", u.getInt("id")).put("views", 0).put("createTime", System.currentTimeMillis());
		if (r.i("saleCategoryId", 0) <= 0) throw bad("请选择类别");
		if (r.s("title").isEmpty()) throw bad("请填写品种");
		if (r.s("phoneNum").isEmpty()) throw bad("请填写电话");
		if (r.s("address").isEmpty()) throw bad("请填写地址");
		for (String key : new String[]{"title", "address", "content", "price", "spec", "phoneNum"}) o.put(key, r.s(key));
		o.put("pubType", r.i("pubType", 0)).put("saleCategoryId", r.i("saleCategoryId", 0)).put("updateTime", System.currentTimeMillis());
		if (!r.s("lon").isEmpty() && !r.s("lat").isEmpty()) o.put("lon", r.d("lon")).put("lat", r.d("lat"));
		// region: the ids sent
		o.remove("province");
		o.remove("city");
		o.remove("area");
		for (JSONObject p : addAll(new ArrayList<JSONObject>(), provinces)) {
			if (p.getInt("provinceId") != r.i("province", -1)) continue;
			o.put("province", p.getInt("provinceId"));
			for (JSONObject c : addAll(new ArrayList<JSONObject>(), p.getJSONArray("cities"))) {
				if (c.getInt("cityId") != r.i("city", -1)) continue;
				o.put("city", c.getInt("cityId"));
				for (JSONObject a : addAll(new ArrayList<JSONObject>(), c.getJSONArray("areas"))) {
					if (a.getInt("areaId") == r.i("area", -1)) o.put("area", a.getInt("areaId"));
				}
			}
		}
		JSONArray resources = new JSONArray();
		for (String url : r.files) resources.put(new JSONObject().put("path", url));
		if (update || !o.has("resources")) o.put("resources", resources);
		if (!update) items.add(o);
		return ok(one(itemJson(o, u)));
	}

	private JSONObject ownItem(JSONObject u, int id, String refused) throws JSONException {
		JSONObject o = found(find(items, id), "信息不存在");
		if (o.getInt("userId") != u.getInt("id")) throw bad(refused);
		return o;
	}

	/** The listing with user{realName, userType}, region names and hasCollect for the viewer. */
	private JSONObject itemJson(JSONObject o, JSONObject viewer) throws JSONException {
		JSONObject a = user(o.getInt("userId"));
		JSONObject j = new JSONObject(o.toString()).put("hasCollect", viewer != null && collected(viewer, o) ? 1 : 0)
				.put("user", new JSONObject().put("id", a.getInt("id")).put("realName", a.getString("realName")).put("userType", a.getInt("userType")));
		for (JSONObject p : addAll(new ArrayList<JSONObject>(), provinces)) {
			if (p.getInt("provinceId") != o.optInt("province", -1)) continue;
			j.put("provinceName", p.getString("provinceName"));
			for (JSONObject c : addAll(new ArrayList<JSONObject>(), p.getJSONArray("cities"))) {
				if (c.getInt("cityId") != o.optInt("city", -1)) continue;
				j.put("cityName", c.getString("cityName"));
				for (JSONObject ar : addAll(new ArrayList<JSONObject>(), c.getJSONArray("areas"))) {
					if (ar.getInt("areaId") == o.optInt("area", -1)) j.put("areaName", ar.getString("areaName"));
				}
			}
		}
		return j;
	}

	private boolean collected(JSONObject u, JSONObject item) throws JSONException {
		Set<Integer> set = collects.get(u.getInt("id"));
		return set != null && set.contains(item.getInt("id"));
	}

	private static List<JSONObject> newestFirst(List<JSONObject> list) {
		List<JSONObject> sorted = new ArrayList<>(list);
		Collections.sort(sorted, (a, b) -> Long.compare(b.optLong("createTime"), a.optLong("createTime")));
		return sorted;
	}

	private JSONObject views(List<JSONObject> list, Req r, String missing) throws JSONException {
		JSONObject o = found(find(list, r.i("id", -1)), missing);
		o.put("views", o.getInt("views") + 1);
		return ok(new ArrayList<JSONObject>());
	}

	/** Only the key and name of each place of one level, e.g. {provinceId, provinceName}. */
	private static List<JSONObject> region(JSONArray places, String level) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject p : addAll(new ArrayList<JSONObject>(), places)) {
			list.add(new JSONObject().put(level + "Id", p.getInt(level + "Id")).put(level + "Name", p.getString(level + "Name")));
		}
		return list;
	}

	private JSONObject user(int id) throws JSONException {
		return find(users, id);
	}

	private static JSONObject find(List<JSONObject> list, int id) throws JSONException {
		return find(list, "id", id);
	}

	private static JSONObject find(List<JSONObject> list, String key, int id) throws JSONException {
		for (JSONObject o : list) if (o.getInt(key) == id) return o;
		return null;
	}

	private static JSONObject found(JSONObject o, String missing) {
		if (o == null) throw bad(missing);
		return o;
	}

	private static boolean is(int value, int wanted) {
		return wanted < 0 || value == wanted;
	}

	private static boolean contains(JSONArray array, int value) {
		for (int i = 0; i < array.length(); i++) if (array.optInt(i, Integer.MIN_VALUE) == value) return true;
		return false;
	}

	private static List<JSONObject> one(JSONObject o) {
		return Collections.singletonList(o);
	}

	/** One page of the list: currentPage and pageSize (rows) come from the request; the reply's pageSize is the page count. */
	private static JSONObject page(List<JSONObject> list, Req r) throws JSONException {
		int rows = Math.max(1, r.i("pageSize", 10)), page = Math.max(1, r.i("currentPage", 1));
		int from = Math.min(list.size(), (page - 1) * rows);
		return reply(list.subList(from, Math.min(list.size(), from + rows)), page, Math.max(1, (list.size() + rows - 1) / rows), list.size());
	}

	private static JSONObject ok(List<JSONObject> list) throws JSONException {
		return reply(list, 1, 1, list.size());
	}

	private static JSONObject reply(List<JSONObject> content, int page, int pages, int total) throws JSONException {
		JSONArray array = new JSONArray();
		for (JSONObject o : content) array.put(o);
		return new JSONObject().put("success", true).put("status", 200).put("content", array).put("currentPage", page).put("pageSize", pages).put("totalCount", total);
	}

	private static JSONObject fail(int status, String message) {
		try {
			return new JSONObject().put("success", false).put("status", status).put("msgs", new JSONObject().put("fail", message));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
