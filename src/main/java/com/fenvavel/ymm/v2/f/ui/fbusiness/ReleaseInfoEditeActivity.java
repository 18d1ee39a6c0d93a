/*
 * Lets the user edit an existing listing and resubmit it. The listing arrives as a serialized
 * Business under the "good" extra. onCreate fills the form from it and starts one asynchronous
 * download per existing picture. Each download reports to the handler, which counts results, adds
 * the local file path to the shared Bimp.drr list and refreshes the grid when the count is
 * reached. The category popup, the province/city/area picker and the camera or gallery change
 * type, pubType, the region ids or Bimp.drr. Submitting checks the form, builds upload paths from
 * Bimp.drr and posts everything through updata, and onDestroy clears the shared Bimp state.
 */
package com.fenvavel.ymm.v2.f.ui.fbusiness;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvavel.ymm.v2.f.DadaApplication;
import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.adapter.AdapterBusinessArea;
import com.fenvavel.ymm.v2.f.adapter.AdapterPopWindow;
import com.fenvavel.ymm.v2.f.api.reponse.AbstractResponseResult;
import com.fenvavel.ymm.v2.f.api.requestresult.CommonResult;
import com.fenvavel.ymm.v2.f.api.requestresult.ListDataResult;
import com.fenvavel.ymm.v2.f.api.templates.HttpRequest;
import com.fenvavel.ymm.v2.f.base.BaseActivity;
import com.fenvavel.ymm.v2.f.bean.Area;
import com.fenvavel.ymm.v2.f.bean.Business;
import com.fenvavel.ymm.v2.f.bean.ListData;
import com.fenvavel.ymm.v2.f.constant.ConstantsCommon;
import com.fenvavel.ymm.v2.f.constant.ConstantsServerUrl;
import com.fenvavel.ymm.v2.f.exception.ArgumentsException;
import com.fenvavel.ymm.v2.f.exception.RequestException;
import com.fenvavel.ymm.v2.f.sp.SpDevice;
import com.fenvavel.ymm.v2.f.utils.CommonUtils;
import com.fenvavel.ymm.v2.f.widge.headportrait_jpf.Bimp;
import com.fenvavel.ymm.v2.f.widge.headportrait_jpf.FileUtils;
import com.fenvavel.ymm.v2.f.widge.headportrait_jpf.GridAdapter;
import com.fenvavel.ymm.v2.f.widge.headportrait_jpf.PhotoActivity;
import com.fenvavel.ymm.v2.f.widge.headportrait_jpf.TestPicActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * The layout comes from the ContentView annotation, and the ViewInject fields are filled by xUtils
 * view injection, which must have run before initViews uses them. The class is the click listener
 * for the form buttons and the picture-source popup, and the dismiss listener for that popup only.
 */
