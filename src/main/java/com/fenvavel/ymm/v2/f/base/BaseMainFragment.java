/*
 * Base fragment that binds an image, a text view and a button by id after inflating the given
 * layout. It routes their clicks by view id to overridable hook methods and lets subclasses show,
 * hide or relabel those controls.
 */
package com.fenvavel.ymm.v2.f.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvavel.ymm.v2.f.R;

public class BaseMainFragment extends BaseFragment implements View.OnClickListener {
    public static final int SERVE_TYPE_SHOP = 1;
    public static final int SERVE_TYPE_SERVE = 2;

    protected ImageView iv_view_change;

    protected TextView tv_dowhat;


    protected Context context;
    private View rootView;
    protected Button bt_sendMsg;
    protected TextView mBtnRcd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host Activity is kept as the context for subclasses.
        context = getActivity();
        this.getArguments();
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState,
                             int layoutId) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = super.onCreateView(inflater, container, savedInstanceState,
                layoutId);
        initView(rootView);
        return rootView;
    }

    /**
     * The arguments are View visibility constants (VISIBLE, INVISIBLE, GONE). A null ediText keeps
     * the current text, and controls that are not bound are skipped.
     */
    protected void setViewVisiable(int voice, int doWhat, int sendMsg, String ediText) {
        if (iv_view_change != null) {
            iv_view_change.setVisibility(voice);
        }
        if (bt_sendMsg != null) {
            bt_sendMsg.setVisibility(sendMsg);
        }
        if (tv_dowhat != null) {
            tv_dowhat.setVisibility(doWhat);
            if (ediText != null) {
                tv_dowhat.setText(ediText);
            }
        }

    }

    /**
     * The layout must contain all three ids, because each listener is set without a null check.
     * mBtnRcd is looked up with the same id as tv_dowhat, so both fields hold the same view.
     */
    private void initView(View rootView) {
        iv_view_change = (ImageView) rootView.findViewById(R.id.iv_view_change);
        iv_view_change.setOnClickListener(this);

        tv_dowhat = (TextView) rootView.findViewById(R.id.tv_dowhat);
        tv_dowhat.setOnClickListener(this);
        mBtnRcd = (TextView) rootView.findViewById(R.id.tv_dowhat);
        mBtnRcd.setOnClickListener(this);

        bt_sendMsg = (Button) rootView.findViewById(R.id.bt_sendMsg);
        bt_sendMsg.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_view_change:
                setVoiceOnclick(view);
                break;
            case R.id.tv_dowhat:
                setDowhatOnclick();
                break;
            case R.id.bt_sendMsg:
                sendMsg();
                break;
        }
    }

    protected void setVoiceOnclick(View view) {
    }

    protected void sendMsg() {
        Log.i("INFO", "发布1");
    }

    protected void setDowhatOnclick() {
    }
}
