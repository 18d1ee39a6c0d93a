/*
 * Robolectric tests for starting the app (splash and guide), the home tabs and menu, exiting, the
 * version update, SMS login and name setup, token expiry, logout, the profile and head picture,
 * feedback and settings. A local server is started before and stopped after every test. Screens
 * are opened and driven through taps, then checked through Robolectric shadows: the latest toast
 * or dialog, and the queue of started activities. post() and me() read the server's state directly
 * to confirm what the UI did. signIn() logs in through LoginActivity and is used by most account
 * tests.
 */
package com.fenvavel.ymm.v2.f;

import static com.fenvavel.ymm.v2.f.AppStart.find;
import static com.fenvavel.ymm.v2.f.AppStart.follow;
import static com.fenvavel.ymm.v2.f.AppStart.home;
import static com.fenvavel.ymm.v2.f.AppStart.idleUntil;
import static com.fenvavel.ymm.v2.f.AppStart.launch;
import static com.fenvavel.ymm.v2.f.AppStart.open;
import static com.fenvavel.ymm.v2.f.AppStart.server;
import static com.fenvavel.ymm.v2.f.AppStart.tap;
import static com.fenvavel.ymm.v2.f.AppStart.top;
import static com.fenvavel.ymm.v2.f.AppStart.unsent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvavel.ymm.v2.f.sp.SpDevice;
import com.fenvavel.ymm.v2.f.sp.SpUser;
import com.fenvavel.ymm.v2.f.stub.BackendServer;
import com.fenvavel.ymm.v2.f.ui.login.LoginActivity;
import com.fenvavel.ymm.v2.f.ui.login.SetNameActivity;
import com.fenvavel.ymm.v2.f.ui.main.MainActivity;
import com.fenvavel.ymm.v2.f.ui.personalcenter.FeedBackActivity;
import com.fenvavel.ymm.v2.f.ui.personalcenter.PersonalCenterActivity;
import com.fenvavel.ymm.v2.f.ui.personalcenter.PersonalInfoActivity;
import com.fenvavel.ymm.v2.f.ui.personalcenter.aboutus.AboutActivity;
import com.fenvavel.ymm.v2.f.ui.personalcenter.clippicture.ClipPictureActivity;
import com.fenvavel.ymm.v2.f.ui.personalcenter.ordermanagement.OrderManageActivity;
import com.fenvavel.ymm.v2.f.ui.personalcenter.set.SetActivity;
import com.fenvavel.ymm.v2.f.widge.dialog.DownloadDialog;
import com.fenvavel.ymm.v2.f.widge.dialog.EnsureDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Permission;
import java.time.Duration;

