package com.fenvavel.ymm.v2.f.ui.personalcenter.clippicture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.base.BaseBackActivity;
import com.fenvavel.ymm.v2.f.constant.ConstantsCommon;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops headImg.jpg in the image folder to its centre square. The square is shown; 确定 writes it
 * back over headImg.jpg as JPEG and returns RESULT_OK with an empty Intent, while 取消 or back
 * return RESULT_CANCELED and leave the file as it was.
 */
@ContentView(R.layout.activity_clip_picture)
public class ClipPictureActivity extends BaseBackActivity {

	@ViewInject(R.id.iv_clip)
	private ImageView iv_clip;

	private Bitmap clipBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("裁剪头像");
		Bitmap bm = BitmapFactory.decodeFile(ConstantsCommon.getSaveImagePath() + "headImg.jpg");
		int size = Math.min(bm.getWidth(), bm.getHeight());
		clipBitmap = Bitmap.createBitmap(bm, (bm.getWidth() - size) / 2,
				(bm.getHeight() - size) / 2, size, size);
		iv_clip.setImageBitmap(clipBitmap);
	}

	@OnClick({R.id.bt_ok, R.id.bt_cancel})
	private void onClick(View v) {
		if (v.getId() == R.id.bt_cancel) {
			finish();
			return;
		}
		try {
			FileOutputStream fos = new FileOutputStream(new File(ConstantsCommon.getSaveImagePath(), "headImg.jpg"));
			clipBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// PersonalInfoActivity needs a non-null Intent to reload headImg.jpg.
		setResult(RESULT_OK, new Intent());
		finish();
	}
}
