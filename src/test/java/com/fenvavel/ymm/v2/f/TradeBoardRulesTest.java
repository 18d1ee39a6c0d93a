/*
 * Robolectric tests of the trade board's smaller rules: TypeUtil's labels, the required-field
 * toasts of the publish and edit screens, the detail price text, ParseJsonUtils.ParseListData for
 * listings and region levels, AdapterUtils' choice of adapter, and AdapterMyBusiness on a recycled
 * row. The local server runs for each test, since the screens opened here may call it.
 */
package com.fenvavel.ymm.v2.f;

import static com.fenvavel.ymm.v2.f.AppStart.find;
import static com.fenvavel.ymm.v2.f.AppStart.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvavel.ymm.v2.f.adapter.AdapterBusiness;
import com.fenvavel.ymm.v2.f.adapter.AdapterMyBusiness;
import com.fenvavel.ymm.v2.f.adapter.AdapterNotice;
import com.fenvavel.ymm.v2.f.adapter.AdapterOrderManage;
import com.fenvavel.ymm.v2.f.adapter.AdapterTjFoods;
import com.fenvavel.ymm.v2.f.bean.Area;
import com.fenvavel.ymm.v2.f.bean.Business;
import com.fenvavel.ymm.v2.f.ui.fbusiness.BusinessDetileActivity;
import com.fenvavel.ymm.v2.f.ui.fbusiness.ReleaseInfoActivity;
import com.fenvavel.ymm.v2.f.ui.fbusiness.ReleaseInfoEditeActivity;
import com.fenvavel.ymm.v2.f.utils.AdapterUtils;
import com.fenvavel.ymm.v2.f.utils.CommonUtils;
import com.fenvavel.ymm.v2.f.utils.ParseJsonUtils;
import com.fenvavel.ymm.v2.f.utils.TypeUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedList;

