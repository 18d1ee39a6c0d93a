/*
 * Shows one order on a map: the service's logo, name, phone and rating, and a marker at the
 * order's coordinates. onCreate reads orderId from the Intent, and initDate must run before the
 * rest because it sets mBaiduMap. getOrder then posts the id, and orderResult fills orderInfo, the
 * header views and the marker. The buttons read orderInfo to call or text its phone number, or
 * post completion through orderFinish. On success, finishResult opens OrderFinishActivity with the
 * same id and closes this screen. getOrder and orderFinish share one progressDialog field, which
 * their callbacks dismiss.
 */
package com.fenvavel.ymm.v2.f.ui.fserve;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.fenvavel.ymm.v2.f.DadaApplication;
import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.api.reponse.AbstractResponseResult;
import com.fenvavel.ymm.v2.f.api.requestresult.CommonResult;
import com.fenvavel.ymm.v2.f.api.templates.HttpRequest;
import com.fenvavel.ymm.v2.f.base.BaseBackActivity;
import com.fenvavel.ymm.v2.f.bean.LocalInfo;
import com.fenvavel.ymm.v2.f.bean.Order;
import com.fenvavel.ymm.v2.f.constant.ConstantsServerUrl;
import com.fenvavel.ymm.v2.f.exception.ArgumentsException;
import com.fenvavel.ymm.v2.f.exception.RequestException;
import com.fenvavel.ymm.v2.f.utils.CommonUtils;
import com.fenvavel.ymm.v2.f.utils.ParseJsonUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;

@ContentView(R.layout.activity_map)
public class MapActivity extends BaseBackActivity {


    // 地图控件
    @ViewInject(R.id.mMapView)
    private MapView mMapView;

    @ViewInject(R.id.iv_pic)
    private ImageView iv_pic;

    @ViewInject(R.id.tv_server_name)
    private TextView tv_server_name;

    @ViewInject(R.id.tv_server_info)
    private TextView tv_server_info;

    @ViewInject(R.id.rb_ratingbar)
    private RatingBar rb_ratingbar;


    @ViewInject(R.id.iv_call)
    private ImageView iv_call;

    @ViewInject(R.id.iv_msg)
    private ImageView iv_msg;

    @ViewInject(R.id.ly_right)
    private RelativeLayout ly_right;
    /**
     * Reassigned by getOrder and orderFinish, so the callbacks dismiss whichever dialog was shown
     * last.
     */
    private ProgressDialog progressDialog;

    private BaiduMap mBaiduMap;


    /**
     * 定位相关
     */
    private LocationClient mLocationClient;

    /**
     * 延迟定位
     */
    private int delayedLocation = 10000;

    /**
     * Cleared by the first fix that reaches MyLocationListener.
     */
    private volatile boolean isFristLocation = true;

    private double lon;
    private double lan;

    private int userId;
    /**
     * Stays 0 when the Intent has no orderId extra, because the field default is 0. That value
     * passes the negative check below.
     */
    private int orderId;


    /**
     * 当前定位的模式
     */
    private MyLocationConfiguration.LocationMode mCurrentMode;

    private float mCurrentAccracy;
    /**
     * The point center2myLoc pans to. It is written both by addInfosOverlay (the order's position)
     * and by each location fix, so whichever came last wins. Both values start at 0.0.
     */
    private double mCurrentLantitude;
    private double mCurrentLongitude;
    /**
     * Not assigned here, so the direction sent with each fix is its default 0.
     */
    private int mXDirection;

    public MyLocationListener mMyLocationListener;


    // 自定义图标
    private BitmapDescriptor mIconMaker;


