/*
 * Callbacks that the list-loading fragment uses to hand refresh results, empty and failure states,
 * adapters and item clicks to the screen that shows them.
 */
package com.fenvavel.ymm.v2.f.ui.pullrefreshfragment;

import android.widget.BaseAdapter;

public interface InterfaceBaseFragment
{
    public abstract void setEmptyDateShow(int httpType);

    public abstract void setFailureView(String Infor);

    public abstract void refreshData();

    public abstract void onRefreshComplete();

    public abstract void pullDownToRefresh();

    public abstract void pullUpToRefresh();

    public abstract void setAdapter(BaseAdapter adapter);

    public abstract void onClick(int position);
}
