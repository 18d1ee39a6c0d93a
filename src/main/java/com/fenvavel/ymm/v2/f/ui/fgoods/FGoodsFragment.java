/*
 * Builds the goods home page from three independent server lists: a banner carousel, a category
 * grid and a recommended-goods grid. onCreateView sizes the banner container from the window
 * width, then reFresh posts all three requests. Each request carries its own
 * AbstractResponseResult field, and on success that field casts the payload to ListData and hands
 * the list to setBannerView, setCategView or setTjView. The replies may come back in any order,
 * since each one touches only its own view. Tapping a banner page opens GoodsDetileActivity for
 * that item. The right-side action opens FGoosListActivity in search mode.
 */
package com.fenvavel.ymm.v2.f.ui.fgoods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.adapter.AdapterCategoty;
import com.fenvavel.ymm.v2.f.adapter.AdapterTjFoods;
import com.fenvavel.ymm.v2.f.api.reponse.AbstractResponseResult;
import com.fenvavel.ymm.v2.f.api.requestresult.ListDataResult;
import com.fenvavel.ymm.v2.f.api.templates.HttpRequest;
import com.fenvavel.ymm.v2.f.base.BaseMainFragment;
import com.fenvavel.ymm.v2.f.bean.Goods;
import com.fenvavel.ymm.v2.f.bean.ListData;
import com.fenvavel.ymm.v2.f.constant.ConstantsCommon;
import com.fenvavel.ymm.v2.f.constant.ConstantsServerUrl;
import com.fenvavel.ymm.v2.f.exception.ArgumentsException;
import com.fenvavel.ymm.v2.f.exception.RequestException;
import com.fenvavel.ymm.v2.f.utils.CommonUtils;
import com.fenvavel.ymm.v2.f.widge.GGridview.MyGridView;
import com.fenvavel.ymm.v2.f.widge.viewpagers.BannerView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FGoodsFragment extends BaseMainFragment {

    private View rootView;
    @ViewInject(R.id.gv_categoty)
    private MyGridView gv_categoty;
    @ViewInject(R.id.gv_tj)
    private MyGridView gv_tj;
    /**
     * Holds the banner ViewPager; setViewPaper replaces its layout params so its height follows
     * the screen width.
     */
    @ViewInject(R.id.flyt_container)
    FrameLayout flyt_container;
    /**
     * Shared page indicator that the banner's dot callback rewrites as "current/total".
     */
    @ViewInject(R.id.tv_num)
    private TextView tv_num;
    LinkedList<Object> dataList = new LinkedList<Object>();
    List<ImageView> viewList = new ArrayList<ImageView>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState,
                R.layout.fragment_fserve);
        setViewPaper();
        // setViewVisiable is a BaseMainFragment helper, and the three visibility flags are passed
        // in the order it defines.
        setViewVisiable(View.GONE, View.VISIBLE, View.GONE, null);
        // The requests go out only after the views are injected and the banner container is sized,
        // because the callbacks write into those views.
        reFresh();
        return rootView;
    }

    private void setViewPaper() {
        int winWidth = CommonUtils.getWindowsWidth(getActivity());
        // MATCH_PARENT keeps the full width, and the height comes from ConstantsCommon based on
        // the measured window width, so the banner keeps the same proportions on every screen
        // size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ConstantsCommon.getViewPaperHight(winWidth));
        flyt_container.setLayoutParams(params);
    }

    /**
     * Turns a mixed server list into at most eight banner pages, keeping the picture URLs and
     * their Goods in two parallel lists.
     */
    private void setBannerView(final LinkedList<Object> dataList) {

        BannerView bannerView = new BannerView(context, rootView,
                R.id.llyt_viewgroup, R.id.vp_viewpager);
        Goods good = null;
        String pic = null;
        // imgList and imgGoods always grow together, so index n in one matches index n in the
        // other; the page click handler depends on this.
        final List<String> imgList = new ArrayList<String>();
        final List<Goods> imgGoods = new ArrayList<Goods>();
        int i = 0;
        for (Object obj : dataList) {
            good = null;
            pic = null;
            // Entries that are not Goods leave good as null and hit the continue below, so they do
            // not count toward the limit of eight.
            if (obj instanceof Goods) {
                good = (Goods) obj;
            }
            if (good != null) {
                // Only the first picture of each item is used. An item with an empty path list
                // adds no page, but it still counts toward the limit.
                if (good.getPathList().size() > 0) {
                    pic = good.getPathList().get(0);
                }
                if (pic != null) {
                    imgList.add(pic);
                    imgGoods.add(good);
                }
            } else {
                continue;
            }
            // 轮播最多显示8张
            if (++i == 8) {
                break;
            }
        }
        bannerView.setAutoPlay(true);
        // Pages advance every 5000 ms, which is five seconds.
        bannerView.setAutoPlayIntervalTime(5000);
        bannerView.setOnAddDotView(new BannerView.IBViewSetDotView() {

            @Override
            public void setDotView(ImageView imageView, int positon, int selected) {
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lparams.setMargins(5, 0, 0, 5);
                imageView.setLayoutParams(lparams);
                // With no images the indicator is hidden, but its text is still set to "n/0".
                if (imgList.size() <= 0) {
                    tv_num.setVisibility(View.GONE);
                } else {
                    tv_num.setVisibility(View.VISIBLE);
                }
                // selected is zero-based, so the first page of five reads "1/5".
                tv_num.setText(selected + 1 + "/" + imgList.size());

            }
        });
        bannerView.setOnAddPageView(new BannerView.IBViewSetPageView() {

            @Override
            public List<Object> setPageView() {

                List<Object> pageViews = new ArrayList<Object>();
                ImageView imageView = null;
                for (int i = 0; i < imgList.size(); i++) {
                    imageView = new ImageView(context);
                    // The loop index is copied into a final local so the anonymous click listener
                    // can capture the page position.
                    final int finalI = i;
                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Goods good = null;
                            // finalI is a page index into imgList, and imgGoods holds the goods
                            // of each page.
                            if (finalI < imgGoods.size()) {
                                good = imgGoods.get(finalI);

                                Intent i = new Intent(context,
                                        GoodsDetileActivity.class);
                                // The Goods object travels as an intent extra; GoodsDetileActivity
                                // reads it back with getSerializableExtra under the same "good"
                                // key.
                                i.putExtra("good", good);
                                i.putExtra("title", "商品详情");
                                context.startActivity(i);
                            }


                        }
                    });
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // A new BitmapUtils is created for each page, and display loads the picture
                    // URL into the ImageView asynchronously.
                    BitmapUtils bitmapUtils = new BitmapUtils(context);
                    bitmapUtils.display(imageView, imgList.get(i)
                            .toString());
                    pageViews.add(imageView);
                }
                return pageViews;
            }
        });// 图片放进去
        // Any failure while building the pager is only printed, so the banner area stays empty and
        // no toast appears.
        try {
            bannerView.displayViewPager();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every callback here treats a null data list as "nothing to show". Errors on the server side
     * and HTTP errors both toast the message; a null message shows as the text "null" because of
     * the string concatenation.
     */
    AbstractResponseResult bannerResult = new AbstractResponseResult() {

        @Override
        public void executeSuccess(Object object) {
            // The cast assumes ListDataResult always delivers a ListData on success.
            ListData listData = (ListData) object;
            if (listData.getDataList() != null) {
                setBannerView(listData.getDataList());
            }
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {

        }

        @Override
        public void executeError(String message, int errorCode) {
            CommonUtils.showToastMsg(getmActivity(), "" + message);

        }

        @Override
        public void HttpError(String message, int errorCode) {
            CommonUtils.showToastMsg(getmActivity(), "" + message);
        }
    };
    AbstractResponseResult categoryResult = new AbstractResponseResult() {

        @Override
        public void executeSuccess(Object object) {
            ListData listData = (ListData) object;
            if (listData.getDataList() != null) {
                setCategView(listData.getDataList());
            }
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {

        }

        @Override
        public void executeError(String message, int errorCode) {
            CommonUtils.showToastMsg(getmActivity(), "" + message);

        }

        @Override
        public void HttpError(String message, int errorCode) {
            CommonUtils.showToastMsg(getmActivity(), "" + message);
        }
    };
    AbstractResponseResult tjResult = new AbstractResponseResult() {

        @Override
        public void executeSuccess(Object object) {
            ListData listData = (ListData) object;
            if (listData.getDataList() != null) {
                setTjView(listData.getDataList());
            }
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {

        }

        @Override
        public void executeError(String message, int errorCode) {
            CommonUtils.showToastMsg(getmActivity(), "" + message);

        }

        @Override
        public void HttpError(String message, int errorCode) {
            CommonUtils.showToastMsg(getmActivity(), "" + message);
        }
    };

    /**
     * A new adapter is built on each call, so a refresh replaces the grid contents instead of
     * appending to them.
     */
    public void setCategView(LinkedList<Object> dataList) {
        AdapterCategoty simpleAdapter = new AdapterCategoty(getmActivity(),
                dataList);
        gv_categoty.setAdapter(simpleAdapter);

    }

    public void setTjView(LinkedList<Object> dataList) {
        AdapterTjFoods simpleAdapter = new AdapterTjFoods(getmActivity(),
                dataList);
        gv_tj.setAdapter(simpleAdapter);

    }

    /**
     * 描述：右图标逻辑
     *
     * @see BaseMainFragment#setDowhatOnclick()
     */
    @Override
    protected void setDowhatOnclick() {
        // Search mode (MSG_TYPE_SEARCH) with category -1 makes FGoosListActivity open without a
        // list; a list appears only once the user submits a search.
        Intent intent = new Intent(context, FGoosListActivity.class);
        intent.putExtra("msgType", FGoosListActivity.MSG_TYPE_SEARCH);
        intent.putExtra("categotyType", -1);
        context.startActivity(intent);

    }

    /**
     * 描述：刷新
     */
    public void reFresh() {
        // The three requests run independently. If one fails, for example with an exception that
        // is only printed, the other two sections still fill in.
        getBanner();
        getCategory();
        getTj();
    }

    /**
     * 获取首页轮播
     */
    @SuppressLint("HandlerLeak")
    private void getBanner() {
        String url = ConstantsServerUrl.getBanner();
        final RequestParams params = new RequestParams();
        // The banner and recommendation requests both pass DATA_SRC_GOODS, while the category
        // request passes DATA_SRC_CATEGOTY, so ListDataResult is told which kind of list it is
        // parsing.
        ListDataResult listDataResult = new ListDataResult(bannerResult,
                ConstantsCommon.DATA_SRC_GOODS, getmActivity());
        try {
            // RequestParams is empty, so the POST carries no form fields.
            new HttpRequest(context).doPost(listDataResult, url, params);
        } catch (ArgumentsException e) {
            e.printStackTrace();
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }

    /**
     * 描述：商品分类
     */
    @SuppressLint("HandlerLeak")
    private void getCategory() {
        String url = ConstantsServerUrl.getCommodityCategoryUrl();
        final RequestParams params = new RequestParams();
        ListDataResult listDataResult = new ListDataResult(categoryResult,
                ConstantsCommon.DATA_SRC_CATEGOTY, getmActivity());
        try {
            // Argument and request exceptions are only printed, so the category grid simply stays
            // empty.
            new HttpRequest(context).doPost(listDataResult, url, params);
        } catch (ArgumentsException e) {
            e.printStackTrace();
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取推荐商品
     */
    @SuppressLint("HandlerLeak")
    private void getTj() {
        String url = ConstantsServerUrl.getRecommend();
        final RequestParams params = new RequestParams();
        ListDataResult listDataResult = new ListDataResult(tjResult,
                ConstantsCommon.DATA_SRC_GOODS, getmActivity());
        try {
            // A successful reply comes back through tjResult, which fills gv_tj.
            new HttpRequest(context).doPost(listDataResult, url, params);
        } catch (ArgumentsException e) {
            e.printStackTrace();
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }


}
