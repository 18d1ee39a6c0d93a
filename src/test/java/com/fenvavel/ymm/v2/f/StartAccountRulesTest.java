/*
 * Robolectric tests that drive the app's request and account code against the local HTTP server
 * that AppStart starts before each test and stops after it. A request goes through
 * HttpRequest.doPost into a CommonResult, or for login replies a LogResult, whose doBusiness
 * passes the reply to exactly one callback of an AbstractResponseResult. Got records which
 * callback fired, so each test can assert on the route taken and on the message.
 * StartAccountJobsTest supplies the application, the next started intent and the latest toast. The
 * remaining tests check the login screen's buttons, the per-version first-open flag, the update
 * check and the saving of a head image.
 */
package com.fenvavel.ymm.v2.f;

import static com.fenvavel.ymm.v2.f.AppStart.idleUntil;
import static com.fenvavel.ymm.v2.f.AppStart.open;
import static com.fenvavel.ymm.v2.f.AppStart.server;
import static com.fenvavel.ymm.v2.f.StartAccountJobsTest.app;
import static com.fenvavel.ymm.v2.f.StartAccountJobsTest.next;
import static com.fenvavel.ymm.v2.f.StartAccountJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.fenvavel.ymm.v2.f.api.reponse.AbstractResponseResult;
import com.fenvavel.ymm.v2.f.api.requestresult.CommonResult;
import com.fenvavel.ymm.v2.f.api.requestresult.LogResult;
import com.fenvavel.ymm.v2.f.api.requestresult.RequestResult;
import com.fenvavel.ymm.v2.f.api.templates.HttpRequest;
import com.fenvavel.ymm.v2.f.bean.LoginResult;
import com.fenvavel.ymm.v2.f.sp.SpDevice;
import com.fenvavel.ymm.v2.f.sp.SpUser;
import com.fenvavel.ymm.v2.f.ui.login.LoginActivity;
import com.fenvavel.ymm.v2.f.ui.personalcenter.set.SetActivity;
import com.fenvavel.ymm.v2.f.utils.UpdateAppUtils;
import com.fenvavel.ymm.v2.f.widge.circleimageview.ConstantsActivity;
import com.fenvavel.ymm.v2.f.widge.dialog.DownloadDialog;
import com.fenvavel.ymm.v2.f.widge.dialog.EnsureDialog;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The rules under J1–J15: reply handling, the login buttons, the login reply, first open, update check. */
@RunWith(RobolectricTestRunner.class)
public class StartAccountRulesTest {

	@Before
	public void start() throws Exception {
		// Started before every test so that each one talks to a server of its own.
		AppStart.startServer(0);
	}

	@After
	public void stop() {
		// Pairs with start(); without it, the server started for one test would outlive that test.
		server.stop();
	}

	/** Records the one callback a reply ends in. */
	static class Got implements AbstractResponseResult {
		/**
		 * call names the callback that fired ("success", "error" or "http") and stays null until
		 * one does; post() polls on this.
		 */
		String call, message;
		/**
		 * Only executeSuccess sets content; the error routes leave it null.
		 */
		Object content;

		/**
		 * Progress is ignored, so only a callback that ends the reply changes call.
		 */
		public void onProgress(long bytesWritten, long totalSize) {
		}

		public void executeSuccess(Object content) {
			call = "success";
			this.content = content;
		}

		public void executeError(String message, int code) {
			call = "error";
			this.message = message;
		}

		/**
		 * Kept apart from executeError so a test can tell a status-based failure from an error
		 * reported in the reply.
		 */
		public void HttpError(String message, int code) {
			call = "http";
			this.message = message;
		}
	}

	/**
	 * Sends an empty form to path with the app's own HttpRequest and CommonResult, then runs the
	 * looper through idleUntil until Got has recorded a callback. The assertion fails instead of
	 * returning a Got whose call is still null.
	 */
	static Got post(String path) throws Exception {
		final Got got = new Got();
		new HttpRequest(app()).doPost(new CommonResult(got, app()), path, new RequestParams());
		assertTrue(idleUntil(() -> got.call != null));
		return got;
	}

