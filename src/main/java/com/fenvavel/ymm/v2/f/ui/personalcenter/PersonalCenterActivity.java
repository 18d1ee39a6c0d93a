/*
 * Hosts one list screen of the personal center, picked by the msgType extra: initData reads that
 * type and fetches the fragment manager, then initview sets the title, builds a ComonListFragment
 * with the matching server URL and constants, and swaps it into the content frame. An unknown or
 * missing type closes the activity without showing anything.
 */
package com.fenvavel.ymm.v2.f.ui.personalcenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.base.BaseBackActivity;
import com.fenvavel.ymm.v2.f.constant.ConstantsCommon;
import com.fenvavel.ymm.v2.f.constant.ConstantsServerUrl;
import com.fenvavel.ymm.v2.f.ui.pullrefreshfragment.ComonListFragment;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * Function:个人中心子界面
 */
@ContentView(R.layout.activity_collection_list)
public class PersonalCenterActivity extends BaseBackActivity {
    /**
     * These are the values callers put in the msgType extra; any other value, including the
     * default -1, is treated as unknown.
     */
    public static final int MSG_TYPE_SAVE = 1;
    public static final int MSG_TYPE_NOTICE = 2;
    public static final int MSG_TYPE_MY_BUSINESS = 3;
    private int msgType = -1;

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private Fragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must come first, because initview reads msgType and addFragment uses the
        // fragment manager that initData stores.
        initData();
        initview();
    }

    private void initData() {
        if (getIntent().hasExtra("msgType")) {
            msgType = getIntent().getIntExtra("msgType", -1);
        }

        fragmentManager = getSupportFragmentManager();
    }

    private void initview() {
        switch (msgType) {
            case MSG_TYPE_SAVE:
                setTitle("我的收藏");
                String url = ConstantsServerUrl.search();
                fragment = ComonListFragment.newInstance(url,ConstantsCommon.DATA_SRC_BUSINESS,ConstantsCommon.DATA_SRC_BUSINESS);
                break;
            case MSG_TYPE_NOTICE:
                setTitle("通知");
                String url_notice = ConstantsServerUrl.messagesearch();
                fragment = ComonListFragment.newInstance(url_notice,ConstantsCommon.DATA_SRC_NOTIVE,ConstantsCommon.ADAPTER_TYPE_NOTICE);
                break;
            case MSG_TYPE_MY_BUSINESS:
                setTitle("我的发布");
                fragment = ComonListFragment.newInstance(ConstantsServerUrl.searchPublish(),ConstantsCommon.DATA_SRC_BUSINESS,ConstantsCommon.DATA_SRC_MY_BUSINESS);
                break;
            default:
                finish();
                // 未知类型时没有可显示的 fragment
                return;
        }
        addFragment(fragment);
    }

    private void addFragment(Fragment fragment){
        transaction = fragmentManager.beginTransaction();
        // Uses replace rather than add, so a fragment already in fl_content is removed and only
        // this one stays there.
        transaction.replace(R.id.fl_content,fragment);
        transaction.commit();
    }
}