/** The rules under the trade board jobs: labels, required fields, price text, parsing and list adapters. */
@RunWith(RobolectricTestRunner.class)
public class TradeBoardRulesTest {
	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		AppStart.startServer(0);
	}

	@After
	public void stop() {
		AppStart.server.stop();
	}

	@Test
	public void typeLabelsFollowCategoryAndSide() {
		// Each pair is a category and a side, matched by index to the expected label. Categories 4
		// to 6 take side 0.
		int[][] pairs = { { 3, 2 }, { 3, 1 }, { 2, 2 }, { 2, 1 }, { 1, 1 }, { 1, 2 }, { 4, 0 }, { 5, 0 }, { 6, 0 } };
		String[] labels = { "买鱼苗", "卖鱼苗", "买成鱼", "卖成鱼", "池塘出租", "池塘求租", "二手机械", "二手仪器", "其他" };
		for (int i = 0; i < pairs.length; i++) {
			assertEquals(labels[i], TypeUtil.typeToStringType(pairs[i][0], pairs[i][1]));
		}
		// no side for second-hand goods
		assertEquals("", TypeUtil.typeToStringType(4, 1));
	}

	@Test
	public void publishRefusesMissingFields() throws Exception {
		AppStart.open(new Intent(app, ReleaseInfoActivity.class));
		String[][] steps = { { "edt_biaoti", "请填写品种" }, { "edt_phone", "请填写电话" }, { "edt_xiangxidizhi", "请填写地址" },
				{ null, "未获取到您的位置信息，请稍后再试" } };
		for (String[] step : steps) {
			tap("btn_load");
			assertEquals(step[1], ShadowToast.getTextOfLatestToast());
			if (step[0] != null) {
				((TextView) find(step[0])).setText("x");
			}
		}
		// the edit screen also asks for a category and a contact
		Business goods = new Business();
		goods.setTitle("鱼苗");
		goods.setPrive("0");
		goods.setContactPhone("13800000000");
		goods.setAddress("杭州");
		// A listing without a category is refused for the category. Reopening with category 3
		// moves the refusal on to the empty contact field.
		AppStart.open(new Intent(app, ReleaseInfoEditeActivity.class).putExtra("good", goods));
		tap("btn_load");
		assertEquals("请选择类别", ShadowToast.getTextOfLatestToast());
		goods.setSaleCategoryId(3);
		AppStart.open(new Intent(app, ReleaseInfoEditeActivity.class).putExtra("good", goods));
		tap("btn_load");
		assertEquals("请填写联系人", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailPriceIsNegotiableWhenZero() throws Exception {
		Business goods = new Business();
		goods.setPrive("0");
		AppStart.open(new Intent(app, BusinessDetileActivity.class).putExtra("good", goods).putExtra("title", "渔买卖信息"));
		assertEquals("价格: 面议", ((TextView) find("tv_price")).getText().toString());
	}

	@Test
	public void parseListingsAndRegions() throws Exception {
		// org.json accepts unquoted keys and single-quoted strings, which keeps these listings
		// short. The second listing has only an id.
		JSONArray listings = new JSONArray("[{id:4, saleCategoryId:1, pubType:2, province:2, city:201, area:20101,"
				+ " provinceName:'江苏省', cityName:'苏州市', areaName:'吴中区', title:'池塘求租', price:'800', content:'十亩',"
				+ " phoneNum:'13800000000', views:5, address:'木渎镇', spec:'王先生', createTime:1717200000000, hasCollect:1,"
				+ " resources:[{path:'http://x/1.png'}, {}], user:{realName:'王大海', userType:2}}, {id:9}]");
		LinkedList<Object> list = ParseJsonUtils.ParseListData(listings, 8).getDataList();
		Business full = (Business) list.get(0);
		assertEquals("4 1 2 2 201 20101 江苏省 苏州市 池塘求租 800 十亩 13800000000 5 木渎镇 王先生 1 王大海 2",
				full.getId() + " " + full.getSaleCategoryId() + " " + full.getPubType() + " " + full.getProvince() + " "
						+ full.getCity() + " " + full.getArea() + " " + full.getProvinceName() + " " + full.getCityName() + " "
						+ full.getTitle() + " " + full.getPrive() + " " + full.getDetail() + " "
						+ full.getContactPhone() + " " + full.getViews() + " " + full.getAddress() + " " + full.getSpec() + " "
						+ full.getMarked() + " " + full.getName() + " " + full.getTypeId());
		assertEquals(CommonUtils.getDate("1717200000000"), full.getTime());
		// A resource without a path still adds an entry, as an empty string.
		assertEquals(Arrays.asList("http://x/1.png", ""), full.getPathList());
		Business bare = (Business) list.get(1);
		// Fields missing from the listing read back as defaults: -1 for category and side, 0 for
		// province and for marked, an empty price and an empty picture list.
		assertEquals("9 -1 -1 0  0 0", bare.getId() + " " + bare.getSaleCategoryId() + " " + bare.getPubType() + " "
				+ bare.getProvince() + " " + bare.getPrive() + " " + bare.getMarked() + " " + bare.getPathList().size());
		assertNull(bare.getName());

		JSONArray provinces = new JSONArray("[{provinceId:1, provinceName:'浙江省'}, {provinceId:2, provinceName:'江苏省'}]");
		LinkedList<Object> filter = ParseJsonUtils.ParseListData(provinces, 9).getDataList();
		// List type 9 puts an Area of type 0 with provinceId -1 before the provinces, so 2
		// provinces give 3 entries. Type 10 adds nothing.
		assertEquals(3, filter.size());
		Area any = (Area) filter.get(0);
		assertEquals("0 -1 不限", any.getAreaType() + " " + any.getProvinceId() + " " + any.getProvinceName());
		assertEquals("江苏省", ((Area) filter.get(2)).getProvinceName());
		LinkedList<Object> publish = ParseJsonUtils.ParseListData(provinces, 10).getDataList();
		assertEquals(2, publish.size());
		assertEquals(1, ((Area) publish.get(0)).getProvinceId());
		Area city = (Area) ParseJsonUtils.ParseListData(new JSONArray("[{cityId:201, cityName:'苏州市'}]"), 11).getDataList().get(0);
		// Cities come back as areaType 1 and areas as areaType 2.
		assertEquals("1 201 苏州市", city.getAreaType() + " " + city.getCityId() + " " + city.getCityName());
		Area area = (Area) ParseJsonUtils.ParseListData(new JSONArray("[{areaId:20101, areaName:'吴中区'}]"), 12).getDataList().get(0);
		assertEquals("2 20101 吴中区", area.getAreaType() + " " + area.getAreaId() + " " + area.getAreaName());
		// With no provinces, type 9 adds no leading entry either.
		assertTrue(ParseJsonUtils.ParseListData(new JSONArray(), 9).getDataList().isEmpty());
	}

	@Test
	public void adapterChosenByListType() {
		LinkedList<Object> rows = new LinkedList<Object>();
		assertTrue(AdapterUtils.getAdapter(app, rows, 1) instanceof AdapterNotice);
		assertTrue(AdapterUtils.getAdapter(app, rows, 5) instanceof AdapterTjFoods);
		assertTrue(AdapterUtils.getAdapter(app, rows, 8) instanceof AdapterBusiness);
		assertTrue(AdapterUtils.getAdapter(app, rows, 13) instanceof AdapterOrderManage);
		assertTrue(AdapterUtils.getAdapter(app, rows, 15) instanceof AdapterMyBusiness);
		assertNull(AdapterUtils.getAdapter(app, rows, 2));
	}

	@Test
	public void myPostRowWithoutPictureShowsTheDefault() throws Exception {
		Business shown = new Business();
		shown.setPathList(Arrays.asList(AppStart.server.baseUrl() + "/files/item1.png"));
		LinkedList<Object> rows = new LinkedList<Object>(Arrays.asList(shown, new Business()));
		AdapterMyBusiness adapter = new AdapterMyBusiness(app, rows);
		View row = adapter.getView(0, null, new FrameLayout(app));
		ImageView pic = (ImageView) row.findViewById(R.id.iv_pic);
		assertTrue(AppStart.idleUntil(() -> shadowOf(pic.getDrawable()).getCreatedFromResId() != R.drawable.yu));
		// the recycled row of a post without pictures
		adapter.getView(1, row, new FrameLayout(app));
		assertEquals(R.drawable.yu, shadowOf(pic.getDrawable()).getCreatedFromResId());
	}
}
