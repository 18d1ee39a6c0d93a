/*
 * Robolectric tests of the rules beneath the goods screens, each run against a fresh backend
 * server that is started before the test and stopped after it. Two tests drive a category list
 * screen through helpers imported from GoodsJobsTest (rows, pull, text) and AppStart.idleUntil,
 * which polls until the list reaches an expected row count. One of them restarts the server on the
 * same port with edited data, so that the next request comes back empty. One test calls
 * ParseJsonUtils directly on hand-built JSON, and one advances the main looper clock to follow the
 * banner's auto-play counter.
 */
package com.fenvavel.ymm.v2.f;

import static com.fenvavel.ymm.v2.f.GoodsJobsTest.pull;
import static com.fenvavel.ymm.v2.f.GoodsJobsTest.rows;
import static com.fenvavel.ymm.v2.f.GoodsJobsTest.text;
import static com.fenvavel.ymm.v2.f.AppStart.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.fenvavel.ymm.v2.f.bean.Category;
import com.fenvavel.ymm.v2.f.bean.Goods;
import com.fenvavel.ymm.v2.f.stub.BackendServer;
import com.fenvavel.ymm.v2.f.ui.fgoods.FGoosListActivity;
import com.fenvavel.ymm.v2.f.utils.ParseJsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedList;

/** Rules under the goods jobs: paging of ComonGetDataFragment, ParseJsonUtils for goods and categories, the banner counter. */
@RunWith(RobolectricTestRunner.class)
public class GoodsRulesTest {

	@Before
	public void start() throws Exception {
		// Each test gets its own server, held in AppStart.server, where the tests below read its
		// port and stop it.
		AppStart.startServer(0);
	}

	@After
	public void stop() {
		AppStart.server.stop();
	}

	/** The goods of a category, as AdapterCategoty opens them. */
	static ActivityController<FGoosListActivity> category(int id) {
		// The category id goes under the extra key spelled categotyType. setup() takes the
		// activity through create, start and resume, so its first page request is already under
		// way when this returns.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), FGoosListActivity.class);
		it.putExtra("msgType", FGoosListActivity.MSG_TYPE_CATEGORY);
		it.putExtra("categotyType", id);
		return Robolectric.buildActivity(FGoosListActivity.class, it).setup();
	}

	@Test
	public void backOnScreenShowsPageOneThenPagesAgain() throws Exception {
		ActivityController<FGoosListActivity> screen = category(1);
		// Category 1 holds more goods than one page: the first load gives 10 rows and one paging
		// pull adds the remaining 2.
		assertTrue(idleUntil(() -> rows() == 10));
		pull(-300);
		assertTrue(idleUntil(() -> rows() == 12));
		// back on the screen (onResume) it shows page 1 alone, and paging starts again at page 2
		screen.pause().resume();
		assertTrue(idleUntil(() -> rows() == 10));
		pull(-300);
		assertTrue(idleUntil(() -> rows() == 12));
	}

	@Test
	public void emptyPageClearsRowsAndShowsEmptyText() throws Exception {
		category(3);
		// Category 3 holds only two goods, fewer than a page.
		assertTrue(idleUntil(() -> rows() == 2));
		// the backend comes back without goods
		JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/backend/data.json").toPath()), "UTF-8"));
		data.put("goods", new JSONArray());
		File dir = Files.createTempDirectory("backend").toFile();
		dir.deleteOnExit();
		new File(dir, "data.json").deleteOnExit();
		Files.write(new File(dir, "data.json").toPath(), data.toString().getBytes("UTF-8"));
		// The server restarts on the same port so the open screen keeps reaching it. backend.dir
		// is set only around start() so that later tests load the default data.
		int port = AppStart.server.getPort();
		AppStart.server.stop();
		System.setProperty("backend.dir", dir.getPath());
		AppStart.server = BackendServer.start(port);
		System.clearProperty("backend.dir");
		// pull(300) pulls the opposite way to the paging pull and reloads from page 1, which now
		// has no goods; the two old rows must go and the empty-category text must appear.
		pull(300);
		assertTrue(idleUntil(() -> rows() == 0 && "分类下没有商品".equals(text("tv_infor"))));
	}

	@Test
	public void parseGoodsAndCategories() throws Exception {
		// The array mixes a full goods object, a plain string and an empty object; type 5 selects
		// goods parsing.
		JSONArray goods = new JSONArray("[{id:3, name:'饲料', price:12.5, views:'7', contactName:'店', contactPhone:'139',"
				+ " detail:'<b>好</b>', resources:[{path:'a.png'}, {}]}, 'x', {}]");
		LinkedList<Object> list = ParseJsonUtils.ParseListData(goods, 5).getDataList();
		// The string entry is skipped, so only the two objects become Goods.
		assertEquals(2, list.size());
		Goods g = (Goods) list.get(0);
		assertEquals(3, g.getId());
		// The price comes back as text, and views given as the string '7' is read as the int 7.
		// The empty resource object still adds an empty path.
		assertEquals("12.5", g.getPrive());
		assertEquals(7, g.getViews());
		assertEquals("[a.png, ]", g.getPathList().toString());
		Goods empty = (Goods) list.get(1);
		// Missing fields default to id -1, an empty name and no paths.
		assertEquals(-1, empty.getId());
		assertEquals("", empty.getName());
		assertEquals(0, empty.getPathList().size());
		// A null array yields an empty list instead of an exception.
		assertEquals(0, ParseJsonUtils.ParseListData(null, 4).getDataList().size());

		// Type 3 parses categories; the second object has no id and gets -1.
		list = ParseJsonUtils.ParseListData(new JSONArray("[{id:2, name:'渔药', logoPath:'c.png'}, {name:'无'}]"), 3).getDataList();
		Category c = (Category) list.get(0);
		assertEquals(2, c.getId());
		assertEquals("c.png", c.getLogoPath());
		assertEquals(-1, ((Category) list.get(1)).getId());
	}

	@Test
	public void bannerCounterFollowsPage() throws Exception {
		GoodsJobsTest.goodsTab();
		((ViewPager) AppStart.find("vp_viewpager")).setCurrentItem(2);
		// The counter shows the 1-based page over the page count, so item 2 of 3 reads 3/3.
		assertEquals("3/3", text("tv_num"));
		// auto-play: 5 s later the last page turns to the first
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals("1/3", text("tv_num"));
		// The next 5000 ms auto-play step moves forward normally, from item 0 to item 1, shown as
		// 2/3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals("2/3", text("tv_num"));
	}
}
