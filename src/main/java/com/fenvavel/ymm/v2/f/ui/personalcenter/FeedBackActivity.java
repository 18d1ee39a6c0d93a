/*
 * Collects free-text feedback and posts it to the server. onCreate sizes the input area to the
 * window and attaches a watcher that caps the text at txt_max_num characters and updates the
 * counter; the submit button rejects empty text and otherwise calls loadOpinion, which shows a
 * blocking progress dialog and sends the text as the "content" parameter. Every outcome lands in
 * responseResult, whose callbacks show a toast and dismiss that dialog, and success also closes
 * the screen.
 */
package com.fenvavel.ymm.v2.f.ui.personalcenter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.api.reponse.AbstractResponseResult;
import com.fenvavel.ymm.v2.f.api.requestresult.CommonResult;
import com.fenvavel.ymm.v2.f.api.templates.HttpRequest;
import com.fenvavel.ymm.v2.f.base.BaseBackActivity;
import com.fenvavel.ymm.v2.f.constant.ConstantsServerUrl;
import com.fenvavel.ymm.v2.f.exception.ArgumentsException;
import com.fenvavel.ymm.v2.f.exception.RequestException;
import com.fenvavel.ymm.v2.f.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.RequestParams;

@ContentView(R.layout.activity_feed_back)
public class FeedBackActivity extends BaseBackActivity {
    @ViewInject(R.id.rlyt_Opinion)
    private RelativeLayout rlyt_Opinion;
    @ViewInject(R.id.edt_txt)
    private EditText edt_txt;
    @ViewInject(R.id.tv_number)
    private TextView tv_number;
    @ViewInject(R.id.btn_load_opinion)
    private TextView btn_load_opinion;
    private ProgressDialog progressDialog;

    private int txt_max_num = 200;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast holds only while rlyt_Opinion's parent in the layout is a LinearLayout; any
        // other parent makes it throw ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rlyt_Opinion.getLayoutParams();
        setTitle("意见反馈");
        // The box takes 95% of the window width and 35% of its height, truncated: on a 1080 by
        // 1920 window that is 1026 by 672.
        lp.width = (int) (CommonUtils.getWindowsWidth(FeedBackActivity.this)*0.95);
        lp.height = (int) (CommonUtils.getWindowsHight(FeedBackActivity.this)*0.35);
        rlyt_Opinion.setLayoutParams(lp);
        edt_txt.addTextChangedListener(mTextWatcher);
    }

    @OnClick({R.id.btn_load_opinion})
    private void OnClick(View v){
        switch (v.getId()){
            case R.id.btn_load_opinion:
                // Only the exact empty string is refused, so text made of spaces alone is still
                // sent.
                if (edt_txt.getText().toString().equals("")){
                    CommonUtils.showToastMsg(FeedBackActivity.this,"反馈内容不能为空");
                }else {
                    loadOpinion();
                }
                break;
            default:
                break;
        }
    }
    private void loadOpinion(){
        // The dialog is indeterminate and not cancelable, so it stays until one of the
        // responseResult callbacks dismisses it.
        progressDialog = ProgressDialog.show(FeedBackActivity.this, "", "正在提交...",
                true, false);
        String url = ConstantsServerUrl.feedback();
        RequestParams params = new RequestParams();
        params.put("content",edt_txt.getText().toString());
        CommonResult commonResult = new CommonResult(responseResult, this);
        try {
            new HttpRequest(this).doPost(commonResult,url,params);
        } catch (ArgumentsException e) {
            Log.i("INFO","1e:"+e);
            e.printStackTrace();
            // Failures raised before a request goes out are routed into HttpError with code -1, so
            // the dialog is dismissed on this path too.
            responseResult.HttpError("连接服务器失败", -1);
        } catch (RequestException e) {
            Log.i("INFO","2e:"+e);
            e.printStackTrace();
            responseResult.HttpError("连接服务器失败", -1);
        }
    }
    /**
     * Created with the activity, so it exists before loadOpinion hands it to CommonResult; each
     * callback that ends a request dismisses progressDialog, which is set just before the post.
     */
    AbstractResponseResult responseResult = new AbstractResponseResult() {
        @Override
        public void executeSuccess(Object object) {
            CommonUtils.showToastMsg(FeedBackActivity.this,"提交成功！");
            progressDialog.dismiss();
            finish();
        }

        @Override
        public void executeError(String msg, int code) {
            CommonUtils.showToastMsg(FeedBackActivity.this, "" + msg);
            progressDialog.dismiss();
        }

        @Override
        public void HttpError(String msg, int code) {

            CommonUtils.showToastMsg(FeedBackActivity.this, "" + msg);
            progressDialog.dismiss();
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {

        }
    };
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;//当前输入的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置
        private EditText editnameText;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the full current text for afterTextChanged, which measures its length.
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
            editStart = edt_txt.getSelectionStart();
            editEnd = edt_txt.getSelectionEnd();
            // Past the limit, the excess characters just before the selection start are deleted
            // with the selection, the text is set again and the cursor put where the kept text
            // ends. setText triggers this watcher once more, now within the limit.
            if (temp.length() > txt_max_num) {
                Toast.makeText(FeedBackActivity.this, "你输入的字数已经达到最大数值！", Toast.LENGTH_SHORT).show();
                // With the limit 200, pasting 3 characters at the end gives length 203 and cursor
                // 203, so tempSelection is 203 - 3 = 200 and characters 200 to 203 are removed.
                int tempSelection = editStart - (temp.length() - txt_max_num);
                s.delete(tempSelection, editEnd);
                edt_txt.setText(s);
                edt_txt.setSelection(tempSelection);
                edt_txt.setFocusable(true);
                edt_txt.setFocusableInTouchMode(true);
                edt_txt.requestFocus();
                edt_txt.findFocus();
            } else {
                // Within the limit the counter shows the used length, for example 57/200.
                tv_number.setText(temp.length() + "/" + txt_max_num);

            }
        }
    };
}
