/*
 * End-to-end Robolectric tests of the trade board, driven through AppStart's helpers: tap by view
 * id or by "@" plus text, follow into the activity just started, and idle or idleUntil to run the
 * looper until a condition holds. Each test checks the screens and then checks the server's data
 * through post(), which bypasses the app's request code. start() brings up the server and empties
 * Bimp's static picture lists, which the publish, picker and preview screens share. The helpers at
 * the end turn "view not found" into -1 or false, so that idleUntil can poll for lists and popups
 * that appear later.
 */
package com.fenvavel.ymm.v2.f;

import static com.fenvavel.ymm.v2.f.AppStart.find;
import static com.fenvavel.ymm.v2.f.AppStart.follow;
import static com.fenvavel.ymm.v2.f.AppStart.home;
import static com.fenvavel.ymm.v2.f.AppStart.idle;
import static com.fenvavel.ymm.v2.f.AppStart.idleUntil;
import static com.fenvavel.ymm.v2.f.AppStart.tap;
import static com.fenvavel.ymm.v2.f.AppStart.top;
import static com.fenvavel.ymm.v2.f.AppStart.unsent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvavel.ymm.v2.f.bean.Business;
import com.fenvavel.ymm.v2.f.sp.SpDevice;
import com.fenvavel.ymm.v2.f.sp.SpUser;
import com.fenvavel.ymm.v2.f.stub.BackendServer;
import com.fenvavel.ymm.v2.f.ui.fbusiness.BusinessDetileActivity;
import com.fenvavel.ymm.v2.f.ui.fbusiness.FBusinessListActivity;
import com.fenvavel.ymm.v2.f.ui.fbusiness.FBusinessSearchActivity;
import com.fenvavel.ymm.v2.f.ui.fbusiness.ReleaseInfoActivity;
import com.fenvavel.ymm.v2.f.ui.fbusiness.ReleaseInfoEditeActivity;
import com.fenvavel.ymm.v2.f.ui.personalcenter.notice.NoticeDetileActivity;
import com.fenvavel.ymm.v2.f.utils.ParseJsonUtils;
import com.fenvavel.ymm.v2.f.utils.TypeUtil;
import com.fenvavel.ymm.v2.f.widge.headportrait_jpf.Bimp;
import com.fenvavel.ymm.v2.f.widge.headportrait_jpf.PhotoActivity;
import com.fenvavel.ymm.v2.f.widge.headportrait_jpf.TestPicActivity;
import com.fenvavel.ymm.v2.f.widge.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Scanner;
import java.util.Set;

