/*
 * Robolectric end-to-end tests of the find-service map, ordering, push and order-management
 * screens, each run against a fresh backend server while a list collects the shadow media players
 * as they are created. The helpers in the first half act as both user and merchant. home() fixes a
 * location and waits for map markers, login() goes through the code login, draft() and record()
 * build a text or a voice order, and post() and order() call the server over HTTP to move an order
 * through its statuses. The tests tap views by id name through AppStart, follow started
 * activities, and check shown text, toasts, started intents and the order the server stored. The
 * last group wraps actions in AppStart.unsent and checks the failure toasts and that progress
 * dialogs are closed.
 */
package com.fenvavel.ymm.v2.f;

import static com.fenvavel.ymm.v2.f.AppStart.find;
import static com.fenvavel.ymm.v2.f.AppStart.follow;
import static com.fenvavel.ymm.v2.f.AppStart.idle;
import static com.fenvavel.ymm.v2.f.AppStart.idleUntil;
import static com.fenvavel.ymm.v2.f.AppStart.open;
import static com.fenvavel.ymm.v2.f.AppStart.tap;
import static com.fenvavel.ymm.v2.f.AppStart.top;
import static com.fenvavel.ymm.v2.f.AppStart.unsent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.baidu.mapapi.map.MapView;
import com.fenvavel.ymm.v2.f.constant.ConstantsCommon;
import com.fenvavel.ymm.v2.f.sp.SpDevice;
import com.fenvavel.ymm.v2.f.sp.SpUser;
import com.fenvavel.ymm.v2.f.stub.BackendServer;
import com.fenvavel.ymm.v2.f.ui.fserve.FindServerDetileActivity;
import com.fenvavel.ymm.v2.f.ui.fserve.MapActivity;
import com.fenvavel.ymm.v2.f.ui.fserve.OrderFinishActivity;
import com.fenvavel.ymm.v2.f.ui.login.LoginActivity;
import com.fenvavel.ymm.v2.f.ui.main.FindserverSetDataActivity;
import com.fenvavel.ymm.v2.f.ui.main.MainActivity;
import com.fenvavel.ymm.v2.f.ui.personalcenter.ordermanagement.OrderDetileActivity;
import com.fenvavel.ymm.v2.f.ui.personalcenter.ordermanagement.OrderListFragment;
import com.fenvavel.ymm.v2.f.ui.personalcenter.ordermanagement.OrderManageActivity;
import com.fenvavel.ymm.v2.f.widge.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs J16–J28 of the find-service and order part, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceOrderJobsTest {
	/**
	 * Bytes written as the recorded voice file; j28 compares the downloaded copy with them byte
	 * for byte.
	 */
	static final byte[] VOICE = { 35, 33, 65, 77, 82, 10, 1, 2, 3 };
	/**
	 * Shadows of the MediaPlayers created during a test, in creation order. start() clears the
	 * list and the create listener fills it, so players.get(0) is the first player the test made.
	 */
	static final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void start() throws Exception {
		AppStart.startServer(0);
		players.clear();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Every data source reports a duration of 1000 ms and no preparation delay, so prepare and
		// start succeed without decoding any real audio.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void stop() {
		AppStart.server.stop();
	}

	// ---- helpers shared with ServiceOrderRulesTest

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Home at West Lake, once the services are on the map. */
	static MainActivity home() throws Exception {
		// The location is set before the home screen opens so that its first fix already carries
		// it. The wait ends once a shop marker is drawn, which tells the caller that the service
		// list has loaded.
		AppStart.setLocation(30.2741, 120.1551);
		final MainActivity main = (MainActivity) AppStart.home();
		idleUntil(() -> markers(main, R.drawable.ic_map_findserver_shop).size() > 0);
		return main;
	}

	/** The markers of the activity's map that show this icon. */
	static List<View> markers(Activity activity, int icon) {
		MapView map = (MapView) activity.findViewById(R.id.mMapView);
		List<View> found = new ArrayList<View>();
		// Only the direct children of the MapView are searched. A child matches when its drawable
		// was built from the given resource id, read through the drawable's shadow; children
		// without a drawable are skipped.
		for (int i = 0; i < map.getChildCount(); i++) {
			View v = map.getChildAt(i);
			if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
					&& shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == icon) {
				found.add(v);
			}
		}
		return found;
	}

	static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Looks the id up inside the view with id in, for views such as the info window that sit under
	 * the MapView.
	 */
	static String shown(Activity activity, int in, int id) {
		return ((TextView) activity.findViewById(in).findViewById(id)).getText().toString();
	}

	static void type(String id, String text) {
		((TextView) find(id)).setText(text);
	}

	/**
	 * Text of the latest toast, or null when no toast has been shown in this test.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs in the known user through LoginActivity. */
	static String login() throws Exception {
		open(new Intent(app(), LoginActivity.class));
		type("et_phone", "13800000000");
		tap("btn_getauthcode");
		// Waits for the sent toast, so that the server has issued a code for this number before
		// lastCode reads it.
		idleUntil(() -> "验证码已发送".equals(toast()));
		type("et_authcode", BackendServer.lastCode("13800000000"));
		tap("ll_login");
		// Login finishes asynchronously and the token appearing in SpUser marks the end. follow()
		// then handles the screen change the login causes.
		idleUntil(() -> SpUser.getUserToken(app()) != null);
		follow();
		return SpUser.getUserToken(app());
	}

	/** A text draft through FindserverSetDataActivity, its result back to MainActivity. */
	static void draft(MainActivity main, String text) throws Exception {
		// Opens the text-entry screen from the map, submits the text and returns. The short idle
		// gives MainActivity time to handle the result before the caller checks its views.
		tap("tv_dowhat");
		follow();
		Activity set = top();
		assertTrue(set instanceof FindserverSetDataActivity);
		type("et_text_order", text);
		tap("ly_yes");
		follow();
		idle(100);
	}

	static void touch(Activity activity, int action, View at) {
		int[] xy = new int[2];
		// The event lands on the centre of the view, in window coordinates, and goes to the
		// activity. The activity's own touch routing then decides who gets it, which lets a MOVE
		// land on a different view than the DOWN.
		at.getLocationInWindow(xy);
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xy[0] + at.getWidth() / 2f, xy[1] + at.getHeight() / 2f, 0));
	}

	/** Holds the record button for ms; with a voice file, as MediaRecorder writes none here. */
	static void record(MainActivity main, long ms, boolean file) throws Exception {
		// ms is the length of the press: 0 gives the too-short case in j20, and 1100 gives a
		// recording that is kept. The file is written between DOWN and UP, so it exists by the
		// time the button is released.
		idle(50);
		View button = main.findViewById(R.id.mBtnRcd);
		touch(main, MotionEvent.ACTION_DOWN, button);
		if (file) {
			Files.write(new File(ConstantsCommon.getSoundPath() + "ymmorder.amr").toPath(), VOICE);
		}
		idle(ms);
		touch(main, MotionEvent.ACTION_UP, button);
		idle(50);
	}

	/** The merchant's side and other backend calls, straight over HTTP. */
	static JSONObject post(String path, String form) throws Exception {
		// Posts the form as the request body and fails the test unless success is true, printing
		// the reply. It returns the first object in content, or null when that first entry is
		// missing or is not an object.
		HttpURLConnection c = (HttpURLConnection) new URL(AppStart.server.baseUrl() + "/" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		JSONObject reply = new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
		assertTrue(reply.toString(), reply.getBoolean("success"));
		return reply.getJSONArray("content").optJSONObject(0);
	}

	/** A text order of the logged-in user: waiting (1), taken by merchant 101 (5), completed (10), rated (15) or cancelled (20). */
	static int order(String token, String remark, int status) throws Exception {
		// Each status is reached through a fixed order of calls: insert always, cancel only for
		// 20, grab for 5 to 19, complete for 10 to 19, and evaluate with score 5 only for 15. For
		// example, status 15 runs insert, grab, complete and evaluate, while status 10 stops after
		// complete.
		int id = post("order/insert", "token=" + token + "&lon=120.15&lat=30.27&address=a&orderType=2&remark="
				+ URLEncoder.encode(remark, "UTF-8")).getInt("orderId");
		if (status == 20) {
			post("order/cancelOrder", "token=" + token + "&id=" + id);
		}
		if (status >= 5 && status < 20) {
			post("merchant/grabOrder", "merchantId=101&orderId=" + id);
		}
		if (status >= 10 && status < 20) {
			post("order/completeOrder", "token=" + token + "&id=" + id);
		}
		if (status == 15) {
			post("order/evaluateOrder", "token=" + token + "&id=" + id + "&userScore=5&userComment=ok");
		}
		return id;
	}

	static void push(String message) throws Exception {
		// Sends the push receiver's message action with the JSON under message_string; the idle
		// gives the receiver's work time to run on the main looper.
		app().sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE).putExtra("message_string", message));
		idle(100);
	}

	static Intent started() {
		// Reads the queue of started activity intents without removing anything, and returns null
		// when the queue is empty, which j21 and j25 rely on after clearing it.
		return shadowOf(app()).peekNextStartedActivity();
	}

	// ---- the jobs

	@Test
	public void j16LocationFixShowsServiceMarkers() throws Exception {
		MainActivity main = home();
		// The fix is stored in SpDevice as text, and the address is built from both coordinates.
		assertEquals("30.2741", SpDevice.getLan(main));
		assertEquals("120.1551", SpDevice.getLon(main));
		assertEquals("北纬30.2741 东经120.1551", SpDevice.getAddress(main));
		// The server data gives three markers for each of the two icons.
		assertEquals(3, markers(main, R.drawable.ic_map_findserver_shop).size());
		assertEquals(3, markers(main, R.drawable.ic_map_findserver_zj).size());
	}

	@Test
	public void j17MarkerInfoWindowOpensServiceDetail() throws Exception {
		MainActivity main = home();
		// Clicking a marker opens its info window inside the MapView, which is why the two-level
		// shown() is used.
		markers(main, R.drawable.ic_map_findserver_zj).get(0).performClick();
		assertEquals("张建国", shown(main, R.id.mMapView, R.id.tv_server_name));
		tap("tv_server_name");
		follow();
		Activity detail = top();
		assertTrue(detail instanceof FindServerDetileActivity);
		assertEquals("张建国", shown(detail, R.id.tv_server_name));
		assertEquals("13900000201", shown(detail, R.id.tv_server_telephone));
		assertEquals("浙江省杭州市上城区解放路9号", shown(detail, R.id.tv_server_address));
		assertEquals(5f, ((RatingBar) detail.findViewById(R.id.rb_ratingbar)).getRating(), 0);
		assertTrue(shown(detail, R.id.tv_server_detleinfo).startsWith("水产养殖高级工程师"));
		tap("btn_call");
		assertEquals("tel:13900000201", started().getDataString());
		tap("btn_msg");
		assertEquals(Intent.ACTION_SENDTO, started().getAction());
		assertEquals("smsto:13900000201", started().getDataString());
	}

	@Test
	public void j18ListModeOpensDetailAndRefreshes() throws Exception {
		MainActivity main = home();
		tap("bt_list");
		idle(100);
		final ListView list = (ListView) main.findViewById(R.id.lv_server);
		idleUntil(() -> list.getAdapter() != null);
		assertEquals(6, list.getAdapter().getCount());
		// getView builds the row outside any layout pass, and performClick on it fires the
		// listener the adapter set on the row.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("西湖渔需店", ((TextView) row.findViewById(R.id.tv_server_name)).getText().toString());
		row.performClick();
		follow();
		assertEquals("西湖渔需店", shown(top(), R.id.tv_server_name));
		top().finish();
		follow();
		tap("tv_map");
		final Object before = list.getAdapter();
		tap("bt_list");
		// Going to the map and back to the list must install a new adapter. The identity check
		// against before shows that a fresh request replaced the old adapter instead of reusing
		// it.
		assertTrue(idleUntil(() -> list.getAdapter() != before));
		assertEquals(6, list.getAdapter().getCount());
	}

	@Test
	public void j19TextOrderDraftOnMap() throws Exception {
		// Without a location fix, the draft is refused with the location-failure toast and the
		// send button stays hidden.
		MainActivity main = (MainActivity) AppStart.home();
		draft(main, "需要增氧机");
		assertEquals("获取位地址失败", toast());
		assertEquals(View.GONE, main.findViewById(R.id.bt_sendMsg).getVisibility());
		AppStart.setLocation(30.2741, 120.1551);
		// Advances the main looper five minutes so that scheduled location work runs with the fix
		// just set; the wait then ends once the latitude is stored.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		idleUntil(() -> SpDevice.getLan(main) != null);
		draft(main, "需要增氧机");
		assertEquals(View.VISIBLE, main.findViewById(R.id.bt_sendMsg).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tv_dowhat).getVisibility());
		assertEquals("需要增氧机", shown(main, R.id.mMapView, R.id.tv_info));
	}

	@Test
	public void j20VoiceOrderRecordCancelTooShortReplay() throws Exception {
		MainActivity main = home();
		tap("iv_view_change");
		View popup = main.findViewById(R.id.rcChat_popup);
		// A 0 ms press is below the minimum length, so the too-short hint shows and the recorder
		// field inside mSensor is never set.
		record(main, 0, false);
		assertEquals(View.VISIBLE, main.findViewById(R.id.voice_rcd_hint_tooshort).getVisibility());
		// the microphone is off
		assertNull(ReflectionHelpers.getField(ReflectionHelpers.getField(main, "mSensor"), "mRecorder"));
		idle(600);
		assertEquals(View.GONE, popup.getVisibility());
		// slide up onto the popup to cancel
		touch(main, MotionEvent.ACTION_DOWN, main.findViewById(R.id.mBtnRcd));
		File voice = new File(ConstantsCommon.getSoundPath() + "ymmorder.amr");
		// The file is written after DOWN so that the cancel path has a file to delete.
		Files.write(voice.toPath(), VOICE);
		idle(100);
		View volume = main.findViewById(R.id.ll_volume);
		// A MOVE whose point lies over the volume view counts as sliding onto the popup, which
		// switches the prompt to the release-to-cancel text.
		touch(main, MotionEvent.ACTION_MOVE, volume);
		assertEquals("松开取消录音", shown(main, R.id.tv_cancle_text));
		touch(main, MotionEvent.ACTION_UP, volume);
		assertEquals(View.GONE, popup.getVisibility());
		assertFalse(voice.exists());
		assertEquals(View.GONE, main.findViewById(R.id.bt_sendMsg).getVisibility());
		// A press of 1100 ms is long enough to keep the recording and show the send button.
		record(main, 1100, true);
		assertEquals(View.VISIBLE, main.findViewById(R.id.bt_sendMsg).getVisibility());
		tap("iv_replay");
		// Replay creates the test's first MediaPlayer, and that player reads the recorded file.
		ShadowMediaPlayer player = players.get(0);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals(DataSource.toDataSource(voice.getPath()), player.getDataSource());
	}

	@Test
	public void j21PlaceOrderCountdownPollMerchantOpensMap() throws Exception {
		MainActivity main = home();
		draft(main, "需要鱼药");
		// Sending while logged out starts LoginActivity instead. Clearing the queue afterwards
		// means the later started() checks see only new starts.
		tap("bt_sendMsg");
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		shadowOf(app()).clearNextStartedActivities();
		login();
		tap("bt_sendMsg");
		idleUntil(() -> main.findViewById(R.id.ly_cancle_order).getVisibility() == View.VISIBLE);
		// After 1100 ms the countdown has ticked, so the info window shows the waiting text with
		// an elapsed time beginning 00:0.
		idle(1100);
		assertEquals("正在为你寻找帮手，请耐心等待...", shown(main, R.id.tv_info));
		assertTrue(shown(main, R.id.mMapView, R.id.tv_info_text).startsWith("正为您寻找帮手 等待00:0"));
		int id = SpUser.getOrderId(main);
		// The merchant takes the order directly at the server. The app only learns of it through
		// its own requests, which the 11 s of looper time give the chance to run.
		post("merchant/grabOrder", "merchantId=101&orderId=" + id);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertTrue(idleUntil(() -> started() != null));
		assertEquals(MapActivity.class.getName(), started().getComponent().getClassName());
		assertEquals(id, started().getIntExtra("orderId", -1));
		assertEquals(View.GONE, main.findViewById(R.id.ly_cancle_order).getVisibility());
		// Once the order is taken, the map screen opens with its id and the stored order id is
		// reset to -1.
		assertEquals(-1, SpUser.getOrderId(main));
	}

	@Test
	public void j22CancelWaitingOrder() throws Exception {
		MainActivity main = home();
		login();
		draft(main, "需要鱼苗");
		tap("bt_sendMsg");
		idleUntil(() -> main.findViewById(R.id.ly_cancle_order).getVisibility() == View.VISIBLE);
		tap("ly_cancle_order");
		assertTrue(idleUntil(() -> "取消订单成功！".equals(toast())));
		assertEquals(View.GONE, main.findViewById(R.id.ly_cancle_order).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_dowhat).getVisibility());
	}

	@Test
	public void j23CountdownOverResendOrCancel() throws Exception {
		MainActivity main = home();
		login();
		draft(main, "需要饲料");
		tap("bt_sendMsg");
		idleUntil(() -> main.findViewById(R.id.ly_cancle_order).getVisibility() == View.VISIBLE);
		int id = SpUser.getOrderId(main);
		// 61 s of looper time runs past the waiting countdown, which brings up the no-taker toast
		// and the resend or cancel choice.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("暂时无人接单，请稍后再试", toast());
		tap("btn_ensure_ok");
		assertTrue(idleUntil(() -> "下单成功".equals(toast())));
		// Resending keeps the same order id instead of creating a new order.
		assertEquals(id, SpUser.getOrderId(main));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		tap("btn_ensure_cancel");
		assertTrue(idleUntil(() -> "取消订单成功！".equals(toast())));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_dowhat).getVisibility());
		// The second timeout is answered with cancel, and the server then holds status 20 for that
		// same id.
		assertEquals(20, post("order/searchById", "token=" + SpUser.getUserToken(main) + "&id=" + id).getInt("status"));
	}

	@Test
	public void j24PushBindAndMessages() throws Exception {
		MainActivity main = home();
		String token = login();
		// A bind broadcast stores the push user and channel ids on the device, and the app then
		// uploads them to the user's record; the wait polls the server until the channel id shows
		// up there.
		app().sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE).putExtra("method", "method_bind")
				.putExtra("user_id", "u7").putExtra("channel_id", "c7"));
		idle(100);
		assertEquals("u7", SpDevice.getUserId(main));
		assertEquals("c7", SpDevice.getChannelId(main));
		idleUntil(() -> "c7".equals(post("user/myData", "token=" + token).optString("pushChannelId")));
		assertEquals("u7", post("user/myData", "token=" + token).getString("pushUserId"));
		int id = order(token, "需要渔网", 5);
		// A status-5 push for an order taken by merchant 101 opens the map screen for that order.
		push("{\"status\":5,\"orderId\":" + id + ",\"merchantId\":101}");
		assertEquals(MapActivity.class.getName(), started().getComponent().getClassName());
		assertEquals(id, started().getIntExtra("orderId", -1));
		assertEquals("订单分配成功", toast());
		tap("bt_list");
		// With list mode showing, a status-1 push switches back to map mode: the map fragment
		// becomes visible and the list fragment hidden.
		push("{\"status\":1}");
		assertEquals(View.VISIBLE, main.findViewById(R.id.bt_list).getVisibility());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("ID_SHOP").isVisible());
		assertFalse(main.getSupportFragmentManager().findFragmentByTag("ID_SHOP_LIST").isVisible());
	}

	@Test
	public void j25OrderMapCallAndComplete() throws Exception {
		String token = login();
		int id = order(token, "需要渔药", 5);
		// The userId extra carries the merchant's id, 101.
		Activity map = open(new Intent(app(), MapActivity.class).putExtra("orderId", id).putExtra("userId", 101));
		idleUntil(() -> "西湖渔需店".equals(shown(map, R.id.tv_server_name)));
		assertEquals("13900000101", shown(map, R.id.tv_server_info));
		assertEquals(5f, ((RatingBar) map.findViewById(R.id.rb_ratingbar)).getRating(), 0);
		assertEquals(1, markers(map, R.drawable.ic_mylocal).size());
		tap("iv_call");
		assertEquals("tel:13900000101", started().getDataString());
		tap("iv_msg");
		assertEquals("smsto:13900000101", started().getDataString());
		shadowOf(app()).clearNextStartedActivities();
		// ly_right completes the order: the finish screen starts with the same id, the map screen
		// finishes, and the server moves the order to status 10.
		tap("ly_right");
		assertTrue(idleUntil(() -> started() != null));
		assertEquals(OrderFinishActivity.class.getName(), started().getComponent().getClassName());
		assertEquals(id, started().getIntExtra("orderId", -1));
		assertTrue(map.isFinishing());
		assertEquals(10, post("order/searchById", "token=" + token + "&id=" + id).getInt("status"));
	}

	@Test
	public void j26RateOrder() throws Exception {
		String token = login();
		int id = order(token, "需要渔药", 10);
		Activity finish = open(new Intent(app(), OrderFinishActivity.class).putExtra("orderId", id));
		idleUntil(() -> "西湖渔需店".equals(shown(finish, R.id.tv_server_name)));
		// 23 copies of an 11-character sentence make 253 characters, more than the limit. The
		// pasted field keeps only the first 200, and the counter reads 200/200.
		String paste = new String(new char[23]).replace("\0", "水质变好了，谢谢师傅。");
		((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", paste));
		((EditText) find("edt_txt")).onTextContextMenuItem(android.R.id.paste);
		assertEquals(paste.substring(0, 200), shown(finish, R.id.edt_txt));
		assertEquals("200/200", shown(finish, R.id.tv_number));
		// Setting new text replaces the pasted text, and the counter follows the length: 4
		// characters give 4/200.
		type("edt_txt", "送货很快");
		assertEquals("4/200", shown(finish, R.id.tv_number));
		((RatingBar) finish.findViewById(R.id.rb_ratingbar_pinglun)).setRating(4);
		// Submitting sends the rating and the comment and finishes the screen; the server then
		// stores status 15, score 4 and the comment.
		tap("btn_update");
		assertTrue(idleUntil(() -> finish.isFinishing()));
		assertEquals("提交成功！", toast());
		JSONObject o = post("order/searchById", "token=" + token + "&id=" + id);
		assertEquals(15, o.getInt("status"));
		assertEquals(4, o.getInt("userScore"));
		assertEquals("送货很快", o.getString("userComment"));
	}

	/** The list of an order management tab (orderType 1, 2, 3). */
	static OrderListFragment tab(OrderManageActivity manage, int orderType) {
		// Picks the list fragment by its orderType argument. Null entries in the fragment list are
		// skipped, and no match fails the test.
		for (Fragment f : manage.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getArguments().getInt("orderType") == orderType) {
				return (OrderListFragment) f;
			}
		}
		throw new AssertionError("no tab " + orderType);
	}

	@Test
	public void j27OrderManagementTabsPagingAndRows() throws Exception {
		MainActivity main = home();
		String token = login();
		// Ten waiting orders plus the taken one make eleven in-progress orders, one more than the
		// ten-row first page. The completed tab gets the done and rated orders, and the cancelled
		// tab gets the last one.
		for (int i = 0; i < 10; i++) {
			order(token, "等待" + i, 1);
		}
		int taken = order(token, "接单", 5);
		int done = order(token, "完成", 10);
		int rated = order(token, "评价", 15);
		int cancelled = order(token, "取消", 20);
		tap("ly_left");
		tap("tv_menu_order");
		follow();
		final OrderManageActivity manage = (OrderManageActivity) top();
		OrderListFragment first = tab(manage, 1);
		final ListView going = first.getmListView();
		idleUntil(() -> going.getAdapter() != null);
		assertEquals(10, going.getAdapter().getCount());
		((PullToRefreshListView) first.getView().findViewById(R.id.lv_dataList)).setRefreshing(2);
		assertTrue(idleUntil(() -> going.getAdapter().getCount() == 11));
		// The taken order is listed first, at row 0, and clicking it opens the map screen for it.
		View row = going.getAdapter().getView(0, null, going);
		assertEquals("接单", ((TextView) row.findViewById(R.id.tv_text_order)).getText().toString());
		row.performClick();
		assertEquals(taken, started().getIntExtra("orderId", -1));
		assertEquals(MapActivity.class.getName(), started().getComponent().getClassName());
		tap("@已完成");
		idle(300);
		final ListView over = tab(manage, 2).getmListView();
		idleUntil(() -> over.getAdapter() != null && over.getAdapter().getCount() == 2);
		// In the completed tab the rated order comes first. The unrated completed row opens the
		// rating screen, and the rated row opens the detail screen under the ORDERID key.
		over.getAdapter().getView(1, null, over).performClick();
		assertEquals(OrderFinishActivity.class.getName(), started().getComponent().getClassName());
		assertEquals(done, started().getIntExtra("orderId", -1));
		over.getAdapter().getView(0, null, over).performClick();
		assertEquals(OrderDetileActivity.class.getName(), started().getComponent().getClassName());
		assertEquals(rated, started().getIntExtra("ORDERID", -1));
		tap("@已取消");
		idle(300);
		final ListView gone = tab(manage, 3).getmListView();
		idleUntil(() -> gone.getAdapter() != null);
		assertEquals(1, gone.getAdapter().getCount());
		gone.getAdapter().getView(0, null, gone).performClick();
		assertEquals(cancelled, started().getIntExtra("ORDERID", -1));
		// a waiting order closes the list and shows the map tab
		main.findViewById(R.id.bt_list).performClick();
		going.getAdapter().getView(10, null, going).performClick();
		idle(100);
		assertTrue(manage.isFinishing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.bt_list).getVisibility());
	}

	@Test
	public void j28OrderDetailVoiceDownloadedAndPlayed() throws Exception {
		MainActivity main = home();
		String token = login();
		tap("iv_view_change");
		// Records and sends a voice order, which the merchant then takes at the server.
		record(main, 1100, true);
		tap("bt_sendMsg");
		idleUntil(() -> SpUser.getOrderId(main) > 0);
		int voice = SpUser.getOrderId(main);
		post("merchant/grabOrder", "merchantId=101&orderId=" + voice);
		Activity detail = open(new Intent(app(), OrderDetileActivity.class).putExtra("ORDERID", voice));
		// The detail screen downloads the voice and shows the play label once the file is ready.
		assertTrue(idleUntil(() -> "播放".equals(shown(detail, R.id.tv_sound_info))));
		assertEquals("进行中的订单", shown(detail, R.id.tv_top_Title));
		assertEquals("西湖渔需店", shown(detail, R.id.tv_name));
		tap("ll_sound");
		// The newest player is the one the detail screen created for playback.
		ShadowMediaPlayer player = players.get(players.size() - 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		// The download lands under the ndb directory of external storage. It must equal the VOICE
		// bytes and be the source the player reads.
		File[] got = new File(Environment.getExternalStorageDirectory(), "ndb").listFiles();
		assertArrayEquals(VOICE, Files.readAllBytes(got[0].toPath()));
		assertEquals(DataSource.toDataSource(got[0].getPath()), player.getDataSource());
		// A cancelled text order shows its text and hides the sound row.
		int text = order(token, "需要增氧机", 20);
		Activity other = open(new Intent(app(), OrderDetileActivity.class).putExtra("ORDERID", text));
		idleUntil(() -> "需要增氧机".equals(shown(other, R.id.tv_content)));
		assertEquals("已取消的订单", shown(other, R.id.tv_top_Title));
		assertEquals(View.GONE, other.findViewById(R.id.ll_sound).getVisibility());
		// a rated order shows the user's score
		int rated = order(token, "需要鱼苗", 15);
		Activity done = open(new Intent(app(), OrderDetileActivity.class).putExtra("ORDERID", rated));
		assertTrue(idleUntil(() -> "已完成的订单".equals(shown(done, R.id.tv_top_Title))));
		assertEquals(5f, ((RatingBar) done.findViewById(R.id.rb_ratingbar_yonghu_pinglun)).getRating(), 0);
	}

	@Test
	public void j21OrderSentUnderCommaLocaleCountdownEndsWithHome() throws Exception {
		MainActivity main = home();
		login();
		draft(main, "需要增氧机");
		java.util.Locale before = java.util.Locale.getDefault();
		// The order must still go through under a locale that writes decimals with commas. The
		// finally block restores the default locale even when the wait fails, so other tests are
		// unaffected.
		java.util.Locale.setDefault(java.util.Locale.GERMANY);
		try {
			tap("bt_sendMsg");
			assertTrue(idleUntil(() -> "下单成功".equals(toast())));
		} finally {
			java.util.Locale.setDefault(before);
		}
		// The progress dialog's message ends at 100 %, with the spacing exactly as shown.
		assertEquals("正在下单...   100 %", ((org.robolectric.shadows.ShadowProgressDialog) shadowOf(org.robolectric.shadows.ShadowDialog.getLatestDialog())).getMessage().toString());
		main.finish();
		follow();
		// With MainActivity finished, running the countdown past its end must not raise the
		// no-taker toast, so the success toast stays the latest one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("下单成功", toast());
	}

	// ---- requests that cannot be sent, taps without a service, playback after a failed attempt

	static boolean dialogShown() {
		// Requires that a dialog was created earlier in the test.
		return org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing();
	}

	@Test
	public void homeOwnMarkerTapAndListRequestUnsent() throws Exception {
		MainActivity main = home();
		// the own-location marker that the order layer adds has no service behind it
		List<View> own = markers(main, R.drawable.ic_mylocal);
		// More than one own-location marker is expected here.
		assertTrue(own.size() > 1);
		for (View marker : own) {
			marker.performClick();
		}
		// None of these taps opens an info window, because no service stands behind the markers.
		assertNull(main.findViewById(R.id.mMapView).findViewById(R.id.tv_server_name));
		// While requests cannot reach the server, the list request must end with the
		// connection-failure toast and with its progress dialog closed.
		unsent(() -> {
			tap("bt_list");
			idle(100);
			return null;
		});
		assertFalse(dialogShown());
		assertEquals("连接服务器失败", toast());
	}

	@Test
	public void orderScreensRequestsUnsent() throws Exception {
		String token = login();
		int taken = order(token, "需要渔药", 5);
		Intent mapIntent = new Intent(app(), MapActivity.class).putExtra("orderId", taken).putExtra("userId", 101);
		// When the order fetch fails at opening, the map screen shows the fetch-failure toast,
		// closes its dialog and finishes itself; opened again normally, it loads.
		unsent(() -> open(mapIntent));
		assertTrue(top().isFinishing());
		assertFalse(dialogShown());
		assertEquals("获取订单信息失败", toast());
		follow();
		Activity map = open(mapIntent);
		idleUntil(() -> "西湖渔需店".equals(shown(map, R.id.tv_server_name)));
		unsent(() -> {
			tap("ly_right");
			return null;
		});
		assertFalse(dialogShown());
		assertEquals("连接服务器失败", toast());
		// A failed completion leaves the map screen open so the user can try again.
		assertFalse(map.isFinishing());
		map.finish();
		follow();
		Intent finishIntent = new Intent(app(), OrderFinishActivity.class).putExtra("orderId", order(token, "需要鱼苗", 10));
		unsent(() -> open(finishIntent));
		assertTrue(top().isFinishing());
		assertFalse(dialogShown());
		assertEquals("获取订单信息失败", toast());
		follow();
		Activity finish = open(finishIntent);
		idleUntil(() -> "西湖渔需店".equals(shown(finish, R.id.tv_server_name)));
		tap("iv_msg");
		assertEquals("smsto:13900000101", started().getDataString());
		type("edt_txt", "送货很快");
		unsent(() -> {
			tap("btn_update");
			return null;
		});
		assertFalse(dialogShown());
		assertEquals("连接服务器失败", toast());
		// A failed rating submission also leaves the screen open.
		assertFalse(finish.isFinishing());
		finish.finish();
		follow();
		// The detail screen also finishes itself when its fetch fails.
		unsent(() -> open(new Intent(app(), OrderDetileActivity.class).putExtra("ORDERID", taken)));
		assertTrue(top().isFinishing());
		assertFalse(dialogShown());
		assertEquals("连接服务器失败", toast());
	}

	/** Taps once while the player of owner cannot read the voice file, then once when it can; the player's state after. */
	static ShadowMediaPlayer.State playAfterFailure(String id, String voice, Object owner) throws Exception {
		// The player is read from the owner's mMediaPlayer field before any tap. The returned
		// state is that object's state, so the owner must reuse this same player for the result to
		// be STARTED.
		ShadowMediaPlayer player = shadowOf((android.media.MediaPlayer) ReflectionHelpers.getField(owner, "mMediaPlayer"));
		// as on a device, a released player refuses its calls
		player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// The first tap meets an IOException for this source. The shadow's static exceptions map
		// is then emptied through reflection so that the second tap can set the source and start.
		ShadowMediaPlayer.addException(DataSource.toDataSource(voice), new java.io.IOException("unreadable"));
		tap(id);
		((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(ShadowMediaPlayer.class, "exceptions")).clear();
		tap(id);
		return player.getState();
	}

	@Test
	public void voicePlaysAgainAfterFailedPlayback() throws Exception {
		MainActivity main = home();
		login();
		tap("iv_view_change");
		record(main, 1100, true);
		// Checked first on the map fragment's replay button, then on the detail screen's sound
		// row, whose path comes from its sdPath field.
		assertEquals(ShadowMediaPlayer.State.STARTED, playAfterFailure("iv_replay", ConstantsCommon.getSoundPath() + "ymmorder.amr",
				main.getSupportFragmentManager().findFragmentByTag("ID_SHOP")));
		tap("bt_sendMsg");
		idleUntil(() -> SpUser.getOrderId(main) > 0);
		post("merchant/grabOrder", "merchantId=101&orderId=" + SpUser.getOrderId(main));
		Activity detail = open(new Intent(app(), OrderDetileActivity.class).putExtra("ORDERID", SpUser.getOrderId(main)));
		assertTrue(idleUntil(() -> "播放".equals(shown(detail, R.id.tv_sound_info))));
		assertEquals(ShadowMediaPlayer.State.STARTED, playAfterFailure("ll_sound", (String) ReflectionHelpers.getField(detail, "sdPath"), detail));
	}
}
