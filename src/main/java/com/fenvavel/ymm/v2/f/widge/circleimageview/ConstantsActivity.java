/*
 * Holds the request codes that the result switch in CameraBaseActivity routes on, plus the file
 * path where taken or clipped pictures are cached. The path is static, so all activities share it
 * and the last non-null value set wins; saveBitmap writes a JPEG there.
 */
package com.fenvavel.ymm.v2.f.widge.circleimageview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;

import com.fenvavel.ymm.v2.f.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件描述  系统常量类
 */
public abstract class ConstantsActivity extends BaseActivity {

    /**
     * Each code must stay distinct, because one switch in onActivityResult tells the flows apart
     * by these values alone.
     */
    protected static final int PIC_TAKE_FROM_CAMERA = 0; // 不调用截图框架，拍照获取图片
    protected static final int PIC_GET_FROM_CAMERA = 1; // 不调用截图框架，从本地获取图片
    protected static final int PIC_REQUEST_FROM_CAMERA = 2; // 使用自定义拍照界面拍照获取图片
    protected static final int PIC_REQUEST_FROM_LOCAL = 3; // 使用自定义拍照界面从本地获取图片
    protected static final int PIC_REQUEST_CLIPPICTURE = 4; // 截图缓存框架处理完成后返回头像进行显示
    protected static final int CAMERA_REQUEST_CODE = 5; // 启动截图框架进行拍照，如果自己不想使用第三方截图框架，则可以使用原始方法
    protected static final int IMAGE_REQUEST_CODE = 6; // 启动截图框架从本地获取图片
    protected static final int RESULT_REQUEST_CODE = 7; // 截图框架返回的结果图片


    // 相机拍照用来保存的临时照片路径
    private static String photoTempPath = Environment.getExternalStorageDirectory() .getAbsolutePath() + File.separator
            + "Dada" + File.separator + "images" + File.separator
            + "headImg.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置要缓存的临时图片路径
     */
    public void setPhotoTempPath(String photoTempPath) {
        // A null is ignored, so a subclass that returns null keeps the default path under the Dada
        // images folder.
        if (photoTempPath != null) {
            ConstantsActivity.photoTempPath = photoTempPath;
        }
    }

    /**
     * 返回相机拍照时候缓存的图片路径
     */
    public String getPhotoTempPath() {
        return photoTempPath;
    }

    /**
     * 方法描述：将bitmap保存到临时图片路径
     * @param bm 要保存的bitmap
     * @param quality 缓存质量0-100 100为质量最好
     */
    public void saveBitmap(Bitmap bm, int quality) {
        String name = getPhotoTempPath();
        File f = new File(name);
        if (f.exists()) {
        }
        // Parent folders are created first so the stream can open, and an existing file is
        // overwritten.
        f.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(f);
            // JPEG at the given quality, from 0 to 100; skipClipView passes 100.
            bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



}
