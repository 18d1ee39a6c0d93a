/*
 * Lets the user fill in and submit a listing: a category chosen from a popup, a region chosen
 * through three server-fed lists, contact and price fields, and photos. Photos are held in the
 * static Bimp lists, which the gallery, preview and grid adapter code also use; this activity
 * appends camera shots, rebuilds the grid on restart and clears that state on destroy. Region
 * choice is a chain: tapping the region field loads provinces, a province tap loads its cities, a
 * city tap loads its areas, and each response reveals one more list. Submit checks the required
 * fields, maps each picked image path to a PNG name under FileUtils.SDPATH, and posts everything
 * with the stored location.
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
 * The layout comes from the ContentView annotation, and the ViewInject fields below are bound to
 * views of that layout; fields without the annotation are looked up by hand in initViews.
 */
@ContentView(R.layout.activity_realese_info)
public class ReleaseInfoActivity extends BaseActivity implements PopupWindow.OnDismissListener, View.OnClickListener {
    /**
     * Dimming backdrop shown while the photo source popup is open and hidden again in onDismiss.
     */
    private RelativeLayout pop_menu_background;
    @ViewInject(R.id.ly_left)
    private LinearLayout ly_left;
    @ViewInject(R.id.edt_biaoti)
    private EditText edt_biaoti;
    @ViewInject(R.id.edt_wenzijieshao)
    private EditText edt_wenzijieshao;
    @ViewInject(R.id.edt_xiangxidizhi)
    private EditText edt_xiangxidizhi;
    @ViewInject(R.id.edt_jiage)
    private EditText edt_jiage;
    @ViewInject(R.id.btn_load)
    private Button btn_load;
    @ViewInject(R.id.btn_lacal)
    private Button btn_lacal;
    @ViewInject(R.id.rlyt_spinner)
    private RelativeLayout rlyt_spinner;
    @ViewInject(R.id.tv_spinner)
    private TextView tv_spinner;

    /**
     * Labels for the category popup, filled from ss once by addList.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Category labels; the index of each label is the position that dismissListener maps to type
     * and pubType, so reordering this array changes what is submitted.
     */
    private String[] ss = {"买鱼苗", "卖鱼苗", "买成鱼", "卖成鱼", "池塘出租", "池塘求租", "二手机械", "二手仪器", "其他"};
    public PopupWindow popupWindow;
    private GridAdapter adapter;
    GridView gridview_send_image;
    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    private final static int TAKE_PICTURE = 0;
    private LinearLayout myView;
    private PopupWindow myWindow;
    private RelativeLayout top_layout;
    /**
     * Sent as saleCategoryId and pubType; the defaults 2 and 1 equal the mapping for position 3,
     * so a submit without opening the category popup goes out with that category.
     */
    private int type = 2;
    private int pubType = 1;
    private ProgressDialog progressDialog;
    @ViewInject(R.id.edt_contact_pep)
    private EditText edt_contact_pep;
    @ViewInject(R.id.edt_phone)
    private EditText edt_phone;

    /**
     * Upload paths, cleared and rebuilt from Bimp.drr on every submit.
     */
    private ArrayList<String> list_bitmap_path_upload = new ArrayList<>();
    @ViewInject(R.id.edt_quyu)
    private TextView edt_quyu;
    /**
     * Output file of the last camera launch; onActivityResult adds it to Bimp.drr, so it must be
     * set before the camera intent starts.
     */
    private String path = "";

