/*
 * Shows nearby service providers and the user's current order on a Baidu map. Each location fix
 * from the LocationClient updates the own-location layer, saves the coordinates through SpDevice
 * and posts them to the search service. The ListDataResult reply reaches responseResult, which
 * redraws one marker per FindServer and then restores the own-location marker and any order
 * window. Shared fields order and orderStatus decide what that marker shows: status 0 shows the
 * order, 1 shows a message, and a negative status lets provider markers open a preview that leads
 * to FindServerDetileActivity. Voice orders are played through one MediaPlayer that is reused
 * across clicks and released in onDestroy.
 */
package com.fenvavel.ymm.v2.f.ui.fserve;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.fenvavel.ymm.v2.f.api.requestresult.ListDataResult;
import com.fenvavel.ymm.v2.f.api.templates.HttpRequest;
import com.fenvavel.ymm.v2.f.base.BaseFragment;
import com.fenvavel.ymm.v2.f.bean.FindServer;
import com.fenvavel.ymm.v2.f.bean.ListData;
import com.fenvavel.ymm.v2.f.bean.Order;
import com.fenvavel.ymm.v2.f.constant.ConstantsCommon;
import com.fenvavel.ymm.v2.f.constant.ConstantsServerUrl;
import com.fenvavel.ymm.v2.f.exception.ArgumentsException;
import com.fenvavel.ymm.v2.f.exception.RequestException;
import com.fenvavel.ymm.v2.f.sp.SpDevice;
import com.fenvavel.ymm.v2.f.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;

public class FindServerFragment extends BaseFragment {
    private View rootView;
    @ViewInject(R.id.mMapView)
    private MapView mMapView = null;
    private LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private BaiduMap mBaiduMap;
    /**
     * Last fix, written by MyLocationListener. Both stay 0.0 until the first fix arrives, so
     * center2myLoc and addOrderInfo use (0, 0) before that.
     */
    private double mCurrentLantitude;
    private double mCurrentLongitude;
    private float mCurrentAccracy;
    private int mXDirection;
    /**
     * True until the first fix has recentred the map. onAttach sets it back to true, so a
     * reattached fragment recentres again.
     */
    private volatile boolean isFristLocation = true;
    private String[] mStyles = {"地图模式【正常】", "地图模式【跟随】", "地图模式【罗盘】"};
    private int mCurrentStyle;

    /**
     * Values for orderStatus. Only 0 and 1 have their own case in addOrderInfo, and only a
     * negative value (-1 here) lets marker clicks open a provider preview.
     */
    public static final int order_status_ready = 0;
    public static final int order_status_timeout = 1;
    public static final int order_status_notice = 2;
    public static final int order_status_end = 3;
    public static final int order_status_candle = -1;

