/*
 * Shows the full profile of one service provider that the map screen passes in. onCreate reads the
 * FindServer stored under the "server" intent extra, copies its fields into string fields and
 * pushes them into the injected views. The two buttons then use the stored telephone to dial or
 * text the provider.
 */
package com.fenvavel.ymm.v2.f.ui.fserve;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvavel.ymm.v2.f.DadaApplication;
import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.base.BaseBackActivity;
import com.fenvavel.ymm.v2.f.bean.FindServer;
import com.fenvavel.ymm.v2.f.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_findserver_detile)
public class FindServerDetileActivity extends BaseBackActivity {
    @ViewInject(R.id.tv_server_name)
    private TextView tv_server_name;
    @ViewInject(R.id.iv_pic)
    private ImageView iv_pic;
    @ViewInject(R.id.tv_server_telephone)
    private TextView tv_server_telephone;
    @ViewInject(R.id.tv_server_siminfo)
    private TextView tv_server_siminfo;
    @ViewInject(R.id.tv_server_detleinfo)
    private TextView tv_server_detleinfo;
    @ViewInject(R.id.tv_server_address)
    private TextView tv_server_address;
    @ViewInject(R.id.lv_review)
    private ListView lv_review;
    @ViewInject(R.id.rb_ratingbar)
    private RatingBar rb_ratingbar;
    @ViewInject(R.id.btn_msg)
    private Button btn_msg;
    @ViewInject(R.id.btn_call)
    private Button btn_call;

    /**
     * Copies of the provider's fields, filled by initView. onClick reads serverTelephone, so it
     * stays null when no provider was passed in.
     */
    String serverName;
    String serverSimInfo;
    String serverDetiInfo;
    String serverAddress;
    String serverPicUrl;
    String serverTelephone;

    int stars;
    FindServer server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first, because initView reads the server field that initData sets.
        initData();
        initView();

    }

    private void initData() {
        // The extra is optional. When it is missing, server stays null and initView leaves every
        // view exactly as the layout defines it.
        if (getIntent().getSerializableExtra("server") != null) {
            server = (FindServer) getIntent().getSerializableExtra("server");
        }
    }

    private void initView() {
        if (server != null) {
            serverName = server.getName();
            serverSimInfo = server.getSimpleIntroduction();
            serverDetiInfo = server.getDetailIntroduction();
            serverAddress = server.getAddress();
            serverPicUrl = server.getPicture();
            serverTelephone = server.getTelephone();
            stars = server.getStars();

            // Type 4 gets the shop placeholder image and any other type gets the person
            // placeholder while the picture URL loads.
            if (server.getType() == 4) {
                DadaApplication.showImage(serverPicUrl, iv_pic, R.drawable.ic_shop, 0);
            } else {
                DadaApplication.showImage(serverPicUrl, iv_pic, R.drawable.ic_man, 0);
            }

            tv_server_name.setText(serverName);
            // The whole-number star count is used directly as the rating, so 3 stars shows three
            // filled stars.
            rb_ratingbar.setRating(stars);
            tv_server_siminfo.setText(serverSimInfo);
            tv_server_detleinfo.setText(serverDetiInfo);
            tv_server_address.setText(serverAddress);
            tv_server_telephone.setText(serverTelephone);
        }
    }

    @OnClick({R.id.btn_call, R.id.btn_msg})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_call:
                // Only null is rejected here; an empty or malformed number is still handed to
                // callPhone.
                if (serverTelephone != null) {
                    CommonUtils.callPhone(this, serverTelephone);
                } else {
                    CommonUtils.showToastMsg(this, "您拨打的手机号码有误");
                }
                break;


            case R.id.btn_msg:

                // Same null-only check as the call button, using the same stored telephone for the
                // text message.
                if (serverTelephone != null) {
                    CommonUtils.sendMsg(this, serverTelephone);
                } else {
                    CommonUtils.showToastMsg(this, "您发送的手机号码有误");
                }


                break;

        }


    }
}
