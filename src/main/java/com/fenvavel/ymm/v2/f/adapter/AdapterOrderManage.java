/*
 * Binds a list of orders to rows of the item_order layout and turns a tap on a row into navigation
 * chosen by the order's status. getView reuses recycled rows through a ViewHolder stored in the
 * view tag. setViewData then fills in the voice or text marker and the creation time, and installs
 * a fresh click listener. The click handler either broadcasts a request to show the grab-order
 * screen or starts the map, finish-confirmation or detail activity, passing the order id under the
 * key that destination reads.
 */
package com.fenvavel.ymm.v2.f.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvavel.ymm.v2.f.DadaApplication;
import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.bean.Order;
import com.fenvavel.ymm.v2.f.constant.ConstantsCommon;
import com.fenvavel.ymm.v2.f.ui.fserve.MapActivity;
import com.fenvavel.ymm.v2.f.ui.fserve.OrderFinishActivity;
import com.fenvavel.ymm.v2.f.ui.personalcenter.ordermanagement.OrderDetileActivity;

import java.util.LinkedList;

public class AdapterOrderManage extends BaseAdapter {

    /**
     * The initial empty list is replaced in the constructor by the caller's list, so the adapter
     * reads that same list object and shows the caller's later changes once the adapter is
     * notified.
     */
    LinkedList<Object> dataList = new LinkedList<>();//用于存放查询结果的链表
    private Context context;

    public AdapterOrderManage(Context context, LinkedList<Object> dataList){
        this.context = context;
        this.dataList=dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // three TextViews are looked up once and cached in the tag; a recycled row takes its
        // holder from the tag instead.
        if (convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_order, null);
            holder=new ViewHolder();
            holder.tv_sound_order = (TextView) convertView.findViewById(R.id.tv_sound_order);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_text_order = (TextView) convertView.findViewById(R.id.tv_text_order);
            convertView.setTag(holder);

        }else{
            holder= (ViewHolder) convertView.getTag();
        }

        if (holder!=null){
            // setViewData only acts on entries that are Order objects; any other entry leaves the
            // row as its last bind set it.
            Object obj=dataList.get(position);
            setViewData(holder, obj, convertView);
        }

        return convertView;
    }

    private void setViewData(ViewHolder holder,Object obj,View convertView){

        if (obj instanceof Order){
            final Order order=(Order)obj;
            // The order and its status are captured as finals at bind time, and because the
            // listener is replaced on every bind, a recycled row always acts on the order it
            // currently shows.
            final int status= order.getStatus();


            String time=order.getCreatTime();

            // Order type 1 shows only the voice marker; type 2 shows only the text row with the
            // remark, where a null remark prints as "null" through the string concatenation.
            if (order.getOrderType()==1){    //类型1:语音，2:文字
                holder.tv_text_order.setVisibility(View.GONE);
                holder.tv_sound_order.setVisibility(View.VISIBLE);
            }else if(order.getOrderType()==2){
                String text=order.getRemark();
                holder.tv_text_order.setVisibility(View.VISIBLE);
                holder.tv_sound_order.setVisibility(View.GONE);
                holder.tv_text_order.setText("" + text);
            }

            holder.tv_time.setText("" + time.toString());

            // Status picks the destination: 1 sends a broadcast, 5 opens the map, 10 opens the
            // finish screen, and 15 or any other value opens the detail screen, so for example a
            // status of 7 also lands on the detail screen.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (status == 1) {  //进入抢单页面
                        // finishOrder on the application class runs first, then a broadcast
                        // carrying ORDER = BROADCAST_ORDER_SHOW goes to any receiver registered
                        // for the get-order action.
                        DadaApplication.finishOrder();
                        Intent intnet = new Intent(ConstantsCommon.BROADCAST_RECEIVE_ACTION_GET_ORDER);
                        intnet.putExtra("ORDER", ConstantsCommon.BROADCAST_ORDER_SHOW);
                        context.sendBroadcast(intnet);
                    }else
                    if (status == 5) {
                        int userId = order.getUserId();
                        // The map screen receives the order id, the user id and the two
                        // coordinates under the keys lan and lon; the receiving activity looks
                        // extras up by these exact strings.
                        Intent intentorder = new Intent(context, MapActivity.class);//进入配送地图模式
                        intentorder.putExtra("orderId",order.getOrderId());
                        intentorder.putExtra("userId", userId);
                        intentorder.putExtra("lan",order.getLan());
                        intentorder.putExtra("lon", order.getLon());
                        context.startActivity(intentorder);
                    } else if(status==10){ //进入确认完成界面
                        Intent intent=new Intent(context, OrderFinishActivity.class);
                        // The finish screen takes the id under the lowercase key orderId, while
                        // the detail screens below use ORDERID, and Intent extra keys are
                        // case-sensitive.
                        intent.putExtra("orderId", order.getOrderId());
                        context.startActivity(intent);
                    }else if(status==15){ //进入详情页面
                        Intent intent=new Intent(context, OrderDetileActivity.class);
                        intent.putExtra("ORDERID",order.getOrderId());

                        context.startActivity(intent);
                    }
                    else {
                        Log.i("INFO","查看详情");
                        Intent intent=new Intent(context, OrderDetileActivity.class);
                        intent.putExtra("ORDERID", order.getOrderId());
                        context.startActivity(intent);
                    }
                }
            });

        }
    }

    static class ViewHolder {//缓存子View，不用每次都重新查找

        public TextView tv_sound_order;
        public TextView tv_time;
        public TextView tv_text_order;
    }
}
