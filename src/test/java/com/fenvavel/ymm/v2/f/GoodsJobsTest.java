/*
 * Drives the app in Robolectric against a fresh BackendServer for each test: the @Before step
 * starts it on port 0 and points the app's addresses at it through AppStart.startServer, and the
 * @After step stops it. Each test first reaches the goods tab through goodsTab, then finds views
 * by id name or text, taps them and polls with idleUntil while loads finish. The read helpers
 * return -1 or null while a view is absent, so polling conditions stay false instead of throwing.
 * The expected names, counts, prices and ids come from the data BackendServer serves.
 */
package com.fenvavel.ymm.v2.f;

import static com.fenvavel.ymm.v2.f.AppStart.find;
import static com.fenvavel.ymm.v2.f.AppStart.follow;
import static com.fenvavel.ymm.v2.f.AppStart.idleUntil;
import static com.fenvavel.ymm.v2.f.AppStart.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvavel.ymm.v2.f.bean.Goods;
import com.fenvavel.ymm.v2.f.ui.fgoods.FGoosListActivity;
import com.fenvavel.ymm.v2.f.ui.fgoods.GoodsDetileActivity;
import com.fenvavel.ymm.v2.f.widge.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J29–J32: the goods tab, goods of a category, goods search and goods detail, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest {

	@Before
	public void start() throws Exception {
		AppStart.startServer(0);
	}

	@After
	public void stop() {
		AppStart.server.stop();
	}

	/** From the launcher to the goods tab, its banner, category grid and recommended grid loaded. */
	static void goodsTab() throws Exception {
		AppStart.home();
		tap("tv_news");
		// Waits for 4 categories, 4 recommended goods and 3 banner pages; idleUntil returns false
		// after 10 s, which fails the assert.
		assertTrue(idleUntil(() -> count("gv_categoty") == 4 && count("gv_tj") == 4 && count("vp_viewpager") == 3));
	}

	static int count(String id) {
		try {
			Object view = find(id);
			// ViewPager is not an AdapterView, so its adapter is read on its own branch.
			return view instanceof ViewPager ? ((ViewPager) view).getAdapter().getCount()
					: ((AdapterView<?>) view).getAdapter().getCount();
		} catch (Throwable e) {
			return -1;
		}
	}

	static String text(String id) {
		try {
			return ((TextView) find(id)).getText().toString();
		} catch (AssertionError e) {
			return null;
		}
	}

	static Intent started() {
		// Each call removes the intent from the shadow's queue, so a later follow() will not open
		// it.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static int rows() {
		try {
			return list().getCount();
		} catch (Throwable e) {
			return -1;
		}
	}

	static ListView list() {
		return ((PullToRefreshListView) find("lv_dataList")).getRefreshableView();
	}

	/** The goods name shown in a row of the list. */
	static String row(int position) {
		// Builds a fresh row view from the adapter instead of reading an on-screen child, so any
		// position works, even off screen.
		return ((TextView) list().getAdapter().getView(position, null, list()).findViewById(R.id.tv_name)).getText().toString();
	}

	/** A finger drag of dy pixels over the list (a pull-down when positive). */
	static void pull(int dy) throws Exception {
		PullToRefreshListView view = (PullToRefreshListView) find("lv_dataList");
		// Scrolls to the last row for an upward drag or the first row for a downward one, so the
		// list's readiness check holds.
		list().setSelection(dy < 0 ? list().getCount() - 1 : 0);
		AppStart.idle(100);
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down at the centre, four moves of a quarter of dy each, then up at the full dy. For -300
		// the moves reach y-75, y-150, y-225 and y-300; the up only refreshes if |dy| is at least
		// pullDistance.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	@Test
	public void j29GoodsTab() throws Exception {
		goodsTab();
		assertEquals("1/3", text("tv_num"));
		// the second banner page is the second recommended goods that has a picture
		ViewPager pager = (ViewPager) find("vp_viewpager");
		pager.getChildAt(1).performClick();
		Intent detail = started();
		assertEquals(GoodsDetileActivity.class.getName(), detail.getComponent().getClassName());
		// 13 is the id of that goods item in the server's data.
		assertEquals(13, ((Goods) detail.getSerializableExtra("good")).getId());
		tap("@渔药");
		Intent category = started();
		assertEquals(FGoosListActivity.MSG_TYPE_CATEGORY, category.getIntExtra("msgType", 0));
		assertEquals(2, category.getIntExtra("categotyType", 0));
		tap("@鲫鱼专用颗粒饲料 20kg");
		assertEquals(2, ((Goods) started().getSerializableExtra("good")).getId());
		tap("tv_dowhat");
		assertEquals(FGoosListActivity.MSG_TYPE_SEARCH, started().getIntExtra("msgType", 0));
	}

	@Test
	public void j30GoodsOfCategory() throws Exception {
		goodsTab();
		tap("@鱼饲料");
		follow();
		// The first page holds 10 rows, an upward pull loads 2 more, a second upward pull reaches
		// the last-page toast, and a downward pull reloads the first 10.
		assertTrue(idleUntil(() -> rows() == 10));
		pull(-300);
		assertTrue(idleUntil(() -> rows() == 12));
		pull(-300);
		assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
		pull(300);
		assertTrue(idleUntil(() -> rows() == 10));

		// Opened directly with category 99, which has no goods, to reach the empty-list message.
		AppStart.open(new Intent(RuntimeEnvironment.getApplication(), FGoosListActivity.class)
				.putExtra("msgType", FGoosListActivity.MSG_TYPE_CATEGORY).putExtra("categotyType", 99));
		assertTrue(idleUntil(() -> "分类下没有商品".equals(text("tv_infor"))));
	}

	@Test
	public void j31GoodsSearch() throws Exception {
		goodsTab();
		tap("tv_dowhat");
		follow();
		((TextView) find("et_search")).setText("鲫鱼");
		tap("ly_yes");
		assertTrue(idleUntil(() -> rows() == 1));
		assertEquals("鲫鱼专用颗粒饲料 20kg", row(0));
		((TextView) find("et_search")).setText("鲸鱼");
		tap("ly_yes");
		assertTrue(idleUntil(() -> "没有找到您要的商品".equals(text("tv_infor"))));
	}

	@Test
	public void j32GoodsDetail() throws Exception {
		goodsTab();
		tap("@草鱼膨化配合饲料 40kg");
		follow();
		assertEquals("1/2", text("tv_num"));
		assertEquals("¥ 198", text("tv_price"));
		assertEquals("联系人： 西湖渔需店", text("tv_contact"));
		assertEquals("浏览量：36", text("tv_liulan"));
		assertEquals("蛋白含量28%，适合草鱼、鳊鱼成鱼阶段。", text("tv_info"));
		tap("iv_call");
		Intent call = started();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13900000101", call.getDataString());
		// back presses back, and its follow() closes the finished detail activity.
		AppStart.step("back");
		// A different adapter instance after leaving and re-entering the tab shows the grid was
		// reloaded, so the reopened detail reflects the view count after the first visit, 36 then
		// 37.
		Object grid = ((AdapterView<?>) find("gv_tj")).getAdapter();
		tap("tv_main");
		tap("tv_news");
		assertTrue(idleUntil(() -> ((AdapterView<?>) find("gv_tj")).getAdapter() != grid));
		tap("@草鱼膨化配合饲料 40kg");
		follow();
		assertEquals("浏览量：37", text("tv_liulan"));
	}
}
