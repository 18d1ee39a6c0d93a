/*
 * Shows a grid of nine TableClick tiles from fragment_fexpert and sends every tap on them back to
 * this fragment. onCreateView has the base fragment inflate the layout, then initView makes the
 * fragment the listener of each tile, so all taps arrive in onClick, which switches on the view
 * id. Four of the ids show a short toast naming the tile. The voice and right-action hooks
 * inherited from BaseMainFragment only write to the log.
 */
package com.fenvavel.ymm.v2.f.ui.fexpert;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.base.BaseMainFragment;
import com.fenvavel.ymm.v2.f.widge.TableClick;
import com.lidroid.xutils.view.annotation.ViewInject;

public class FExpertFragment extends BaseMainFragment implements TableClick.ClickListener {

    @ViewInject(R.id.ll_sdjy)
    private TableClick ll_sdjy;
    @ViewInject(R.id.ll_yx)
    private TableClick ll_yx;
    @ViewInject(R.id.ll_myy)
    private TableClick ll_myy;
    @ViewInject(R.id.ll_nq)
    private TableClick ll_nq;
    @ViewInject(R.id.ll_ct)
    private TableClick ll_ct;
    @ViewInject(R.id.ll_qt)
    private TableClick ll_qt;
    @ViewInject(R.id.ll_dsm)
    private TableClick ll_dsm;
    @ViewInject(R.id.ll_hs)
    private TableClick ll_hs;
    @ViewInject(R.id.ll_jxyq)
    private TableClick ll_jxyq;

    private View rootView;

    /**
     * 返回实例
     */
    public static FExpertFragment newInstance() {
        // An empty argument bundle is attached so getArguments() returns a Bundle rather than
        // null.
        FExpertFragment fragment = new FExpertFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = super.onCreateView(inflater, container, savedInstanceState,
                R.layout.fragment_fexpert);
        // initView must run after super.onCreateView, because it dereferences the @ViewInject
        // fields, and those are only filled once the layout is inflated and injected; calling it
        // earlier would throw a NullPointerException.
        initView();
        return rootView;
    }

    private void initView() {
        this.ll_sdjy.setClickListener(this);
        this.ll_nq.setClickListener(this);
        this.ll_qt.setClickListener(this);
        this.ll_yx.setClickListener(this);
        this.ll_myy.setClickListener(this);
        this.ll_ct.setClickListener(this);
        this.ll_dsm.setClickListener(this);
        this.ll_hs.setClickListener(this);
        this.ll_jxyq.setClickListener(this);
    }

    @Override
    protected void setVoiceOnclick(View view) {
        Log.i("INFO", "iv_voice:" + view.getId());
    }

    @Override
    protected void setDowhatOnclick() {
        Log.i("INFO", "tv_dowhat");
    }

    @Override
    public void onClick(View view) {
        // Taps on ll_nq, ll_ct, ll_qt, ll_dsm and ll_jxyq also reach this switch but match no
        // case, so nothing happens for them.
        switch (view.getId()) {
            case R.id.ll_sdjy:
                Toast.makeText(getActivity(), "ll_sdjy...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_yx:
                Toast.makeText(getActivity(), "ll_yx...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_myy:
                Toast.makeText(getActivity(), "ll_myy...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_hs:
                Toast.makeText(getActivity(), "ll_hs...", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