	@Test
	public void requestResultHandles400And403And500AndNonJson() throws Exception {
		// An unknown path ends in executeError, and the message carries the requested path.
		Got got = post("no/such");
		assertEquals("error", got.call);
		assertEquals("接口不存在：no/such", got.message);

		// With a token the server refuses, the reply ends in HttpError. The test then checks that
		// the stored token is cleared and that LoginActivity is started with
		// FLAG_ACTIVITY_NEW_TASK, which a start from the application context needs.
		SpUser.setUserToken(app(), "expired");
		got = post("user/myData");
		assertEquals("http", got.call);
		assertEquals("请登录后使用", got.message);
		assertNull(SpUser.getUserToken(app()));
		Intent login = next();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// No request is made here: the status is set on the result and doBusiness is called
		// directly, so the status alone picks the HttpError route.
		got = new Got();
		RequestResult result = new CommonResult(got, app());
		result.setStatus(500);
		result.doBusiness();
		assertEquals("http", got.call);
		assertEquals("服务器异常", got.message);

		// A body that is not JSON cannot be parsed and ends in executeError with the generic data
		// message.
		got = post("files/user.png");
		assertEquals("error", got.call);
		assertEquals("数据异常", got.message);
	}

	@Test
	public void loginButtonsFollowPhoneAndCodeLength() throws Exception {
		Activity login = open(new Intent(app(), LoginActivity.class));
		TextView phone = (TextView) login.findViewById(R.id.et_phone), code = (TextView) login.findViewById(R.id.et_authcode);
		code.setText("1234");
		phone.setText("1380000000");
		assertFalse(login.findViewById(R.id.btn_getauthcode).isClickable());
		assertFalse(login.findViewById(R.id.ll_login).isClickable());
		phone.setText("13800000000");
		assertTrue(login.findViewById(R.id.btn_getauthcode).isClickable());
		assertTrue(login.findViewById(R.id.ll_login).isClickable());
		code.setText("123");
		assertTrue(login.findViewById(R.id.btn_getauthcode).isClickable());
		assertFalse(login.findViewById(R.id.ll_login).isClickable());
	}

	/**
	 * Feeds a successful LogResult the given JSON array without any network call. It asserts that
	 * the success route fired and returns the parsed LoginResult.
	 */
	static LoginResult logIn(String content) throws Exception {
		Got got = new Got();
		LogResult result = new LogResult(got, app());
		result.setSuccess(true);
		result.setContent(new JSONArray(content));
		result.doBusiness();
		assertEquals("success", got.call);
		return (LoginResult) got.content;
	}

	@Test
	public void logResultStoresTokenButKeepsItForNonce() throws Exception {
		LoginResult known = logIn("[{\"token\":\"t1\",\"userName\":\"王大海\"}]");
		assertEquals("t1", known.getToken());
		assertNull(known.getNonceString());
		assertEquals("t1", SpUser.getUserToken(app()));
		assertEquals("王大海", SpUser.getUserName(app()));

		LoginResult fresh = logIn("[{\"nonceStr\":\"n1\"}]");
		assertNull(fresh.getToken());
		assertEquals("n1", fresh.getNonceString());
		assertEquals("t1", SpUser.getUserToken(app()));
	}

	@Test
	public void firstOpenIsKeptPerVersionName() {
		assertTrue(SpDevice.getOpenFirst(app()));
		SpDevice.setOpenFirst(app(), false);
		assertFalse(SpDevice.getOpenFirst(app()));
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.1";
		assertTrue(SpDevice.getOpenFirst(app()));
	}

	@Test
	public void updateOfferedOnlyForANewerVersionCode() throws Exception {
		Activity set = open(new Intent(app(), SetActivity.class));
		server.versionCode = 1;
		new UpdateAppUtils(set).checkingVersion();
		assertTrue(idleUntil(() -> ShadowToast.shownToastCount() > 0));
		assertEquals("您已经是最新版本", toast());
		assertNull(ShadowDialog.getLatestDialog());
		server.versionCode = 2;
		new UpdateAppUtils(set).checkingVersion();
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof EnsureDialog));
		Dialog ensure = ShadowDialog.getLatestDialog();
		ensure.findViewById(R.id.btn_ensure_cancel).performClick();
		assertFalse(ensure.isShowing());
		assertFalse(ShadowDialog.getLatestDialog() instanceof DownloadDialog);
	}

	@Test
	public void headImageSaveMakesItsMissingFolder() {
		// The empty anonymous subclass is what this test uses to get an instance on which it can
		// call the photo path methods.
		ConstantsActivity screen = new ConstantsActivity() {
		};
		String path = screen.getPhotoTempPath();
		// The Dada/images folder does not exist under the cache directory, so the file is only
		// written if saveBitmap creates the folder.
		File photo = new File(app().getCacheDir(), "Dada/images/headImg.jpg");
		try {
			screen.setPhotoTempPath(photo.getPath());
			screen.saveBitmap(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888), 100);
			assertTrue(photo.length() > 0);
		} finally {
			// The previous path is put back even when the assertion fails.
			screen.setPhotoTempPath(path);
		}
	}
}