    private String[] mStyles = {"地图模式【正常】", "地图模式【跟随】", "地图模式【罗盘】"};
    private int mCurrentStyle = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        //注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
        // SDKInitializer runs before super.onCreate, so the map SDK is ready when the layout
        // holding the MapView is set.
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            CommonUtils.showToastMsg(this, "位置信息异常");
            finish();
        }
        // Each extra is read only when present, so getIntExtra's -1 default is never used here.
        if (getIntent().hasExtra("userId"))
            userId = getIntent().getIntExtra("userId", -1);
        if (getIntent().hasExtra("orderId"))
            orderId = getIntent().getIntExtra("orderId", -1);

        // Negative ids are rejected: an orderId extra of -5 gives a toast and finish().
        if (orderId < 0) {
            CommonUtils.showToastMsg(this, "用户信息异常");
            finish();
        }

        // initDate must come first, since initView and the order callbacks use the mBaiduMap it
        // sets.
        initDate();
        initView();
        getOrder(orderId);
    }

    /**
     * xUtils wires these three view ids to this handler.
     */
    @OnClick({R.id.ly_right, R.id.iv_call, R.id.iv_msg})
    private void onClickView(View view) {
        switch (view.getId()) {
            case R.id.ly_right:
                //订单结算
                orderFinish(orderId);
                break;

            case R.id.iv_call:
                // orderInfo is filled only by orderResult's success path. A null phone number
                // shows a toast instead of dialing.
                String serverTelephone = orderInfo.getPhoneNum();
                if (serverTelephone != null) {
                    CommonUtils.callPhone(this, serverTelephone);

                } else {
                    CommonUtils.showToastMsg(this, "您拨打的手机号码有误");
                }

                break;
            case R.id.iv_msg:

                // Same lookup as the call button, handing the number to the messaging helper.
                String telephone = orderInfo.getPhoneNum();
                if (telephone != null) {
                    CommonUtils.sendMsg(this, telephone);

                } else {
                    CommonUtils.showToastMsg(this, "您发送的手机号码有误");
                }

                break;
        }
    }

    private void initView() {

        // Animates from the zoom of 13 set in initDate to 15. center2myLoc runs before any order
        // or fix arrives, so it uses the starting 0.0 coordinates.
        mapZoom(15);
        center2myLoc();

        setTitle("地图中查看");
    }


    private void initDate() {

        // 初始化地图
        mBaiduMap = mMapView.getMap();

        // One icon shared by the order marker, recycled in onDestroy.
        mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.ic_mylocal);

        //设置缩放比例
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(13.0f);
        // setMapStatus applies at once, unlike the animated updates in mapZoom and center2myLoc.
        mBaiduMap.setMapStatus(msu);
        initMapView();

    }

    /**
     * 去掉View中的缩放控件
     */
    private void initMapView() {

        // 隐藏缩放组件
        View zoom = null;
        // Hides the first ZoomControls child found among the map view's children.
        int childCount = mMapView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoom = child;
                break;
            }
        }
        zoom.setVisibility(View.GONE);
        // Also removes the map view's child at index 1, whatever its type.
        mMapView.removeViewAt(1);

    }

    /**
     * 地图单击事件
     */
    private void initMapClickEvent() {

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图内 Poi 单击事件回调函数
             *
             * @param poi
             *            点击的 poi 信息
             */
            public boolean onMapPoiClick(MapPoi poi) {

                return false;

            }

            /**
             * 地图单击事件回调函数
             *
             * @param point
             *            点击的地理坐标
             */
            public void onMapClick(LatLng point) {
                mBaiduMap.hideInfoWindow();
            }
        });
    }

    /**
     * 设置Marker事件
     */
    private void initMarkerClickEvent() {
        // 对Marker的点击
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(Marker marker) {
                LocalInfo info = (LocalInfo) marker.getExtraInfo().get("info");

                TextView locationTv = new TextView(MapActivity.this);
                locationTv.setBackgroundResource(R.drawable.location_tips);
                locationTv.setPadding(30, 20, 30, 50);
                locationTv.setText(info.getName());

                // 将marker所在的经纬度的信息转化成屏幕上的坐标
                LatLng ll = marker.getPosition();
                Point p = mBaiduMap.getProjection().toScreenLocation(ll);
                p.y -= 47;
                LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
                // 为弹出的InfoWindow添加点击事件
                InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(locationTv), llInfo, -49, new InfoWindow.OnInfoWindowClickListener() {
                    public void onInfoWindowClick() {
                        mBaiduMap.hideInfoWindow();
                    }
                });
                // 显示InfoWindow
                mBaiduMap.showInfoWindow(mInfoWindow);

                return true;
            }
        });
    }

    /**
     * Null until orderResult succeeds, and also null after a parse failure.
     */
    Order orderInfo;

    /**
     * Every outcome dismisses the dialog. An empty array, a failed parse, a server error or a
     * network error each show a toast and close the screen.
     */
    AbstractResponseResult orderResult = new AbstractResponseResult() {

        public void executeSuccess(Object object) {
            progressDialog.dismiss();
            // The reply is taken to be a JSONArray of orders.
            JSONArray json = (JSONArray) object;
            if (json.length() <= 0) {
                CommonUtils.showToastMsg(context, "获取订单信息失败");
                finish();
            } else {
                // If parsing throws, orderInfo is set to null, so the null check below closes the
                // screen.
                orderInfo = new Order();
                try {
                    // Only the first element is parsed; any further elements are ignored.
                    orderInfo = ParseJsonUtils.orderDetil(json.getJSONObject(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                    orderInfo = null;
                }
                // Also catches orderDetil returning null on its own, not only the exception path.
                if (orderInfo == null) {
                    CommonUtils.showToastMsg(context, "获取订单信息失败");
                    finish();
                } else {
                    // setView fills the header and addInfosOverlay places the marker and recenters
                    // the map.
                    setView(orderInfo);
                    addInfosOverlay(orderInfo);
                }
            }

        }

        public void onProgress(long bytesWritten, long totalSize) {

        }

        // Handled the same as HttpError, which also receives getOrder's own send failures with
        // code -1.
        @Override
        public void executeError(String message, int code) {
            Log.i("INFO", "message:" + message);
            progressDialog.dismiss();
            CommonUtils.showToastMsg(context, "获取订单信息失败");
            finish();
        }

        @Override
        public void HttpError(String message, int code) {
            Log.i("INFO", "message:" + message);
            progressDialog.dismiss();
            CommonUtils.showToastMsg(context, "获取订单信息失败");
            finish();
        }

    };

    /**
     * Fills the header from the order: the logo only when its path is non-null, using ic_man as
     * the placeholder, then the name, phone and integer rating.
     */
    private void setView(Order orderInfo) {
        String headUrl = orderInfo.getLogoPath();
        if (headUrl != null) {
            DadaApplication.showImage(headUrl, iv_pic, R.drawable.ic_man, 20);
        }

        String name = orderInfo
                .getName();

        // Concatenating with "" turns a null name into the text "null" instead of passing null to
        // setText.
        tv_server_name.setText("" + name);
        String telephone = orderInfo.getPhoneNum();
        tv_server_info.setText(telephone);

        int ratingBar = orderInfo.getRatingBar();
        rb_ratingbar.setRating(ratingBar);
    }

    /**
     * 跟新覆盖物
     */
    public void addInfosOverlay(Order orderInfo) {
        double lan = orderInfo.getLan();
        double lon = orderInfo.getLon();

        Log.i("INFO", "lon:" + lon);
        Log.i("INFO", "lan:" + lan);

        LocalInfo info = new LocalInfo();
        info.setLongitude(lon);
        info.setLatitude(lan);
        // Clearing first keeps repeated calls from stacking markers.
        mBaiduMap.clear();
        LatLng latLng = null;
        Marker marker = null;
        OverlayOptions options;

        // 设置经纬度
        latLng = new LatLng(info.getLatitude(), info.getLongitude());
        // 设置标记
        options = new MarkerOptions().position(latLng).icon(mIconMaker).zIndex(5);
        // 在地图上添加Marker，并显示
        marker = (Marker) mBaiduMap.addOverlay(options);
        Bundle bundle = new Bundle();
        // The bundle key "info" is the same key the marker click listener reads back.
        bundle.putSerializable("info", info);
        marker.setExtraInfo(bundle);
        // Pointing the current position at the order makes the center2myLoc call below pan to the
        // marker.
        mCurrentLantitude = info.getLatitude();
        mCurrentLongitude = info.getLongitude();

        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
        // Jumps to the marker at once. The animated center2myLoc below then targets the same
        // point.
        mBaiduMap.setMapStatus(u);

        center2myLoc();
    }


    /**
     * 将地图中心移至我的位置
     */
    private void center2myLoc() {
        // Uses whichever coordinates were written last, from the order or from a fix, or 0.0
        // before either.
        LatLng ll = new LatLng(mCurrentLantitude, mCurrentLongitude);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * 设置缩放级别
     *
     * @param zoomLevel
     */
    private void mapZoom(float zoomLevel) {
        // Animated, so it blends with any pending center change.
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
        mBaiduMap.animateMapStatus(u);
    }


    @Override
    public void onDestroy() {
        // The map view is destroyed after super.onDestroy and then nulled. MyLocationListener
        // checks for null and ignores fixes that arrive after destruction.
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        // Releases the marker bitmap loaded in initDate.
        mIconMaker.recycle();
        mMapView = null;
    }

    @Override
    public void onResume() {
        // Forwards the pause and resume lifecycle to the MapView, which needs it.
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }


    /**
     * Reapplies zoom 15 and recenters on the current coordinates; it fetches nothing.
     */
    public void reFresh() {
        initView();
    }


    /**
     * Each fix updates the map's location layer with accuracy and position, stores the coordinates
     * for center2myLoc, and reapplies the layer's configuration.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Skips fixes that are null or arrive after onDestroy has nulled the map view.
            if (location != null && mMapView != null) {
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                                // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(mXDirection).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mCurrentAccracy = location.getRadius();
                mBaiduMap.setMyLocationData(locData);
                mCurrentLantitude = location.getLatitude();
                mCurrentLongitude = location.getLongitude();
                Log.i("INFO", "Latitude**:" + mCurrentLantitude);
                Log.i("INFO", "Latitude**:" + mCurrentLongitude);
                // 设置自定义图标
                BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_mylocal);
                // Rebuilt on every fix with a freshly loaded icon; true turns on the direction
                // display.
                MyLocationConfiguration config = new MyLocationConfiguration(
                        mCurrentMode, true, mCurrentMarker);
                mBaiduMap.setMyLocationConfigeration(config);

                // Only the first fix passes this check.
                if (isFristLocation) {
                    isFristLocation = false;
                    LatLng ll = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);

                }
            } else {
                // Reached for a null fix or a destroyed map view.
                Log.i("INFO", "location:" + location + "定位失败");
            }
        }
    }


    /**
     * 订单完结
     *
     * @param orderId
     */
    private void orderFinish(int orderId) {
        // Unlike getOrder, failures here leave the screen open: the catch blocks dismiss the
        // dialog and show a toast.
        progressDialog = ProgressDialog.show(this, "", "正在执行...", true, false);
        String url = ConstantsServerUrl.completeOrder();
        RequestParams params = new RequestParams();
        // The server identifies the order by the "id" parameter, the same one getOrder sends.
        params.put("id", orderId);
        CommonResult commonResult = new CommonResult(
                this.finishResult, this.context);

        try {
            new HttpRequest(context).doPost(commonResult, url, params);
        } catch (ArgumentsException e) {
            Log.i("INFO", "1e:" + e);
            e.printStackTrace();
            progressDialog.dismiss();
            CommonUtils.showToastMsg(context, "连接服务器失败");
        } catch (RequestException e) {
            Log.i("INFO", "2e:" + e);
            e.printStackTrace();
            progressDialog.dismiss();
            CommonUtils.showToastMsg(context, "连接服务器失败");
        }
    }

    /**
     * Success opens OrderFinishActivity and closes this screen. Server and network errors only log
     * and dismiss the dialog, with no toast.
     */
    AbstractResponseResult finishResult = new AbstractResponseResult() {

        public void executeSuccess(Object object) {
            progressDialog.dismiss();
            Intent intent = new Intent(MapActivity.this, OrderFinishActivity.class);
            // Uses the orderId field, which is the value onClickView passed to orderFinish.
            intent.putExtra("orderId", orderId);
            startActivity(intent);

            CommonUtils.showToastMsg(MapActivity.this, "订单已完成");
            finish();
        }

        public void onProgress(long bytesWritten, long totalSize) {

        }

        @Override
        public void executeError(String message, int code) {
            Log.i("INFO", "message:" + message);
            progressDialog.dismiss();
        }

        @Override
        public void HttpError(String message, int code) {
            Log.i("INFO", "message:" + message);
            progressDialog.dismiss();
        }

    };

    /**
     * 获取订单
     *
     * @param orderId
     */
    private void getOrder(int orderId) {
        // The dialog is dismissed only by orderResult's callbacks.
        progressDialog = ProgressDialog.show(this, "", "正在获取订单信息...", true, false);
        // Looks the order up by id, and orderResult handles the reply.
        String url = ConstantsServerUrl.searchById();
        RequestParams params = new RequestParams();
        params.put("id", orderId);
        CommonResult commonResult = new CommonResult(
                this.orderResult, this.context);

        try {
            new HttpRequest(context).doPost(commonResult, url, params);
        } catch (ArgumentsException e) {
            Log.i("INFO", "1e:" + e);
            e.printStackTrace();
            // Send failures go through HttpError, so they close the screen the same way a network
            // error does.
            orderResult.HttpError("连接服务器失败", -1);
        } catch (RequestException e) {
            Log.i("INFO", "2e:" + e);
            e.printStackTrace();
            orderResult.HttpError("连接服务器失败", -1);
        }
    }


}