    public static FindServerFragment newInstance() {
        return new FindServerFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        // Reset before the super call, so the next location fix moves the camera to the user
        // again.
        isFristLocation = true;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_fshop);
        // initDate must come first, because it assigns mBaiduMap, which initView uses to zoom and
        // centre.
        initDate();
        initView();
        return rootView;
    }

    private void initView() {
        initBottomView();
    }

    private void initDate() {
        mBaiduMap = mMapView.getMap();
        // Starts at zoom 15. initBottomView then animates to 12 right after, so the map ends at 12
        // unless the animation fails.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
        mBaiduMap.setMapStatus(msu);

        initMapView();
        initMyLocation();
        initMarkerClickEvent();
        initMapClickEvent();

    }

    private void initMapView() {
        View child = null;
        int childCount = mMapView.getChildCount();
        View zoom = null;
        // Hides the first ZoomControls child found on the MapView, and then removes the child at
        // index 1 as well.
        for (int i = 0; i < childCount; i++) {
            child = mMapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoom = child;
                break;
            }
        }
        zoom.setVisibility(View.GONE);
        mMapView.removeViewAt(1);

    }

    private void initBottomView() {
        mapZoom(12.0f);
        center2myLoc();
    }

    private void initMapClickEvent() {
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                return false;
            }

            @Override
            public void onMapClick(LatLng point) {
                // A tap on empty map closes any open window. addOrderInfo then redraws the
                // own-location marker and re-shows the order window when orderStatus is 0 and an
                // order is stored.
                mBaiduMap.hideInfoWindow();
                addOrderInfo(order, null);

            }
        });
    }

    private void initMarkerClickEvent() {
        // 对Marker的点击
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            // 点击地图上的Marker后会回调此方法，并且以参数的形式传入被点击的Marker
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The "info" key is the one addInfosOverlay puts on each server marker; the
                // own-location marker that addOrderInfo adds has no extra info.
                if (marker.getExtraInfo() == null) {
                    return true;
                }
                FindServer find = (FindServer) marker.getExtraInfo().get("info");
                // Provider previews open only while no order is active (negative status). With
                // status 0 or 1 the tap is still consumed but ignored.
                if (orderStatus < 0) {
                    showServer(marker, find);
                }
                return true;
            }
        });
    }

    private void showServer(Marker marker, final FindServer server) {
        View contentView = LayoutInflater.from(getmActivity()).inflate(R.layout.pop_findserver, null);
        final ImageView iv_pic = (ImageView) contentView.findViewById(R.id.iv_pic);
        final TextView tv_server_name = (TextView) contentView.findViewById(R.id.tv_server_name);
        final TextView tv_server_info = (TextView) contentView.findViewById(R.id.tv_server_info);
        final TextView tv_server_address = (TextView) contentView.findViewById(R.id.tv_server_address);
        final RatingBar rb_ratingbar = (RatingBar) contentView.findViewById(R.id.rb_ratingbar);
        final String serverName = server.getName();
        String serverInfo = server.getDetailIntroduction();
        String serverAddress = server.getAddress();
        String serverPicUrl = server.getPicture();
        int stars = server.getStars();
        // Appending "" turns a null field into the text "null" instead of passing null to setText.
        tv_server_name.setText(serverName + "");
        tv_server_info.setText(serverInfo + "");
        tv_server_address.setText(serverAddress + "");
        rb_ratingbar.setRating(stars);


        if (server.getType() == 4) {
            DadaApplication.showImage(serverPicUrl, iv_pic, R.drawable.ic_shop, 0);
        } else {
            DadaApplication.showImage(serverPicUrl, iv_pic, R.drawable.ic_man, 0);
        }

        // The window anchor is the marker's screen point moved 47 pixels up, converted back to map
        // coordinates. A marker drawn at screen y 500 gets its window anchored at y 453. The same
        // shift is used by every info window in this class.
        LatLng ll = marker.getPosition();
        Point p = mBaiduMap.getProjection().toScreenLocation(ll);
        p.y -= 47;
        LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(contentView), llInfo, -79, new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                // Tapping the preview closes it, restores the own-location marker and order
                // window, and opens the detail screen. The server goes in the "server" extra that
                // FindServerDetileActivity reads.
                mBaiduMap.hideInfoWindow();
                addOrderInfo(order, null);
                Intent intent = new Intent(getmActivity(), FindServerDetileActivity.class);
                intent.putExtra("server", server);
                getmActivity().startActivity(intent);
            }
        });
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    private void initMyLocation() {
        mLocationClient = new LocationClient(getActivity());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);

        LocationClientOption option = new LocationClientOption();
        // Asks for GPS, Baidu bd09ll coordinates and a street address. The address is needed by
        // the SpDevice.setAddress call in the listener. The scan span repeats a fix every
        // delayedLocation milliseconds.
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(delayedLocation);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }


    /**
     * Rebuilds the provider layer from a search result. Non-FindServer entries are skipped. Each
     * marker carries its FindServer under the "info" key that initMarkerClickEvent reads back.
     */
    public void addInfosOverlay(LinkedList<Object> infos) {
        // clear removes every overlay, including the own-location marker, which is why callers
        // redraw it with addOrderInfo afterwards.
        mBaiduMap.clear();
        LatLng latLng = null;
        BitmapDescriptor mIconMaker = null;
        Marker marker = null;
        for (Object obj : infos) {
            if (obj instanceof FindServer) {
                FindServer find = (FindServer) obj;
                // Type 4 providers use the shop map icon and all other types use the second icon,
                // matching the placeholder choice in showServer.
                if (find.getType() == 4) {
                    mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_findserver_shop);
                } else {
                    mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_findserver_zj);
                }
                latLng = new LatLng(find.getLat(), find.getLon());
                OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(mIconMaker).zIndex(5);
                marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", find);
                marker.setExtraInfo(bundle);
            }
        }
    }

    /**
     * 地图地位到中部
     */
    private void center2myLoc() {
        LatLng ll = new LatLng(mCurrentLantitude, mCurrentLongitude);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
    }

    private void mapZoom(float zoomLevel) {
        // Any exception from the zoom animation is printed and ignored, so a failed zoom does not
        // stop initBottomView from centring.
        try {
            MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
            mBaiduMap.animateMapStatus(u);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        // The own-location layer and location updates run only between onStart and onStop.
        // Starting is skipped if the client is already running.
        mBaiduMap.setMyLocationEnabled(true);
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        mBaiduMap.setMyLocationEnabled(false);
        mLocationClient.stop();
        // 关闭定位图层
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The MapView and MediaPlayer are freed here. mMapView is set to null, which makes any
        // later location callback skip the update branch and take the else branch instead.
        mMapView.onDestroy();
        mMediaPlayer.release();
        mMapView = null;

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause are forwarded to the MapView so the map follows the fragment's
        // lifecycle.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    public void reFresh() {
        initView();
    }

    /**
     * Scan span of 1000 * 60 * 5 = 300000 ms, so a new fix is requested every five minutes. Field
     * initializers run at construction, before initMyLocation reads this value.
     */
    private int delayedLocation = 1000 * 60 * 5;//5分钟进行一次定位

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A usable fix refreshes the location layer, stores the coordinates and searches
            // around them. A null fix, or a destroyed map, searches with the sentinel pair (-1,
            // -1) instead, and request falls back to the saved coordinates.
            if (location != null && mMapView != null) {
                MyLocationData locData = new MyLocationData.Builder().accuracy(
                        location.getRadius()).direction(mXDirection)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mCurrentAccracy = location.getRadius();
                mBaiduMap.setMyLocationData(locData);
                mCurrentLantitude = location.getLatitude();
                mCurrentLongitude = location.getLongitude();
                BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_mylocal);
                MyLocationConfiguration config = new MyLocationConfiguration(
                        mCurrentMode, true, mCurrentMarker);
                mBaiduMap.setMyLocationConfigeration(config);
                // Only the first fix after attach moves the camera. Later fixes update the
                // location dot without panning away from where the user scrolled.
                if (isFristLocation) {
                    isFristLocation = false;
                    LatLng ll = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    mBaiduMap.animateMapStatus(u);
                }
                // Saved as strings so that request can reuse the last known position when a later
                // fix fails.
                SpDevice.setAddress(getmActivity(), location.getAddrStr() + "");
                SpDevice.setLan(getmActivity(), mCurrentLantitude + "");
                SpDevice.setLon(getmActivity(), mCurrentLongitude + "");
                request(mCurrentLongitude, mCurrentLantitude);
            } else {
                request(-1, -1);
            }
        }
    }

    /**
     * Current order and its status, set by showOrder and orderTimeoutView and read by every
     * addOrderInfo call. -1 means no order.
     */
    Order order = null;
    int orderStatus = -1;

    public void showOrder(Order order, int order_status) {
        this.order = order;
        this.orderStatus = order_status;
        if (order != null) {
            addOrderInfo(order, null);
        } else {
            // With no order, only the open window is closed; the own-location marker is not
            // redrawn here.
            mBaiduMap.hideInfoWindow();
        }
    }

    public void orderTimeoutView(String title, String info, int order_status) {
        this.orderStatus = order_status;
        // title and info are joined with nothing between them. The text appears only if
        // order_status is 1 (timeout); any other status just adds the location marker.
        addOrderInfo(null, title + info);
    }

    private void addOrderInfo(Order order, String msg) {
        // Always adds a new own-location marker at the last fix, then chooses the window by
        // orderStatus. Status 0 needs a non-null order, status 1 needs a non-null msg, and any
        // other status shows no window.
        BitmapDescriptor mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.ic_mylocal);
        LatLng latLng = new LatLng(mCurrentLantitude, mCurrentLongitude);
        OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(mIconMaker).zIndex(5);
        Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
        switch (orderStatus) {
            case order_status_ready:
                if (order != null) {
                    // A true message type means the order is a voice clip; false means a text
                    // order.
                    if (order.getMsgType()) {
                        showVoiceOrder(marker, order);
                    } else {
                        showTextOrder(marker, order);
                    }
                }
                break;
            case order_status_timeout:
                if (msg != null) {
                    showTextInfo(marker, msg);
                }
                break;
            default:
        }
    }

    private void showVoiceOrder(Marker marker, final Order order) {
        View contentView = LayoutInflater.from(getmActivity()).inflate(R.layout.pop_rec_lessen, null);
        ImageView iv_replay = (ImageView) contentView.findViewById(R.id.iv_replay);
        LatLng ll = marker.getPosition();
        Point p = mBaiduMap.getProjection().toScreenLocation(ll);
        p.y -= 47;
        LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(contentView), llInfo, -79, new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                // order.getText() is used as the sound file name under the sound path, not as
                // display text.
                playMusic(order.getText());
            }
        });
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    private void showTextOrder(Marker marker, Order order) {
        View contentView = LayoutInflater.from(getmActivity()).inflate(R.layout.pop_text_order, null);
        TextView tv_info = (TextView) contentView.findViewById(R.id.tv_info);
        TextView tv_address = (TextView) contentView.findViewById(R.id.tv_address);
        tv_info.setText(order.getText() + "");
        tv_address.setText(order.getAddress() + "");
        LatLng ll = marker.getPosition();
        Point p = mBaiduMap.getProjection().toScreenLocation(ll);
        p.y -= 47;
        LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(contentView), llInfo, -79, new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
            }
        });
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    private void showTextInfo(Marker marker, String infoMsg) {
        View contentView = LayoutInflater.from(getmActivity()).inflate(R.layout.pop_rec_msginfo, null);
        TextView tv_info_text = (TextView) contentView.findViewById(R.id.tv_info_text);
        tv_info_text.setText(infoMsg);
        LatLng ll = marker.getPosition();
        Point p = mBaiduMap.getProjection().toScreenLocation(ll);
        p.y -= 47;
        LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(contentView), llInfo, -79, new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                playMusic(order.getText());
            }
        });
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    private MediaPlayer mMediaPlayer = new MediaPlayer();


    private void playMusic(final String voiceName) {

        // The file is the sound directory joined directly with voiceName, with no separator added.
        // A path of "/a/" and name "b.amr" gives "/a/b.amr".
        final String path = ConstantsCommon.getSoundPath();
        final String data = path + voiceName;
        Log.i("INFO", data + "");
        try {
            // A clip still playing is stopped, and reset returns the player to its idle state.
            // setDataSource is only allowed from that state, so a second tap always starts the new
            // clip from the beginning.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(data);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare is synchronous, so loading the file happens on the calling thread before
            // start.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // reset, not release, so that the next playback can use this MediaPlayer again.
            mMediaPlayer.reset();
        }

    }

    AbstractResponseResult responseResult = new AbstractResponseResult() {
        @Override
        public void executeSuccess(Object object) {
            // The cast assumes ListDataResult, built in request, hands over a ListData. A null
            // list leaves the current markers on the map.
            ListData listData = (ListData) object;
            LinkedList<Object> dataList = listData.getDataList();
            if (dataList != null) {
                addInfosOverlay(dataList);
                // Needed after addInfosOverlay, whose clear also removed the own-location marker
                // and order window.
                addOrderInfo(order, null);
                for (Object obj : dataList) {
                    if (obj instanceof FindServer) {
                        FindServer server = (FindServer) obj;
                    }
                }
            }
        }

        @Override
        public void executeError(String message, int code) {
            // Server-reported errors and HTTP failures both show their message as a toast. A null
            // message shows as "null".
            CommonUtils.showToastMsg(getmActivity(), "" + message);
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
        }

        @Override
        public void HttpError(String message, int code) {
            CommonUtils.showToastMsg(getmActivity(), "" + message);
        }
    };

    @SuppressLint("HandlerLeak")
    private void request(double lon, double lat) {
        String url = ConstantsServerUrl.getSearchServiceUrl();
        RequestParams params = new RequestParams();
        String oldLon = SpDevice.getLon(getmActivity());
        String oldLat = SpDevice.getLan(getmActivity());

        // A pair where both coordinates are negative counts as "no fix". With both saved values
        // missing, empty strings are sent. With both saved, a call like request(-1, -1) with saved
        // "116.4" and "39.9" sends those parsed values. If only one saved value exists, the -1
        // pair itself is sent.
        if (lon < 0 && lat < 0 && oldLon == null && oldLat == null) {
            params.put("lon", "");
            params.put("lat", "");
        } else if (lon < 0 && lat < 0 && oldLon != null && oldLat != null) {
            double oldLonValue = Double.parseDouble(oldLon);
            double oldLatValue = Double.parseDouble(oldLat);
            params.put("lon", oldLonValue);
            params.put("lat", oldLatValue);
        } else {
            params.put("lon", lon);
            params.put("lat", lat);
        }

        ListDataResult listDataResult = new ListDataResult(responseResult, ConstantsCommon.DATA_SRC_SERVER, getmActivity());

        try {
            // Argument or request failures before the post never reach responseResult through the
            // network path, so they are routed to HttpError here to show the same
            // connection-failure toast.
            new HttpRequest(context).doPost(listDataResult, url, params);
        } catch (ArgumentsException e) {
            e.printStackTrace();
            responseResult.HttpError("连接服务器失败", -1);
        } catch (RequestException e) {
            e.printStackTrace();
            responseResult.HttpError("连接服务器失败", -1);
        }
    }


}
