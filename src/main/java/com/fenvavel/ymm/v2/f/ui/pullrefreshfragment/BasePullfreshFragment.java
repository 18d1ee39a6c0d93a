/*
 * Base list fragment that forwards pull-to-refresh gestures and list item clicks to overridable
 * hooks. The refresh listener reads the list view's refresh type, and pullRefresh maps 1 to
 * pullDownToRefresh and 2 to pullUpToRefresh. Item clicks reach onClick with the raw position. The
 * hooks here are empty, and setView must supply the list view before a refresh or
 * onRefreshComplete uses it.
 */
package com.fenvavel.ymm.v2.f.ui.pullrefreshfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.fenvavel.ymm.v2.f.base.BaseFragment;
import com.fenvavel.ymm.v2.f.widge.pulltorefresh.PullToRefreshBase;
import com.fenvavel.ymm.v2.f.widge.pulltorefresh.PullToRefreshListView;

/**
 * @explain 一个List的基类
 * 
 *          基础的下拉刷新和上拉刷新。添加了点击监听
 * 
 */
public class BasePullfreshFragment extends BaseFragment implements InterfaceBaseFragment, AdapterView.OnItemClickListener
{

    protected PullToRefreshListView mPullRefreshListView;

    /** 下拉/上拉刷新监听 */
    protected PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener()
    {

        @Override
        public void onRefresh()
        {
            // Reads the type from the list view at the moment of the gesture, so setView must have
            // been called first.
            pullRefresh(mPullRefreshListView.getRefreshType());
        }
    };

    public BasePullfreshFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int ViewRs_Id)
    {
        return super.onCreateView(inflater, container, savedInstanceState, ViewRs_Id);
    }

    public void setView(PullToRefreshListView mPullRefreshListView)
    {
        this.mPullRefreshListView = mPullRefreshListView;
    }

    /**
     * 1 为下拉刷新，2 为上拉刷新
     */
    public void pullRefresh(int refreshType)
    {
        // Any value other than 1 or 2 is ignored and no load starts.
        if (refreshType == 1)
            pullDownToRefresh();
        if (refreshType == 2)
            pullUpToRefresh();
    }

    @Override
    public void pullDownToRefresh()
    {
    }

    @Override
    public void pullUpToRefresh()
    {
    }

    @Override
    public void onRefreshComplete()
    {
        mPullRefreshListView.onRefreshComplete();
    }

    /**
     * 刷新数据
     */
    @Override
    public void refreshData()
    {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The adapter position is passed unchanged, so any header rows in the list are counted in
        // it.
        onClick(position);
    }

    @Override
    public void onClick(int position)
    {
    }

    @Override
    public void setEmptyDateShow(int httpType)
    {

    }

    @Override
    public void setFailureView(String Infor)
    {

    }

    @Override
    public void setAdapter(BaseAdapter adapter)
    {

    }

}
