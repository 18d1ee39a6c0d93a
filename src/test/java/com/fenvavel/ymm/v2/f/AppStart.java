package com.fenvavel.ymm.v2.f;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.fenvavel.ymm.v2.f.api.reponse.ClientRequestUtil;
import com.fenvavel.ymm.v2.f.constant.ConstantsServerUrl;
import com.fenvavel.ymm.v2.f.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Starts the app under Robolectric against the backend stand-in: the manifest's launcher activity,
 * then every activity it starts, with a screenshot of each screen in target/screens/. Run by
 * {@code mvn -q test-compile exec:java}; -Dsteps="tap:ly_left;type:et_phone=13800000001;wait:1000;shot:menu;back"
 * adds steps (see README). Also the helpers that the tests use to drive the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	public static BackendServer server;
	public static final List<Activity> stack = new ArrayList<Activity>();
	static final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();
	/** The address that the device's geocoder gives for its place (see setLocation). */
	static String address;
	static int shots;

	public static void main(String[] args) {
		if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
			System.setProperty("robolectric.usePreinstrumentedJars", "false");
		}
		Result result = JUnitCore.runClasses(AppStart.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		startServer(Integer.getInteger("port", 0));
		setLocation(30.2741, 120.1551, "浙江省杭州市西湖区龙井路1号");
		launch();
		shot("splash");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		follow();
		if (top() instanceof GuideActivity) {
			shot("guide");
			tap("btn_login");
		}
		follow();
		idle(1500);
		shot("home");
		String steps = System.getProperty("steps", "");
		for (String step : steps.split(";")) {
			if (step.trim().length() > 0) {
				step(step.trim());
			}
		}
		server.stop();
	}

	/** One step: tap:id|@text, type:id=text, code:id=phone (last SMS code), wait:ms, shot:name, back, loc:lat,lon[,address]. */
	public static void step(String step) throws Exception {
		System.out.println("[step] " + step);
		String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
		if (step.startsWith("tap:")) {
			tap(arg);
		} else if (step.startsWith("type:")) {
			String[] kv = arg.split("=", 2);
			((TextView) find(kv[0])).setText(kv[1]);
		} else if (step.startsWith("code:")) {
			final String[] kv = arg.split("=", 2);
			idleUntil(() -> BackendServer.lastCode(kv[1]) != null);
			((TextView) find(kv[0])).setText(BackendServer.lastCode(kv[1]));
		} else if (step.startsWith("wait:")) {
			idle(Long.parseLong(arg));
		} else if (step.startsWith("shot:")) {
			shot(arg);
		} else if (step.startsWith("loc:")) {
			String[] ll = arg.split(",", 3);
			if (ll.length > 2) {
				setLocation(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]), ll[2]);
			} else {
				setLocation(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
			}
			// the app takes the new place at its next fix, 5 minutes on
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		} else if (step.equals("back")) {
			top().onBackPressed();
		}
		follow();
		idle(300);
	}

	public static void startServer(int port) throws Exception {
		stack.clear();
		controllers.clear();
		server = BackendServer.start(port);
		ConstantsServerUrl.server = server.baseUrl();
		ClientRequestUtil.baseUrl = server.baseUrl();
	}

	/** Puts the device at the point, with a default address: its coordinates. */
	public static void setLocation(double lat, double lon) {
		setLocation(lat, lon, String.format(Locale.ROOT, "北纬%.4f 东经%.4f", lat, lon));
	}

	/** Puts the device at the point; the geocoder gives the address for it. */
	public static void setLocation(double lat, double lon, String address) {
		AppStart.address = address;
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Application.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location location = new Location(provider);
			location.setLatitude(lat);
			location.setLongitude(lon);
			location.setTime(System.currentTimeMillis());
			shadowOf(lm).setLastKnownLocation(provider, location);
		}
	}

	/** Starts the manifest's launcher activity. */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return open(intent);
	}

	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		Activity activity = controller.get();
		stack.add(activity);
		controllers.put(activity, controller);
		return activity;
	}

	/**
	 * Opens the activities that the app started, and ends the finished ones, so that their windows go; as the
	 * system does, the result of one that was started for a result goes to the activity under it.
	 */
	public static void follow() throws Exception {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() != null
					&& next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
				open(next);
			} else {
				System.out.println("[intent] " + next);
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).isFinishing()) {
				Activity done = stack.remove(i);
				if (i > 0) {
					try {
						shadowOf(stack.get(i - 1)).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
								shadowOf(done).getResultIntent());
					} catch (NullPointerException e) {
						if (!String.valueOf(e.getMessage()).startsWith("No intent matches")) {
							throw e;
						}
					}
				}
				ActivityController<?> controller = controllers.remove(done);
				if (controller != null) {
					controller.close();
				}
			}
		}
	}

	public static Activity top() {
		return stack.get(stack.size() - 1);
	}

	/** Runs the main looper for ms milliseconds of real time, its clock moved on by the time each round took. */
	public static void idle(long ms) throws Exception {
		long last = System.currentTimeMillis(), end = last + ms;
		do {
			Thread.sleep(20);
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
		} while (last < end);
	}

	/** Idles until the condition holds, at most 10 s. */
	public static boolean idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			if (done.call()) {
				return true;
			}
			idle(40);
		}
		return done.call();
	}

	/** A view by id name or, with a leading @, by its text, in the top-most window that has it. */
	public static View find(String key) {
		List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View found = find(roots.get(i), key);
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("no view " + key);
	}

	static View find(View view, String key) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (key.startsWith("@") ? view instanceof TextView && key.substring(1).equals(((TextView) view).getText().toString())
				: view.getId() > 0 && key.equals(idName(view.getId()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), key);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String idName(int id) {
		try {
			return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
		} catch (Exception e) {
			return "";
		}
	}

	/** Runs the steps while the request helper cannot send (no server address: ArgumentsException). */
	public static void unsent(java.util.concurrent.Callable<?> steps) throws Exception {
		ClientRequestUtil.baseUrl = "";
		try {
			steps.call();
		} finally {
			ClientRequestUtil.baseUrl = server.baseUrl();
		}
	}

	/** Taps like a finger: the view's own listener, a list row's item click, or a touch for TableClick. */
	public static void tap(String key) throws Exception {
		View view = find(key);
		while (!view.hasOnClickListeners() && !(view instanceof com.fenvavel.ymm.v2.f.widge.TableClick)
				&& view.getParent() instanceof View) {
			if (view.getParent() instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
				return;
			}
			view = (View) view.getParent();
		}
		if (view instanceof com.fenvavel.ymm.v2.f.widge.TableClick) {
			long now = android.os.SystemClock.uptimeMillis();
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		} else {
			view.performClick();
		}
	}

	/** From the launcher to the home screen (MainActivity): splash, and the guide's button on a first open. */
	public static Activity home() throws Exception {
		stack.clear();
		launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		follow();
		if (top() instanceof GuideActivity) {
			tap("btn_login");
			follow();
		}
		return top();
	}

	/** Draws the top activity and the dialogs and pop-ups above it into target/screens/NN-name.png. */
	public static void shot(String name) throws Exception {
		List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
		View base = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		int[] at = new int[2];
		for (View root : roots) {
			boolean activityWindow = ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).type
					== android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
			if (root.getWidth() > 0 && root.getVisibility() == View.VISIBLE && (!activityWindow || root == base)) {
				root.getLocationOnScreen(at);
				canvas.save();
				canvas.translate(at[0], at[1]);
				root.draw(canvas);
				canvas.restore();
			}
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("[shot] " + file + " (" + top().getClass().getSimpleName() + ")");
	}

	/** The device's geocoder: the address that setLocation gave. */
	@Implements(Geocoder.class)
	public static class Place {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address found = new Address(Locale.CHINA);
			found.setAddressLine(0, address);
			return Arrays.asList(found);
		}
	}

	/**
	 * The device's media store, which Robolectric lacks: the pictures of the album, and the scan that Android
	 * runs on a camera's file:// output for apps that target an old SDK (the file keeps its own Uri).
	 */
	public static class Media extends ContentProvider {
		static final List<String> album = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			album.clear();
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String path : album) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
