/*
 * Shows the details of one Goods item passed in the intent as "good", with the launching screen
 * supplying the "title" extra. onCreate runs initData first, which stores the item and posts a
 * view-count update. initView then fills the text fields and builds a picture carousel from the
 * item's path list. Tapping the call icon dials the contact phone, or shows a toast when the
 * number is missing. The reply to the view-count POST is ignored.
 */
package com.fenvavel.ymm.v2.f.ui.fgoods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvavel.ymm.v2.f.DadaApplication;
import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.api.reponse.AbstractResponseResult;
import com.fenvavel.ymm.v2.f.api.requestresult.CommonResult;
import com.fenvavel.ymm.v2.f.api.templates.HttpRequest;
import com.fenvavel.ymm.v2.f.base.BaseBackActivity;
import com.fenvavel.ymm.v2.f.bean.Goods;
import com.fenvavel.ymm.v2.f.constant.ConstantsServerUrl;
import com.fenvavel.ymm.v2.f.exception.ArgumentsException;
import com.fenvavel.ymm.v2.f.exception.RequestException;
import com.fenvavel.ymm.v2.f.utils.CommonUtils;
import com.fenvavel.ymm.v2.f.widge.viewpagers.BannerView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_detile_goods)
public class GoodsDetileActivity extends BaseBackActivity {

    @ViewInject(R.id.iv_call)
    private ImageView iv_call;
    @ViewInject(R.id.ly_right)
    private LinearLayout ly_right;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_liulan)
    private TextView tv_liulan;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.tv_info)
    private TextView tv_info;
    @ViewInject(R.id.tv_contact)
    private TextView tv_contact;
    @ViewInject(R.id.tv_num)
    private TextView tv_num;

    Context context;
    private Goods goods;
    /**
     * Set from the "title" extra; getStringExtra returns null when it is absent.
     */
    String title = null;
    int goodType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData has to run before initView, because initView reads goods, which only initData
        // sets.
        initData();
        initView();
    }

    private void initData() {
        context = this;
        title = getIntent().getStringExtra("title");
        // Both initData and initView dereference goods, so the intent must carry a non-null "good"
        // extra.
        goods = (Goods) getIntent().getSerializableExtra("good");
        updateViews(goods);
    }

    private void initView() {
        // Registers this screen with DadaApplication before the views are filled in.
        DadaApplication.addActivity(this);
        setTitle(title);
        tv_liulan.setText("浏览量：" + goods.getViews());
        // The empty-string prefix turns a null name into the text "null" instead of throwing.
        tv_title.setText("" + goods.getName());
        tv_price.setText("¥ " + goods.getPrive());
        // No image getter or tag handler is given, so the detail markup is shown as styled text
        // and any embedded images are not fetched.
        tv_info.setText(Html.fromHtml("" + goods.getDetail(), null, null));
        tv_contact.setText("联系人： " + goods.getContactName());
        setBannerView(goods.getPathList());
    }

    @OnClick(R.id.iv_call)
    private void callPhone(View view) {
        // A null item, a null phone or an empty phone all give the same error toast, so
        // CommonUtils.callPhone is only reached with a non-empty number.
        if (goods == null || goods.getContactPhone() == null
                || goods.getContactPhone().isEmpty()) {
            CommonUtils.showToastMsg(this, "您拨打的手机号码有误");
        } else {
            CommonUtils.callPhone(this, goods.getContactPhone());
        }

    }

    private void setBannerView(final List<String> imgList) {
        // The carousel is built on the window's decor view, so BannerView looks up llyt_viewgroup
        // and vp_viewpager across the whole activity layout.
        BannerView bannerView = new BannerView(context, getWindow()
                .getDecorView(), R.id.llyt_viewgroup, R.id.vp_viewpager);
        // This sets a 5000 ms interval but no setAutoPlay call, unlike the home-page banner.
        bannerView.setAutoPlayIntervalTime(5000);
        bannerView.setOnAddDotView(new BannerView.IBViewSetDotView() {

            @Override
            public void setDotView(ImageView imageView, int positon,
                                   int selected) {
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lparams.setMargins(5, 0, 0, 5);
                imageView.setLayoutParams(lparams);
                if (imgList.size() <= 0) {
                    tv_num.setVisibility(View.GONE);
                } else {
                    tv_num.setVisibility(View.VISIBLE);
                }
                // The indicator shows a one-based position; for example, selected 2 of 4 pictures
                // reads "3/4".
                tv_num.setText(selected + 1 + "/" + imgList.size());

            }
        });
        bannerView.setOnAddPageView(new BannerView.IBViewSetPageView() {

            @Override
            public List<Object> setPageView() {

                List<Object> pageViews = new ArrayList<Object>();
                ImageView imageView = null;
                // Every path becomes a page, with no cap, and these pages have no click handler.
                for (int i = 0; i < imgList.size(); i++) {
                    imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    BitmapUtils bitmapUtils = new BitmapUtils(context);
                    bitmapUtils.display(imageView, imgList.get(i).toString());
                    pageViews.add(imageView);
                }
                return pageViews;
            }
        });// 图片放进去
        try {
            bannerView.displayViewPager();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every outcome of the view-count POST is ignored, so a failed update does not affect the
     * screen.
     */
    AbstractResponseResult updateViewsResult = new AbstractResponseResult() {

        @Override
        public void executeSuccess(Object object) {
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {

        }

        @Override
        public void executeError(String message, int errorCode) {
        }

        @Override
        public void HttpError(String message, int errorCode) {
        }
    };
    /**
     * 描述：商品点击量统计
     *
     * @param goods
     */
    @SuppressLint("HandlerLeak")
    private void updateViews(Goods goods) {
        String url = ConstantsServerUrl.updateViews();
        final RequestParams params = new RequestParams();
        // The item id is the only form field; the server counts views per id.
        params.put("id", goods.getId());
        CommonResult commonResult = new CommonResult(updateViewsResult, context);
        try {
            // Request exceptions are only printed, so a failed count never stops the detail screen
            // from opening.
            new HttpRequest(context).doPost(commonResult, url, params);
        } catch (ArgumentsException e) {
            e.printStackTrace();
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }
}
