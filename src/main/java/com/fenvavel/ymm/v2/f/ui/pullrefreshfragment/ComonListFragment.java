/*
 * Concrete list screen that inflates a pull-to-refresh list with a status panel and makes itself
 * its own callback target. The view is built once and then reused; a later onCreateView call
 * detaches the cached root from its old parent. refreshData runs on resume, on connectivity calls
 * and from the reload button. It checks the network and the URL, shows a loading message the first
 * time, then reloads page 1. The status panel is driven through setView, which the empty, failure
 * and completion callbacks call with different visibility sets.
 */
package com.fenvavel.ymm.v2.f.ui.pullrefreshfragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.constant.ConstantsCommon;
import com.fenvavel.ymm.v2.f.utils.NetworkUtils;
import com.fenvavel.ymm.v2.f.widge.pulltorefresh.PullToRefreshListView;

public class ComonListFragment extends ComonGetDataFragment implements InterfaceBaseFragment, View.OnClickListener
{
    protected ListView mListView;
    /**
     * Separate from the same-named private fields of ComonGetDataFragment; both classes read them
     * from the same arguments.
     */
    private String dataUrl;
    /** 适配器 */
    private int adapterType = -1;

    /**
     * Hides the base field of the same name; initView sets this one and passes it to super.setView
     * so the base's refresh code uses the same list.
     */
    protected PullToRefreshListView mPullRefreshListView;

    private View rootView;
    /**
     * Cleared only after a non-null URL passes the first check, so the loading message appears
     * only once.
     */
    private boolean isFirst = true;

    /** dataUrl 数据的地址  httpType 请求方式  adapterType adapter的类型 **/
    public static ComonListFragment newInstance(String dataUrl, int httpType, int adapterType)
    {
        // The argument keys must match those read in ComonGetDataFragment.onCreateView; filter
        // arguments are not set here.
        ComonListFragment fragment = new ComonListFragment();
        Bundle args = new Bundle();
        args.putString("dataUrl", dataUrl);
        args.putInt("httpType", httpType);
        args.putInt("adapterType", adapterType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reusing rootView keeps the loaded list when the view is re-created; it must be removed
        // from its old parent before it is returned for a new one.
        if (rootView != null)
        {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        } else
        // 如果组件为空就加载组件
        {
            dataUrl = getArguments().getString("dataUrl");
            adapterType = getArguments().getInt("adapterType");
            // The four-argument chain also reads the request kind and its filters in
            // ComonGetDataFragment.
            rootView = super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_common_getlist);
            initView(rootView);
            // Makes this fragment the callback target, so empty, failure and completion results
            // update this view.
            setInterface(this);
        }

        return rootView;
    }

