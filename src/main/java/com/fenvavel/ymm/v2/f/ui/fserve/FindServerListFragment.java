/*
 * Shows a list of services near the device, with a non-cancelable progress dialog until the first
 * reply. onCreateView builds the location client and posts a search, and onStart and onStop start
 * and stop that client. Every reply, from any of those requests, lands in the single
 * responseResult callback, which swaps in a fresh adapter on the ListView. The pair (-1.0, -1.0)
 * passed to request means "no fix": request then sends the coordinates saved in SpDevice, or empty
 * strings when none are saved.
 */
package com.fenvavel.ymm.v2.f.ui.fserve;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.adapter.AdapterFindServer;
import com.fenvavel.ymm.v2.f.api.reponse.AbstractResponseResult;
import com.fenvavel.ymm.v2.f.api.requestresult.ListDataResult;
import com.fenvavel.ymm.v2.f.api.templates.HttpRequest;
import com.fenvavel.ymm.v2.f.base.BaseFragment;
import com.fenvavel.ymm.v2.f.bean.ListData;
import com.fenvavel.ymm.v2.f.constant.ConstantsCommon;
import com.fenvavel.ymm.v2.f.constant.ConstantsServerUrl;
import com.fenvavel.ymm.v2.f.exception.ArgumentsException;
import com.fenvavel.ymm.v2.f.exception.RequestException;
import com.fenvavel.ymm.v2.f.sp.SpDevice;
import com.fenvavel.ymm.v2.f.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;

/**
 * Lists nearby services. It requests once on creation and on each reFresh with no coordinates,
 * then again on every location fix while the fragment is started.
 */
public class FindServerListFragment extends BaseFragment {
    private View rootView;

    @ViewInject(R.id.lv_server)
    private ListView lv_server;


    private LocationClient mLocationClient;

    /**
     * 延迟定位
     */
    private int delayedLocation = 300000;

    private volatile boolean isFristLocation = true;

    private float mCurrentAccracy;
    /**
     * Coordinates of the last fix, written by MyLocationListener and passed to request in
     * (longitude, latitude) order.
     */
    private double mCurrentLantitude;
    private double mCurrentLongitude;
    public MyLocationListener mMyLocationListener;
    private ProgressDialog progressDialog;


    public static FindServerListFragment newInstance() {
        return new FindServerListFragment();
    }


    @Override
    public void onAttach(Activity activity) {
        isFristLocation = true;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState,
                R.layout.fragment_fshop_list);
        initDate();
        initView();

        return rootView;
    }

    private void initView() {


    }


    private void initDate() {
        initMyLocation();
        // Dismissed only by responseResult: executeSuccess dismisses it only when the list is
        // non-null, while executeError and HttpError always dismiss it.
        progressDialog = ProgressDialog.show(getmActivity(), "", "正在查找服务...", true, false);
        // The negative pair is the "no fix" sentinel that request replaces with saved or empty
        // coordinates.
        request(-1.0, -1.0);
    }

    private void initMyLocation() {
        mLocationClient = new LocationClient(getActivity());// 声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);    //注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(delayedLocation);//每5分钟定位一次
        mLocationClient.setLocOption(option);
    }

    /**
     * 按经纬度请求服务列表，无定位时使用上次保存的位置
     */
    @SuppressLint("HandlerLeak")
    private void request(double lon, double lat) {
        String url = ConstantsServerUrl.getSearchServiceUrl();
        RequestParams params = new RequestParams();
        String oldLon = SpDevice.getLon(getmActivity());
        String oldLat = SpDevice.getLan(getmActivity());

        // Any pair with both values negative counts as no fix. For example, request(-1, -1) with
        // saved "116.4" and "39.9" sends 116.4 and 39.9. If only one saved value is null, neither
        // no-fix branch matches and -1.0, -1.0 is sent as given.
        if (lon < 0 && lat < 0 && oldLon == null && oldLat == null) {
            params.put("lon", "");
            params.put("lat", "");
        } else if (lon < 0 && lat < 0 && oldLon != null && oldLat != null) {
            // parseDouble throws NumberFormatException on text that is not a number, and that
            // exception is not among the two caught below.
            double oldLonValue = Double.parseDouble(oldLon);
            double oldLatValue = Double.parseDouble(oldLat);
            params.put("lon", oldLonValue);
            params.put("lat", oldLatValue);
        } else {
            params.put("lon", lon);
            params.put("lat", lat);
        }

        // ListDataResult wraps responseResult, so parsed list data reaches executeSuccess as a
        // ListData.
        ListDataResult listDataResult = new ListDataResult(
                this.responseResult, ConstantsCommon.DATA_SRC_SERVER, getmActivity());

        try {
            // Failures to send are routed to HttpError with code -1, so the user gets the same
            // toast and dialog dismissal as for a network error.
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
     * Shared by every request, so a later reply replaces the list shown by an earlier one.
     */
    AbstractResponseResult responseResult = new AbstractResponseResult() {

        public void executeSuccess(Object object) {
            ListData data = (ListData) object;
            LinkedList<Object> dataList = data.getDataList();
            if (dataList != null) {
                setList(dataList);
                progressDialog.dismiss();
            }
        }

        public void onProgress(long bytesWritten, long totalSize) {

        }

        @Override
        public void executeError(String message, int code) {
            CommonUtils.showToastMsg(getmActivity(), "" + message);
            progressDialog.dismiss();
        }

        @Override
        public void HttpError(String message, int code) {
            CommonUtils.showToastMsg(getmActivity(), "" + message);
            progressDialog.dismiss();
        }
    };


    /**
     * Builds a new adapter on each call, replacing the whole previous list rather than merging
     * into it.
     */
    private void setList(LinkedList<Object> dataList) {
        Log.i("INFO", "setList");
        AdapterFindServer adapter = new AdapterFindServer(getActivity(), dataList);
        lv_server.setAdapter(adapter);
    }


    @Override
    public void onStart() {
        // The isStarted check avoids a second start. Together with onStop, it means fixes, and the
        // requests they trigger, arrive only while the fragment is started.
        if (!mLocationClient.isStarted())
            mLocationClient.start();
        super.onStart();
    }

    @Override
    public void onStop() {
        mLocationClient.stop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Searches with the saved location, not the last fix in mCurrentLantitude and
     * mCurrentLongitude, and shows no new progress dialog.
     */
    public void reFresh() {
        initView();
        getServerList(ConstantsServerUrl.getSearchServiceUrl(), null, "1", 1);
    }

    /**
     * Ignores all four parameters and always issues the no-fix request.
     */
    @SuppressLint("HandlerLeak")
    private void getServerList(String url, String value, String pageNum, int pullType) {
        request(-1.0, -1.0);
    }


    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes are dropped without a request.
            if (location != null) {
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                mCurrentAccracy = location.getRadius();
                mCurrentLantitude = location.getLatitude();
                mCurrentLongitude = location.getLongitude();

                //获取到经纬度后请求服务列表
                request(mCurrentLongitude, mCurrentLantitude);
            }
        }
    }


}
