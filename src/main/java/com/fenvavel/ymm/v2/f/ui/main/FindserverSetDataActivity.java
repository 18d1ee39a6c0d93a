/*
 * Shows a text field and returns its trimmed contents to the launching activity: onCreate reads
 * the viewId extra, and tapping ly_yes puts the text under the "data" extra, reports it with
 * viewId as the result code and closes.
 */
package com.fenvavel.ymm.v2.f.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.base.BaseBackActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_findserver_setdata)
public  class FindserverSetDataActivity extends BaseBackActivity {
    int viewId ;
    Context context=null;

    @ViewInject(R.id.et_text_order)
    private EditText et_text_order;

    @ViewInject(R.id.ly_yes)
    private LinearLayout ly_yes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;

        intiData();
    }

    private void intiData(){
        viewId=getIntent().getIntExtra("viewId", -1);

    }

    @OnClick({ R.id.ly_yes})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_yes:
                String newData=et_text_order.getText().toString().trim();
                Intent data=new Intent();
                data.putExtra("data", newData);
                // viewId serves as the result code, so the caller tells fields apart by it; if the
                // extra was missing the code is -1, the same value as Activity.RESULT_OK.
                setResult(viewId, data);
                finish();
                break;

        }

    }



}
