/*
 * Loads paged list data from a server into a pull-to-refresh list and merges the pages into one
 * displayed list. The fragment arguments give the URL, the request kind (httpType), the adapter
 * kind and any filters for that kind. request() builds a JSON body for orders and form parameters
 * for every other kind. The responseResult callback records the page counts and passes the items
 * to setListDate, which replaces or extends showList depending on pulltype and the page number.
 * Empty, failed and finished loads are reported through interfaceBaseFragment, which must be set
 * with setInterface before any response arrives.
 */
package com.fenvavel.ymm.v2.f.ui.pullrefreshfragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvavel.ymm.v2.f.api.reponse.AbstractResponseResult;
import com.fenvavel.ymm.v2.f.api.requestresult.ListDataResult;
import com.fenvavel.ymm.v2.f.api.templates.HttpRequest;
import com.fenvavel.ymm.v2.f.bean.ListData;
import com.fenvavel.ymm.v2.f.constant.ConstantsCommon;
import com.fenvavel.ymm.v2.f.exception.ArgumentsException;
import com.fenvavel.ymm.v2.f.exception.RequestException;
import com.fenvavel.ymm.v2.f.sp.SpUser;
import com.fenvavel.ymm.v2.f.utils.AdapterUtils;
import com.fenvavel.ymm.v2.f.utils.CommonUtils;
import com.fenvavel.ymm.v2.f.widge.pulltorefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @explain 从服务器获取列表数据
 */
public class ComonGetDataFragment extends BasePullfreshFragment
{
    static final int PAGE_SIZE = 10; // 每页显示十条数据
    /**
     * The page that pullDownToRefresh requests, and the bound setListDate uses to decide whether a
     * result is a first page.
     */
    protected static int PAGE_NUM_FIRST = 1; // 从第一页开始

    /**
     * The items on screen, shared with the adapter built on the first page; later pages append to
     * it and only notify the adapter.
     */
    private LinkedList<Object> showList = new LinkedList<Object>();
    protected BaseAdapter adapter; // BaseAdpater
    /**
     * 获取列表的数据列表
     */
    private LinkedList<Object> getList = new LinkedList<Object>();

    /** 记录新的页数 */
    private int newPageNum = 0;
    /** 记录总共的页数 */
    private int totlePageNum = 0;

    /** 服务器的地址和类型 */
    private String dataUrl;
    /**
     * Only adapterType gets -1 here; httpType stays 0 until onCreateView reads the arguments.
     */
    private int httpType, adapterType = -1;

    /** 判断是上拉刷新，还是下拉刷新 */
    private int pulltype = 1;

    /**
     * Receives the empty, failure, completion and adapter calls; null until setInterface is
     * called.
     */
    InterfaceBaseFragment interfaceBaseFragment;

    public void setInterface(InterfaceBaseFragment interfaceBaseFragment)
    {
        this.interfaceBaseFragment = interfaceBaseFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int ViewRs_Id)
    {
        super.onActivityCreated(savedInstanceState);
        dataUrl = getArguments().getString("dataUrl");
        httpType = getArguments().getInt("httpType");
        adapterType = getArguments().getInt("adapterType");
        // Each branch reads only the keys its request kind uses. Bundle.getInt returns 0 for an
        // absent key, so a caller must put -1 explicitly to leave a numeric filter unset.
        if (httpType == ConstantsCommon.DATA_SRC_GOODS_CATEGORY) // 分类商品
        {
            category = getArguments().getInt("category");
        } else if (httpType == ConstantsCommon.DATA_SRC_GOODS_SEARCH) // 搜索商品
        {
            search = getArguments().getString("search");
            category = getArguments().getInt("category");
        } else if (httpType == ConstantsCommon.DATA_SRC_BUSINESS_SEARCH)
        {
            title = getArguments().getString("title");
            provinceId = getArguments().getInt("provinceId");
            userType = getArguments().getInt("userType");
            pubType = getArguments().getInt("pubType");
            saleCategotyId = getArguments().getInt("saleCategotyId");
        } else if (httpType == ConstantsCommon.DATA_SRC_ORDER) // 订单
        {
            orderType = getArguments().getInt("orderType");
        }
        return super.onCreateView(inflater, container, savedInstanceState, ViewRs_Id);
    }