@ContentView(R.layout.activity_realese_info)
public class ReleaseInfoEditeActivity extends BaseActivity implements
        PopupWindow.OnDismissListener, View.OnClickListener {

	@ViewInject(R.id.ly_left)
	private LinearLayout ly_left;

	@ViewInject(R.id.tv_spinner)
	private TextView tv_spinner;
	@ViewInject(R.id.rlyt_spinner)
	private RelativeLayout rlyt_spinner;
	@ViewInject(R.id.edt_biaoti)
	private EditText edt_biaoti;
	/**
	 * Declared as a TextView; a tap starts the province request, and it later receives the joined
	 * region names or the unrestricted label.
	 */
	@ViewInject(R.id.edt_quyu)
	private TextView edt_quyu;
	@ViewInject(R.id.edt_xiangxidizhi)
	private EditText edt_xiangxidizhi;
	@ViewInject(R.id.edt_wenzijieshao)
	private EditText edt_wenzijieshao;
	/**
	 * Copies the address stored by SpDevice into the address field.
	 */
	@ViewInject(R.id.btn_lacal)
	private Button btn_lacal;
	@ViewInject(R.id.edt_jiage)
	private EditText edt_jiage;
	@ViewInject(R.id.edt_phone)
	private EditText edt_phone;
	@ViewInject(R.id.edt_contact_pep)
	private EditText edt_contact_pep;

	@ViewInject(R.id.btn_load)
	private Button btn_load;

	private RelativeLayout top_layout;
	/**
	 * Thumbnail grid backed by GridAdapter; its trailing cell opens the picture-source popup.
	 */
	GridView gridview_send_image;

	private RelativeLayout pop_menu_background;
	private PopupWindow myWindow;
	private LinearLayout myView;

	/**
	 * Labels for the category popup, filled once from ss by addList and kept across openings.
	 */
	private List<String> list = new ArrayList<String>();
	private LinearLayout layout; // 弹出窗的布局LinearLayout对象

	public PopupWindow popupWindow; // 弹出窗
	/**
	 * Index picked in the category popup, read by dismissListener; -1 leaves the category from
	 * setInfoView unchanged.
	 */
	public int position = -1; // 记住选中的项索引

	/**
	 * The index order here must match the cases 0 to 8 in dismissListener and the pairs in
	 * getTypeResult.
	 */
	private String[] ss = { "买鱼苗", "卖鱼苗", "买成鱼", "卖成鱼", "池塘出租", "池塘求租",
			"二手机械", "二手仪器", "其他", };

	/**
	 * Category id sent as saleCategoryId; 0 means none chosen and blocks submission.
	 */
	private int type = 0;

	/**
	 * Upload paths, rebuilt from Bimp.drr at each submit tap.
	 */
	private ArrayList<String> list_bitmap_path_upload = new ArrayList<String>();

	private GridAdapter adapter;

	/**
	 * Request code for the camera intent, matched in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0;
	/**
	 * File the camera writes to; set in startCamera before launch and read back in
	 * onActivityResult.
	 */
	private String path = "";

	/**
	 * allPicNum is the size of the listing's picture list; finishNum counts both successful and
	 * failed downloads.
	 */
	private int allPicNum = 0;// 一共要下载的图片数目
	private int finishNum = 0;// 已经完成数目
	private ProgressDialog progressDialog;

	/**
	 * Download folder for existing pictures; getOldPic deletes it first, so the goods0.png,
	 * goods1.png names never meet files from an earlier run.
	 */
	String rootPath = Environment.getExternalStorageDirectory() + "/ndb/goodspic/";
	/**
	 * Created on the main thread, so download callbacks are handled there. For three pictures, the
	 * first two successes show "1/3" and "2/3", and the third dismisses the dialog and refreshes
	 * the grid. A message with a null path dismisses the dialog at once, and that picture is not
	 * added.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			finishNum++;
			Bundle data = msg.getData();
			String picUrl = data.getString("pic", null);

			if (picUrl != null && finishNum <= allPicNum) {
				if (finishNum < allPicNum) {
					progressDialog.setMessage("已完成 " + finishNum + "/"
							+ allPicNum);
				}

				// Pictures beyond the pci_numbers limit are dropped, the same cap the camera path
				// uses.
				if (Bimp.drr.size() < DadaApplication.pci_numbers) {
					Bimp.drr.add(picUrl);
				}

				if (allPicNum == finishNum) {
					progressDialog.dismiss();
					if (adapter != null) {
						adapter.update();
					}
				}
				super.handleMessage(msg);
			} else {
				progressDialog.dismiss();
			}

		}
	};

	/**
	 * The listing being edited; its id is sent with every update.
	 */
	private Business goods;
	
	/**
	 * Container for the three region lists, shown and hidden through setListVisite.
	 */
	@ViewInject(R.id.ll_list)
	private LinearLayout ll_list;
	@ViewInject(R.id.tv_null)
	private TextView tv_null;
	@ViewInject(R.id.lv_dataList)
	private ListView lv_dataList;
	@ViewInject(R.id.lv_dataList_pro)
	private ListView lv_dataList_pro;
	@ViewInject(R.id.lv_dataList_city)
	private ListView lv_dataList_city;
	@ViewInject(R.id.lv_dataList_area)
	private ListView lv_dataList_area;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the extra, or with a null object, only a toast appears and initViews never runs,
		// so no listeners are set and the form stays empty.
		if (getIntent() != null && getIntent().hasExtra("good")) {
			goods = (Business) getIntent().getSerializableExtra("good");
			if (goods != null) {
				initViews();
			} else {
				CommonUtils.showToastMsg(this, "商品信息异常，请稍后再试");
			}
		} else {
			CommonUtils.showToastMsg(this, "商品信息异常，请稍后再试");
		}
	}

	/**
	 * Order matters: the grid adapter is built before getOldPic starts downloads, so the handler
	 * has an adapter to refresh when they finish.
	 */
	private void initViews() {
		gridview_send_image = (GridView) findViewById(R.id.gridview_send_image);
		pop_menu_background = (RelativeLayout) findViewById(R.id.send_menu_background);
		top_layout = (RelativeLayout) findViewById(R.id.top_layout);
		btn_load.setOnClickListener(this);
		ly_left.setOnClickListener(this);
		rlyt_spinner.setOnClickListener(this);
		edt_quyu.setOnClickListener(this);
		btn_lacal.setOnClickListener(this);
		adapter = new GridAdapter(this);
		adapter.update();
		gridview_send_image.setAdapter(adapter);
		gridview_send_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				hideSystemInput();
				// A tap at the position equal to Bimp.bmp.size(), one past the loaded pictures,
				// opens the source popup; any other position opens PhotoActivity with that index
				// as "ID".
				if (position == Bimp.bmp.size()) {
					shotSelectImages();
				} else {
					Intent intent = new Intent(ReleaseInfoEditeActivity.this,
							PhotoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("ID", position);
					intent.putExtras(bundle);
					startActivity(intent);

				}
			}
		});
		setInfoView(goods);
		getOldPic();
	}

	private int pubType;

	/**
	 * Also seeds type, pubType and the region ids, so an unchanged listing can be resubmitted
	 * without opening either picker.
	 */
	private void setInfoView(Business goods) {
		type = goods.getSaleCategoryId();
		pubType=goods.getPubType();
		// The region is kept unless another one is picked.
		mprivenceId = goods.getProvince();
		mCityId = goods.getCity();
		mAreaId = goods.getArea();
		String title = goods.getTitle();
		String price = goods.getPrive();
		String contactPhone=goods.getContactPhone();
		// The contact person is read from the spec field, and updata sends it back as "spec".
		String contactPeP = goods.getSpec();
		String address = goods.getAddress();
		String detail = goods.getDetail();
		edt_contact_pep.setText(contactPeP);
		tv_spinner.setText("" + getTypeResult(type, pubType));
		edt_biaoti.setText("" + title);
		edt_xiangxidizhi.setText("" + address);
		edt_wenzijieshao.setText("" + detail);
		edt_phone.setText(""+contactPhone);
		// A zero price in any of these three spellings is shown as an empty field, and submission
		// turns an empty field back into "0".
		if ((price.equals("0") || price.equals("0.0") || price.equals("0.00"))) {
			edt_jiage.setText("");
		} else {
			edt_jiage.setText("" + price);
		}
	}

	/**
	 * Inverse of dismissListener: for example type 2 with pubType 1 gives the label at index 3 of
	 * ss. Any pair not listed returns null.
	 */
	private String getTypeResult(int type_id,int pubType) {
		String typeString = null;
		if (type_id==3&&pubType==2) {
			typeString = "买鱼苗";
		} else if (type_id==3&&pubType==1) {
			typeString = "卖鱼苗";
		} else if (type_id==2&&pubType==2) {
			typeString = "买成鱼";
		} else if (type_id==2&&pubType==1) {
			typeString = "卖成鱼";
		} else if (type_id==1&&pubType==1) {
			typeString = "池塘出租";
		} else if (type_id==1&&pubType==2) {
			typeString = "池塘求租";
		} else if (type_id==4&&pubType==0) {
			typeString = "二手机械";
		} else if (type_id==5&&pubType==0) {
			typeString = "二手仪器";
		} else if (type_id==6&&pubType==0) {
			typeString = "其他";
		}
		return typeString;
	}

	/**
	 * With no pictures, no dialog is shown and nothing downloads, so allPicNum stays 0.
	 */
	private void getOldPic() {
		List<String> pathList = goods.getPathList();
		allPicNum = pathList.size();
		if (allPicNum > 0) {
			progressDialog = ProgressDialog.show(this, "", "准备获取图片...", true,
					false);
			if (new File(rootPath).exists()) {
				CommonUtils.deleteFile(new File(rootPath));
			}
			for (int i = 0; i < pathList.size(); i++) {
				// Files are named by list index, so the first picture becomes goods0.png.
				downloadPic(pathList.get(i), "goods" + i);
			}
		}
	}

	/**
	 * Holds only the handle of the most recently started download.
	 */
	private HttpHandler downLoadHandler;

	/**
	 * The target joins rootPath, the given name and ".png", so "goods2" is saved as goods2.png
	 * inside rootPath. mkdirs is needed because getOldPic may just have deleted the folder.
	 */
	private void downloadPic(String url, String picName) {
		Log.i("INFO_________", "获取结果url:" + url);
		final String target = rootPath + picName + ".png";
		File file = new File(rootPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		HttpUtils http = new HttpUtils();
		downLoadHandler = http.download(url,//
				target,//
				true,//
				false, new RequestCallBack<File>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// For example, 300 of 1200 bytes logs 25%.
						Log.i("INFO_________", "已下载:" + (int) (current * 100 / total)
								+ "%");
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// Posts the local target path rather than the URL, so Bimp.drr receives
						// file paths.
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putString("pic", target);
						msg.setData(data);
						handler.sendMessage(msg);

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A null path tells the handler that this download failed.
						Message msg1 = new Message();
						Bundle data = new Bundle();
						data.putString("pic", null);
						msg1.setData(data);
						handler.sendMessage(msg1);
					}
				});
	}

	/**
	 * The popup's three buttons are routed to onClick, and the dimmed background shown here is
	 * hidden again in onDismiss.
	 */
	public void shotSelectImages() {
		myView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.select_images_from_local, null);
		myView.findViewById(R.id.btn_paizhao).setOnClickListener(this);
		myView.findViewById(R.id.btn_select_pic).setOnClickListener(this);
		myView.findViewById(R.id.btn_cancle).setOnClickListener(this);

		myWindow = new PopupWindow(myView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		myWindow.setAnimationStyle(R.style.AnimationPopup);
		myWindow.setOutsideTouchable(true);
		// A non-null background lets the outside-touch setting close the popup on older Android
		// versions.
		myWindow.setBackgroundDrawable(new BitmapDrawable());
		myWindow.showAtLocation(top_layout, Gravity.BOTTOM, 0, 0);
		myWindow.setOnDismissListener(this);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_from_bottom);
		myView.startAnimation(animation);
		pop_menu_background.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_left:
			finish();
			break;
		case R.id.rlyt_spinner:
			showPopupWindow(v);
			break;
		case R.id.edt_quyu:
			// The province list needs no parent id, so both ids are passed as -1.
			requestPro(ConstantsCommon.DATA_SRC_BUSINESS_PROVINCE,-1,-1);
			break;
		case R.id.btn_lacal:
			String address = SpDevice.getAddress(this);
			if (address == null) {
				Toast.makeText(this, "定位失败，请稍后再试，或者手动输入地址", Toast.LENGTH_LONG)
						.show();
			} else {
				edt_xiangxidizhi.setText(address);
			}
			hideSystemInput();
			break;
		case R.id.btn_load:
			// Fields are checked in this order and only the first missing one is reported; price
			// and description are optional.
			if (type == 0) {
				Toast.makeText(this, "请选择类别", Toast.LENGTH_LONG).show();
			} else if (edt_biaoti.getText().toString().equals("")) {
				Toast.makeText(this, "请填写品种", Toast.LENGTH_LONG).show();
			} else if(edt_phone.getText().toString().equals("")){
				Toast.makeText(this, "请填写电话", Toast.LENGTH_LONG).show();
			}else if(edt_contact_pep.getText().toString().equals("")){
				Toast.makeText(this, "请填写联系人", Toast.LENGTH_LONG).show();
			}else if(edt_xiangxidizhi.getText().toString().equals("")){
				Toast.makeText(this, "请填写地址", Toast.LENGTH_LONG).show();
			}else {
				// Each chosen path is turned into an upload path by keeping only the base name.
				// For example, "/sdcard/ndb/goodspic/goods0.png" becomes FileUtils.SDPATH +
				// "goods0.PNG". Every path must have a '.' after its last '/', or substring
				// throws. The list is cleared first, so a second tap does not send the pictures twice.
				list_bitmap_path_upload.clear();
				for (int i = 0; i < Bimp.drr.size(); i++) {
					String baseName = Bimp.drr.get(i).substring(
							Bimp.drr.get(i).lastIndexOf("/") + 1,
							Bimp.drr.get(i).lastIndexOf("."));
					Log.e("das", "path--------" + FileUtils.SDPATH + baseName
							+ ".PNG");
					list_bitmap_path_upload.add(FileUtils.SDPATH + baseName + ".PNG");
				}
				// An empty price is sent as "0".
				String price="0";
				if (!edt_jiage.getText().toString().equals("")) {
					price=edt_jiage.getText().toString();
				}
				updata(pubType,edt_biaoti.getText().toString(),edt_xiangxidizhi.getText().toString(), type,edt_wenzijieshao.getText().toString(),price,mprivenceId
						,edt_phone.getText().toString(),edt_contact_pep.getText().toString());
				
			}
			break;
		case R.id.btn_paizhao:
			// The popup is closed before the camera starts so it is gone when the user returns.
			myWindow.dismiss();
			startCamera();
			break;
		case R.id.btn_select_pic:
			hideSystemInput();
			myWindow.dismiss();
			// Without mounted storage the popup just closes and nothing else happens.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Intent intentFromGallery = new Intent(
						ReleaseInfoEditeActivity.this, TestPicActivity.class);
				startActivity(intentFromGallery);
			}
			break;
		case R.id.btn_cancle:
			myWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * The popup is 72% of the window width and 40% of its height; on a 1080 by 1920 window that is
	 * 777 by 768 pixels. It is pinned to the top right, with its y offset at the bottom edge of
	 * the tapped view.
	 */
	private void showPopupWindow(View v) {

		addList(); // 向ListView加数据

		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.popwindow_layout, null);
		// 设置ListView
		ListView listView = (ListView) layout.findViewById(R.id.lv_pop);
		AdapterPopWindow adapterPopWindow = new AdapterPopWindow(list, this,
				this, tv_spinner);
		listView.setAdapter(adapterPopWindow);

		popupWindow = new PopupWindow(layout,
				(int) (CommonUtils.getWindowsWidth(this) * 0.72),
				(int) (CommonUtils.getWindowsHight(this) * 0.40));// 定义布局及大小

		// 设置Popup宽度（以像素为单位）
		popupWindow.setWidth((int) (CommonUtils.getWindowsWidth(this) * 0.72));

		// 设置Popup高度（以像素为单位）
		popupWindow.setHeight((int) (CommonUtils.getWindowsHight(this) * 0.4));

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);

		popupWindow.setFocusable(true);

		popupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT,
				0, getPopHeight(v));

		// Uses dismissListener rather than the activity, so closing it applies the category and
		// leaves the picture popup's background alone.
		popupWindow.setOnDismissListener(dismissListener);

	}

	/**
	 * 添加数据到list中
	 */
	private void addList() {
		if (list.size() == 0) { // 防止添加多个相同的记录
			for (int i = 0; i < ss.length; i++) {
				list.add(ss[i]);
			}
		}
	}

	/**
	 * Turns the popup index into category and pubType, for example position 5 gives type 1 and
	 * pubType 2. position is not reset afterwards, so closing the popup again without a new pick
	 * reapplies the last choice.
	 */
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			switch (position) {
			case 0:
				type = 3;
				pubType=2;// "买鱼苗";
				break;
			case 1:
				type = 3;
				pubType=1;// "卖鱼苗";
				break;
			case 2:
				type = 2;
				pubType=2;// "买成鱼";
				break;
			case 3:
				type = 2;
				pubType=1;// "卖成鱼";
				break;
			case 4:
				type = 1;
				pubType=1;// "池塘出租";
				break;
			case 5:
				type = 1;
				pubType=2;// "池塘求租";
				break;
			case 6:
				type = 4;
				pubType=0;// "二手机械";
				break;
			case 7:
				type = 5;
				pubType=0;// "二手仪器";
				break;
			case 8:
				type = 6;
				pubType=0;// "其他";
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 返回view在屏幕上底边的y坐标，用作弹出窗的y偏移
	 */
	private int getPopHeight(View groupSelect) {
		int[] location = new int[2];
		groupSelect.getLocationOnScreen(location);
		// For a view whose top is at y 200 with height 96, the popup's offset is 296.
		return location[1] + groupSelect.getHeight();

	}

	/**
	 * Runs only for the picture-source popup.
	 */
	@Override
	public void onDismiss() {
		pop_menu_background.setVisibility(View.GONE);

	}

	/**
	 * Returning from PhotoActivity, TestPicActivity or the camera refreshes the grid so it shows
	 * changes made to Bimp in the meantime.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (adapter != null) {
			adapter.update();
		}
	}

	/**
	 * Bimp's lists and max are static, so they are cleared here; otherwise the next editor would
	 * start with this listing's pictures.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Bimp.bmp.clear();
		Bimp.drr.clear();
		list_bitmap_path_upload.clear();
		Bimp.max = 0;
		if (gridview_send_image != null) {
			gridview_send_image.setAdapter(null);
		}
		adapter = null;
	}

	/**
	 * Each photo gets a new file named after the current time in milliseconds under /myimage/.
	 * ActivityNotFoundException is raised when no app handles the capture intent.
	 */
	private void startCamera() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File file_sys = new File(
						Environment.getExternalStorageDirectory() + "/myimage/");
				if (!file_sys.exists()) {
					file_sys.mkdirs();
				}
				File file = new File(file_sys, String.valueOf(System
						.currentTimeMillis())
						+ ".jpg");
				// 设置 拍照图片在sd卡的保存路径
				path = file.getPath();
				Uri imageUri = Uri.fromFile(file);
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				openCameraIntent.putExtra("orientation", 0);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(openCameraIntent, TAKE_PICTURE);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture leaves Bimp.drr untouched; a photo is added only on RESULT_OK and
		// while under the picture limit.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case TAKE_PICTURE:
				if (Bimp.drr.size() < DadaApplication.pci_numbers
						&& resultCode == RESULT_OK) {
					Bimp.drr.add(path);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * Sets the unrestricted label and hides the lists; the region ids are left as they were and
	 * are still sent on submit.
	 */
	@OnClick({R.id.tv_null })
	public void emptyView(View view){
		edt_quyu.setText("不限");
		ll_list.setVisibility(View.GONE);
	}


	/**
	 * Stores the province, then loads its cities; the area id stays at its old value until an area
	 * is picked.
	 */
	@OnItemClick({ R.id.lv_dataList_pro })
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Area area = (Area) dataListProvince.get(position);
		mprivenceId = area.getProvinceId();
		provinceName=area.getProvinceName();
		requestPro(ConstantsCommon.DATA_SRC_BUSINESS_CITY, mprivenceId,-1);
	}
	
	/**
	 * Stores the city, then loads its areas with no province id.
	 */
	@OnItemClick({ R.id.lv_dataList_city })
	public void onItemClickCity(AdapterView<?> parent, View view, int position,
			long id) {
		Area area = (Area) dataListCity.get(position);
		mCityId = area.getCityId();
		cityName=area.getCityName();
		requestPro(ConstantsCommon.DATA_SRC_BUSINESS_AREA, -1,mCityId);
	}
	
	/**
	 * The last step, for example "A,B,C" for province A, city B and area C, then closes the
	 * picker.
	 */
	@OnItemClick({ R.id.lv_dataList_area })
	public void onItemClickArea(AdapterView<?> parent, View view, int position,
			long id) {
		Area area = (Area) dataListArea.get(position);
		mAreaId = area.getAreaId();
		areaName=area.getAreaName();
		edt_quyu.setText(provinceName+","+cityName+","+areaName);
		ll_list.setVisibility(View.GONE);
	}

	/**
	 * Replaced by the server lists in responseResult; the item-click positions index into them.
	 */
	LinkedList<Object> dataListProvince = new LinkedList<Object>();
	LinkedList<Object> dataListCity = new LinkedList<Object>();
	LinkedList<Object> dataListArea = new LinkedList<Object>();

	/**
	 * -1 means none chosen; setInfoView overwrites these with the listing's values.
	 */
	int mprivenceId=-1;
	int mCityId=-1;
	int mAreaId=-1;
	
	/**
	 * Set only by picks made in this screen, so the joined text needs all three levels chosen in
	 * order.
	 */
	String provinceName=null;
	String cityName=null;
	String areaName=null;
	
	// httpType: 10 省, 11 市, 12 区
	@SuppressLint("HandlerLeak")
	private void requestPro(int httpType,int provinceId,int cityId) {
		progressDialog = ProgressDialog.show(this, "", "获取地区信息...", true, false);
		String url = null;
		RequestParams params = new RequestParams();
		switch (httpType) {
		case ConstantsCommon.DATA_SRC_BUSINESS_PROVINCE:
			url = ConstantsServerUrl.searchProvinceUrl();
			break;
		case ConstantsCommon.DATA_SRC_BUSINESS_CITY:
			url = ConstantsServerUrl.searchByProvince();
			params.put("provinceId", provinceId);
			break;
		case ConstantsCommon.DATA_SRC_BUSINESS_AREA:
			url = ConstantsServerUrl.searchByCity();
			params.put("cityId", cityId);
			break;
		}
		
		ListDataResult listDataResult = new ListDataResult(responseResult, httpType,
				context);
		try {
			new HttpRequest(context).doPost(listDataResult, url, params);
		} catch (ArgumentsException e) {
			e.printStackTrace();
			responseResult.HttpError("连接服务器失败", -1);
		} catch (RequestException e) {
			e.printStackTrace();
			responseResult.HttpError("连接服务器失败", -1);
		}
	}

	/**
	 * Stops with a toast only when both coordinates are missing; if just one is present the
	 * request still goes out.
	 */
	private void updata(int pubType,String title,String address,int saleCategoryId,String content,String price,int province,String phoneNum,String contact) {
		String oldLon = SpDevice.getLon(context);
		String oldLat = SpDevice.getLan(context);
		if ((oldLon == null) && oldLat == null) {
			CommonUtils.showToastMsg(context, "准备发布,未获取到您的位置信息");
			return;
		} else {
			progressDialog = ProgressDialog.show(this, "", "准备发布...",
					true, false);
			String url = ConstantsServerUrl.getinsertBusinessUrl();
			RequestParams params = new RequestParams();
			Log.i("INFO", "id:"+goods.getId());
			// The listing id is sent as text alongside the edited fields.
			params.put("id", ""+goods.getId());
			params.put("pubType",pubType);
			params.put("title",title);
			params.put("address",address);
			params.put("saleCategoryId", saleCategoryId);
			params.put("content", content);
			params.put("price", price);
			params.put("spec", contact);
			params.put("lon", oldLon);
			params.put("lat", oldLat);
			params.put("phoneNum", phoneNum);
			// The province comes from the argument, while city and area are read from the fields.
			params.put("province", province);
			params.put("city", mCityId);
			params.put("area", mAreaId);
			// One File per upload path, in the same order as Bimp.drr.
			File[] files = new File[list_bitmap_path_upload.size()];
			for (int i = 0; i < list_bitmap_path_upload.size(); i++) {
				String path = list_bitmap_path_upload.get(i);
				files[i] = new File(path);
			}
			try {
				params.put("file", files);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// The server reply is delivered to uploadResult.
			CommonResult commonResult = new CommonResult(uploadResult, this);
			try {
				new HttpRequest(context).doPost(commonResult, url, params);
			} catch (RequestException e) {
				e.printStackTrace();
				uploadResult.HttpError("连接服务器失败", -1);
			} catch (ArgumentsException e) {
				e.printStackTrace();
				uploadResult.HttpError("连接服务器失败", -1);
			}
		}
	}

	
	/**
	 * Takes View visibility constants, for example VISIBLE, VISIBLE, GONE, GONE after provinces
	 * load.
	 */
	private void setListVisite(int allVisite,int proVisit,int cityVisit,int areaVisit){
		ll_list.setVisibility(allVisite);
		lv_dataList_pro.setVisibility(proVisit);
		lv_dataList_city.setVisibility(cityVisit);
		lv_dataList_area.setVisibility(areaVisit);
	}
	/**
	 * Each level replaces its list and shows the lists up to that level, so choosing a new
	 * province shows cities again and hides the old area list.
	 */
	AbstractResponseResult responseResult = new AbstractResponseResult() {
		@Override
		public void executeSuccess(Object object) {
			progressDialog.dismiss();
			ListData listData = (ListData) object;
			int httpType = listData.getOtherType();
			switch (httpType) {
			case ConstantsCommon.DATA_SRC_BUSINESS_PROVINCE:
				dataListProvince.clear();
				dataListProvince= listData.getDataList();
				AdapterBusinessArea adapterArea = new AdapterBusinessArea(context, dataListProvince);
				lv_dataList_pro.setAdapter(adapterArea);
				setListVisite(View.VISIBLE,View.VISIBLE,View.GONE,View.GONE);

				break;
			case ConstantsCommon.DATA_SRC_BUSINESS_CITY:
				dataListCity.clear();
				dataListCity = listData.getDataList();
				AdapterBusinessArea adapterArea2 = new AdapterBusinessArea(context, dataListCity);
				lv_dataList_city.setAdapter(adapterArea2);
				setListVisite(View.VISIBLE,View.VISIBLE,View.VISIBLE,View.GONE);
				break;
			case ConstantsCommon.DATA_SRC_BUSINESS_AREA:
				dataListArea.clear();
				dataListArea = listData.getDataList();
				AdapterBusinessArea adapterArea3 = new AdapterBusinessArea(context, dataListArea);
				lv_dataList_area.setAdapter(adapterArea3);
				setListVisite(View.VISIBLE,View.VISIBLE,View.VISIBLE,View.VISIBLE);
				break;
			}
		}

		@Override
		public void onProgress(long bytesWritten, long totalSize) {
		}

		@Override
		public void executeError(String message, int errorCode) {
			// Any failure hides the whole picker.
			CommonUtils.showToastMsg(context, message + "");
			ll_list.setVisibility(View.GONE);
			progressDialog.dismiss();
		}

		@Override
		public void HttpError(String message, int errorCode) {
			CommonUtils.showToastMsg(context, message + "");
			ll_list.setVisibility(View.GONE);
			progressDialog.dismiss();
		}
	};

	AbstractResponseResult uploadResult = new AbstractResponseResult() {
		@Override
		public void executeSuccess(Object object) {
			// Success closes the screen, and onDestroy then clears the shared picture lists.
			progressDialog.dismiss();
			CommonUtils.showToastMsg(context, "发布成功");
			finish();
			Log.i("INFO", "获取结果:" + object);
		}

		@Override
		public void onProgress(long bytesWritten, long totalSize) {
			Log.i("INFO", "bytesWritten:" + bytesWritten + "  totalSize:"
					+ totalSize);
			// Progress is shown as a whole percent. 512 of 2048 bytes gives 25, and 1 of 3 gives
			// 33.33, which is shown as 33. A zero total gives 0.
			NumberFormat numberFormat = NumberFormat.getInstance(Locale.ROOT);
			numberFormat.setMaximumFractionDigits(2);
			String result = numberFormat
					.format(totalSize == 0 ? 0 : (float) bytesWritten / (float) totalSize * 100);
			Log.i("INFO", "result:" + (int) Float.parseFloat(result));
			progressDialog.setMessage("已完成 " + (int) Float.parseFloat(result)
					+ " % 请稍等");
		}

		@Override
		public void executeError(String message, int errorCode) {
			// Errors keep the screen open with the form intact, so the user can tap submit again.
			progressDialog.dismiss();
			CommonUtils.showToastMsg(context, message + "");
			Log.i("INFO", "message:" + message);
		}

		@Override
		public void HttpError(String message, int errorCode) {
			progressDialog.dismiss();
			CommonUtils.showToastMsg(context, message + "");
			Log.i("INFO", "message:" + message);
		}
	};

}
