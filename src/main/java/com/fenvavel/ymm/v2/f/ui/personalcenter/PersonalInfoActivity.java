/*
 * Shows the signed-in user's profile screen and lets them edit the name and change the head image.
 * On create it posts a request for user info, and userInfoResult stores the name and phone in
 * SpUser; setPerData then reads them back into the text views. Tapping the name row opens
 * AccountSetDataActivity, and the edited value comes back through onActivityResult; a changed name
 * is sent by updateName, whose callback saves it and refreshes the view. For the head image,
 * rl_head toggles the ll_photo menu, a camera or gallery bitmap is written to headImg.jpg in the
 * save-image directory, and the clip or crop screen's result is shown in iv_head. Both requests
 * share progressDialog, and the image steps all go through that one headImg.jpg file.
 */
package com.fenvavel.ymm.v2.f.ui.personalcenter;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvavel.ymm.v2.f.DadaApplication;
import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.api.reponse.AbstractResponseResult;
import com.fenvavel.ymm.v2.f.api.requestresult.CommonResult;
import com.fenvavel.ymm.v2.f.api.templates.HttpRequest;
import com.fenvavel.ymm.v2.f.base.BaseBackActivity;
import com.fenvavel.ymm.v2.f.bean.UserInfo;
import com.fenvavel.ymm.v2.f.constant.ConstantsCommon;
import com.fenvavel.ymm.v2.f.constant.ConstantsServerUrl;
import com.fenvavel.ymm.v2.f.exception.ArgumentsException;
import com.fenvavel.ymm.v2.f.exception.RequestException;
import com.fenvavel.ymm.v2.f.sp.SpUser;
import com.fenvavel.ymm.v2.f.ui.personalcenter.clippicture.ClipPictureActivity;
import com.fenvavel.ymm.v2.f.utils.CommonUtils;
import com.fenvavel.ymm.v2.f.utils.ParseJsonUtils;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;

@ContentView(R.layout.activity_personal_info)
public class PersonalInfoActivity extends BaseBackActivity {
    /**
     * Reassigned by getUserInfo and updateName, so each callback dismisses whichever dialog was
     * shown last.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by takePhoto to the file the camera writes to, read by takePictureResult, and reset to
     * the same headImg.jpg path by uploadUserPic.
     */
    private String capturePath;// 拍摄照片保存路径
    /**
     * Assigned in initview before any request starts, because the callbacks, CommonResult and
     * HttpRequest all receive it.
     */
    private Context context;

