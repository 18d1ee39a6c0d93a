/*
 * Shows a list of strings as the rows of a popup list and applies a tapped row back to its caller.
 * A tap stores the chosen index in the hosting activity's public position field and dismisses that
 * activity's popupWindow, but only when the activity is one of the two release-info screens. It
 * then writes the chosen string into the TextView given at construction. Rows are recycled through
 * a ViewHolder kept in the view tag.
 */
package com.fenvavel.ymm.v2.f.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.ui.fbusiness.ReleaseInfoActivity;
import com.fenvavel.ymm.v2.f.ui.fbusiness.ReleaseInfoEditeActivity;

import java.util.List;

public class AdapterPopWindow extends BaseAdapter {

    private List<String> mList = null;
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    /**
     * The holder is an instance field reassigned on every getView call, so it only ever refers to
     * the row currently being bound.
     */
    ViewHolder holder = null;
    private Activity activity;
    private TextView textView;

    public AdapterPopWindow(List<String> list, Context context,Activity activity, TextView textView) {
        mList = list;
        mContext = context;
        this.activity = activity;
        this.textView=textView;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_pop_item, null);

            holder.tv_pro_name = (TextView) convertView
                    .findViewById(R.id.tv_pro_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_pro_name.setText(mList.get(position));

        // The listener is replaced on each bind so a recycled row reports its current position;
        // for example tapping row 2 sets position to 2 and the text to mList.get(2).
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For any other activity type the position is not stored and no popup is dismissed
                // here, but the text view is still updated.
                if (activity instanceof ReleaseInfoActivity) {
                    ((ReleaseInfoActivity) activity).position = position;
                    ((ReleaseInfoActivity) activity).popupWindow.dismiss();
                }else if (activity instanceof ReleaseInfoEditeActivity){
                    ((ReleaseInfoEditeActivity) activity).position = position;
                    ((ReleaseInfoEditeActivity) activity).popupWindow.dismiss();
                }
                textView.setText(mList.get(position));

            }
        });

        return convertView;
    }

    private class ViewHolder {
        private TextView tv_pro_name;
    }
}
