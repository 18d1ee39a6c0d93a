/*
 * Robolectric tests for the rules behind the find-service and order flows on MainActivity, the
 * push-message handling, the JSON parsers and the rating screen. A local server is started before
 * each test and stopped after it. Most helpers are static methods of ServiceOrderJobsTest and
 * AppStart. Each test drives the app through taps, key events or direct parser calls, then checks
 * view visibility, toasts, sent broadcasts, started intents or the server's own record.
 */
package com.fenvavel.ymm.v2.f;

import static com.fenvavel.ymm.v2.f.AppStart.idle;
import static com.fenvavel.ymm.v2.f.AppStart.idleUntil;
import static com.fenvavel.ymm.v2.f.AppStart.open;
import static com.fenvavel.ymm.v2.f.AppStart.tap;
import static com.fenvavel.ymm.v2.f.ServiceOrderJobsTest.app;
import static com.fenvavel.ymm.v2.f.ServiceOrderJobsTest.draft;
import static com.fenvavel.ymm.v2.f.ServiceOrderJobsTest.login;
import static com.fenvavel.ymm.v2.f.ServiceOrderJobsTest.markers;
import static com.fenvavel.ymm.v2.f.ServiceOrderJobsTest.order;
import static com.fenvavel.ymm.v2.f.ServiceOrderJobsTest.post;
import static com.fenvavel.ymm.v2.f.ServiceOrderJobsTest.push;
import static com.fenvavel.ymm.v2.f.ServiceOrderJobsTest.shown;
import static com.fenvavel.ymm.v2.f.ServiceOrderJobsTest.started;
import static com.fenvavel.ymm.v2.f.ServiceOrderJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.fenvavel.ymm.v2.f.bean.FindServer;
import com.fenvavel.ymm.v2.f.bean.ListData;
import com.fenvavel.ymm.v2.f.bean.Order;
import com.fenvavel.ymm.v2.f.constant.ConstantsCommon;
import com.fenvavel.ymm.v2.f.ui.fserve.FindServerFragment;
import com.fenvavel.ymm.v2.f.ui.fserve.MapActivity;
import com.fenvavel.ymm.v2.f.ui.fserve.OrderFinishActivity;
import com.fenvavel.ymm.v2.f.ui.main.MainActivity;
import com.fenvavel.ymm.v2.f.utils.ParseJsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/** The rules under the find-service and order jobs: the order bar, push messages, service icons, parsing, rating. */
@RunWith(RobolectricTestRunner.class)
public class ServiceOrderRulesTest {

	@Before
	public void start() throws Exception {
		// Runs before every test and is paired with stop(), so each test talks to a server it
		// started itself.
		AppStart.startServer(0);
	}

	@After
	public void stop() {
		AppStart.server.stop();
	}

	/** Visibility of a view of the order bar (the other tabs have views with the same ids). */
	static int visibility(Activity activity, int id) {
		// Searching inside ll_bottom's subtree returns the order bar's own view, not the first
		// view with that id in the whole window; it throws a NullPointerException if the bar or
		// the view is absent.
		return activity.findViewById(R.id.ll_bottom).findViewById(id).getVisibility();
	}