/** J33–J41: the trade board, publishing and editing listings, my posts, collections and notices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TradeBoardJobsTest {
	/**
	 * Phone number of the user the server knows; it is used both to log in and as the contact
	 * phone of new listings.
	 */
	static final String ME = "13800000000";
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set only by login(); tests that never log in leave it null.
	 */
	String token;

	@Before
	public void start() throws Exception {
		AppStart.startServer(0);
		// a file that is no picture decodes to null, as on a device
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// drr, bmp and max are static and outlive a single test, so pictures chosen in an earlier
		// test would otherwise be counted again here.
		Bimp.drr.clear();
		Bimp.bmp.clear();
		Bimp.max = 0;
	}

	@After
	public void stop() {
		AppStart.server.stop();
	}

	@Test
	public void j33TilesOpenTheirListsAndPublish() throws Exception {
		// Each of the nine tiles must start FBusinessListActivity with a category and side that
		// TypeUtil turns into exactly the msgName it sends. Nine distinct names then show that no
		// two tiles open the same list.
		board();
		Set<String> names = new HashSet<String>();
		for (String tile : new String[] { "ll_mym2", "ll_mcy4", "ll_ctcz", "ll_esjx", "ll_esyq", "ll_mym4", "ll_mcy2", "ll_ctqz", "ll_qt" }) {
			tap(tile);
			Intent it = shadowOf(app).getNextStartedActivity();
			assertEquals(FBusinessListActivity.class.getName(), it.getComponent().getClassName());
			String name = it.getStringExtra("msgName");
			assertEquals(name, TypeUtil.typeToStringType(it.getIntExtra("daleCategotyId", -1), it.getIntExtra("pubType", -1)));
			names.add(name);
		}
		assertEquals(9, names.size());
		tap("ll_mcy4");
		follow();
		assertTrue(idleUntil(() -> rows() == 1));
		assertEquals("卖成鱼", text("tv_cancle_order"));
		find("@卖成鱼  出售鲈鱼成鱼2000斤");
		// the category popup closed without a choice reloads the category shown
		tap("ly_yes");
		closePopup();
		assertTrue(idleUntil(() -> rows() == 1));
		find("@卖成鱼  出售鲈鱼成鱼2000斤");
		// Back from the list to the board, whose publish button opens the publish screen.
		top().onBackPressed();
		follow();
		tap("bt_sendMsg");
		follow();
		assertTrue(top() instanceof ReleaseInfoActivity);
	}

	@Test
	public void j34ListFiltersAndPaging() throws Exception {
		login();
		for (int i = 0; i < 11; i++) {
			post("item/insert", "token", token, "pubType", "1", "saleCategoryId", "1", "title", "pond " + i, "phoneNum", ME,
					"address", "a", "province", "1");
		}
		board();
		tap("ll_mym2");
		follow();
		assertTrue(idleUntil(() -> rows() == 1));
		tap("ly_yes");
		// Lets the category popup show before its entry is tapped by text.
		idle(100);
		tap("@池塘出租");
		assertEquals("池塘出租", text("tv_cancle_order"));
		assertTrue(idleUntil(() -> rows() == 10));
		((PullToRefreshListView) find("list").getParent()).setRefreshing(2);
		assertTrue(idleUntil(() -> rows() == 12));
		tap("tv_earea");
		assertTrue(idleUntil(() -> shown("@江苏省")));
		// The province filter lists 4 entries, with 不限 first; that entry is the one ParseListData
		// adds for list type 8's filter.
		ListView provinces = (ListView) find("@不限").getParent();
		assertEquals(4, provinces.getCount());
		assertEquals(0, provinces.getPositionForView(find("@不限")));
		tap("@江苏省");
		assertTrue(idleUntil(() -> rows() == 0));
		tap("tv_earea");
		idleUntil(() -> shown("@浙江省"));
		tap("@浙江省");
		assertTrue(idleUntil(() -> rows() == 10));
		tap("tv_person");
		idle(100);
		// After the person filter is set to 店铺, only the server's own listing remains.
		tap("@店铺");
		assertTrue(idleUntil(() -> rows() == 1));
		find("@池塘出租  池塘出租30亩");
		tap("et_search");
		follow();
		assertTrue(top() instanceof FBusinessSearchActivity);
	}

	@Test
	public void j35SearchByTitle() throws Exception {
		board();
		tap("ll_qt");
		follow();
		tap("et_search");
		follow();
		((TextView) find("et_search")).setText("鱼苗");
		tap("ly_yes");
		assertTrue(idleUntil(() -> rows() == 2));
		find("@卖鱼苗  出售草鱼苗5万尾");
		find("@买鱼苗  求购鲫鱼苗");
	}

	@Test
	public void j36DetailViewsFavouriteCallSmsPublish() throws Exception {
		login();
		board();
		tap("ll_mcy4");
		follow();
		idleUntil(() -> rows() == 1);
		tap("@卖成鱼  出售鲈鱼成鱼2000斤");
		follow();
		assertTrue(top() instanceof BusinessDetileActivity);
		assertEquals("价格: ¥ 16", text("tv_price"));
		assertEquals("浙江省  杭州市", text("tv_diqu"));
		assertEquals("卖成鱼", text("tv_zhonglei"));
		assertEquals("1/2", text("tv_num"));
		assertTrue(idleUntil(() -> item("出售鲈鱼成鱼2000斤").getInt("views") == 31));
		tap("iv_mark");
		// The favourite request runs in the background behind a dialog, so the server is asked
		// only after that dialog closes.
		assertTrue(idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals(1, post("collect/search", "token", token).getInt("totalCount"));
		tap("iv_mark");
		assertTrue(idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals(0, post("collect/search", "token", token).getInt("totalCount"));
		tap("iv_call");
		assertEquals(Uri.parse("tel:13900000101"), shadowOf(app).getNextStartedActivity().getData());
		tap("iv_msg");
		assertEquals(Uri.parse("smsto:13900000101"), shadowOf(app).getNextStartedActivity().getData());
		tap("ly_right");
		follow();
		assertTrue(top() instanceof ReleaseInfoActivity);
	}

	@Test
	public void j37PublishWithRegionAddressAndPictures() throws Exception {
		login();
		// Mounted external storage and a MediaStore provider from AppStart are needed for the
		// camera output file and for the album picker's list.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(AppStart.Media.class, MediaStore.AUTHORITY);
		AppStart.setLocation(31.26, 120.63, "江苏省苏州市吴中区木渎镇");
		board();
		// The board stores the location on open, and the publish screen needs it, so publishing
		// waits until the longitude is saved.
		assertTrue(idleUntil(() -> SpDevice.getLon(app) != null));
		tap("bt_sendMsg");
		follow();
		Activity release = top();
		tap("rlyt_spinner");
		idle(100);
		tap("@池塘求租");
		assertEquals("池塘求租", text("tv_spinner"));
		tap("edt_quyu");
		// The region picker goes province, then city, then area, each list filled from the server
		// once the previous level is chosen.
		assertTrue(idleUntil(() -> count("lv_dataList_pro") == 3));
		tap("@江苏省");
		assertTrue(idleUntil(() -> count("lv_dataList_city") == 2));
		tap("@苏州市");
		assertTrue(idleUntil(() -> count("lv_dataList_area") == 2));
		tap("@吴中区");
		assertEquals("江苏省,苏州市,吴中区", text("edt_quyu"));
		// The location button fills the address with the one given to setLocation.
		tap("btn_lacal");
		assertEquals("江苏省苏州市吴中区木渎镇", text("edt_xiangxidizhi"));
		// camera: the shot is written where the app asked the camera to put it
		tapItem("gridview_send_image", 0);
		tap("btn_paizhao");
		ShadowActivity.IntentForResult shot = shadowOf(release).getNextStartedActivityForResult();
		// Writes a real JPEG at the EXTRA_OUTPUT path that the app put in the camera intent, then
		// returns RESULT_OK. back() then makes the screen show again, as it does after the camera.
		image(new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Bitmap.CompressFormat.JPEG);
		shadowOf(release).receiveResult(shot.intent, Activity.RESULT_OK, null);
		back(release);
		// album: the picker lists what MediaStore gives
		File album = new File(Environment.getExternalStorageDirectory(), "DCIM/fish.png");
		image(album, Bitmap.CompressFormat.PNG);
		// The album only lists what AppStart.Media returns, so the file is registered there as
		// well as written.
		AppStart.Media.album.add(album.getPath());
		tapItem("gridview_send_image", 1);
		tap("btn_select_pic");
		follow();
		assertTrue(top() instanceof TestPicActivity);
		tapItem("gv_test_pic", 0);
		tap("btn_test_pic_finish");
		follow();
		back(release);
		// One picture from the camera and one from the album.
		assertEquals(2, Bimp.bmp.size());
		// preview and delete the camera shot
		tapItem("gridview_send_image", 0);
		follow();
		assertTrue(top() instanceof PhotoActivity);
		assertEquals("1/2", text("tv_photo_title"));
		tap("btn_photo_del");
		assertEquals("1/1", text("tv_photo_title"));
		tap("btn_photo_finish");
		follow();
		back(release);
		// After the camera shot is deleted in the preview, only the album path is left.
		assertEquals(Arrays.asList(album.getPath()), Bimp.drr);
		((TextView) find("edt_biaoti")).setText("鲢鱼塘求租");
		((TextView) find("edt_phone")).setText(ME);
		tap("btn_load");
		assertTrue(idleUntil(() -> release.isFinishing()));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// The upload progress dialog must have reached 100 before the screen finished.
		assertEquals("已完成 100 % 请稍等", ((ShadowProgressDialog) shadowOf(ShadowDialog.getLatestDialog())).getMessage().toString());
		JSONObject mine = post("item/searchPublish", "token", token).getJSONArray("content").getJSONObject(0);
		assertEquals("鲢鱼塘求租", mine.getString("title"));
		// The saved listing must carry the located address, the chosen category and side, the
		// chosen region ids and exactly one resource. The price stays "0" because no price was
		// entered.
		assertEquals("江苏省苏州市吴中区木渎镇 2 1 0 2 201 20101 1", mine.getString("address") + " " + mine.getInt("pubType") + " "
				+ mine.getInt("saleCategoryId") + " " + mine.getString("price") + " " + mine.getInt("province") + " "
				+ mine.getInt("city") + " " + mine.getInt("area") + " " + mine.getJSONArray("resources").length());
		// The first four bytes of the uploaded file must be the PNG signature, so the album
		// picture was uploaded and the deleted JPEG was not.
		byte[] head = new byte[4];
		new URL(mine.getJSONArray("resources").getJSONObject(0).getString("path")).openStream().read(head);
		assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));
	}

	@Test
	public void j38EditMyListing() throws Exception {
		login();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppStart.setLocation(30.37, 120.03);
		home();
		idleUntil(() -> SpDevice.getLon(app) != null);
		menu("tv_menu_release");
		assertTrue(idleUntil(() -> rows() == 3));
		tap("@卖鱼苗  出售草鱼苗5万尾");
		follow();
		assertEquals("编辑", text("bt_right"));
		tap("ly_right");
		follow();
		Activity edit = top();
		assertTrue(edit instanceof ReleaseInfoEditeActivity);
		assertEquals("卖鱼苗 出售草鱼苗5万尾 0.3 王先生 " + ME, text("tv_spinner") + " " + text("edt_biaoti") + " "
				+ text("edt_jiage") + " " + text("edt_contact_pep") + " " + text("edt_phone"));
		// The edit screen fetches the listing's existing picture in the background; saving before
		// it arrives would upload no picture.
		assertTrue(idleUntil(() -> Bimp.bmp.size() == 1));
		tap("rlyt_spinner");
		closePopup();
		tap("edt_quyu");
		assertTrue(idleUntil(() -> shown("@江苏省")));
		tap("@江苏省");
		assertTrue(idleUntil(() -> shown("@无锡市")));
		tap("@无锡市");
		assertTrue(idleUntil(() -> shown("@滨湖区")));
		tap("@滨湖区");
		((TextView) find("edt_biaoti")).setText("出售草鱼苗6万尾");
		tap("btn_load");
		// The save button is pressed twice in a row. The checks below require that the listing is
		// still the one with id 1 and still has a single resource.
		tap("btn_load");
		assertTrue(idleUntil(() -> edit.isFinishing()));
		// Gives a second save request time to reach the server before its data is read.
		idle(300);
		JSONObject one = item("出售草鱼苗6万尾");
		assertEquals(1, one.getInt("id"));
		assertEquals(1, one.getJSONArray("resources").length());
		assertEquals(20201, one.getInt("area"));
		// Category 3 with side 1 is unchanged because the popup was closed without a choice.
		assertEquals("3 1", one.getInt("saleCategoryId") + " " + one.getInt("pubType"));
	}

	@Test
	public void j39LongPressDeletesMyPost() throws Exception {
		login();
		home();
		menu("tv_menu_release");
		assertTrue(idleUntil(() -> rows() == 3));
		View row = find("@买鱼苗  求购鲫鱼苗");
		// The found view is the row's text; the climb stops at the child of the ListView, which is
		// the view that takes the long press.
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		// consumed, so the finger lifted after it does not also open the detail
		assertTrue(row.performLongClick());
		assertEquals("确认删除该发布信息吗？", text("tv_ensure_message"));
		// Confirming removes the row on screen and on the server, leaving 2 of 3.
		tap("btn_ensure_ok");
		assertTrue(idleUntil(() -> rows() == 2));
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, post("item/searchPublish", "token", token).getInt("totalCount"));
	}

	@Test
	public void j40MyCollections() throws Exception {
		login();
		post("collect/insert", "token", token, "itemId", "7");
		home();
		menu("tv_menu_collect");
		assertTrue(idleUntil(() -> rows() == 1));
		tap("@买成鱼  求购黄颡鱼成鱼");
		follow();
		assertTrue(top() instanceof BusinessDetileActivity);
		assertEquals("求购黄颡鱼成鱼", text("tv_title"));
		assertEquals("发布", text("bt_right"));
	}

	@Test
	public void j41NoticesOpenTheirDetail() throws Exception {
		home();
		menu("tv_menu_notice");
		assertTrue(idleUntil(() -> rows() == 3));
		tap("@鱼病高发季预防");
		follow();
		assertTrue(top() instanceof NoticeDetileActivity);
		assertEquals("鱼病高发季预防", text("tv_title"));
		assertEquals("高温季节请定期消毒水体，控制投喂量。", text("tv_content"));
		assertTrue(text("tv_time").length() > 0);
	}

	/** Logs in as the known user at the stand-in and stores the token as the app does. */
	void login() throws Exception {
		// The SMS request comes first so that the server has a code for lastCode to return.
		post("login/sendSms", "phoneNum", ME);
		token = post("login/clientLogin", "phoneNum", ME, "smsCode", BackendServer.lastCode(ME)).getJSONArray("content")
				.getJSONObject(0).getString("token");
		SpUser.setUserToken(app, token);
	}

	/**
	 * Posts kv as key/value pairs in a form body and parses the whole reply as a JSON object. Only
	 * the values are URL-encoded, so post("collect/search", "token", "t1") sends "token=t1". An
	 * odd number of strings throws ArrayIndexOutOfBoundsException. Scanner with "\\A" reads the
	 * entire body in one token, and an empty body throws NoSuchElementException.
	 */
	static JSONObject post(String path, String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(AppStart.server.baseUrl() + "/" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.toString().getBytes("UTF-8"));
		return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	/**
	 * First search hit for a title; with no hit, getJSONObject(0) throws JSONException.
	 */
	static JSONObject item(String title) throws Exception {
		return post("item/search", "title", title).getJSONArray("content").getJSONObject(0);
	}

	/**
	 * Home first, then the board tab, with a short idle so that its tiles are laid out before they
	 * are tapped.
	 */
	static void board() throws Exception {
		home();
		tap("tv_work");
		idle(100);
	}

	/**
	 * Opens the side menu, taps one of its entries and follows into the screen it starts.
	 */
	static void menu(String entry) throws Exception {
		tap("ly_left");
		tap(entry);
		follow();
	}

	/** Rows of the shown paged list (-1 while none is shown). */
	static int rows() {
		return count("list");
	}

	/**
	 * find fails with an AssertionError when the view is absent. Both that case and a view that is
	 * not a ListView give -1, so "not shown yet" never equals a real count such as 0.
	 */
	static int count(String id) {
		try {
			View list = find(id);
			return list instanceof ListView ? ((ListView) list).getCount() : -1;
		} catch (AssertionError e) {
			return -1;
		}
	}

	/**
	 * Catches the same AssertionError and returns false, so idleUntil can keep polling until the
	 * view shows.
	 */
	static boolean shown(String key) {
		try {
			return find(key) != null;
		} catch (AssertionError e) {
			return false;
		}
	}

	/**
	 * Throws ClassCastException if the view is not a TextView.
	 */
	static String text(String id) {
		return ((TextView) find(id)).getText().toString();
	}

	/** The back key on the shown category popup. */
	static void closePopup() throws Exception {
		// Lets the popup show before it is looked up through its list.
		idle(100);
		View popup = find("lv_pop").getRootView();
		// A back press is a key-down followed by a key-up on the popup's root; both are sent, and
		// the looper then runs so the dismissal takes effect.
		popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(100);
	}

	static void tapItem(String id, int position) throws Exception {
		idle(100);
		AdapterView<?> list = (AdapterView<?>) find(id);
		// The child index is the position minus the first visible position, so this only works for
		// positions currently on screen; otherwise getChildAt gives null.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	/** The screen shows again after the camera or another screen of the app. */
	static void back(Activity activity) throws Exception {
		// onRestart is the point where the screen shows again, and the tests depend on it to pick
		// up pictures added to Bimp by another screen.
		new Instrumentation().callActivityOnRestart(activity);
		idle(200);
	}

	/**
	 * A 16×12 bitmap of a single colour, compressed in the given format; missing parent folders
	 * are created first.
	 */
	static void image(File file, Bitmap.CompressFormat format) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(40, 120, 200));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(format, 90, out);
		out.close();
	}

	@Test
	public void unsentRequestsCloseTheirDialogs() throws Exception {
		login();
		board();
		tap("ll_mcy4");
		follow();
		assertTrue(idleUntil(() -> rows() == 1));
		unsent(() -> {
			tap("tv_earea");
			return null;
		});
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("连接服务器失败", ShadowToast.getTextOfLatestToast());
		top().finish();
		follow();
		menu("tv_menu_release");
		assertTrue(idleUntil(() -> rows() == 3));
		View row = find("@买鱼苗  求购鲫鱼苗");
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		row.performLongClick();
		unsent(() -> {
			tap("btn_ensure_ok");
			return null;
		});
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("连接服务器失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uploadsUnderDecimalCommaLocale() throws Exception {
		login();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SpDevice.setLon(app, "120.1551");
		SpDevice.setLan(app, "30.2741");
		Locale locale = Locale.getDefault();
		// The default locale is shared by the whole JVM, so the old one is restored in finally
		// even when an assertion fails.
		Locale.setDefault(Locale.GERMANY);
		try {
			File pic = new File(Environment.getExternalStorageDirectory(), "DCIM/pond.png");
			image(pic, Bitmap.CompressFormat.PNG);
			Bimp.drr.add(pic.getPath());
			Activity release = AppStart.open(new Intent(app, ReleaseInfoActivity.class));
			((TextView) find("edt_biaoti")).setText("鲢鱼塘求租");
			((TextView) find("edt_phone")).setText(ME);
			((TextView) find("edt_xiangxidizhi")).setText("木渎镇");
			tap("btn_load");
			assertTrue(idleUntil(() -> release.isFinishing()));
			assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
			assertEquals("已完成 100 % 请稍等", ((ShadowProgressDialog) shadowOf(ShadowDialog.getLatestDialog())).getMessage().toString());
			follow();
			// Parses the server's listing with list type 8, the same Business parsing the app
			// uses, so that the edit screen gets it as its "good" extra.
			Business goods = (Business) ParseJsonUtils.ParseListData(post("item/search", "title", "出售草鱼苗5万尾")
					.getJSONArray("content"), 8).getDataList().get(0);
			Activity edit = AppStart.open(new Intent(app, ReleaseInfoEditeActivity.class).putExtra("good", goods));
			assertTrue(idleUntil(() -> Bimp.bmp.size() == 1));
			tap("btn_load");
			assertTrue(idleUntil(() -> edit.isFinishing()));
			assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
			assertEquals("已完成 100 % 请稍等", ((ShadowProgressDialog) shadowOf(ShadowDialog.getLatestDialog())).getMessage().toString());
		} finally {
			Locale.setDefault(locale);
		}
	}
}
