/*
 * Hosts one goods list fragment, and the mode is chosen by intent extras. initData reads msgType
 * and categotyType. In category mode it places a FGoodsListFragment right away. In search mode it
 * waits until the search button is tapped, then places a list built from the trimmed text of the
 * search box. Both modes use the category-list URL and go through addFragment, which swaps the
 * content area.
 */
package com.fenvavel.ymm.v2.f.ui.fgoods;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.base.BaseFragmentActivity;
import com.fenvavel.ymm.v2.f.constant.ConstantsServerUrl;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_goods_list)
public class FGoosListActivity extends BaseFragmentActivity {

    @ViewInject(value = R.id.et_search)
    private EditText et_search;
    @ViewInject(value = R.id.ly_left)
    private LinearLayout ly_left;// 返回
    @ViewInject(value = R.id.ly_yes)
    private LinearLayout ly_yes;// 搜索
    private FragmentManager fragmentManager;// fragment管理器
    private FragmentTransaction transaction;// 事务处理
    /**
     * -1 means no mode was passed; in that case initData shows nothing.
     */
    private int msgType = -1;
    /**
     * The default of 1 holds only when the extra is absent; if the extra is present, its value is
     * used, with -1 as getIntExtra's fallback.
     */
    private int categotyType = 1;
    public static final int MSG_TYPE_CATEGORY = 1;
    public static final int MSG_TYPE_SEARCH = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        fragmentManager = getSupportFragmentManager();
        if (getIntent().hasExtra("msgType")) {
            msgType = getIntent().getIntExtra("msgType", -1);
        }
        if (getIntent().hasExtra("categotyType")) {
            categotyType = getIntent().getIntExtra("categotyType", -1);
        }
        // Search mode adds no fragment here, so the content area stays empty until search() runs.
        if (MSG_TYPE_CATEGORY == msgType) {
            getCatogoryList(categotyType);
        }
    }

    @OnClick({R.id.ly_left,R.id.ly_yes})
    public void search(View view) {
        if(view.getId() == R.id.ly_yes) {
            // An empty or whitespace-only search box becomes "" and is still sent to
            // getSearchList.
            String searchS = et_search.getText().toString().trim();
            getSearchList(searchS, categotyType);
        }else if(view.getId() == R.id.ly_left){
            finish();
        }
    }

    public void getCatogoryList(int category) {
        String dataUrl = ConstantsServerUrl.getCategoryList();
        // Category and search lists differ only in the two numeric arguments (5 versus 6) and in
        // whether a search string is passed.
        addFragment(FGoodsListFragment.newInstance(dataUrl,
                5,
                5, null, category));
    }

    public void getSearchList(String search, int category) {
        String dataUrl = ConstantsServerUrl.getCategoryList();
        addFragment(FGoodsListFragment.newInstance(dataUrl,
                6,
                6, search, category));
    }

    /**
     * 动态添加fragment
     *
     * @param fragment
     */
    private void addFragment(Fragment fragment) {
        // 开启一个事务
        transaction = fragmentManager.beginTransaction();
        // 想事务中增加fragment切换
        transaction.replace(R.id.fl_content, fragment);
        // replace swaps out any earlier list in fl_content, so each new search shows just the
        // latest result. commit schedules the change to run shortly after, not at once.
        transaction.commit();
    }
}