    @Override
    public void setView(PullToRefreshListView mPullRefreshListView)
    {
        super.setView(mPullRefreshListView);
    }

    protected void getListData(int newPageNum)
    {

        // Always passes null as the JSON value, so request() adds no value parameter on this path.
        request(dataUrl, null, "" + newPageNum);
    }

    private void testProduct()
    {
    }

    @SuppressLint("HandlerLeak")
    private void request(String url, String strJson, String newPageNum)
    {
        // Order lists are posted as a JSON body; every other kind is posted as form parameters.
        if (httpType == ConstantsCommon.DATA_SRC_ORDER)
        {
            JSONArray jsonArray = new JSONArray();
            try
            {
                // orderType picks the status codes that are sent: 1 sends [1,5], 2 sends [10,15]
                // and 3 sends [20]; any other value sends an empty array.
                if (orderType == 1)
                {
                    jsonArray.put(1);
                    jsonArray.put(5);
                } else if (orderType == 2)
                {
                    jsonArray.put(10);
                    jsonArray.put(15);
                } else if (orderType == 3)
                {
                    jsonArray.put(20);
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("token", SpUser.getUserToken(getmActivity()));
                jsonObject.put("orderStatus", jsonArray);
                // currentPage is sent as a string and pageSize as a number.
                jsonObject.put("currentPage", newPageNum);
                jsonObject.put("pageSize", PAGE_SIZE);

                StringEntity stringEntity = new StringEntity(jsonObject.toString());

                ListDataResult listDataResult = new ListDataResult(responseResult, httpType, getmActivity());
                new HttpRequest(context).doPost(listDataResult, url, stringEntity, "application/json");
            } catch (Exception e)
            {
                e.printStackTrace();
                // Any failure, including JSON or encoding errors while the body is built, is
                // reported as a connection failure through HttpError.
                responseResult.HttpError("连接服务器失败", -1);
            }
        } else
        {
            RequestParams params = new RequestParams();
            /**
             * 对应参数
             */
            if (httpType == ConstantsCommon.DATA_SRC_GOODS_CATEGORY)
            {
                // Numeric filters are sent only when they are 0 or more and the title only when it
                // is non-null, so -1 keeps a filter out of the request.
                if (category >= 0)
                    params.put("commodityCategoryId", "" + category);
            } else if (httpType == ConstantsCommon.DATA_SRC_GOODS_SEARCH)
            {
                // The name is always sent, and a null search becomes the text null through the
                // concatenation.
                params.put("name", "" + search);
                if (category >= 0)
                    params.put("commodityCategoryId", "" + category);
            } else if (httpType == ConstantsCommon.DATA_SRC_BUSINESS_SEARCH)
            {
                if (title != null)
                    params.put("title", "" + title);
                if (provinceId >= 0)
                    params.put("province", "" + provinceId);
                if (userType >= 0)
                    params.put("userType", "" + userType);
                if (pubType >= 0)
                    params.put("pubType", "" + pubType);
                if (saleCategotyId >= 0)
                    params.put("saleCategoryId", "" + saleCategotyId);
            }
            if (strJson != null)
            {
                params.put("value", strJson);
            }
            // The paging fields are added for every kind, after the filters.
            params.put("currentPage", newPageNum);
            params.put("pageSize", PAGE_SIZE);
            ListDataResult listDataResult = new ListDataResult(responseResult, httpType, getmActivity());
            try
            {
                new HttpRequest(context).doPost(listDataResult, url, params);
            } catch (ArgumentsException e)
            {
                e.printStackTrace();
                responseResult.HttpError("连接服务器失败", -1);
            } catch (RequestException e)
            {
                e.printStackTrace();
                responseResult.HttpError("连接服务器失败", -1);
            }
        }
    }

    /**
     * Filled from the arguments in onCreateView; only the fields of the current httpType are set.
     */
    String title, search;
    // -1 表示未选择
    int category = -1, provinceId = -1, userType = -1, pubType = -1,
            saleCategotyId = -1, orderType = -1;

    AbstractResponseResult responseResult = new AbstractResponseResult()
    {

        @Override
        public void onProgress(long bytesWritten, long totalSize)
        {
        }

        @Override
        public void executeError(String message, int errorCode)
        {

            // Error code 1 only shows a toast and leaves the current view; any other code switches
            // to the failure panel.
            if (errorCode == 1)
            {
                CommonUtils.showToastMsg(getmActivity(), "" + message);
            } else
            {
                interfaceBaseFragment.setFailureView("" + message);
            }
        }

        @Override
        public void HttpError(String message, int errorCode)
        {
            // A transport failure ends the refresh animation before the failure panel is shown.
            CommonUtils.showToastMsg(getmActivity(), "" + message);
            interfaceBaseFragment.onRefreshComplete();
            interfaceBaseFragment.setFailureView("" + message);
        }

        @Override
        public void executeSuccess(Object object)
        {
            ListData listData = (ListData) object;
            // The page numbers are recorded before setListDate runs so it can tell a first page
            // from a later one.
            newPageNum = listData.getPageNum();
            totlePageNum = listData.getTotlePageNum();
            setListDate(listData.getDataList(), httpType);

            // A short page marks the end. If page 3 returns 4 of 10 items, totlePageNum becomes 3
            // and the next pull-up stops with the last-page message.
            if (listData.getDataList().size() < PAGE_SIZE)
            {
                totlePageNum = newPageNum;
            }
        }

    };

    /**
     * 变成list列表数据
     * 
     * @param newList
     * @param httpType
     */
    private void setListDate(LinkedList<Object> newList, int httpType)
    {
        // The refresh gesture is ended first, whatever the result.
        interfaceBaseFragment.onRefreshComplete();

        // Clears the previous response list before the reference is replaced; showList keeps its
        // own references to the items, so the display is not affected.
        getList.clear();
        getList = newList;

        // 如果当前没有数据
        if (getList == null || getList.size() <= 0)
        {
            // An empty later page from a pull-up keeps what is already shown (for example pulltype
            // 2 and newPageNum 4 return here); otherwise the empty view replaces the list.
            if (pulltype != 1 && newPageNum > PAGE_NUM_FIRST) // 上拉加载的后续页为空，保留已有列表
                return;
            setEmptyListDateView(httpType);
            showList.clear();
            if (adapter != null)
                adapter.notifyDataSetChanged();
            return;
        }

        // A pull-down or a first-page result starts over, while a later page from a pull-up is
        // appended.
        if (pulltype == 1 || newPageNum <= PAGE_NUM_FIRST) // 下拉刷新或回到第一页
        {
            showList.clear();
        }

        for (Object object : getList)
        {
            // Null entries are skipped, so the adapter never receives them.
            if (object != null)
                showList.addLast(object);
        }

        /**
         * 变成list列表数据
         */
        if (newPageNum <= PAGE_NUM_FIRST) // 第一页
        {
            // The first page builds a new adapter over showList and hands it to the host; later
            // pages only notify the existing adapter, if there is one.
            adapter = AdapterUtils.getAdapter(getmActivity(), showList, adapterType);
            interfaceBaseFragment.setAdapter(adapter);
        } else
        // 后续页
        {
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * 空数据显示view
     * 
     * @param httpType
     */
    public void setEmptyListDateView(int httpType)
    {
        interfaceBaseFragment.setEmptyDateShow(httpType);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void pullDownToRefresh()
    {
        // Requests page 1. pulltype is set after the request is started, and setListDate reads it
        // when the result is handled.
        getListData(PAGE_NUM_FIRST);
        pulltype = 1;
        super.pullDownToRefresh();
    }

    /**
     * 上拉刷新
     */
    @Override
    public void pullUpToRefresh()
    {
        // The negative check only warns; the method still goes on to the last-page test.
        if (newPageNum < 0 || totlePageNum < 0)
        {
            CommonUtils.showToastMsg(getmActivity(), "数据异常");
        }
        // 如果当前是最后一页
        if (newPageNum == totlePageNum)
        {
            CommonUtils.showToastMsg(getmActivity(), "已经是最后一页");
            onRefreshComplete();
        } else
            getListData(newPageNum + 1);

        // Set even when no request was made, so result handling appends until a pull-down sets it
        // back to 1.
        pulltype = 2;
        super.pullUpToRefresh();
    }

    @Override
    public void onClick(int position)
    {

        onItemClick(position);

        super.onClick(position);
    }

    public void onItemClick(int position)
    {
        if (position != 0)
        {
            int index = position - 1;
        }

    }

    /**
     * Lets the host redraw the list after items have been changed outside a load.
     */
    public void adapterNotice()
    {
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

}