    @ViewInject(R.id.ll_list)
    private LinearLayout ll_list;
    @ViewInject(R.id.lv_dataList)
    private ListView lv_dataList;
    @ViewInject(R.id.lv_dataList_pro)
    private ListView lv_dataList_pro;
    @ViewInject(R.id.lv_dataList_city)
    private ListView lv_dataList_city;
    @ViewInject(R.id.lv_dataList_area)
    private ListView lv_dataList_area;
    @ViewInject(R.id.tv_null)
    private TextView tv_null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews uses the injected fields, so it runs only after super.onCreate.
        initViews();
    }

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
        // Loads whatever is already in the shared Bimp lists before the grid is shown.
        adapter.update();
        gridview_send_image.setAdapter(adapter);
        gridview_send_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideSystemInput();
                // The cell one past the last stored bitmap opens the photo source popup; with two
                // bitmaps, index 2 does so, while 0 and 1 open PhotoActivity with that index under
                // "ID".
                if (position == Bimp.bmp.size()) {
                    shotSelectImages();
                } else {
                    Intent intent = new Intent(ReleaseInfoActivity.this, PhotoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("ID", position);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds a fresh bottom popup on each call, with its camera, gallery and cancel buttons wired
     * to onClick, and shows the dim backdrop that this activity's onDismiss hides again.
     */
    public void shotSelectImages() {
        myView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.select_images_from_local, null);
        myView.findViewById(R.id.btn_paizhao).setOnClickListener(this);
        myView.findViewById(R.id.btn_select_pic).setOnClickListener(this);
        myView.findViewById(R.id.btn_cancle).setOnClickListener(this);
        myWindow = new PopupWindow(myView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        myWindow.setAnimationStyle(R.style.AnimationPopup);
        myWindow.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup can close it.
        myWindow.setBackgroundDrawable(new BitmapDrawable());
        myWindow.showAtLocation(top_layout, Gravity.BOTTOM, 0, 0);
        myWindow.setOnDismissListener(this);
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.slide_in_from_bottom);
        myView.startAnimation(animation);
        pop_menu_background.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // One dispatcher serves the form buttons and the three buttons inside the photo source
        // popup, since all of them register this activity as their listener.
        switch (view.getId()) {
            case R.id.ly_left:
                finish();
                break;
            case R.id.rlyt_spinner:
                showPopupWindow(view);
                break;
            case R.id.edt_quyu:
                requestPro(ConstantsCommon.DATA_SRC_BUSINESS_PROVINCE, -1, -1);
                break;
            case R.id.btn_lacal:
                // Fills the address from the location kept by SpDevice; null means no location is
                // stored yet.
                String address = SpDevice.getAddress(this);
                if (address == null) {
                    Toast.makeText(this, "定位失败，请稍后再试，或者手动输入地址", Toast.LENGTH_LONG).show();
                } else {
                    edt_xiangxidizhi.setText(address);
                }
                hideSystemInput();
                break;
            case R.id.btn_load:
                if (type == 0) {
                    Toast.makeText(this, "请选择类别", Toast.LENGTH_LONG).show();
                    return;
                }
                // Checks stop at the first empty required field, in the order title, phone,
                // address; the description, price and contact fields may be left empty.
                if (edt_biaoti.getText().toString().equals("")) {
                    Toast.makeText(this, "请填写品种", Toast.LENGTH_LONG).show();
                    return;
                }
                if (edt_phone.getText().toString().equals("")) {
                    Toast.makeText(this, "请填写电话", Toast.LENGTH_LONG).show();
                    return;
                }
                if (edt_xiangxidizhi.getText().toString().equals("")) {
                    Toast.makeText(this, "请填写地址", Toast.LENGTH_LONG).show();
                    return;
                }
                list_bitmap_path_upload.clear();
                // Each picked path becomes its base name plus .PNG under FileUtils.SDPATH; for
                // example ".../myimage/abc.jpg" gives SDPATH + "abc.PNG", so the upload expects a
                // file of that name to exist there.
                for (int i = 0; i < Bimp.drr.size(); i++) {
                    String baseName = Bimp.drr.get(i).substring(
                            Bimp.drr.get(i).lastIndexOf("/") + 1,
                            Bimp.drr.get(i).lastIndexOf("."));
                    Log.e("das", "path--------" + FileUtils.SDPATH + baseName + ".PNG");
                    list_bitmap_path_upload.add(FileUtils.SDPATH + baseName + ".PNG");
                }
                // An empty price is sent as "0".
                String price = "0";
                if (!edt_jiage.getText().toString().equals("")) {
                    price = edt_jiage.getText().toString();
                }
                // mprivenceId, mCityId and mAreaId stay -1 unless the region lists were used.
                updata(pubType, edt_biaoti.getText().toString(), edt_xiangxidizhi.getText().toString(),
                        type, edt_wenzijieshao.getText().toString(), price,
                        mprivenceId, edt_phone.getText().toString(), edt_contact_pep.getText().toString());
                break;
            case R.id.btn_paizhao:
                // The popup is dismissed before the camera starts, which also hides the backdrop
                // through onDismiss.
                myWindow.dismiss();
                startCamera();
                break;
            case R.id.btn_select_pic:
                hideSystemInput();
                myWindow.dismiss();
                // Without mounted external storage the gallery is not opened and no message is
                // shown.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    Intent intentFromGallery = new Intent(ReleaseInfoActivity.this,
                            TestPicActivity.class);
                    startActivity(intentFromGallery);
                }
                break;
            case R.id.btn_cancle:
                myWindow.dismiss();
                break;
        }
    }

    private LinearLayout layout;

    /**
     * 显示popWindow布局
     */
    private void showPopupWindow(View v) {
        // A new category popup is built on each tap; AdapterPopWindow is given the label list,
        // this activity twice and tv_spinner.
        addList();
        layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popwindow_layout, null);
        ListView listView = (ListView) layout.findViewById(R.id.lv_pop);
        AdapterPopWindow adapterPopWindow = new AdapterPopWindow(list, this, this, tv_spinner);
        listView.setAdapter(adapterPopWindow);
        // Size is 72% of the screen width and 40% of its height, cast down to whole pixels; on a
        // 1080 by 1920 screen that is 777 by 768.
        popupWindow = new PopupWindow(layout, (int) (CommonUtils.getWindowsWidth(this) * 0.72), (int) (CommonUtils.getWindowsHight(this) * 0.4));
        popupWindow.setWidth((int) (CommonUtils.getWindowsWidth(this) * 0.72));
        popupWindow.setHeight((int) (CommonUtils.getWindowsHight(this) * 0.4));
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Anchored at the right edge, just below the tapped view as measured by getPopHeight.
        popupWindow.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, 0, getPopHeight(v));
        // The category mapping runs when this popup closes, not when an item is tapped.
        popupWindow.setOnDismissListener(dismissListener);
    }

    private void addList() {
        // Fills only while empty, so opening the popup again does not add the labels twice.
        if (list.size() == 0) {
            for (int i = 0; i < ss.length; i++) {
                list.add(ss[i]);
            }
        }
    }

    private int getPopHeight(View groupSelect) {
        // Screen y of the view's bottom edge: a view at y 200 that is 96 pixels tall gives 296.
        int[] location = new int[2];
        groupSelect.getLocationOnScreen(location);
        return location[1] + groupSelect.getHeight();
    }

    /**
     * Turns the chosen label index into the two values sent on submit; for example position 0
     * gives type 3 and pubType 2, and positions 6 to 8 send pubType 0.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            // position starts at -1, and -1 or any value outside 0 to 8 leaves type and pubType as
            // they were.
            switch (position) {
                case 0:
                    type = 3;
                    pubType = 2;
                    break;
                case 1:
                    type = 3;
                    pubType = 1;
                    break;
                case 2:
                    type = 2;
                    pubType = 2;
                    break;
                case 3:
                    type = 2;
                    pubType = 1;
                    break;
                case 4:
                    type = 1;
                    pubType = 1;
                    break;
                case 5:
                    type = 1;
                    pubType = 2;
                    break;
                case 6:
                    type = 4;
                    pubType = 0;
                    break;
                case 7:
                    type = 5;
                    pubType = 0;
                    break;
                case 8:
                    type = 6;
                    pubType = 0;
                    break;
            }
        }
    };
    public int position = -1;

    @Override
    public void onDismiss() {
        pop_menu_background.setVisibility(View.GONE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from the gallery or preview screens refreshes the grid from the shared Bimp
        // lists, which those screens may have changed.
        if (adapter != null) {
            adapter.update();
        }
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bimp holds static lists that outlive this activity, so they are emptied here and the
        // next listing starts with no photos.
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
     * 照相获取图片
     */
    private void startCamera() {
        // The camera writes into a new file under /myimage on external storage, named by the
        // current time in milliseconds, and its path is kept in path for onActivityResult.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                File file_sys = new File(
                        Environment.getExternalStorageDirectory()
                                + "/myimage/");
                if (!file_sys.exists()) {
                    file_sys.mkdirs();
                }
                File file = new File(file_sys,
                        String.valueOf(System.currentTimeMillis()) + ".jpg");
                path = file.getPath();
                Uri imageUri = Uri.fromFile(file);
                Intent openCameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                openCameraIntent.putExtra("orientation", 0);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // ActivityNotFoundException here means no app handles the capture intent.
                startActivityForResult(openCameraIntent, TAKE_PICTURE);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    // A shot is added only if the camera returned RESULT_OK and fewer than
                    // DadaApplication.pci_numbers paths are held; otherwise the file is left off
                    // the list.
                    if (Bimp.drr.size() < DadaApplication.pci_numbers
                            && resultCode == RESULT_OK) {

                        Bimp.drr.add(path);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.tv_null)
    public void emptyView(View view) {
        // Choosing the empty entry shows "不限" and closes the lists; the stored province, city and
        // area ids keep their earlier values.
        edt_quyu.setText("不限");
        ll_list.setVisibility(View.GONE);
    }

    /**
     * Rows of the three region lists, replaced by each response and read by position in the item
     * click handlers.
     */
    LinkedList<Object> dataListProvince = new LinkedList<>();
    LinkedList<Object> dataListCity = new LinkedList<>();
    LinkedList<Object> dataListArea = new LinkedList<>();
    /**
     * Chosen region ids, sent on submit; -1 means not chosen.
     */
    int mprivenceId = -1;
    int mCityId = -1;
    int mAreaId = -1;
    String provinceName = null;
    String cityName = null;
    String areaName = null;

    @OnItemClick(R.id.lv_dataList_pro)
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A province tap stores its id and name and loads that province's cities; the city and
        // area ids keep any earlier choice until they are replaced.
        Area area = (Area) dataListProvince.get(position);
        mprivenceId = area.getProvinceId();
        provinceName = area.getProvinceName();
        requestPro(ConstantsCommon.DATA_SRC_BUSINESS_CITY, mprivenceId,
                -1);
    }

    @OnItemClick(R.id.lv_dataList_city)
    public void onItemClickCity(AdapterView<?> parent, View view,
                                int position, long id) {
        // A city tap stores its id and name and loads the areas of that city by cityId only.
        Area area = (Area) dataListCity.get(position);
        mCityId = area.getCityId();
        cityName = area.getCityName();
        requestPro(ConstantsCommon.DATA_SRC_BUSINESS_AREA, -1,
                mCityId);
    }

    @OnItemClick(R.id.lv_dataList_area)
    public void onItemClickArea(AdapterView<?> parent, View view,
                                int position, long id) {
        // The area tap ends the chain: the field shows province, city and area joined by commas,
        // such as "A,B,C", and the list panel closes.
        Area area = (Area) dataListArea.get(position);
        mAreaId = area.getAreaId();
        areaName = area.getAreaName();
        edt_quyu.setText(provinceName + "," + cityName + "," + areaName);
        ll_list.setVisibility(View.GONE);

    }

    /**
     * httpType: 10 省份，11 城市，12 区县
     */
    @SuppressLint("HandlerLeak")
    private void requestPro(int httpType, int provinceId, int cityId) {
        // A non-cancelable dialog blocks the screen until one of responseResult's callbacks
        // dismisses it.
        progressDialog = ProgressDialog.show(this, "", "获取地区信息...", true, false);
        String url = null;
        RequestParams params = new RequestParams();
        // An httpType not listed here leaves url null.
        switch (httpType) {
            case ConstantsCommon.DATA_SRC_BUSINESS_PROVINCE: {
                url = ConstantsServerUrl.searchProvinceUrl();
                break;
            }
            case ConstantsCommon.DATA_SRC_BUSINESS_CITY: {
                url = ConstantsServerUrl.searchByProvince();
                params.put("provinceId", provinceId);
                break;
            }
            case ConstantsCommon.DATA_SRC_BUSINESS_AREA: {
                url = ConstantsServerUrl.searchByCity();
                params.put("cityId", cityId);
                break;
            }
        }
        // ListDataResult carries httpType so that executeSuccess can tell which level a response
        // belongs to.
        ListDataResult listDataResult = new ListDataResult(responseResult,
                httpType, context);
        try {
            new HttpRequest(context).doPost(listDataResult, url, params);
        } catch (ArgumentsException e) {
            e.printStackTrace();
            // A failed send is reported through the same HttpError path, so the dialog is closed
            // and the lists are hidden.
            responseResult.HttpError("连接服务器失败", -1);
        } catch (RequestException e) {
            e.printStackTrace();
            responseResult.HttpError("连接服务器失败", -1);
        }
    }

    AbstractResponseResult responseResult = new AbstractResponseResult() {
        @Override
        public void onProgress(long bytesWritten, long totalSize) {
        }

        @Override
        public void executeSuccess(Object object) {
            progressDialog.dismiss();
            ListData listData = (ListData) object;
            // otherType is the httpType given to ListDataResult in requestPro, and it picks the
            // list to fill.
            int httpType = listData.getOtherType();
            switch (httpType) {
                case ConstantsCommon.DATA_SRC_BUSINESS_PROVINCE: {
                    // The old list is cleared and the field is then pointed at the new data list,
                    // so item clicks index the rows just shown.
                    dataListProvince.clear();
                    dataListProvince = listData.getDataList();
                    AdapterBusinessArea adapterArea = new AdapterBusinessArea(
                            context, dataListProvince);
                    lv_dataList_pro.setAdapter(adapterArea);
                    // Provinces show alone; each deeper level also keeps the levels above it
                    // visible.
                    setListVisite(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
                    break;
                }
                case ConstantsCommon.DATA_SRC_BUSINESS_CITY: {
                    dataListCity.clear();
                    dataListCity = listData.getDataList();
                    AdapterBusinessArea adapterArea = new AdapterBusinessArea(
                            context, dataListCity);
                    lv_dataList_city.setAdapter(adapterArea);
                    setListVisite(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);
                    break;
                }
                case ConstantsCommon.DATA_SRC_BUSINESS_AREA: {
                    dataListArea.clear();
                    dataListArea = listData.getDataList();
                    AdapterBusinessArea adapterArea = new AdapterBusinessArea(
                            context, dataListArea);
                    lv_dataList_area.setAdapter(adapterArea);
                    setListVisite(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
                    break;
                }
            }

        }

        @Override
        public void executeError(String message, int errorCode) {
            CommonUtils.showToastMsg(context, "" + message);
            // Any error hides the whole list panel, not only the level that failed.
            ll_list.setVisibility(View.GONE);
            progressDialog.dismiss();
        }

        @Override
        public void HttpError(String message, int errorCode) {
            CommonUtils.showToastMsg(context, "" + message);
            ll_list.setVisibility(View.GONE);
            progressDialog.dismiss();
        }
    };

    AbstractResponseResult uploadResult = new AbstractResponseResult() {
        @Override
        public void executeSuccess(Object object) {
            // Success dismisses the dialog, shows a confirmation and closes the screen.
            progressDialog.dismiss();
            CommonUtils.showToastMsg(context, "发布成功");
            finish();
            Log.i("INFO", "获取结果:" + object);
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            Log.i("INFO", "bytesWritten:" + bytesWritten + "  totalSize:" + totalSize);
            // Locale.ROOT makes the decimal mark a dot, which Float.parseFloat below needs; for
            // example "25.5" reads back and is cut to 25.
            NumberFormat numberFormat = NumberFormat.getInstance(Locale.ROOT);
            numberFormat.setMaximumFractionDigits(2);
            // Percent of bytes sent, cut to a whole number for display. For example, 512000 of
            // 2048000 shows "已完成 25 % 请稍等"; a zero total shows 0.
            String result = numberFormat.format(totalSize == 0 ? 0 : (float) bytesWritten / (float) totalSize * 100);
            Log.i("INFO", "result:" + (int) Float.parseFloat(result));
            progressDialog.setMessage("已完成 " + (int) Float.parseFloat(result) + " % 请稍等");
        }

        @Override
        public void executeError(String message, int errorCode) {
            progressDialog.dismiss();
            CommonUtils.showToastMsg(context, "" + message);
            Log.i("INFO", "message:" + message);
        }

        @Override
        public void HttpError(String message, int errorCode) {
            progressDialog.dismiss();
            CommonUtils.showToastMsg(context, "" + message);
            Log.i("INFO", "message:" + message);
        }
    };

    /**
     * 提交发布信息及图片
     */
    private void updata(int pubType, String title, String address, int saleCategoryId,
                        String content, String price, int province, String phoneNum, String contact) {
        // Location comes from SpDevice; the upload is refused only when both values are null.
        String oldLon = SpDevice.getLon(context);
        String oldLat = SpDevice.getLan(context);
        if (oldLon == null && oldLat == null) {
            CommonUtils.showToastMsg(context, "未获取到您的位置信息，请稍后再试");
        } else {
            // This replaces progressDialog, the same field the region requests use, and
            // uploadResult dismisses it.
            progressDialog = ProgressDialog.show(this, "", "准备发布...", true, false);
            String url = ConstantsServerUrl.getinsertBusinessUrl();
            RequestParams params = new RequestParams();
            params.put("pubType", pubType);
            params.put("title", title);
            params.put("address", address);
            params.put("saleCategoryId", saleCategoryId);
            params.put("content", content);
            params.put("price", price);
            // The contact name is sent under the key "spec".
            params.put("spec", contact);
            params.put("lon", oldLon);
            params.put("lat", oldLat);
            params.put("phoneNum", phoneNum);
            params.put("province", province);
            params.put("city", mCityId);
            params.put("area", mAreaId);
            // Photos go as one File array under "file"; if a file is missing, the exception is
            // printed and the request is still sent.
            if (list_bitmap_path_upload.size() != 0) {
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
            }
            // uploadResult handles progress, success and errors of this post, and a failure to
            // send is routed to its HttpError.
            CommonResult commonResult = new CommonResult(uploadResult, this);
            try {
                new HttpRequest(context).doPost(commonResult, url, params);
            } catch (RequestException e1) {
                e1.printStackTrace();
                uploadResult.HttpError("连接服务器失败", -1);
            } catch (ArgumentsException e) {
                e.printStackTrace();
                uploadResult.HttpError("连接服务器失败", -1);
            }
        }

    }

    /**
     * Arguments set, in order, the visibility of the whole panel and then of the province, city
     * and area lists.
     */
    private void setListVisite(int allVisite, int proVisit, int cityVisit, int areaVisit) {
        ll_list.setVisibility(allVisite);
        lv_dataList_pro.setVisibility(proVisit);
        lv_dataList_city.setVisibility(cityVisit);
        lv_dataList_area.setVisibility(areaVisit);
    }
}
