/*
 * Edits one value for the calling activity: the launching intent supplies the title, the old
 * value, a length limit and viewId, which view setup and then data setup apply to the field. The
 * back view closes with no result, while the right button returns the trimmed text, or the old
 * value when the field is empty, under the "data" extra with viewId as the result code.
 */
package com.fenvavel.ymm.v2.f.ui.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.base.BaseBackActivity;

public class AccountSetDataActivity extends BaseBackActivity implements
        View.OnClickListener {
    EditText et_data;
    Button bt_right;
    LinearLayout ly_back;
    int viewId ;
    Context context=null;
    String oldData=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acount_changedata);
        context=this;
        // initView must run before intiData, since intiData writes to et_data, which only initView
        // looks up.
        initView();

        intiData();
    }
    private void initView(){
        if(getIntent().getStringExtra("TITLE")==null){
            setTitle("修改信息");
        }else{
        String title=getIntent().getStringExtra("TITLE");
        setTitle(title);}
        ly_back=(LinearLayout)findViewById(R.id.ly_back);
        ly_back.setOnClickListener(this);

        et_data=(EditText)findViewById(R.id.et_data);

        bt_right=(Button)findViewById(R.id.bt_right);
        bt_right.setOnClickListener(this);
        bt_right.setVisibility(View.VISIBLE);
    }

    private void intiData(){
        oldData = getIntent().getStringExtra("oldData");
        viewId=getIntent().getIntExtra("viewId", -1);

        // Without a textNum extra the field accepts at most 6 characters, and the filter also
        // clips a longer oldData when it is set.
        int textNum=getIntent().getIntExtra("textNum", 6);

        et_data.setFilters(new InputFilter[]{new InputFilter.LengthFilter(textNum)});

        if(oldData!=null){
            et_data.setText(oldData);
            CharSequence text = et_data.getText();
            // Moves the cursor behind the prefilled text so typing appends to it.
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_back:

                finish();
                break;
            case R.id.bt_right:
                String newData=et_data.getText().toString().trim();
                // Clearing the field does not blank the value: the old value goes back instead,
                // which is null when no oldData extra was given.
                if(newData.isEmpty()){
                Intent data=new Intent();
                data.putExtra("data", oldData);
                setResult(viewId, data);
                finish();
                break;}else{
                    Intent data=new Intent();

                    data.putExtra("data", newData);
                    setResult(viewId, data);
                    finish();
                    break;

                }

            default:
                break;
        }
    }
}