    // 定义变量
    @ViewInject(R.id.iv_head)
    ImageView iv_head;
    @ViewInject(R.id.ll_photo)
    LinearLayout ll_photo;
    @ViewInject(R.id.btn_takephoto)
    Button btn_takephoto;
    @ViewInject(R.id.btn_cancel)
    Button btn_cancel;
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.tv_phontNum)
    TextView tv_phontNum;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_intro)
    TextView tv_intro;
    @ViewInject(R.id.tv_good)
    TextView tv_good;
    @ViewInject(R.id.tv_localtion)
    TextView tv_localtion;
    @ViewInject(R.id.ll_account_type)
    LinearLayout ll_account_type;
    @ViewInject(R.id.ll_account_phontNum)
    LinearLayout ll_account_phontNum;
    @ViewInject(R.id.ll_account_name)
    LinearLayout ll_account_name;
    @ViewInject(R.id.ll_account_intro)
    LinearLayout ll_account_intro;
    @ViewInject(R.id.ll_account_good)
    LinearLayout ll_account_good;
    @ViewInject(R.id.ll_account_localtion)
    LinearLayout ll_account_localtion;
    @ViewInject(R.id.rl_head)
    RelativeLayout rl_head;

    /**
     * Holds the drawable last placed in iv_head, from either changeHeadimg or getImageToView.
     */
    private BitmapDrawable userPic = null;

    /**
     * Name text captured when the name row is tapped, so the edited value can be compared with it
     * and an unchanged name is not sent.
     */
    private String oldName;
    /**
     * Keeps the new name until the update succeeds, so executeSuccess can persist the value the
     * server accepted.
     */
    private String name;
    // 更新用户名回调
    AbstractResponseResult updateNameResult = new AbstractResponseResult() {
        @Override
        public void onProgress(long bytesWritten, long totalSize) {

        }

        @Override
        public void executeSuccess(Object object) {
            // Persists the pending name before setPerData rereads SpUser, so tv_name keeps the new
            // value; the error paths only dismiss the dialog and leave tv_name showing the edited
            // text set in onActivityResult.
            Log.i("INFO", "push参数上传成功");
            progressDialog.dismiss();
            CommonUtils.showToastMsg(context, "更新成功");
            SpUser.setUserName(PersonalInfoActivity.this, name);
            setPerData();
        }

        @Override
        public void executeError(String msg, int errorCode) {
            Log.i("INFO", "message:" + msg);
            progressDialog.dismiss();
        }

        @Override
        public void HttpError(String msg, int errorCode) {
            Log.i("INFO", "message:" + msg);
            progressDialog.dismiss();
        }
    };
    // 获取用户信息回调
    AbstractResponseResult userInfoResult = new AbstractResponseResult() {
        @Override
        public void onProgress(long bytesWritten, long totalSize) {

        }

        @Override
        public void executeSuccess(Object object) {
            progressDialog.dismiss();
            // The response is expected as a JSON array, and only its first element is read; an
            // empty array closes the screen.
            JSONArray resu = (JSONArray) object;
            if (resu.length() <= 0) {
                CommonUtils.showToastMsg(context, "获取用户信息失败");
                finish();
                return;
            }
            UserInfo userInfo = null;
            // If parsing throws, userInfo stays null, so the null check below catches that case.
            try {
                userInfo = ParseJsonUtils.parseJsonuserInfo(resu.getJSONObject(0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (userInfo == null) {
                CommonUtils.showToastMsg(context, "获取用户信息失败");
                finish();
                return;
            }
            // The parsed real name is stored as the user name, which setPerData and the name edit
            // flow then use.
            SpUser.setUserName(PersonalInfoActivity.this, userInfo.getRealName());
            SpUser.setPhone(PersonalInfoActivity.this, userInfo.getPhoneNum());
            setPerData();
        }

        @Override
        public void executeError(String msg, int errorCode) {
            // On failure setPerData is not called, so the text views keep whatever text they
            // already had.
            Log.i("INFO", "message:" + msg);
            progressDialog.dismiss();
        }

        @Override
        public void HttpError(String msg, int errorCode) {
            Log.i("INFO", "message:" + msg);
            progressDialog.dismiss();
        }
    };

    // 照片选择
    private static final int PIC_REQUEST_CODE_WITH_DATA = 1; // 默认缩略图
    /**
     * Codes 2 to 4 make up the clip flow: camera or gallery first, then ClipPictureActivity.
     */
    private static final int PIC_REQUEST_FROM_CAMERA = 2;  //相机界面
    private static final int PIC_REQUEST_FROM_LOCAL = 3;   //相册界面
    private static final int PIC_REQUEST_CLIPPICTURE = 4;  //剪切界面
    /*
     * 拍照和选择后对图片进行裁剪
     */
    private static final int IMAGE_REQUEST_CODE = 5;
    /**
     * Codes 5 to 7 make up the system-crop flow: codes 5 and 6 lead to startPhotoZoom, whose
     * result arrives as RESULT_REQUEST_CODE.
     */
    private static final int CAMERA_REQUEST_CODE = 6;
    private static final int RESULT_REQUEST_CODE = 7;
    /**
     * Tracks whether ll_photo is shown: showCameraDialog toggles it, and the cancel button clears it.
     */
    boolean photoMenuShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initview();
    }

    private void initview() {
        context = this;
        // 把当前的Activity添加到列表中,用来对整个程序所有Activity进行管理
        DadaApplication.addActivity(this);
        setTitle("个人信息");
        // The profile text appears only after the asynchronous callback has stored the data and
        // called setPerData.
        getUserInfo();
    }

    /**
     * 设置个人信息数据
     */
    private void setPerData() {
        // Each view is overwritten only when SpUser has a value, so a missing phone or name leaves
        // the view's current text.
        if(SpUser.getPhone(this) != null) {
            tv_phontNum.setText(SpUser.getPhone(this));
        }
        if (SpUser.getUserName(this) != null) {
            tv_name.setText(SpUser.getUserName(this));
        }
    }

    @OnClick({R.id.rl_head, R.id.ll_account_type, R.id.ll_account_phontNum, R.id.ll_account_name, R.id.ll_account_intro, R.id.ll_account_good, R.id.ll_account_localtion, R.id.btn_takephoto,
            R.id.btn_getphoto, R.id.btn_cancel, R.id.iv_head, R.id.ll_photo})
    public void onClick(View v) {
        // Ids listed in @OnClick without a case here, such as the phone, intro, good and location
        // rows, iv_head and ll_photo, fall through with no action.
        switch (v.getId()) {
            case R.id.btn_takephoto:
                takePhoto();
                break;

            case R.id.btn_getphoto:
                getPhoto();
                break;
            case R.id.rl_head:
                showCameraDialog();
                break;
            case R.id.ll_account_type:
                // The 10 is passed as textNum; startEditActivity uses its own fixed request code.
                startEditActivity(AccountSetDataActivity.class, R.id.ll_account_type, tv_type.getText().toString().trim(), 10);
                break;
            case R.id.ll_account_name:
                startEditActivity(AccountSetDataActivity.class, R.id.ll_account_name, tv_name.getText().toString().trim(), 10);
                // Read after the edit screen is launched but before its result can arrive, so this
                // still holds the pre-edit name.
                oldName = tv_name.getText().toString().trim();
                break;
            case R.id.btn_cancel:
                // Hides the menu without the hide animation that showCameraDialog plays.
                ll_photo.setVisibility(View.GONE);
                photoMenuShown = false;
                break;
        }
    }

    // 显示或隐藏拍照菜单
    private void showCameraDialog() {
        WindowManager w_manager = getWindowManager();
        int y_position = w_manager.getDefaultDisplay().getHeight(); //获取屏幕高度
        int menuHeight = ll_photo.getHeight();                      //获取拍照对话框的高度
        // Each call plays the show or hide animation, sets the visibility and flips the flag, so
        // the next call does the opposite.
        if (!photoMenuShown) {
            ll_photo.startAnimation(AnimationUtils.loadAnimation(context, R.anim.feedback_menushow));
            ll_photo.setVisibility(View.VISIBLE);
            photoMenuShown = true;
        } else {
            ll_photo.startAnimation(AnimationUtils.loadAnimation(context, R.anim.feedback_menuhide));
            ll_photo.setVisibility(View.GONE);
            photoMenuShown = false;
        }

    }

    private void takePhoto() {
        String sdStatus = Environment.getExternalStorageState();
        // The path is the same on every capture, so each photo overwrites the headImg.jpg file
        // that saveBitmap also writes.
        capturePath = ConstantsCommon.getSaveImagePath() + "headImg.jpg";

        // The camera is only started when external storage is mounted, since the output file lives
        // there.
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes the full image to capturePath, so
            // takePictureResult reads the file rather than the result Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
            intent.putExtra("orientation", 0);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, PIC_REQUEST_FROM_CAMERA);
        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }

    }

    private void getPhoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, PIC_REQUEST_FROM_LOCAL);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The image cases run only on RESULT_OK; the edit-screen block below does not depend on
        // this check.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PIC_REQUEST_FROM_CAMERA:
                    takePictureResult();
                    break;
                case PIC_REQUEST_FROM_LOCAL:
                    getPictureResult(data);
                    break;
                case PIC_REQUEST_CLIPPICTURE:
                    changeHeadimg(data);
                    break;
                case IMAGE_REQUEST_CODE:
                    // The picked image's Uri is sent straight to the system crop screen.
                    startPhotoZoom(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    // This case expects the photo as headImg.jpg under the public DCIM directory,
                    // not at capturePath.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        File tempFile = new File(path, "headImg.jpg");
                        startPhotoZoom(Uri.fromFile(tempFile));
                    } else {
                        Toast.makeText(getApplicationContext(), "未找到存储卡", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case RESULT_REQUEST_CODE:
                    // The crop result carries its bitmap in the extras, so a null Intent is
                    // skipped.
                    if (data != null) {
                        getImageToView(data);
                    }
                    break;
                default:
                    break;
            }
        }
        // The edit screen started from startEditActivity returns the edited view's id as its
        // result code, not RESULT_OK, so this block runs on its own and only acts when the extras
        // hold a "data" string.
        if (data != null) {
            if (data.getExtras() != null) {
                String tempData = data.getExtras().getString("data");
                if (tempData != null) {
                    // 修改信息界面以被修改控件的id作为结果码返回
                    switch (resultCode) {
                        case R.id.ll_account_type:
                            tv_type.setText(tempData);
                            break;
                        case R.id.ll_account_name:
                            tv_name.setText(tempData);
                            // Example: with oldName "Li", an edit to "Li" or "" updates tv_name
                            // but sends no request, while "Wang" is stored in name and posted.
                            if ((tempData != null)&&
                                    (!tempData.isEmpty())&&
                                    (!tempData.equals(oldName))) {
                                name = tempData;
                                updateName(tempData);
                            }
                            break;
                        default:
                            break;

                    }
                    updateView();
                    // The superclass handler is called only on this edit-result path.
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * The request code is always 10; onActivityResult tells the edited row apart by the result
     * code, not by this request code.
     */
    private void startEditActivity(Class<?> clazz, int rllayout, String data, int textnum) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra("oldData", data);
        intent.putExtra("viewId", rllayout);
        intent.putExtra("textNum", textnum);
        intent.putExtra("TITLE", "修改信息");
        startActivityForResult(intent, 10);
    }

    private void updateView() {
    }

    private void takePictureResult() {
        Log.i("INFO", "capturePath:" + capturePath);
        // Decodes the full-size photo the camera wrote to capturePath.
        Bitmap bm = BitmapFactory.decodeFile(capturePath);
        skipClipView(bm);
    }


    /**
     * Writes the bitmap to headImg.jpg at quality 100 before starting ClipPictureActivity with an
     * Intent that carries no extras; changeHeadimg later decodes the file at that same path.
     */
    private void skipClipView(Bitmap bm) {
        saveBitmap(bm, 100);
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), ClipPictureActivity.class);
        startActivityForResult(intent, PIC_REQUEST_CLIPPICTURE);

    }

    private void getPictureResult(Intent data) {
        Uri originalUri = data.getData();
        ContentResolver cr = this.getContentResolver();
        try {
            // The stream comes from the content resolver for the picked Uri and is closed once the
            // bitmap is decoded; FileNotFoundException is an IOException, so an unopenable Uri
            // lands in the catch and nothing is shown.
            InputStream in = cr.openInputStream(originalUri);
            Bitmap bm = BitmapFactory.decodeStream(in);
            in.close();
            skipClipView(bm);
        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    private void changeHeadimg(Intent data) {
        Bitmap newBitmap = null;
        if (data != null) {
            // The Intent is only checked for null; the image is read from the fixed headImg.jpg
            // path, not from the Intent's contents.
            String picturePath = ConstantsCommon.getSaveImagePath() + "headImg.jpg";
            newBitmap = BitmapFactory.decodeFile(picturePath);
        }

        if (newBitmap != null) {
            userPic = new BitmapDrawable(newBitmap);
            iv_head.setImageDrawable(userPic);
        }
        // The menu is toggled again here; after it was opened from rl_head, photoMenuShown is true,
        // so this call hides it.
        showCameraDialog();
    }


    /***
     * 剪裁图片
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Asks the system crop screen for a 1:1 crop scaled to 480 by 480, returned inline because
        // return-data is true, which is why getImageToView reads the "data" extra.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 480);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);

    }

    private void getImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            // The cropped bitmap is saved to headImg.jpg first, so uploadUserPic finds the new
            // image at the path it checks.
            Bitmap bm = extras.getParcelable("data");
            saveBitmap(bm, 100);
            userPic = new BitmapDrawable(this.getResources(), bm);
            iv_head.setImageDrawable(userPic);
            uploadUserPic();
        }
    }

    /***
     * 保存图片
     *
     * @param mbitmap
     * @param quality 压缩质量
     */
    public void saveBitmap(Bitmap mbitmap, int quality) {
        // The old file is deleted and then recreated; quality is passed straight to
        // Bitmap.compress, which takes 0 to 100.
        File f = new File(ConstantsCommon.getSaveImagePath(), "headImg.jpg");
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(f);
            mbitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 构建头像上传内容
     */
    private void uploadUserPic() {
        String url = ConstantsServerUrl.getLoginUrl();
        File imgFile = null;
        // Builds a multipart body with the saved head image as part "file1", but only if the file
        // exists.
        capturePath = ConstantsCommon.getSaveImagePath() + "headImg.jpg";
        if (capturePath != null) {
            imgFile = new File(capturePath);
        }

        if (imgFile.exists()) {

			FileBody bin = new FileBody(imgFile);
			MultipartEntity m = new MultipartEntity();
			m.addPart("file1", bin);

        }
    }

    /**
     * 提交修改
     *
     */
    private void updateName(String name) {
        // The dialog is indeterminate and cannot be cancelled; the updateNameResult callbacks
        // dismiss it on success and on both error paths.
        progressDialog = ProgressDialog.show(this, "", "正在更新...", true, false);
        String url = ConstantsServerUrl.updateName();
        RequestParams params = new RequestParams();
        // The same value is sent as both userName and realName, together with an empty file array
        // under "file".
        params.put("userName", name);
        params.put("realName", name);
        File[] file = new File[0];
        try {
            params.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // CommonResult routes the server's reply to updateNameResult; exceptions thrown by doPost
        // itself are handled below, where the dialog is dismissed and a toast is shown.
        final CommonResult commonResult = new CommonResult(updateNameResult, context);
        try {
            new HttpRequest(context).doPost(commonResult, url, params);
        } catch (ArgumentsException e) {
            Log.i("INFO", "1e:" + e);
            e.printStackTrace();
            progressDialog.dismiss();
            CommonUtils.showToastMsg(context, "连接服务器失败");
        } catch (RequestException e) {
            Log.i("INFO", "2e:" + e);
            e.printStackTrace();
            progressDialog.dismiss();
            CommonUtils.showToastMsg(context, "连接服务器失败");
        }
    }

    /**
     * 获取基本信息
     *
     */
    private void getUserInfo() {
        // The dialog is indeterminate and cannot be cancelled; userInfoResult dismisses it on
        // every outcome.
        progressDialog = ProgressDialog.show(this, "", "正在获取...", true, false);
        String url = ConstantsServerUrl.myData();
        // No parameters are added to the user-info request.
        RequestParams params = new RequestParams();
        // Replies go to userInfoResult; the catch blocks below cover only exceptions thrown while
        // the request is being sent.
        final CommonResult commonResult = new CommonResult(userInfoResult, context);
        try {
            new HttpRequest(context).doPost(commonResult, url, params);
        } catch (ArgumentsException e) {
            Log.i("INFO", "1e:" + e);
            e.printStackTrace();
            progressDialog.dismiss();
            CommonUtils.showToastMsg(context, "连接服务器失败");
        } catch (RequestException e) {
            Log.i("INFO", "2e:" + e);
            e.printStackTrace();
            progressDialog.dismiss();
            CommonUtils.showToastMsg(context, "连接服务器失败");
        }
    }

}