	static void back(MainActivity main) {
		// Calls onKeyDown directly with only an ACTION_DOWN event, so MainActivity's own back
		// handling runs without the activity's dispatch path.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void orderBarDraftWaitingAndCancelled() throws Exception {
		MainActivity main = ServiceOrderJobsTest.home();
		login();
		// a draft: only the order button; the back key drops it
		draft(main, "需要鱼药");
		assertEquals(View.VISIBLE, visibility(main, R.id.bt_sendMsg));
		assertEquals(View.GONE, visibility(main, R.id.iv_view_change));
		back(main);
		assertEquals(View.GONE, visibility(main, R.id.bt_sendMsg));
		assertEquals(View.VISIBLE, visibility(main, R.id.tv_dowhat));
		// Once the draft is dropped, no info view is left over the map.
		assertNull(main.findViewById(R.id.mMapView).findViewById(R.id.tv_info));
		// waiting: the cancel button stays over a tab change; the back key only goes to the launcher
		draft(main, "需要鱼药");
		tap("bt_sendMsg");
		// Sending the draft goes to the server, so the test idles until the cancel layout appears
		// rather than checking at once.
		idleUntil(() -> main.findViewById(R.id.ly_cancle_order).getVisibility() == View.VISIBLE);
		tap("tv_news");
		// On the news tab the whole order bar is hidden, not just its buttons.
		assertEquals(View.GONE, main.findViewById(R.id.ll_bottom).getVisibility());
		tap("tv_main");
		assertEquals(View.VISIBLE, main.findViewById(R.id.ly_cancle_order).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ly_right).getVisibility());
		// Empties the queue of started activities so that started() after the back key returns the
		// intent that key fired and not an older one.
		shadowOf(app()).clearNextStartedActivities();
		back(main);
		// While an order is waiting, back starts a HOME-category intent and leaves the cancel view
		// in place.
		assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ly_cancle_order).getVisibility());
		tap("ly_cancle_order");
		idleUntil(() -> main.findViewById(R.id.ly_right).getVisibility() == View.VISIBLE);
		// a voice draft the server refuses (no file recorded): cancelled, back to the record button
		tap("iv_view_change");
		ServiceOrderJobsTest.record(main, 1100, false);
		assertEquals(View.VISIBLE, visibility(main, R.id.bt_sendMsg));
		tap("bt_sendMsg");
		// idleUntil returns whether the condition became true, so the assert fails if the toast
		// never shows.
		assertTrue(idleUntil(() -> "请先录制语音".equals(toast())));
		assertEquals(View.GONE, visibility(main, R.id.bt_sendMsg));
		assertEquals(View.VISIBLE, visibility(main, R.id.mBtnRcd));
		// After the refusal the stored order id is back to -1.
		assertEquals(-1, com.fenvavel.ymm.v2.f.sp.SpUser.getOrderId(main));
	}

	/**
	 * Keeps only the get-order broadcasts from everything the app has sent, in the order they were
	 * sent.
	 */
	static List<Intent> getOrderBroadcasts() {
		List<Intent> list = new ArrayList<Intent>();
		for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
			if (ConstantsCommon.BROADCAST_RECEIVE_ACTION_GET_ORDER.equals(intent.getAction())) {
				list.add(intent);
			}
		}
		return list;
	}

	@Test
	public void pushMessageNotJsonOrMissingKeys() throws Exception {
		ServiceOrderJobsTest.home();
		shadowOf(app()).clearNextStartedActivities();
		push("订单来了");
		push("{\"status\":5,\"orderId\":\"七\"}");
		// Neither plain text nor JSON whose orderId is not a number produces a get-order
		// broadcast.
		assertTrue(getOrderBroadcasts().isEmpty());
		push("{\"orderId\":3}");
		// The default of 0 in getIntExtra tells an absent extra apart from the -1 the app puts in
		// when status is missing.
		assertEquals(-1, getOrderBroadcasts().get(0).getIntExtra("ORDER", 0));
		assertNull(started());
		// With status 5 but no ids, MapActivity is still started, carrying -1 for both orderId and
		// userId.
		push("{\"status\":5}");
		Intent map = started();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(-1, map.getIntExtra("orderId", 0));
		assertEquals(-1, map.getIntExtra("userId", 0));
		// Opened with those -1 ids, MapActivity finishes at once and shows a toast.
		assertTrue(open(map).isFinishing());
		assertTrue(ShadowToast.showedToast("用户信息异常"));
	}

	@Test
	public void serviceIconByUserType() throws Exception {
		MainActivity main = ServiceOrderJobsTest.home();
		LinkedList<Object> found = new LinkedList<Object>();
		// types 4 (shop) and 8 (expert) are on the map of the location job; any other type shows as an expert
		found.add(ParseJsonUtils.parseJsonFindServer(new JSONObject("{\"lat\":30.2,\"lon\":120.1,\"userType\":2}")));
		((FindServerFragment) main.getSupportFragmentManager().findFragmentByTag("ID_SHOP")).addInfosOverlay(found);
		// A userType of 2 gets no shop marker and exactly one expert marker.
		assertEquals(0, markers(main, R.drawable.ic_map_findserver_shop).size());
		assertEquals(1, markers(main, R.drawable.ic_map_findserver_zj).size());
	}

	@Test
	public void parseServicesAndOrders() throws Exception {
		// The array holds an object, a bare string and an empty object; with the second argument
		// 2, the result has two items, so the string is skipped.
		ListData services = ParseJsonUtils.ParseListData(new JSONArray("[{\"userName\":\"店\",\"phoneNum\":\"139\",\"logoPath\":\"p\","
				+ "\"userType\":4,\"merchantScore\":\"五\"},\"x\",{}]"), 2);
		assertEquals(2, services.getDataList().size());
		FindServer shop = (FindServer) services.getDataList().get(0);
		assertEquals("店", shop.getName());
		assertEquals("139", shop.getTelephone());
		assertEquals("p", shop.getPicture());
		assertEquals(4, shop.getType());
		// A merchantScore that is not a number gives 0 stars.
		assertEquals(0, shop.getStars());
		FindServer empty = (FindServer) services.getDataList().get(1);
		// Missing keys give an empty address and type 0 rather than an exception.
		assertEquals("", empty.getAddress());
		assertEquals(0, empty.getType());

		Order taken = ParseJsonUtils.orderDetil(new JSONObject("{\"id\":7,\"lat\":1,\"lon\":2,\"status\":5,"
				+ "\"merchant\":{\"id\":101,\"lon\":3,\"realName\":\"店\",\"phoneNum\":\"139\",\"merchantScore\":\"五\"}}"));
		assertEquals(7, taken.getOrderId());
		// When a merchant object is present, userId comes from the merchant's id (101), not the
		// order's own id (7).
		assertEquals(101, taken.getUserId());
		// Latitude is read from the merchant too: it has no lat, so the result is 0.0 even though
		// the order carries lat 1. Its lon of 3 replaces the order's 2.
		assertEquals(0.0, taken.getLan(), 0);
		assertEquals(3.0, taken.getLon(), 0);
		assertEquals("店", taken.getName());
		assertEquals(0, taken.getRatingBar());
		assertEquals(2, taken.getOrderType());
		// Without a merchant, the order's own lat is used, status defaults to -1 and the name
		// stays null.
		Order waiting = ParseJsonUtils.orderDetil(new JSONObject("{\"lat\":1,\"lon\":2}"));
		assertEquals(1.0, waiting.getLan(), 0);
		assertEquals(-1, waiting.getStatus());
		assertNull(waiting.getName());

		Order mine = ParseJsonUtils.myOrder(new JSONObject("{\"id\":3,\"farmer\":{\"id\":1},\"lat\":1.5,\"orderType\":1,\"resourcePath\":\"v\"}"));
		// myOrder takes userId from the farmer object's id.
		assertEquals(1, mine.getUserId());
		assertEquals(1.5, mine.getLan(), 0);
		assertEquals(1, mine.getOrderType());
		assertEquals("v", mine.getResourcePath());
		assertEquals(-1, mine.getStatus());
		// An empty object gives userId 0, orderId -1, orderType 2 and an empty remark.
		Order bare = ParseJsonUtils.myOrder(new JSONObject("{}"));
		assertEquals(0, bare.getUserId());
		assertEquals(-1, bare.getOrderId());
		assertEquals(2, bare.getOrderType());
		assertEquals("", bare.getRemark());
	}

	@Test
	public void rateCommentLimitAndEmpty() throws Exception {
		// Opened with no orderId, the rating screen finishes and shows a toast.
		assertTrue(open(new Intent(app(), OrderFinishActivity.class)).isFinishing());
		assertEquals("订单信息异常", toast());
		String token = login();
		int id = order(token, "需要渔药", 10);
		Activity finish = open(new Intent(app(), OrderFinishActivity.class).putExtra("orderId", id));
		idleUntil(() -> "西湖渔需店".equals(shown(finish, R.id.tv_server_name)));
		EditText comment = (EditText) finish.findViewById(R.id.edt_txt);
		// Text made only of spaces is treated as empty.
		comment.setText("   ");
		tap("btn_update");
		assertEquals("请填写评论！", toast());
		StringBuilder full = new StringBuilder();
		for (int i = 0; i < 200; i++) {
			full.append('鱼');
		}
		comment.setText(full);
		// At 200 characters the counter reads 200/200.
		assertEquals("200/200", shown(finish, R.id.tv_number));
		comment.setSelection(200);
		// One more character appended at the end brings up the limit toast, and the text is kept
		// at the original 200.
		comment.getText().append('多');
		assertEquals("你输入的字数已经达到最大数值！", toast());
		assertEquals(full.toString(), comment.getText().toString());
		// Idles 300 ms so any delayed work has run before the test checks that the screen is still
		// open.
		idle(300);
		assertFalse(finish.isFinishing());
		// Reads the order back through the server; its status is still 10, so nothing submitted in
		// this test changed it.
		assertEquals(10, post("order/searchById", "token=" + token + "&id=" + id).getInt("status"));
	}
}
