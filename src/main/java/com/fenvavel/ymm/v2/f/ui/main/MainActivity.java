/*
 * Main screen that swaps tab fragments in one container and lets the user draft an order. The
 * order is either text returned by a child activity or a voice recording captured through touch
 * events, and it is posted to the server. After a successful post, a TimeCount countdown shows the
 * waiting time in the map fragment and polls the user's orders every 11 seconds. If an order is
 * accepted, found either by polling or through an OrderReceiver broadcast, cancelOrder clears
 * local state and MapActivity opens. Order state lives in the chat field, orderIimeout, the timer
 * and SpUser, and cancelOrder resets all of these together. When the countdown ends, restartOrder
 * offers to resubmit the stored order id or to cancel it on the server.
 */
package com.fenvavel.ymm.v2.f.ui.main;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextPaint;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.fenvavel.ymm.v2.f.DadaApplication;
import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.api.reponse.AbstractResponseResult;
import com.fenvavel.ymm.v2.f.api.requestresult.CommonResult;
import com.fenvavel.ymm.v2.f.api.requestresult.ListDataResult;
import com.fenvavel.ymm.v2.f.api.templates.HttpRequest;
import com.fenvavel.ymm.v2.f.base.BaseFragmentActivity;
import com.fenvavel.ymm.v2.f.bean.ListData;
import com.fenvavel.ymm.v2.f.bean.Order;
import com.fenvavel.ymm.v2.f.constant.ConstantsCommon;
import com.fenvavel.ymm.v2.f.constant.ConstantsServerUrl;
import com.fenvavel.ymm.v2.f.exception.ArgumentsException;
import com.fenvavel.ymm.v2.f.exception.RequestException;
import com.fenvavel.ymm.v2.f.module.SoundMeter;
import com.fenvavel.ymm.v2.f.sp.SpDevice;
import com.fenvavel.ymm.v2.f.sp.SpUser;
import com.fenvavel.ymm.v2.f.ui.fbusiness.FBusinessFragment;
import com.fenvavel.ymm.v2.f.ui.fexpert.FExpertFragment;
import com.fenvavel.ymm.v2.f.ui.fgoods.FGoodsFragment;
import com.fenvavel.ymm.v2.f.ui.fserve.FindServerFragment;
import com.fenvavel.ymm.v2.f.ui.fserve.FindServerListFragment;
import com.fenvavel.ymm.v2.f.ui.fserve.MapActivity;
import com.fenvavel.ymm.v2.f.ui.login.LoginActivity;
import com.fenvavel.ymm.v2.f.utils.CommonUtils;
import com.fenvavel.ymm.v2.f.utils.MenuPop;
import com.fenvavel.ymm.v2.f.utils.UpdateAppUtils;
import com.fenvavel.ymm.v2.f.widge.dialog.EnsureDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页面
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseFragmentActivity {

    /**
     * Registered in seregist during onCreate and unregistered in onDestroy when non-null.
     */
    OrderReceiver orderReceiver = null;
    //fragment id
    //首页ID
    public static final int ID_SHOP = R.id.tv_main;
    //列表ID
    public static final int ID_SHOP_LIST = R.id.bt_list;
    //地图ID
    public static final int ID_SHOP_MAP = R.id.tv_map;
    //项目 产品ID
    public static final int ID_GOODS = R.id.tv_news;
    //专家ID
    public static final int ID_EXPERT = R.id.tv_expert;
    //商家ID
    public static final int ID_BUSINESS = R.id.tv_work;

    //当前itemId
    private int itemId = 0;
    //列表按钮
    @ViewInject(R.id.bt_list)
    private Button bt_list;
    //下单按钮
    @ViewInject(R.id.bt_sendMsg)
    private Button bt_sendMsg;
    //首页面
    private FindServerFragment fShopFragment = null;
    /**
     * List-mode counterpart of fShopFragment on the home tab; setTabSelection shows one or the
     * other according to isShopType.
     */
    private FindServerListFragment fShopListFragment = null;
    //专家
    private FExpertFragment fExpertFragment = null;
    //项目 产品
    private FGoodsFragment fGoodsFragment = null;
    //商家
    private FBusinessFragment fBusinessFragment = null;

    //fm
    private FragmentManager fragmentManager;
    //ft
    private FragmentTransaction transaction;
    /**
     * Left top-bar area; a click opens a MenuPop anchored to it.
     */
    @ViewInject(R.id.ly_left)
    private LinearLayout ly_left;
    @ViewInject(R.id.tv_main)
    private TextView tv_main;
    @ViewInject(R.id.tv_map)
    private TextView tv_map;
    @ViewInject(R.id.tv_news)
    TextView tv_news;
    @ViewInject(R.id.tv_expert)
    TextView tv_expert;
    @ViewInject(R.id.tv_work)
    TextView tv_work;
    /**
     * Handed to each MenuPop created in topClick.
     */
    private PopupWindow popupWindow;
    /**
     * Remembers whether the home tab last showed the map (true) or the list (false). The bt_list
     * and tv_map cases set it, and selecting tv_main again reads it.
     */
    private boolean isShopType = true;
    /**
     * Top-right area shown while no order is waiting; it swaps visibility with ly_cancle_order.
     */
    @ViewInject(R.id.ly_right)
    private LinearLayout ly_right;
    /**
     * Cancel-order area shown while an order waits for acceptance; a click goes to onCancleClick.
     */
    @ViewInject(R.id.ly_cancle_order)
    private LinearLayout ly_cancle_order;
    @ViewInject(R.id.tv_topBar_Title)
    private TextView tv_topBar_Title;
    /**
     * Set to this in initData; toasts, dialogs and HTTP requests in the callbacks all use it.
     */
    private Context context;
    //系统退出时间
    private long exitTime = 0;
    /**
     * Callback for the cancel-order request. On success it toasts, dismisses the dialog and calls
     * cancelOrder to clear local state. On errors it only toasts and dismisses, so the local order
     * stays as it was.
     */
    AbstractResponseResult responseResult = new AbstractResponseResult() {
        @Override
        public void executeSuccess(Object object) {
            CommonUtils.showToastMsg(context,"取消订单成功！");
            progressDialog.dismiss();
            cancelOrder();
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {

        }

        @Override
        public void executeError(String message, int errorCode) {
            CommonUtils.showToastMsg(context,"" + message);
            progressDialog.dismiss();
        }

        @Override
        public void HttpError(String message, int errorCode) {
            CommonUtils.showToastMsg(context,"" + message);
            progressDialog.dismiss();
        }
    };
    /**
     * Shared by requestCancelOrder and updata; the response callbacks dismiss whichever dialog was
     * shown last.
     */
    private ProgressDialog progressDialog;
    /**
     * Overlay shown while recording; onTouchEvent and onActivityResult hide it again.
     */
    private View rcChat_popup;
    /**
     * Hint shown briefly when a recording lasts under one second.
     */
    private LinearLayout voice_rcd_hint_tooshort;
    /**
     * Hint shown while a recording is in progress.
     */
    private LinearLayout voice_rcd_hint_rcding;
    /**
     * Hold-to-record button; onTouchEvent starts recording only when ACTION_DOWN lands inside its
     * window bounds.
     */
    @ViewInject(R.id.mBtnRcd)
    private TextView mBtnRcd;
    /**
     * Main-thread handler that drives mPollTask every POLL_INTERVAL ms and the 500 ms delay of the
     * too-short hint.
     */
    private Handler mHandler = new Handler();
    /**
     * Volume level image; updateDisplay picks one of seven drawables for it.
     */
    private ImageView volume;
    /**
     * Created once in initBottomView; start(name) records to the named file and getAmplitude feeds
     * updateDisplay.
     */
    private SoundMeter mSensor;
    private boolean isShosrt = false;
    /**
     * Icon of the cancel prompt, switched in onTouchEvent by finger position.
     */
    private ImageView iv_status;
    /**
     * Text of the cancel prompt, restyled in onTouchEvent while the finger is over ll_volume.
     */
    private TextView tv_cancle_text;
    /**
     * 1 means idle and 2 means recording. A recording starts only on ACTION_DOWN in state 1 and
     * ends only on ACTION_UP in state 2, so a stray UP without a prior DOWN does nothing.
     */
    private int recordState = 1;
    /**
     * Their difference in milliseconds decides whether a recording is too short.
     */
    private long startVoiceT, endVoiceT;
    /**
     * File name under ConstantsCommon.getSoundPath(); onTouchEvent sets it to the same fixed name
     * for every recording.
     */
    private String voiceName;
    /**
     * Drop zone for cancelling: releasing the finger inside its bounds discards the recording.
     */
    private RelativeLayout ll_volume;
    /**
     * Toggles between text input (tv_dowhat) and voice input (mBtnRcd).
     */
    @ViewInject(R.id.iv_view_change)
    private ImageView iv_view_change;
    /**
     * True while the voice button is shown instead of tv_dowhat; cancelOrder reads it to restore
     * the same input mode.
     */
    private boolean btn_vocie = false;

    /**
     * Order being drafted or waiting; null means none. onActivityResult sets it for text,
     * onTouchEvent sets it for voice, and cancelOrder clears it.
     */
    private Order chat = null;
    /**
     * Opens FindserverSetDataActivity to enter the order text.
     */
    @ViewInject(R.id.tv_dowhat)
    private TextView tv_dowhat;
    /**
     * Countdown length in ms while an order waits for acceptance, otherwise -1. changeStatus and
     * onKeyDown branch on its sign, and a value of 0 (no grabOrderTimeout from the server) takes
     * neither the waiting nor the idle branch.
     */
    private int orderIimeout = -1;
    /**
     * Bottom order bar, visible only on the home, list and map views.
     */
    @ViewInject(R.id.ll_bottom)
    private LinearLayout ll_bottom;
    /**
     * Created by restartOrder; both callbacks dismiss it before acting.
     */
    EnsureDialog ensureDialog;
    /**
     * Confirm resubmits the stored SpUser order id. A non-negative id makes updata post only that
     * id. With -1, updata treats the call as a new order and needs chat to be non-null.
     */
    EnsureDialog.Dialogcallback ensureDialogcallback = new EnsureDialog.Dialogcallback() {
        @Override
        public void dialogdo() {
            ensureDialog.dismiss();
            updata(getChatMsg(), SpUser.getOrderId(MainActivity.this));
        }
    };
    /**
     * Cancel asks the server to cancel only when the stored id is positive; otherwise it just
     * closes the dialog.
     */
    EnsureDialog.Dialogcallback cancelDialogcallback = new EnsureDialog.Dialogcallback() {
        @Override
        public void dialogdo() {
            ensureDialog.dismiss();
            if (SpUser.getOrderId(MainActivity.this) > 0) {
                requestCancelOrder(SpUser.getOrderId(MainActivity.this));
            }
            Log.i("INFO", "取消");
        }
    };
    /**
     * Shows the waiting message while a countdown runs.
     */
    @ViewInject(R.id.tv_info)
    private TextView tv_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialised with the application context before initData and initView
        // run, so it is ready before the first fragment is added.
        SDKInitializer.initialize(getApplicationContext());
        initData();
        initView();

    }

    /**
     * 初始化
     */
    private void initData() {
        // Assigned first because the receiver, callbacks and requests started from here all use
        // context.
        context = this;
        fragmentManager = getSupportFragmentManager();
        seregist();
        UpdateAppUtils updateAppUtils=new UpdateAppUtils(MainActivity.this);
        updateAppUtils.checkingVersion();
    }

    /**
     * Registers for the single order action; onDestroy pairs this with unregisterReceiver.
     */
    private void seregist() {
        orderReceiver = new OrderReceiver();
        IntentFilter intentfilter = new IntentFilter(ConstantsCommon.BROADCAST_RECEIVE_ACTION_GET_ORDER);
        registerReceiver(orderReceiver, intentfilter);
    }

    private void initView() {
        // Registers with DadaApplication, whose exit() is called on a second back press within
        // 2000 ms.
        DadaApplication.addActivity(this);
        initBottom();
        initFragment();
        initWithApiKey();
    }

    /**
     * 注册极光推送
     */
    private void initWithApiKey() {
        Log.i("INFO", "注册");
        JPushInterface.init(this);
    }

    /**
     * 设置bar 名字
     * @param title
     */
    protected void setTopBar(String title) {

        // Ignores a null title and a top bar that was not injected.
        if (title != null && tv_topBar_Title != null) {
            tv_topBar_Title.setText(title);
        }
    }

    /**
     * 初始化fragment
     */
    private void initFragment() {
        // itemId is set before the click handler can run, so a first click on tv_main is treated
        // as a repeat and ignored.
        itemId = R.id.tv_main;
        changeStatus(itemId);
        setTabSelection(itemId);
    }

    @OnClick({R.id.tv_main, R.id.tv_news, R.id.tv_expert, R.id.tv_work, R.id.bt_list, R.id.tv_map})
    public void onFragmentClick(View view) {
        // A click on the tab already selected does nothing. bt_list and tv_map carry their own
        // ids, so switching between map and list still counts as a change.
        if (itemId != view.getId()) {
            itemId = view.getId();
            changeStatus(itemId);
            setTabSelection(itemId);
        }
    }

    @OnClick({R.id.ly_cancle_order})
    public void onCancleClick(View view) {
        // The order id comes from the chat object, where uploadResult stored it; an id of 0 or
        // less sends no request.
        if (getChatMsg().getOrderId() > 0)
            requestCancelOrder(getChatMsg().getOrderId());
    }

    @OnClick({R.id.ly_left})
    public void topClick(View view) {
        // Only ly_left is bound to this handler.
        if (R.id.ly_left == view.getId()) {
            new MenuPop(this, popupWindow).initPopuptWindow(view);
        }
    }

    /**
     * bt_list and tv_map switch between map and list inside the home tab, so they leave the
     * header, icons and top-right areas unchanged. Every other id hides both top-right areas, then
     * marks exactly one of the four tabs bold with its selected icon.
     */
    private void changeStatus(int itemId) {
        if (itemId != R.id.bt_list && itemId != R.id.tv_map) {
            ly_right.setVisibility(View.GONE);
            ly_cancle_order.setVisibility(View.GONE);
            if (itemId == R.id.tv_main)//main
            {
                setTextBold(tv_main,true);
                tv_main.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_home_sel, 0, 0);
                setTopBar(resources.getString(R.string.main_find_shop));
                // On the home tab, a waiting order (stored flag set, id >= 0, countdown positive)
                // shows the cancel area; otherwise the normal right area is shown.
                if (isOrderGoing() && orderIimeout > 0) {
                    ly_right.setVisibility(View.GONE);
                    ly_cancle_order.setVisibility(View.VISIBLE);
                } else {
                    ly_right.setVisibility(View.VISIBLE);
                }
            }else
            {
                setTextBold(tv_main,false);
                tv_main.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_main_defalt, 0, 0);
            }
            if (itemId == R.id.tv_news)//news
            {
                tv_news.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_news_sel, 0, 0);
                setTextBold(tv_news,true);
                setTopBar(resources.getString(R.string.main_find_serve));
            }else
            {
                tv_news.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_main_defalt,0,0);
                setTextBold(tv_news,false);
            }
            if (itemId == R.id.tv_expert)//expert
            {
                tv_expert.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_find_sel, 0, 0);
                setTextBold(tv_expert,true);
                setTopBar(resources.getString(R.string.main_find_expert));
            }else
            {
                tv_expert.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_main_defalt,0,0);
                setTextBold(tv_expert,false);
            }
            if (itemId == R.id.tv_work)//work
            {
                tv_work.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_find_sel, 0, 0);
                setTextBold(tv_work,true);
                setTopBar(resources.getString(R.string.main_find_business));
            }else
            {
                tv_work.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_main_defalt,0,0);
                setTextBold(tv_work,false);
            }
        }
    }

    /**
     * Toggles fake-bold rendering on the view's own paint instead of switching typeface.
     */
    private void setTextBold(TextView tv,boolean bold){
        TextPaint tp = tv.getPaint();
        tp.setFakeBoldText(bold);
    }

    /**
     * 添加fragment
     */
    private void setTabSelection(int index) {
        // Stored in the field so setShopMap and setShopMapList add to or show on the same
        // transaction, which is committed at the end.
        transaction = fragmentManager.beginTransaction();
        // Every added fragment is hidden first, so only the one added or shown below stays
        // visible.
        hideFragments(transaction);
        switch (index) {
            case R.id.tv_main://主目录
                ll_bottom.setVisibility(View.VISIBLE);
                // Selecting the home tab restores whichever mode, map or list, was used last.
                if (isShopType) {
                    setShopMap();
                } else {
                    setShopMapList();
                }
                break;
            case R.id.bt_list://列表模式
                ll_bottom.setVisibility(View.VISIBLE);
                setShopMapList();
                isShopType = false;
                break;
            case R.id.tv_map://map模式
                ll_bottom.setVisibility(View.VISIBLE);
                setShopMap();
                isShopType = true;
                break;
            case R.id.tv_news://项目 产品
                ll_bottom.setVisibility(View.GONE);
                // Lookup by tag reuses a fragment already in the manager, so returning to a tab
                // never adds a second copy. Only the goods and home fragments are refreshed when
                // shown again.
                fGoodsFragment = (FGoodsFragment) fragmentManager.findFragmentByTag("ID_GOODS");
                if (fGoodsFragment == null) {
                    fGoodsFragment = new FGoodsFragment();
                    transaction.add(R.id.fl_content, fGoodsFragment, "ID_GOODS");
                } else {
                    transaction.show(fGoodsFragment);
                    fGoodsFragment.reFresh();
                }
                break;
            case R.id.tv_expert://专家
                ll_bottom.setVisibility(View.GONE);
                fExpertFragment = (FExpertFragment) fragmentManager.findFragmentByTag("ID_EXPERT");
                if (fExpertFragment == null) {
                    fExpertFragment = new FExpertFragment();
                    transaction.add(R.id.fl_content, fExpertFragment, "ID_EXPERT");
                } else {
                    transaction.show(fExpertFragment);
                }
                break;
            case R.id.tv_work://商家
                ll_bottom.setVisibility(View.GONE);
                fBusinessFragment = (FBusinessFragment) fragmentManager.findFragmentByTag("ID_BUSINESS");
                if (fBusinessFragment == null) {
                    fBusinessFragment = new FBusinessFragment();
                    transaction.add(R.id.fl_content, fBusinessFragment, "ID_BUSINESS");
                } else {
                    transaction.show(fBusinessFragment);
                }
                break;
            default:
                break;
        }
        // Commits even after the state has been saved, for example when a broadcast triggers a tab
        // change while in the background; such a change can be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 设置显示地图
     */
    private void setShopMap() {
        // Map mode shows the list button and hides the map button; setShopMapList does the
        // reverse.
        bt_list.setVisibility(View.VISIBLE);
        tv_map.setVisibility(View.GONE);
        fShopFragment = (FindServerFragment) fragmentManager.findFragmentByTag("ID_SHOP");
        if (fShopFragment == null) {
            fShopFragment = FindServerFragment.newInstance();
            transaction.add(R.id.fl_content, fShopFragment, "ID_SHOP");
        } else {
            transaction.show(fShopFragment);
            fShopFragment.reFresh();
        }
    }

    /**
     * 设置显示列表
     */
    private void setShopMapList() {
        bt_list.setVisibility(View.GONE);
        tv_map.setVisibility(View.VISIBLE);
        fShopListFragment = (FindServerListFragment) fragmentManager.findFragmentByTag("ID_SHOP_LIST");
        if (fShopListFragment == null) {
            fShopListFragment = FindServerListFragment.newInstance();
            transaction.add(R.id.fl_content, fShopListFragment, "ID_SHOP_LIST");
        } else {
            transaction.show(fShopListFragment);
            fShopListFragment.reFresh();
        }
    }

    /**
     * 隐藏所有F
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        // The support FragmentManager can return null when nothing has been added, and the list
        // can hold null slots after removals, hence both checks.
        List<Fragment> fList = fragmentManager.getFragments();
        if (fList != null) {
            for (Fragment fragment : fList) {
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back handling has three branches. An unsubmitted draft (chat set, countdown -1) is
        // discarded, except on the goods and business tabs. A waiting order (countdown positive)
        // sends the app to the home screen. Otherwise a double press within 2000 ms exits.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(getChatMsg() != null && orderIimeout < 0 && itemId != ID_GOODS && itemId !=ID_BUSINESS ){
                cancelOrder();
            }else if (orderIimeout > 0) {
                // Launches the launcher home instead of finishing, so the activity, its countdown
                // and polling stay alive.
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            } else if (System.currentTimeMillis() - exitTime > 2000) {
                // System.currentTimeMillis()无论何时调用，肯定大于2000
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                // Records the first press; a second press within 2000 ms reaches the exit branch.
                exitTime = System.currentTimeMillis();
            } else {
                // Closes the tracked activities, then ends the process.
                DadaApplication.exit();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        // Resets every piece of order state: the top-right areas, the countdown, chat, the SpUser
        // id and flag, the map fragment's order display, and the bottom bar. It runs after a
        // cancel, a failed submit, a back press on a draft and an accepted order.
        ly_right.setVisibility(View.VISIBLE);
        ly_cancle_order.setVisibility(View.GONE);
        orderIimeout = -1;
        // Cancelling stops further onTick polling and the onFinish dialog.
        if (time != null)
            time.cancel();
        setChatMsg(null);
        SpUser.setOrderId(this, -1);
        SpUser.setHasOrder(MainActivity.this, false);
        recOvderView(null, -1);
        // Restores the bottom bar in the input mode the user had: text entry when btn_vocie is
        // false, the record button when it is true.
        if (!btn_vocie) {
            setViewVisiable(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, "下单", View.GONE, "下单");
            btn_vocie = false;
            iv_view_change.setImageResource(R.drawable.ic_func_voice);
        } else {
            setViewVisiable(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, "下单", View.GONE, "下单");
            iv_view_change.setImageResource(R.drawable.ic_change_msg);
            btn_vocie = true;
        }
    }

    /**
     * Both the stored flag and a non-negative stored id are needed; cancelOrder sets them to false
     * and -1.
     */
    private boolean isOrderGoing() {
        boolean isGoing = false;
        if (SpUser.getHasOrder(context) && SpUser.getOrderId(MainActivity.this) >= 0) {
            isGoing = true;
        }
        return isGoing;
    }

    /**
     * Status 0 shows a drafted order and -1 clears it. If the map fragment is not in the manager
     * yet, a new one is added to the transaction in the field and the order is not passed to it.
     */
    private void recOvderView(Order order, int status) {
        fShopFragment = (FindServerFragment) fragmentManager.findFragmentByTag("ID_SHOP");
        if (fShopFragment == null) {
            fShopFragment = FindServerFragment.newInstance();
            transaction.add(R.id.fl_content, fShopFragment, "ID_SHOP");
        } else {
            fShopFragment.showOrder(order, status);//-1 默认, 0 下单
        }
    }

    /**
     * 取消订单
     *
     * @param id
     */
    private void requestCancelOrder(int id) {
        // The dialog cannot be cancelled by the user, so it stays until responseResult dismisses
        // it.
        progressDialog = ProgressDialog.show(context, "", "正在取消订单...", true, false);
        String url = ConstantsServerUrl.cancelOrder();
        RequestParams params = new RequestParams();
        params.put("id", id);
        CommonResult commonResult = new CommonResult(responseResult, context);
        try {
            new HttpRequest(context).doPost(commonResult, url, params);
        } catch (Exception e) {
            Log.i("INFO", "2e:" + e);
            e.printStackTrace();
            if (ensureDialog != null)
                ensureDialog.dismiss();
            // A request that cannot start goes through the same HttpError path, which toasts and
            // dismisses the dialog.
            responseResult.HttpError("连接服务器失败", -1);
        }
    }

    private void setChatMsg(Order chat) {
        this.chat = chat;
    }

    private Order getChatMsg() {
        return chat;

    }

    /**
     * 初始化下单信息
     */
    private void initBottom() {
        initBottomView();
    }

    /**
     * 初始化录音及下单控件
     */
    private void initBottomView() {
        // These overlay views have no injection annotation, so they are looked up here.
        rcChat_popup = this.findViewById(R.id.rcChat_popup);
        iv_status = (ImageView) findViewById(R.id.iv_status);
        voice_rcd_hint_rcding = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
        ll_volume = (RelativeLayout) findViewById(R.id.ll_volume);
        voice_rcd_hint_tooshort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
        volume = (ImageView) findViewById(R.id.volume);
        mBtnRcd = (TextView) findViewById(R.id.mBtnRcd);
        tv_cancle_text = (TextView) findViewById(R.id.tv_cancle_text);
        // One meter is reused for every recording.
        mSensor = new SoundMeter();

        iv_view_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("===========================iv_view_change");
                // Switching input mode is blocked while a draft or waiting order exists, since
                // chat is non-null then.
                if (getChatMsg() != null)
                    CommonUtils.showToastMsg(MainActivity.this, "请先提交订单");
                else if (btn_vocie) {
                    setViewVisiable(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, "下单", View.GONE, "下单");
                    btn_vocie = false;
                    iv_view_change.setImageResource(R.drawable.ic_func_voice);
                } else {
                    setViewVisiable(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, "下单", View.GONE, "下单");
                    iv_view_change.setImageResource(R.drawable.ic_change_msg);
                    btn_vocie = true;
                }
            }
        });

        bt_sendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("===========================bt_sendMsg");
                // A missing user token sends the user to login; otherwise the draft is posted as a
                // new order (id -1), and updata rejects a null draft.
                if (SpUser.getUserToken(context) == null) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                }else {
                    updata(getChatMsg(), -1);
                }
            }
        });
        tv_dowhat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("===========================tv_dowhat");
                // Request code 10 carries viewId; onActivityResult treats a result code equal to
                // R.id.tv_dowhat as returned order text.
                startMainActivity(FindserverSetDataActivity.class, R.id.tv_dowhat);
            }
        });
        tv_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("===========================tv_info");
            }
        });
        // Returns false so the touch is not consumed here; recording is handled in onTouchEvent by
        // hit-testing this button's window position.
        mBtnRcd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("===========================mBtnRcd");
                return false;
            }
        });
        // Initial bar: mode toggle and text entry visible; record button, send button and info
        // text hidden.
        setViewVisiable(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, "下单", View.GONE, "下单");
    }

    private void startMainActivity(Class<?> cls, int viewId) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("viewId", viewId);
        startActivityForResult(intent, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing happens without extras or a non-empty "data" string.
        if (data == null || data.getExtras() == null) {
            return;
        }

        String newData = data.getExtras().getString("data");

        if (newData == null || newData.isEmpty()) {
            return;
        }
        Order entity;
        switch (resultCode) {
            case R.id.tv_dowhat://data 为文字信息
                // A text order needs the stored address; without one no draft is created.
                String address = SpDevice.getAddress(context);
                if (address == null) {
                    CommonUtils.showToastMsg(context, "获取位地址失败");
                    return;
                }
                //data 为文字信息
                entity = new Order();
                // false marks text and true marks voice; updata reads this to choose orderType 2
                // or 1.
                entity.setMsgType(false);
                entity.setText(newData);
                entity.setAddress(address);
                rcChat_popup.setVisibility(View.GONE);
                setChatMsg(entity);
                // Once a draft exists, only the send button stays in the bar, and the map fragment
                // shows the draft with status 0.
                setViewVisiable(View.GONE, View.GONE, View.GONE, View.VISIBLE, "下单", View.GONE, "下单");
                recOvderView(entity, 0);
                break;

            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shown from TimeCount.onFinish; chat is still set, so confirming resubmits the same order id.
     */
    public void restartOrder() {
        ensureDialog = new EnsureDialog(context, "提示", "订单长时间没人接，现在已停止，是否需要继续下单？", "确定", "取消");
        ensureDialog.setEnsureDialogCallback(ensureDialogcallback);
        ensureDialog.setCanceleDialogCallback(cancelDialogcallback);
        ensureDialog.NotCancel(false);
        ensureDialog.show();
    }

    /**
     * Current countdown; each orderTimeoutView replaces it, and cancelOrder and onDestroy cancel
     * it.
     */
    private TimeCount time;

    /**
     * Takes milliseconds and ticks every second. For example, a grabOrderTimeout of 120 gives
     * 120000 ms, about 120 ticks with polls at 11, 22, … seconds, then onFinish.
     */
    private void orderTimeoutView(int timeout) {
        orderIimeout = timeout;
        time = new TimeCount(timeout, 1000);
        time.start();
    }

    /**
     * @param chat    下单信息
     * @param orderId 二次 确认下单orderId
     */
    private void updata(Order chat, int orderId) {
        // All three location values must be stored, or the user is told to retry and no dialog or
        // request is started.
        String oldLon = SpDevice.getLon(context);
        String oldLat = SpDevice.getLan(context);
        String address = SpDevice.getAddress(context);
        if (oldLon == null || oldLat == null || address == null) {
            CommonUtils.showToastMsg(context, "正在获取您的定位信息，请稍后再试");
            return;
        }
        String s = ConstantsCommon.getSoundPath() + voiceName;
        // The dialog is shown before the draft is checked, so the null-draft return below
        // dismisses it itself.
        progressDialog = ProgressDialog.show(this, "", "准备下单...", true, false);
        String url = ConstantsServerUrl.getinsertOrderUrl();
        RequestParams params = new RequestParams();
        // A negative id means a new order: location and address are sent with either the voice
        // file (orderType 1) or the text as remark plus an empty file array (orderType 2). A
        // non-negative id resubmits with only that id and an empty file array.
        if (orderId < 0) {
            if (chat == null) {
                CommonUtils.showToastMsg(context, "下单失败,订单异常");
                progressDialog.dismiss();
                return;
            }
            params.put("lon", oldLon);
            params.put("lat", oldLat);
            params.put("address", address);
            if (chat.getMsgType()) {
                //语音
                File[] files = {new File(ConstantsCommon.getSoundPath() + chat.getText())};
                try {
                    params.put("file", files);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                params.put("orderType", "1");
            } else {
                //文本
                File[] files = {};
                try {
                    params.put("file", files);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                params.put("remark", "" + chat.getText());
                params.put("orderType", "2");

            }
        } else {
            File[] files = {};
            try {
                params.put("file", files);
                params.put("id", orderId);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // doPost exceptions go to uploadResult.HttpError, which also calls cancelOrder, so a
        // submit that cannot start discards the draft.
        CommonResult commonResult = new CommonResult(uploadResult, this);
        try {
            new HttpRequest(context).doPost(commonResult, url, params);
        } catch (ArgumentsException e) {
            e.printStackTrace();
            uploadResult.HttpError("连接服务器失败", -1);
        } catch (RequestException e) {
            e.printStackTrace();
            uploadResult.HttpError("连接服务器失败", -1);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Recording needs external storage, so every touch event is rejected when it is absent.
        if (!Environment.getExternalStorageDirectory().exists()) {
            Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
            return false;
        }
        // Window positions of the record button and the cancel zone are compared directly with the
        // event's x and y below.
        int[] location = new int[2];
        mBtnRcd.getLocationInWindow(location);//以窗口的左上角为坐标
        int btn_rc_Y = location[1];
        int btn_rc_X = location[0];

        int[] del_location = new int[2];
        ll_volume.getLocationInWindow(del_location);
        int del_Y = del_location[1];
        int del_x = del_location[0];

        // For example, with the button at y 1700 and height 120, a DOWN at y 1750 inside its x
        // range starts recording and a DOWN at y 1600 does not.
        if (event.getAction() == MotionEvent.ACTION_DOWN && recordState == 1) {
            if (!Environment.getExternalStorageDirectory().exists()) {
                Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
                return false;
            } else {
                if (event.getY() >= btn_rc_Y && event.getY() <= btn_rc_Y + mBtnRcd.getHeight()
                        && event.getX() >= btn_rc_X && event.getX() <= btn_rc_X + mBtnRcd.getWidth()) {
                    rcChat_popup.setVisibility(View.VISIBLE);
                    voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
                    voice_rcd_hint_tooshort.setVisibility(View.GONE);
                    startVoiceT = System.currentTimeMillis();
                    voiceName = "ymmorder.amr";
                    start(voiceName);
                    recordState = 2;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP && recordState == 2) {//松开手势时执行录制完成
            // Releasing inside ll_volume discards the recording: it stops, deletes the file and
            // creates no draft.
            if (event.getY() >= del_Y && event.getY() <= del_Y + ll_volume.getHeight()
                    && event.getX() >= del_x && event.getX() <= del_x + ll_volume.getWidth()) {
                //删除
                Log.i("INFO", "删除");
                rcChat_popup.setVisibility(View.GONE);
                stop();
                recordState = 1;
                File file = new File(ConstantsCommon.getSoundPath() + voiceName);
                if (file.exists()) {
                    file.delete();
                }
            } else {
                voice_rcd_hint_rcding.setVisibility(View.GONE);
                endVoiceT = System.currentTimeMillis();
                recordState = 1;
                Log.i("INFO", "startVoiceT:" + startVoiceT);
                Log.i("INFO", "endVoiceT:" + endVoiceT);
                // The cast applies to the millisecond difference before the integer division. So
                // 950 ms gives 0 and is rejected as too short, while 1999 ms gives 1 and is
                // accepted.
                int time = (int) (endVoiceT - startVoiceT) / 1000;
                Log.i("INFO", "毫秒:" + (endVoiceT - startVoiceT));
                Log.i("INFO", "time:" + time);
                if (time < 1) {
                    stop();
                    isShosrt = true;
                    voice_rcd_hint_rcding.setVisibility(View.GONE);
                    voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
                    // The too-short hint and the overlay are hidden 500 ms later.
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            voice_rcd_hint_tooshort.setVisibility(View.GONE);
                            rcChat_popup.setVisibility(View.GONE);
                            isShosrt = false;
                        }
                    }, 500);
                    // Returns before the cancel-prompt styling below.
                    return false;
                } else {
                    stop();
                    //语音
                    Order entity = new Order();
                    entity.setMsgType(true);
                    entity.setText(voiceName);
                    Log.i("INFO", "录音完成:" + entity.getText());
                    rcChat_popup.setVisibility(View.GONE);
                    setChatMsg(entity);
                    setViewVisiable(View.GONE, View.GONE, View.GONE, View.VISIBLE, "下单", View.GONE, "下单");
                    recOvderView(entity, 0);

                }
            }
        }
        // Runs for every event that gets here, including moves. It highlights the cancel prompt
        // while the finger is over ll_volume and restores the default prompt otherwise.
        if (event.getY() >= del_Y && event.getY() <= del_Y + ll_volume.getHeight()
                && event.getX() >= del_x && event.getX() <= del_x + ll_volume.getWidth()) {
            AnimationUtils.loadAnimation(this, R.anim.cancel_rc);
            AnimationUtils.loadAnimation(this, R.anim.cancel_rc2);
            iv_status.setImageResource(R.drawable.rcd_cancel_icon);
            tv_cancle_text.setBackgroundColor(getResources().getColor(R.color.gold));
            tv_cancle_text.setText("松开取消录音");
            tv_cancle_text.setTextColor(this.getResources().getColor(R.color.white));
        } else {
            iv_status.setImageResource(R.drawable.voice_rcd_hint);
            tv_cancle_text.setBackgroundColor(0);
            tv_cancle_text.setText("上滑取消录音");
            tv_cancle_text.setTextColor(getResources().getColor(R.color.gray_text));
        }
        return super.onTouchEvent(event);
    }

    /**
     * Stops recording when run; stop() also removes any pending post of it.
     */
    private Runnable mSleepTask = new Runnable() {
        public void run() {
            stop();
        }
    };
    /**
     * Reposts itself every POLL_INTERVAL ms, updating the volume image each time, until stop()
     * removes it.
     */
    private Runnable mPollTask = new Runnable() {
        public void run() {
            double amp = mSensor.getAmplitude();
            updateDisplay(amp);// 這一把處理更新麥克風聲音振幅圖片
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);

        }
    };

    /**
     * 开始录音
     *
     * @param name
     */
    private void start(String name) {
        // Polling starts one interval after recording begins.
        mSensor.start(name);
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }

    /**
     * 停止录音
     */
    private void stop() {
        // Pending tasks are removed before the meter stops, so no later poll can change the volume
        // image after it is reset.
        mHandler.removeCallbacks(mSleepTask);
        mHandler.removeCallbacks(mPollTask);
        mSensor.stop();
        volume.setImageResource(R.drawable.amp1);
    }

    /**
     * The amplitude is truncated to int and mapped in pairs: 0–1 to amp1 up to 10–11 to amp6, and
     * anything else to amp7. For example, 4.8 becomes 4 and shows amp3, 12.3 shows amp7, and -0.5
     * truncates to 0 and shows amp1.
     */
    private void updateDisplay(double amplitude) {
        switch ((int) amplitude) {
            case 0:
            case 1:
                volume.setImageResource(R.drawable.amp1);
                break;
            case 2:
            case 3:
                volume.setImageResource(R.drawable.amp2);

                break;
            case 4:
            case 5:
                volume.setImageResource(R.drawable.amp3);
                break;
            case 6:
            case 7:
                volume.setImageResource(R.drawable.amp4);
                break;
            case 8:
            case 9:
                volume.setImageResource(R.drawable.amp5);
                break;
            case 10:
            case 11:
                volume.setImageResource(R.drawable.amp6);
                break;
            default:
                volume.setImageResource(R.drawable.amp7);
                break;
        }

    }

    /**
     * Volume polling interval in milliseconds.
     */
    private final static int POLL_INTERVAL = 300;

    /**
     * Success expects a JSONArray whose first object may hold grabOrderTimeout in seconds and
     * orderId; a missing key stays 0. For example, {"orderId":57,"grabOrderTimeout":90} stores id
     * 57 on the draft and in SpUser and starts a 90000 ms countdown.
     */
    AbstractResponseResult uploadResult = new AbstractResponseResult() {
        @Override
        public void executeSuccess(Object object) {
            progressDialog.dismiss();
            CommonUtils.showToastMsg(context, "下单成功");
            JSONArray jsonArray = (JSONArray) object;
            int orderId = 0;
            int orderTimeout = 0;
            if (!jsonArray.isNull(0)) {
                try {
                    JSONObject jsonObj = jsonArray.getJSONObject(0);
                    if (jsonObj.has("grabOrderTimeout")) {
                        orderTimeout = jsonObj.getInt("grabOrderTimeout");
                    }
                    if (jsonObj.has("orderId")) {
                        orderId = jsonObj.getInt("orderId");
                    }
                    getChatMsg().setOrderId(orderId);
                    SpUser.setOrderId(MainActivity.this, orderId);
                    orderTimeoutView(orderTimeout * 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The cancel area and the stored flag are set even when the first array element is
            // null.
            ly_right.setVisibility(View.GONE);
            ly_cancle_order.setVisibility(View.VISIBLE);
            SpUser.setHasOrder(MainActivity.this, true);
            Log.i("INFO", "获取结果:" + object);
        }

        // Locale.ROOT keeps '.' as the decimal mark so parseFloat can read the result, and values
        // up to 100 carry no grouping separator. For example, 512 of 2048 bytes gives "25", shown
        // as 25 %; a total size of 0 gives 0.
        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            Log.i("INFO", "bytesWritten:" + bytesWritten + "  totalSize:" + totalSize);
            NumberFormat nf = NumberFormat.getInstance(Locale.ROOT);
            nf.setMaximumFractionDigits(2);
            String result = nf.format(totalSize > 0 ? (float) bytesWritten / totalSize * 100 : 0);
            Log.i("INFO", "result:" + (int) Float.parseFloat(result));
            progressDialog.setMessage("正在下单...   " + (int) Float.parseFloat(result) + " %");
        }

        // A rejected order is discarded locally through cancelOrder.
        @Override
        public void executeError(String message, int errorCode) {
            progressDialog.dismiss();
            CommonUtils.showToastMsg(context, "" + message);
            cancelOrder();
            Log.i("INFO", "message:" + message);
        }

        @Override
        public void HttpError(String message, int errorCode) {
            progressDialog.dismiss();
            CommonUtils.showToastMsg(context, "" + message);
            cancelOrder();
            Log.i("INFO", "message:" + message);
        }
    };

    /**
     * Countdown for an order waiting to be accepted; newTime counts elapsed milliseconds upward,
     * separately from millisUntilFinished.
     */
    class TimeCount extends CountDownTimer {
        long newTime = 0;

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);     //参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {                       //计时完毕时触发
            // The countdown marker is reset before the dialog, so back and tab logic no longer see
            // a waiting order; chat stays for a possible resubmit.
            orderIimeout = -1;
            CommonUtils.showToastMsg(context, "暂时无人接单，请稍后再试");
            restartOrder();
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public void onTick(long millisUntilFinished) {  //计时过程显示
            newTime += 1000;
            // newTime is always a multiple of 1000, and 11 does not divide 1000, so this holds
            // only at 11000, 22000 and so on, which is every 11th tick.
            if (newTime % 11 == 0) {
                Log.i("INFO", "获取订单信息" + newTime);
                request();
            }
            String hms;
            // Under one hour the display is mm:ss, otherwise HH:mm:ss. UTC formats elapsed
            // milliseconds without a zone offset: 75000 gives "01:15" and 3723000 gives
            // "01:02:03".
            if (newTime < 60 * 60 * 1000) {
                SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                hms = formatter.format(newTime);
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                hms = formatter.format(newTime);
            }
            // Each tick hides the input controls, shows the waiting text and passes the elapsed
            // time to the map fragment. If that fragment is missing, a new one is added to the
            // field transaction instead.
            fShopFragment = (FindServerFragment) fragmentManager.findFragmentByTag("ID_SHOP");
            if (fShopFragment == null) {
                fShopFragment = FindServerFragment.newInstance();
                transaction.add(R.id.fl_content, fShopFragment, "ID_SHOP");
            } else {
                setViewVisiable(View.GONE, View.GONE, View.GONE, View.GONE, "下单", View.VISIBLE, "正在为你寻找帮手，请耐心等待...");
                fShopFragment.orderTimeoutView("正为您寻找帮手 等待", hms, 1);
            }
        }
    }

    /**
     * 设置控件可见
     *
     * @param viewChangeVisiable 语音
     * @param doWhatVisiable     菜单
     * @param soundRicVisiable   录音
     * @param sendMsgVisiable    下单
     */
    protected void setViewVisiable(int viewChangeVisiable, int doWhatVisiable, int soundRicVisiable, int sendMsgVisiable, String msg, int tv_infoVisiable, String msgInfo) {
        if (iv_view_change != null)
            iv_view_change.setVisibility(viewChangeVisiable);
        if (tv_dowhat != null)
            tv_dowhat.setVisibility(doWhatVisiable);
        if (mBtnRcd != null)
            mBtnRcd.setVisibility(soundRicVisiable);
        if (bt_sendMsg != null) {
            bt_sendMsg.setVisibility(sendMsgVisiable);
            if (msg != null)
                bt_sendMsg.setText(msg);
        }
        if (tv_info != null) {
            tv_info.setVisibility(tv_infoVisiable);
            if (msgInfo != null)
                tv_info.setText(msgInfo);
        }
    }

    /**
     * Result of the periodic order query. Any returned entry counts as an accepted order, and the
     * first entry's ids are passed to MapActivity. Errors are ignored, so the next 11th tick
     * simply queries again.
     */
    AbstractResponseResult orderResponseResult = new AbstractResponseResult() {

        @Override
        public void executeSuccess(Object object) {
            ListData listData = (ListData) object;
            if (listData.getDataList().size() > 0) {
                Log.i("INFO", "有订单已经被接单");
                Order order = (Order) listData.getDataList().get(0);
                int userId = order.getUserId();
                int orderId = order.getOrderId();
                cancelOrder();
                Intent intentorder = new Intent(MainActivity.this, MapActivity.class);
                intentorder.putExtra("orderId", orderId);
                intentorder.putExtra("userId", userId);
                startActivity(intentorder);
            }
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

    @Override
    protected void onDestroy() {
        // The receiver is unregistered and the countdown cancelled, so neither can touch this
        // activity after destruction.
        super.onDestroy();
        if (orderReceiver != null) {
            unregisterReceiver(orderReceiver);
        }
        if (time != null)
            time.cancel();
    }

    @SuppressLint("HandlerLeak")
    private void request() {
        // Posts a JSON body with the user token, order status list [5], page 1 and page size 10;
        // ListDataResult parses the reply as order data. Exceptions from building or sending are
        // only printed.
        String url = ConstantsServerUrl.myOrder();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(5);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", SpUser.getUserToken(MainActivity.this));
            jsonObject.put("orderStatus", jsonArray);

            jsonObject.put("currentPage", 1);
            jsonObject.put("pageSize", 10);

            StringEntity stringEntity = new StringEntity(jsonObject.toString());

            @SuppressWarnings("unchecked")
            ListDataResult listDataResult = new ListDataResult(orderResponseResult, ConstantsCommon.DATA_SRC_ORDER, this);
            new HttpRequest(context).doPost(listDataResult, url, stringEntity, "application/json");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles broadcasts that carry an int "ORDER" extra, which defaults to 0 when absent.
     */
    class OrderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConstantsCommon.BROADCAST_RECEIVE_ACTION_GET_ORDER)) {
                int status = intent.getIntExtra("ORDER", 0);
                Log.i("INFO", "status:" + status);
                switch (status) {
                    case ConstantsCommon.BROADCAST_ORDER_SHOW://显示地图
                        // The pair always ends in map mode. If the home tab is current, the first
                        // call is a repeat and the second switches to the map; if the map is
                        // current, the first call moves to home and the second selects the map
                        // again.
                        onFragmentClick(tv_main);
                        onFragmentClick(tv_map);
                        break;
                    case ConstantsCommon.BROADCAST_ORDER_QIANGDAN:// 订单分配成功  进入牛人界面
                        // Missing ids default to -1. The acceptance path matches
                        // orderResponseResult: local state is cleared, then MapActivity opens.
                        int userId = intent.getIntExtra("userId", -1);
                        int orderId = intent.getIntExtra("orderId", -1);
                        cancelOrder();
                        Intent intentorder = new Intent(MainActivity.this, MapActivity.class);
                        intentorder.putExtra("orderId", orderId);
                        intentorder.putExtra("userId", userId);
                        startActivity(intentorder);
                        Toast.makeText(MainActivity.this, "订单分配成功", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
            Log.i("INFO", "onReceive:" + intent.getAction());
        }
    }

    /**
     * Every call applies a freshly defaulted Configuration, with font scale 1, to the resources,
     * so text sizes read through it ignore the system font scale. If that fails, the plain
     * resources are returned.
     */
    @Override
    public Resources getResources() {
        Resources res = null;

        try {
            res = super.getResources();
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
            res = super.getResources();
        }

        return res;
    }
}
