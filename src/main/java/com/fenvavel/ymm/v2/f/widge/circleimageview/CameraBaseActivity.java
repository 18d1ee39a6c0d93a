/*
 * Base activity that gets a picture from the camera or the gallery and hands the final Bitmap to
 * the subclass through disposePicture. The request code passed to takePhoto or getPhoto picks the
 * path: codes 0 and 1 decode the picture directly, 2 and 3 save it to the temp file and open the
 * subclass's own clip activity under code 4, and 5 and 6 open the system crop screen, whose bitmap
 * comes back under code 7. The camera writes to the shared temp path from ConstantsActivity, which
 * the subclass may replace in onCreate.
 */
package com.fenvavel.ymm.v2.f.widge.circleimageview;

import android.app.Activity;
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
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenvavel.ymm.v2.f.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件描述  实现拍照并且显示需要用到的方法
 */
public abstract class CameraBaseActivity extends ConstantsActivity {

    // 相机拍照用来保存的临时照片路径
    public abstract String setSaveTempPhotoPath();

    public abstract void disposePicture(Bitmap result);

    public abstract Class skipClipActivityName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the temp path is in place before any base setup runs; a
        // null from the subclass keeps the current path.
        setPhotoTempPath(setSaveTempPhotoPath());
        super.onCreate(savedInstanceState);
    }

    /**
     * 方法描述：显示拍照的弹出框
     */
    public void showCameraDialog(Context context, View menu_show) {
        Animation translate_show = AnimationUtils.loadAnimation(context, R.anim.feedback_menushow);
        menu_show.startAnimation(translate_show);
        menu_show.setVisibility(View.VISIBLE);
    }

    /**
     * 方法描述：隐藏拍照的弹出框
     */
    public void hideCameraDialog(Context context, View menu_hide) {
        Animation translate_hide = AnimationUtils.loadAnimation(context, R.anim.feedback_menuhide);
        menu_hide.startAnimation(translate_hide);
        menu_hide.setVisibility(View.GONE);
    }

    /**
     * 方法描述：拍照
     *
     * @param requestCode 请求拍照页面的请求码
     */
    public void takePhoto(int requestCode) {
        //SD卡是否存在
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // With no mounted external storage, nothing starts and no result comes back.
            // EXTRA_OUTPUT makes the camera write the full image to the temp path, which is why
            // camera results are read from that file rather than from the Intent.
            Intent startCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getPhotoTempPath())));
            startCameraIntent.putExtra("orientation", 0);
            startCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(startCameraIntent, requestCode);
        }
    }

    /**
     * 方法描述：从本地获取图片
     *
     * @param requestCode 请求拍照页面的请求码
     */
    public void getPhoto(int requestCode) {
        // Use 1, 3 or 6 as requestCode to choose the direct, custom-clip or system-crop path for
        // the picked image.
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setType("image/*");
        /* 使用Intent.ACTION_GET_CONTENT这个Action */
        intent.setAction(Intent.ACTION_GET_CONTENT);
        /* 取得相片后返回本画面 */
        startActivityForResult(intent, requestCode);
    }

    /**
     * 方法描述：处理并获取拍照返回的图片
     *
     * @param requestCode 发出请求时候的请求码
     * @param resultCode  拍照或获取本地图片是否成功 -1 为成功 0 为失败
     * @param data        拍照或获取本地图片返回的照片数据，即Intent对象
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip all handling here but are still passed to the
        // superclass below.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //不调用截图框架，使用原始方法进行拍照获取图片
                case PIC_TAKE_FROM_CAMERA:
                    Bitmap bmpCamera = takePictureResultOriginal();
                    disposePicture(bmpCamera);
                    break;
                //不调用截图框架，使用原始方法获取本地的图片
                case PIC_GET_FROM_CAMERA:
                    Bitmap bmpLocal = getPictureResultOriginal(data);
                    disposePicture(bmpLocal);
                    break;
                //使用自定义拍照界面进行拍照获取图片
                case PIC_REQUEST_FROM_CAMERA:
                    takePictureResult();
                    break;
                //使用自定义拍照界面获取本地图片
                case PIC_REQUEST_FROM_LOCAL:
                    getPictureResult(data);
                    break;
                //截图缓存框架处理完成后返回头像进行显示
                case PIC_REQUEST_CLIPPICTURE:
                    Bitmap headImg = getHeadimg(data);
                    disposePicture(headImg);
                    break;
                //启动截图框架进行拍照，如果自己不想使用第三方截图框架，则可以使用原始方法
                case CAMERA_REQUEST_CODE:
                    // The camera wrote to the temp path, so the crop screen is pointed at that
                    // file rather than at data.
                    Uri uri = Uri.fromFile(new File(getPhotoTempPath()));
                    clipPictureRequest(uri);

                    break;
                //启动截图框架从本地获取图片，同拍照
                case IMAGE_REQUEST_CODE:
                    clipPictureRequest(data.getData());
                    break;
                //截图框架返回的结果图片
                case RESULT_REQUEST_CODE:
                    // The crop result carries its bitmap inside the Intent, so a null Intent is
                    // skipped.
                    if (data != null) {
                        Bitmap bmp = getImageToView(data);
                        disposePicture(bmp);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 方法描述：使用原始拍照界面进行的处理方法
     */
    public void takePictureResult() {
        // Decodes the full file the camera wrote; decodeFile returns null if the file is missing
        // or is not an image.
        Bitmap b = BitmapFactory.decodeFile(getPhotoTempPath());
        skipClipView(b);

    }

    /**
     * 方法描述：使用原始本地界面进行的处理方法
     */
    public void getPictureResult(Intent data) {
        Uri originalUri = data.getData(); // 获得图片的uri
        ContentResolver resolver = getContentResolver();

        // Open or read failures are only logged, and the clip screen is not started.
        try {
            // 显得到bitmap图片
            InputStream in = resolver.openInputStream(originalUri);
            Bitmap originalBitmap = BitmapFactory.decodeStream(in);
            in.close();
            skipClipView(originalBitmap);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 调用截图框架
     */
    public void clipPictureRequest(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Asks for a 1:1 crop scaled to 480 by 480 pixels and returned in the Intent's data extra,
        // which getImageToView reads under RESULT_REQUEST_CODE.
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 480);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * 方法描述：获取截图框架返回的图片
     */
    public Bitmap getImageToView(Intent data) {
        // With no extras the result is null, and that null is still passed to disposePicture.
        Bundle extras = data.getExtras();
        Bitmap bitmap = null;
        if (extras != null) {
            bitmap = extras.getParcelable("data");
        }
        return bitmap;

    }

    /**
     * 方法描述：使用第三方截图框架的图片获取方式
     */
    private Bitmap getHeadimg(Intent data) {
        if (data != null) {
            // The Intent is only checked for null; the picture itself is read from the temp path,
            // where skipClipView saved it before starting the clip activity.
            String path = getPhotoTempPath();

            return BitmapFactory.decodeFile(path);
        }
        return null;
    }

    /**
     * 方法描述：使用自定义截图类进行截图
     */
    public void skipClipView(Bitmap bmp) {
        // The bitmap goes to the temp file at quality 100 instead of into the Intent, and the clip
        // activity's result comes back under PIC_REQUEST_CLIPPICTURE.
        saveBitmap(bmp, 100);
        Intent intent = new Intent();
        intent.setClass(this, skipClipActivityName());
        startActivityForResult(intent, PIC_REQUEST_CLIPPICTURE);
    }


    // 从相机中进行拍照获取图片
    public Bitmap takePictureResultOriginal() {
        FileInputStream fis;
        BitmapDrawable bitmapDrawable = null;
        try {
            fis = new FileInputStream(getPhotoTempPath());
            // BitmapDrawable decodes the whole stream in its constructor, so the bitmap is still
            // there after the stream is closed.
            bitmapDrawable = new BitmapDrawable(fis);
            fis.close();
            return bitmapDrawable.getBitmap();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    public Bitmap getPictureResultOriginal(Intent data) {
        Uri originalUri = data.getData(); // 获得图片的uri
        ContentResolver resolver = getContentResolver();
        Bitmap originalBitmap = null;
        // Any IOException is dropped silently and null is returned, which is also the result when
        // the stream cannot be decoded.
        try {
            // 显得到bitmap图片
            InputStream in = resolver.openInputStream(originalUri);
            originalBitmap = BitmapFactory.decodeStream(in);
            in.close();
            return originalBitmap;

        } catch (IOException e) {
        }
        return null;

    }



}