/** Jobs J1–J15 of JOBS.md (start, home and account), from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartAccountJobsTest {
	/**
	 * The phone number the server already knows: signing in with it stores a token and starts no
	 * SetNameActivity, while the other numbers used here lead to SetNameActivity.
	 */
	static final String KNOWN = "13800000000";

	@Before
	public void start() throws Exception {
		AppStart.startServer(0);
	}

	@After
	public void stop() {
		server.stop();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static boolean toastIs(final String text) throws Exception {
		// text must not be null, because the comparison is called on it.
		return idleUntil(() -> text.equals(toast()));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * find signals a missing view with an AssertionError, which is turned into false here.
	 */
	static boolean shown(String key) {
		try {
			return find(key) != null;
		} catch (AssertionError e) {
			return false;
		}
	}

	static Intent next() {
		// getNextStartedActivity removes the intent it returns from the queue, so two calls in a
		// row see different intents; it returns null when the queue is empty.
		return shadowOf(app()).getNextStartedActivity();
	}

	/** The backend's reply to a form POST, for what no screen shows. */
	static JSONObject post(String path, String form) throws Exception {
		// setDoOutput makes the request a POST. The form is written as given, with no URL
		// encoding, so callers pass only plain values. The reply body is decoded as UTF-8 JSON.
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	static JSONObject me(String token) throws Exception {
		// The user's data is the first element of the reply's content array.
		return post("user/myData", "token=" + token).getJSONArray("content").getJSONObject(0);
	}

	/** Logs in on LoginActivity: the phone, the SMS code the backend sent, then the login row; waits till it closes. */
	static void signIn(String phone) throws Exception {
		// Each step waits for the server's reply (the sent-code toast, then the screen closing)
		// before the next one uses its result.
		final Activity login = open(new Intent(app(), LoginActivity.class));
		((TextView) login.findViewById(R.id.et_phone)).setText(phone);
		tap("btn_getauthcode");
		assertTrue(toastIs("验证码已发送"));
		((TextView) login.findViewById(R.id.et_authcode)).setText(BackendServer.lastCode(phone));
		tap("ll_login");
		assertTrue(idleUntil(() -> login.isFinishing()));
	}

	@Test
	public void j1SplashThenGuideOnFirstOpenOnlyThenHome() throws Exception {
		Activity guide = launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(View.VISIBLE, guide.findViewById(R.id.iv_start).getVisibility());
		// peekNextStartedActivity does not remove the intent, so the later next() calls still see
		// what follows.
		assertNull(shadowOf(app()).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.GONE, guide.findViewById(R.id.iv_start).getVisibility());
		assertEquals(5, ((ViewPager) guide.findViewById(R.id.vp_viewpager)).getAdapter().getCount());
		assertEquals(5, ((ViewGroup) guide.findViewById(R.id.llyt_viewgroup)).getChildCount());
		tap("btn_login");
		follow();
		assertTrue(guide.isFinishing());
		assertTrue(top() instanceof MainActivity);
		// the next open of this version goes straight from the splash to the home screen
		Activity again = launch();
		// After 3100 ms on the second launch the splash activity has finished and MainActivity was
		// started, with the guide container hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertTrue(again.isFinishing());
		assertEquals(View.GONE, again.findViewById(R.id.flyt_container).getVisibility());
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void j2TabsSetContentTitleIconAndOrderBar() throws Exception {
		Activity main = home();
		android.support.v4.app.FragmentManager fm = ((MainActivity) main).getSupportFragmentManager();
		// Each row holds the tab's view id, the title it should set and the tag of the fragment it
		// should show. icons[i] is the selected icon for row i.
		String[][] tabs = { { "tv_news", "买真货", "ID_GOODS" }, { "tv_expert", "找专家", "ID_EXPERT" },
				{ "tv_work", "渔买卖", "ID_BUSINESS" }, { "tv_main", "找帮手", "ID_SHOP" } };
		int[] icons = { R.drawable.ic_tab_news_sel, R.drawable.ic_tab_find_sel, R.drawable.ic_tab_find_sel, R.drawable.ic_tab_home_sel };
		for (int i = 0; i < tabs.length; i++) {
			tap(tabs[i][0]);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(fm.findFragmentByTag(tabs[i][2]).isVisible());
			assertEquals(tabs[i][1], text(main, R.id.tv_topBar_Title));
			// the bold tab text is not checked: Robolectric's legacy Paint keeps no fake-bold flag
			for (String[] tab : tabs) {
				TextView tv = (TextView) find(tab[0]);
				// Index 1 of the compound drawables is the top drawable. Only the tapped tab shows
				// its selected icon; every other tab shows the default one.
				assertEquals(tab == tabs[i] ? icons[i] : R.drawable.ic_tab_main_defalt,
						shadowOf(tv.getCompoundDrawables()[1]).getCreatedFromResId());
			}
			// The order bar is visible only on the fourth tab (tv_main).
			assertEquals(i == 3 ? View.VISIBLE : View.GONE, main.findViewById(R.id.ll_bottom).getVisibility());
		}
		tap("bt_list");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(fm.findFragmentByTag("ID_SHOP_LIST").isVisible());
		assertFalse(fm.findFragmentByTag("ID_SHOP").isVisible());
		tap("tv_map");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(fm.findFragmentByTag("ID_SHOP").isVisible());
		assertFalse(fm.findFragmentByTag("ID_SHOP_LIST").isVisible());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_bottom).getVisibility());
	}

	@Test
	public void j3MenuLeadsToEveryAccountScreen() throws Exception {
		signIn(KNOWN);
		home();
		// Each entry gives the menu item, the activity it should start, the msgType extra expected
		// (-1 means the extra is absent, matching the default passed to getIntExtra) and the title
		// that activity shows.
		Object[][] entries = { { "tv_menu_info", PersonalInfoActivity.class, -1, "个人信息" },
				{ "tv_menu_order", OrderManageActivity.class, -1, "订单管理" },
				{ "tv_menu_collect", PersonalCenterActivity.class, 1, "我的收藏" },
				{ "tv_menu_notice", PersonalCenterActivity.class, 2, "通知" },
				{ "tv_menu_release", PersonalCenterActivity.class, 3, "我的发布" },
				{ "tv_menu_set", SetActivity.class, -1, "设置" } };
		for (Object[] entry : entries) {
			tap("ly_left");
			tap((String) entry[0]);
			assertFalse("menu still shown", shown((String) entry[0]));
			Intent intent = next();
			assertEquals(((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());
			// entry[2] is an Integer, so assertEquals compares it with the boxed extra as objects.
			assertEquals(entry[2], intent.getIntExtra("msgType", -1));
			assertEquals(entry[3], text(open(intent), R.id.tv_top_Title));
		}
	}

	@Test
	public void j4BackTwiceWithinTwoSecondsExits() throws Exception {
		Activity main = home();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// checkPermission is overridden to allow everything, so installing this manager, and later
		// restoring the old one, is not refused. checkExit turns System.exit into a catchable
		// exception.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.dispatchKeyEvent(back);
			fail("second back press did not exit");
		} catch (SecurityException e) {
			// The second back press exits with status 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The previous manager is restored even if the assert fails, so later tests can exit
			// normally.
			System.setSecurityManager(before);
		}
		assertTrue(main.isFinishing());
	}

	@Test
	public void j5NewerVersionDownloadsWithProgressThenInstalls() throws Exception {
		// A server version higher than the app's own makes the home screen offer the update.
		server.versionCode = 2;
		home();
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof EnsureDialog));
		Dialog ensure = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本，是否需要升级？", ((TextView) ensure.findViewById(R.id.tv_ensure_message)).getText().toString());
		ensure.findViewById(R.id.btn_ensure_ok).performClick();
		assertFalse(ensure.isShowing());
		final Dialog download = ShadowDialog.getLatestDialog();
		assertTrue(download instanceof DownloadDialog && download.isShowing());
		assertTrue(idleUntil(() -> !download.isShowing()));
		// When the download dialog closes, its bar and label both show 100.
		assertEquals(100, ((ProgressBar) download.findViewById(R.id.pb_download)).getProgress());
		assertEquals("100%", ((TextView) download.findViewById(R.id.tv_download_percent)).getText().toString());
		Intent install = next();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at a file in the ndb folder of external storage, with the same
		// length as the APK file the server serves.
		File apk = new File(install.getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "ndb"), apk.getParentFile());
		assertEquals(new File("stubs/backend/files/ymm-2.apk").length(), apk.length());
	}

	@Test
	public void j6SmsCodeSentThenSixtySecondCountdown() throws Exception {
		Activity login = open(new Intent(app(), LoginActivity.class));
		((TextView) login.findViewById(R.id.et_phone)).setText("13800000006");
		tap("btn_getauthcode");
		assertTrue(toastIs("验证码已发送"));
		assertNotNull(BackendServer.lastCode("13800000006"));
		TextView button = (TextView) login.findViewById(R.id.btn_getauthcode);
		// Right after the code is sent the button shows a count from 50 to 59 and cannot be
		// clicked; after 60 seconds its text and clickability are restored.
		assertTrue(button.getText().toString().matches("5\\d秒后重试"));
		assertFalse(button.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新验证", button.getText().toString());
		assertTrue(button.isClickable());
	}

	@Test
	public void j7KnownUserGetsTokenAndPushIdsNewPhoneGoesToSetName() throws Exception {
		// Push ids stored on the device before login must reach the server; the test waits until
		// the user's data shows the channel id.
		SpDevice.setUserId(app(), "pushUser7");
		SpDevice.setChannelId(app(), "pushChannel7");
		signIn(KNOWN);
		assertEquals("登陆成功", toast());
		final String token = SpUser.getUserToken(app());
		assertNotNull(token);
		assertTrue(idleUntil(() -> "pushChannel7".equals(me(token).optString("pushChannelId"))));
		// The known user gets no further screen after login.
		assertNull(next());

		// With the stored user cleared, a new phone number opens SetNameActivity, passing the
		// phone and a non-empty code, and no token is stored yet.
		SpUser.clear(app());
		signIn("13800000007");
		Intent setName = next();
		assertEquals(SetNameActivity.class.getName(), setName.getComponent().getClassName());
		assertEquals("13800000007", setName.getStringExtra("PHONE"));
		assertTrue(setName.getStringExtra("CODE").length() > 0);
		assertNull(SpUser.getUserToken(app()));
	}

	@Test
	public void j8NewUserSetsNameThenIsLoggedInWithPushIds() throws Exception {
		SpDevice.setUserId(app(), "pushUser8");
		SpDevice.setChannelId(app(), "pushChannel8");
		signIn("13800000008");
		final Activity setName = open(next());
		tap("btn_save");
		// An empty name is refused and the screen stays open.
		assertEquals("您还有信息未填写", toast());
		assertFalse(setName.isFinishing());
		((TextView) setName.findViewById(R.id.et_name)).setText("赵小渔");
		tap("btn_save");
		assertTrue(idleUntil(() -> setName.isFinishing()));
		assertEquals("保存并成功登陆", toast());
		assertEquals("赵小渔", SpUser.getUserName(app()));
		assertEquals("13800000008", SpUser.getPhone(app()));
		final String token = SpUser.getUserToken(app());
		assertEquals("赵小渔", me(token).getString("realName"));
		// After the name is saved, the server holds the new name, and the push user id arrives
		// asynchronously.
		assertTrue(idleUntil(() -> "pushUser8".equals(me(token).optString("pushUserId"))));
	}

	@Test
	public void j9Reply403OpensLoginAndClearsToken400ShowsMessage() throws Exception {
		// A token the server rejects causes the app to clear the stored token and start
		// LoginActivity with FLAG_ACTIVITY_NEW_TASK.
		SpUser.setUserToken(app(), "expired");
		open(new Intent(app(), PersonalInfoActivity.class));
		assertTrue(idleUntil(() -> SpUser.getUserToken(app()) == null));
		Intent login = next();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		Activity screen = open(login);
		((TextView) screen.findViewById(R.id.et_phone)).setText(KNOWN);
		((TextView) screen.findViewById(R.id.et_authcode)).setText("abcd");
		tap("ll_login");
		assertTrue(toastIs("验证码错误"));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void j10LogoutClearsStoredDataThenSaysAlreadyOut() throws Exception {
		home();
		signIn(KNOWN);
		String token = SpUser.getUserToken(app());
		final Activity set = open(new Intent(app(), SetActivity.class));
		tap("ll_exit");
		assertTrue(idleUntil(() -> set.isFinishing()));
		assertEquals("退出成功！", toast());
		assertNull(SpUser.getUserToken(app()));
		assertNull(SpUser.getUserName(app()));
		// After logout the old token is refused by the server with status 403.
		assertEquals(403, post("user/myData", "token=" + token).getInt("status"));
		open(new Intent(app(), SetActivity.class));
		tap("ll_exit");
		assertEquals("您当前已经是退出状态", toast());
		// the device's data stays: the next launch goes straight to the home screen
		launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void j11PersonalInfoShowsNameAndPhoneRenamesAndSetsType() throws Exception {
		signIn(KNOWN);
		String token = SpUser.getUserToken(app());
		final PersonalInfoActivity info = (PersonalInfoActivity) open(new Intent(app(), PersonalInfoActivity.class));
		// The profile fills in asynchronously from the server, so the test waits for the name.
		assertTrue(idleUntil(() -> "王大海".equals(text(info, R.id.tv_name))));
		assertEquals(KNOWN, text(info, R.id.tv_phontNum));
		edit(info, R.id.ll_account_name, R.id.tv_name, "王海生");
		assertTrue(toastIs("更新成功"));
		assertEquals("王海生", text(info, R.id.tv_name));
		assertEquals("王海生", me(token).getString("realName"));
		edit(info, R.id.ll_account_type, R.id.tv_type, "渔民");
		assertEquals("渔民", text(info, R.id.tv_type));
	}

	/** Taps a row of PersonalInfoActivity, types in AccountSetDataActivity (which shows the row's text) and hands its result back. */
	static void edit(Activity info, int row, int shown, String value) throws Exception {
		// The row starts its edit screen for a result. The edit screen must show the row's current
		// text, and its result is handed back through receiveResult so the info screen's
		// onActivityResult runs.
		info.findViewById(row).performClick();
		Intent intent = shadowOf(info).getNextStartedActivityForResult().intent;
		Activity edit = open(intent);
		assertEquals(text(info, shown), text(edit, R.id.et_data));
		((EditText) edit.findViewById(R.id.et_data)).setText(value);
		edit.findViewById(R.id.bt_right).performClick();
		assertTrue(edit.isFinishing());
		shadowOf(info).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	@Test
	public void j12HeadPictureFromCameraOrAlbumIsClippedAndShown() throws Exception {
		// Storage must be mounted and a media provider registered under MediaStore's authority
		// before the camera or album paths can work.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(AppStart.Media.class, MediaStore.AUTHORITY);
		signIn(KNOWN);
		Activity info = open(new Intent(app(), PersonalInfoActivity.class));
		info.findViewById(R.id.rl_head).performClick();
		assertEquals(View.VISIBLE, info.findViewById(R.id.ll_photo).getVisibility());
		info.findViewById(R.id.btn_takephoto).performClick();
		IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes a 240×160 JPEG to the path the camera intent asked for. After clipping,
		// the head shows a 160×160 square, the shorter side.
		jpeg(new File(output.getPath()), 240, 160);
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
		clipAndShow(info, 160);
		assertEquals(View.GONE, info.findViewById(R.id.ll_photo).getVisibility());

		info.findViewById(R.id.rl_head).performClick();
		info.findViewById(R.id.btn_getphoto).performClick();
		IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		File picked = new File(app().getCacheDir(), "picked.jpg");
		jpeg(picked, 90, 150);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// For the album, the content URI is served from a 90×150 file, and the clipped square is
		// 90×90.
		shadowOf(app().getContentResolver()).registerInputStream(uri, new FileInputStream(picked));
		shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(uri));
		clipAndShow(info, 90);
	}

	static void jpeg(File file, int width, int height) throws Exception {
		// Creates any missing parent folders, then writes a blank bitmap of the given size as a
		// JPEG at quality 90.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** ClipPictureActivity's 确定, its result back to the info screen, and the square shown in iv_head. */
	static void clipAndShow(Activity info, int size) throws Exception {
		// Confirms that the result leads to ClipPictureActivity, presses its confirm button, hands
		// its result back, then checks that iv_head holds a square bitmap of the given size.
		IntentForResult clip = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(ClipPictureActivity.class.getName(), clip.intent.getComponent().getClassName());
		Activity clipper = open(clip.intent);
		clipper.findViewById(R.id.bt_ok).performClick();
		shadowOf(info).receiveResult(clip.intent, shadowOf(clipper).getResultCode(), shadowOf(clipper).getResultIntent());
		Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.iv_head)).getDrawable()).getBitmap();
		assertEquals(size, shown.getWidth());
		assertEquals(size, shown.getHeight());
	}

	@Test
	public void j13FeedbackCountsRefusesEmptyAndSubmits() throws Exception {
		signIn(KNOWN);
		open(new Intent(app(), SetActivity.class));
		tap("ll_feedback");
		final Activity feedback = open(next());
		assertTrue(feedback instanceof FeedBackActivity);
		tap("btn_load_opinion");
		// An empty feedback is refused with a toast.
		assertEquals("反馈内容不能为空", toast());
		EditText box = (EditText) feedback.findViewById(R.id.edt_txt);
		box.setText(new String(new char[200]).replace('\0', '网'));
		box.setSelection(200);
		// Inserting a 201st character brings up the limit toast and leaves the length at 200.
		box.getText().insert(200, "箱");
		assertEquals("你输入的字数已经达到最大数值！", toast());
		assertEquals(200, box.length());
		box.setText("网箱破了，请尽快联系");
		// The counter counts characters: this 10-character text shows 10/200.
		assertEquals("10/200", text(feedback, R.id.tv_number));
		tap("btn_load_opinion");
		assertTrue(idleUntil(() -> feedback.isFinishing()));
		assertEquals("提交成功！", toast());
	}

	@Test
	public void j14SettingsShowVersionAndLeadToLoginUpdateAndAbout() throws Exception {
		Activity set = open(new Intent(app(), SetActivity.class));
		assertEquals("1.0", text(set, R.id.tv_version));
		tap("ll_feedback");
		// Without a login, the feedback row opens LoginActivity instead of the feedback screen.
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		tap("ll_checking_updata");
		assertEquals("正在检查...", toast());
		assertTrue(toastIs("您已经是最新版本"));
		tap("ll_about");
		Activity about = open(next());
		assertTrue(about instanceof AboutActivity);
		assertEquals("关于我们", text(about, R.id.tv_top_Title));
		// The About page is loaded into the WebView as data, so the test checks its text through
		// the shadow's last loadDataWithBaseURL call.
		String page = shadowOf((WebView) about.findViewById(R.id.wb_notice_content)).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("我们致力于去除中间环节减少农村假货"));
	}

	@Test
	public void j15ExpertTilesToastAsCoded() throws Exception {
		home();
		// Waits for the startup version toast first, so it cannot be mistaken for a tile's toast
		// below.
		assertTrue(toastIs("您已经是最新版本"));
		tap("tv_expert");
		shadowOf(Looper.getMainLooper()).idle();
		// Each of these four tiles shows its own view id followed by an ellipsis.
		for (String tile : new String[] { "ll_sdjy", "ll_yx", "ll_myy", "ll_hs" }) {
			tap(tile);
			assertEquals(tile + "...", toast());
		}
		int shown = ShadowToast.shownToastCount();
		for (String tile : new String[] { "ll_nq", "ll_ct", "ll_qt", "ll_dsm", "ll_jxyq" }) {
			tap(tile);
		}
		// None of the other five tiles shows a toast, so the toast count stays the same.
		assertEquals(shown, ShadowToast.shownToastCount());
	}

	@Test
	public void j1BackDuringSplashOpensNothing() throws Exception {
		// With the first-open flag already off, the splash would lead straight to the home screen.
		SpDevice.setOpenFirst(app(), false);
		Activity guide = launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// Back at 1000 ms into the splash means nothing is started, even after a further 3100 ms.
		guide.onBackPressed();
		follow();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertNull(next());
	}

	@Test
	public void j6j7j8RequestThatCannotStartEndsItsDialogWithAMessage() throws Exception {
		Activity login = open(new Intent(app(), LoginActivity.class));
		((TextView) login.findViewById(R.id.et_phone)).setText(KNOWN);
		((TextView) login.findViewById(R.id.et_authcode)).setText("1234");
		Activity setName = open(new Intent(app(), SetNameActivity.class).putExtra("CODE", "n").putExtra("PHONE", KNOWN));
		((TextView) setName.findViewById(R.id.et_name)).setText("赵小渔");
		// Each step pairs a screen with the view to click: getting a code and logging in on
		// LoginActivity, saving on SetNameActivity.
		for (Object[] step : new Object[][] { { login, R.id.btn_getauthcode }, { login, R.id.ll_login }, { setName, R.id.btn_save } }) {
			// Toasts are reset for each step, so the failure toast checked belongs to that click.
			ShadowToast.reset();
			unsent(() -> ((Activity) step[0]).findViewById((Integer) step[1]).performClick());
			assertEquals("连接服务器失败", toast());
			// The progress dialog opened by the request must be dismissed after the failure.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void j13FeedbackKeepsAPastedBlockToTheLimitAndReportsAFailedSubmit() throws Exception {
		final Activity feedback = open(new Intent(app(), FeedBackActivity.class));
		EditText box = (EditText) feedback.findViewById(R.id.edt_txt);
		String ninety = new String(new char[90]).replace('\0', '网');
		box.setText(ninety + ninety);
		box.setSelection(90);
		int toasts = ShadowToast.shownToastCount();
		// The box holds 180 characters, so only 20 of the 50 pasted characters fit. They go in at
		// position 90, the cursor ends at 90 + 20 = 110, and exactly one toast is shown.
		box.getText().insert(90, new String(new char[50]).replace('\0', '箱'));
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(ninety + new String(new char[20]).replace('\0', '箱') + ninety, box.getText().toString());
		assertEquals(110, box.getSelectionStart());
		assertEquals("200/200", text(feedback, R.id.tv_number));
		unsent(() -> {
			tap("btn_load_opinion");
			return null;
		});
		// A failed submit shows the connection-failure toast, dismisses the dialog and keeps the
		// feedback screen open.
		assertEquals("连接服务器失败", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(feedback.isFinishing());
	}
}