    public void initView(View rootView)
    {
        /**
         * 没有网络时的界面
         */
        ll_loginInformation = (LinearLayout) rootView.findViewById(R.id.ll_loginInformation);
        pb_loadProgressBar = (ImageView) rootView.findViewById(R.id.pb_loadProgressBar);
        tv_infor = (TextView) rootView.findViewById(R.id.tv_infor);
        iv_reloadBtn = (ImageView) rootView.findViewById(R.id.iv_reloadBtn);
        iv_reloadBtn.setOnClickListener(this);

        /**
         * 初始化listView
         */
        mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_dataList);
        mListView = mPullRefreshListView.getRefreshableView();
        mListView.setDivider(null); // 去掉分隔线
        // Item clicks go through BasePullfreshFragment.onItemClick to onClick(position).
        mListView.setOnItemClickListener(this);
        mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
        // 启动加载动画
        if (pb_loadProgressBar != null)
        {
            // The cast assumes the progress image's background is an animation drawable.
            AnimationDrawable anim = (AnimationDrawable) pb_loadProgressBar.getBackground();
            if (anim != null)
                anim.start();
        }
        /**
         * 设置顶层view
         */
        super.setView(mPullRefreshListView);
    }

    @Override
    public void onResume()
    {
        // Every resume reloads page 1, including the first resume after creation.
        refreshData();
        super.onResume();
    }

    public ListView getmListView()
    {
        return mListView;
    }

    public void setmListView(ListView mListView)
    {
        this.mListView = mListView;
    }

    @Override
    protected void connectTivityService()
    {
        refreshData();
        super.connectTivityService();
    }

    @Override
    protected void connectTivityErroe()
    {
        // Shows the error panel with the reload button and no progress image.
        setView(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, "网络连接异常，请检查网络连接");
        super.connectTivityErroe();
    }

    @Override
    public void refreshData()
    {

        // 如果当前没有网络
        if (!NetworkUtils.isNetworkAvailable(getmActivity()))
        {
            setView(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, "网络连接异常，请检查网络连接");
            return;
        }
        if (isFirst)
        {
            // A null URL stops here without clearing isFirst, so each later refresh repeats the
            // check.
            if (dataUrl == null)
            {
                setView(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, "服务器地址不能为空");
                return;
            }
            isFirst = !isFirst;
            setView(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, "正在获取数据，请稍等...");
        }
        // Each call that passes the checks reloads from page 1, so the result replaces the whole
        // list.
        getListData(PAGE_NUM_FIRST);

        super.refreshData();
    }

    protected ImageView pb_loadProgressBar, iv_reloadBtn;

    protected TextView tv_infor;
    protected LinearLayout ll_loginInformation;

    /**
     * 获取数据为空时的提示
     */
    @Override
    public void setEmptyDateShow(int httpType)
    {
        switch (httpType)
        {
            // DATA_SRC_GOODS has no break and runs on into the next case, which makes the same
            // call, so both kinds end with the same message.
            case ConstantsCommon.DATA_SRC_GOODS:
            {
                setView(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, "暂时没有商品");
            }
            case ConstantsCommon.DATA_SRC_BUSINESS_SEARCH:
            {
                setView(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, "暂时没有商品");
            }
                break;
            case ConstantsCommon.DATA_SRC_GOODS_CATEGORY:
            {
                // Only the category and default cases show the reload button with their empty
                // message.
                setView(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, "分类下没有商品");
            }
                break;
            case ConstantsCommon.DATA_SRC_GOODS_SEARCH:
            {
                setView(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, "没有找到您要的商品");
            }
                break;
            default:
            {
                setView(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, "暂时没有内容");
            }
                break;
        }
    }

    /**
     * 获取数据失败时的提示
     */
    @Override
    public void setFailureView(String Infor)
    {
        setView(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, "" + Infor);
    }

    @Override
    public void onRefreshComplete()
    {
        // Hides the panel; the other visibilities matter only while the panel is visible, and the
        // empty string clears the message.
        setView(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, "");

        mPullRefreshListView.onRefreshComplete();
    }

    @Override
    public void setAdapter(BaseAdapter adapter)
    {
        mListView.setAdapter(adapter);
    }

    /**
     * The arguments are, in order, panel, progress image, message text and reload button. A view
     * that was not found is skipped, and a null message leaves the text unchanged.
     */
    public void setView(int visiLinearLayout, int visiProgressBar, int visiTextView, int visiImageButn, String InforStr)
    {
        if (ll_loginInformation != null)
            ll_loginInformation.setVisibility(visiLinearLayout);
        if (pb_loadProgressBar != null)
            pb_loadProgressBar.setVisibility(visiProgressBar);
        if (tv_infor != null)
            tv_infor.setVisibility(visiTextView);
        if (iv_reloadBtn != null)
            iv_reloadBtn.setVisibility(visiImageButn);
        if (tv_infor != null && InforStr != null)
        {
            tv_infor.setText(InforStr);
        }
    }

    /**
     * Only the reload button registers this listener.
     */
    @Override
    public void onClick(View v)
    {
        // 刷新按钮
        refreshData();
    }

}
